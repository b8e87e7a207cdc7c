package com.zalnera.videoplayer.statistics;

import android.os.SystemClock;

import com.zalnera.videoplayer.utils.LogUtils;

/**
 * Stopwatch on elapsedRealtime, which ignores wall-clock changes. Time from earlier pauses sits in
 * baseDuration. A startTime of 0 means no span is being timed.
 */
public class DACWatch {
	/**
	 * return the base duration.
	 * 
	 * @return base duration.
	 */
	public long getBase() {
		return baseDuration;
	}

	long baseDuration = 0;

	long startTime = 0;

	long duration = 0;

	boolean succeed = false;

	boolean running = false;

	public DACWatch() {
		
	}

	/**
	 * baseTime is expected to be an elapsedRealtime value.
	 */
	public DACWatch(long baseTime) {
		running = true;
		startTime = baseTime;
	}

	/**
	 * return the measured duration, stopping the watch first if it is still running.
	 * 
	 * @return duration
	 */
	public long getDuration() {
		if (running) {
			stop(false);
		}
		LogUtils.error("mDuration =" + duration);
		return duration;
	}

	/**
	 * return the duration without stopping the watch.
	 * 
	 * @return duration
	 */
	public long getDurationNoStop() {
		long dur = 0;
		LogUtils.error("getDurationNoStop mDuration = " + duration + " ,mStartTime =" + startTime + " ,mBaseDuration =" + baseDuration);
		// A stopped duration wins. Otherwise the running span plus the paused total is used, and
		// the watch is left running.
		if (duration > 0) {
			dur = duration;
			LogUtils.error("getDurationNoStop1 d = " + dur);
		} else if (startTime > 0) {
			dur = (SystemClock.elapsedRealtime() - startTime + baseDuration);
			LogUtils.error("getDurationNoStop: d=" + dur + ", mBaseDuration=" + baseDuration + ", mStartTime=" + startTime);
		} else {
			dur = baseDuration;
			LogUtils.error("getDurationNoStop2 d = " + dur);
		}
		return dur;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public void pause() {
		// Folds the running span into baseDuration. running stays true, so getDuration still stops
		// the watch.
		if (startTime > 0) {
			baseDuration += SystemClock.elapsedRealtime() - startTime;
			LogUtils.error("mStartTime =" + startTime + ", mBaseDuration=" + baseDuration);
		}
		startTime = 0;
	}

	/**
	 * Set the status of the statistics, whether it's successful or not.
	 * 
	 * @param succeed
	 */
	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	/**
	 * Start this object.
	 */
	public void start() {
		running = true;
		// Starting while already timing keeps the earlier start. num counts only starts that begin
		// a span.
		if (startTime > 0) {
			return;
		}
		startTime = SystemClock.elapsedRealtime();
		LogUtils.error("start() : mStartTime =" + startTime);
		num++;
	}

	public int num = 0;

	/**
	 * 计时停止
	 */
	public void stop(boolean succeed) {
		running = false;
		// A watch that never ran leaves duration and succeed unchanged.
		if (startTime <= 0 && baseDuration <= 0) {
			return;
		}
		this.succeed = succeed;
		// With base 200 ms, start 1000 and now 1500, the duration is 700. Both counters then
		// reset, so the next start begins from zero.
		duration = startTime > 0 ? (SystemClock.elapsedRealtime() - startTime + baseDuration) : baseDuration;
		startTime = 0;
		baseDuration = 0;
	}

}
