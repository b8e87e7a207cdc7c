/*
 * Holds one ad request's parameters: five fixed at construction, plus a settable sid, watch time
 * since the previous ad, and a local-play flag.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 一次广告请求的参数
 */
public class AdParam {
	private final String adId;
	private final String vvid;
	private final String chid;
	private final String clid;
	private final long programVideoLength;
	/**
	 * Null until setSid is called.
	 */
	private String sid;
	/**
	 * Zero until set; the setter's parameter name says the value is in seconds.
	 */
	private long watchTimeSinceLastAd;
	/** 正片是否为本地文件 */
	public boolean localPlay;

	/**
	 * @param adId 广告位
	 * @param vvid 本次播放 id
	 * @param chid 节目（频道）id
	 * @param clid 栏目（分类）id
	 * @param programVideoLength 正片时长
	 */
	public AdParam(String adId, String vvid, String chid, String clid, long programVideoLength) {
		this.adId = adId;
		this.vvid = vvid;
		this.chid = chid;
		this.clid = clid;
		this.programVideoLength = programVideoLength;
	}

	public String getAdId() { return adId; }
	public String getVvid() { return vvid; }
	public String getChid() { return chid; }
	public String getClid() { return clid; }
	public long getProgramVideoLength() { return programVideoLength; }
	public String getSid() { return sid; }
	public void setSid(String sid) { this.sid = sid; }
	public long getWatchTimeSinceLastAd() { return watchTimeSinceLastAd; }
	public void setWatchTimeSinceLastAd(long seconds) { watchTimeSinceLastAd = seconds; }
}
