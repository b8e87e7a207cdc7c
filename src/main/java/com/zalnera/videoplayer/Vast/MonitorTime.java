/*
 * Tracks which ad playback milestones have been reported, from the duration and remaining time
 * given on each tick; elapsed time is duration minus remaining. Each check sets its own flag the
 * first time it matches and returns false ever after, so one instance reports each milestone at
 * most once. Matches are exact, so a tick sequence that skips the target value never fires.
 */
package com.zalnera.videoplayer.Vast;

/**
 * @ClassName: MonitorTime.java
 * @Description: 判断广告播放的时间类，每个节点只回调一次
 */
public class MonitorTime {
	
	/**播放到25%的时候发送请求*/
	public static float FIRST_QUARTILE = .25f ; 
	/**播放到中点的时候发送请求*/
	public static float MID_POINT = .5f ; 
	/**播放到75%的时候发送请求*/
	public static float THIRD_QUARTILE = .75f ; 
	
	private boolean midPointReported = false ; 
	private boolean firstQuartileReported = false ; 
	private boolean thirdQuartileReported = false ;
	private boolean startReported = false ; 
	private boolean completeReported = false ; 
	private boolean progressReported = false ; 
	
	/**
	 * 是否开始播放广告
	 */
	public boolean isStart(int duration , int remaining) {
		if (startReported) return false ; 
		if ( (duration - remaining) == 0) {
			startReported = true ;
			return true ; 
		}
		
		return false ; 
	}
	
	/**
	 * 是否播放到25%的位置
	 */
	public boolean isFirstQuartile(int duration , int remaining) {
		if (firstQuartileReported) return false ; 
		// Math.round on the float product gives an int: duration 30 yields round(7.5) = 8, so this
		// fires at remaining 22.
		if (Math.round(duration * FIRST_QUARTILE) == (duration - remaining)) {
			firstQuartileReported = true ;
			return true ; 
		}
		return false ; 
	}
	
	/**
	 * 是否播放到中间位置
	 */
	public boolean isMidPoint(int duration , int remaining) {
		if (midPointReported) return false ; 
		if (Math.round(duration * MID_POINT) == remaining) {
			midPointReported = true ;
			return true ; 
		}
		return false ; 
	}
	
	/**
	 * 是否播放到75%的位置
	 */
	public boolean isThirdQuartile(int duration , int remaining) {
		if (thirdQuartileReported) return false ; 
		// For duration 30, round(22.5) = 23, so this fires when remaining is 7.
		if (Math.round(duration * THIRD_QUARTILE) == (duration - remaining)) {
			thirdQuartileReported = true ;
			return true ; 
		}
		return false ; 
	}
	
	/**
	 * 是否播放完毕
	 */
	public boolean isComplete(int duration , int remaining) {
		if (completeReported) return false ; 
		// Completion is taken as remaining equal to 1, not 0.
		if (remaining == 1) {
			completeReported = true ;
			return true ; 
		}
		
		return false ; 
	}
	
	public boolean isProgress(int duration , int remaining , int progress) {
		if (progressReported) return false ; 
		if ((duration - remaining) == progress) {
			progressReported = true ;
			return true ;
		}
		return false ; 
	}
}
