package com.zalnera.videoplayer.Vast;

/**
 * 广告策略的结果：附加到 VAST 请求上的参数（如 maxl=60&maxc=1），或 NO_STRATEGY
 */
public class VastAdPolicy {
	public String policystr;
	/** 注册时长不超过该值的用户不出广告 */
	public long registTimeLength;
}
