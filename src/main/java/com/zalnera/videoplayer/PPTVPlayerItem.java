package com.zalnera.videoplayer;

/**
 * 要播放的节目：播放地址与节目 id
 */
public class PPTVPlayerItem {
	/** 播放地址 */
	public String mRefer;
	/** 节目 id */
	public String mVid;
}
