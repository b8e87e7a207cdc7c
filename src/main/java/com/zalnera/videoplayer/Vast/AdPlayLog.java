/*
 * Ad play log sent to the same configurable host as error logs, under adplay.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 广告播放日志，与错误日志同一服务器
 */
public class AdPlayLog extends BaseBipLog {

	@Override
	public String getBaseLogUrl() {
		return System.getProperty(AdErrorLog.HOST_PROPERTY, "http://bip.example") + "/adplay?";
	}
}
