/*
 * Measures stall intervals between start and stop calls. Only stalls longer than 500 ms are
 * counted; for those it keeps the total and the longest duration. It also tracks the longest run
 * of stops that follow each other by less than 3000 ms.
 */
package com.ixraren.qos;

import android.os.SystemClock;

public class StallTracker {
	private long maxDuration = 0;
	private int maxConsecutive = 0;
	private int consecutiveCount = 0;
	private long count = 0;
	private long startTime = 0;
	private long totalDuration = 0;
	private long lastTime = 0;
	
	public void start() {
		startTime = SystemClock.elapsedRealtime();
	}
	
	public void stop() {
		final int DELAY_THRESHOLD = 500;
		final int CONSECV_THRESHOLD = 3000;
		// A stop without a preceding start is ignored, since startTime 0 marks that no interval is
		// open.
		if (startTime == 0) {
			return;
		}
		
		long lastTime = SystemClock.elapsedRealtime();
		if (0 != this.lastTime) {
			// The run counts stops within 3000 ms of the previous stop, short stalls included.
			// Example: stops at 10000 and 12000 make a run of 1, and a stop at 16000 resets it to
			// 0.
			if (lastTime - this.lastTime >= CONSECV_THRESHOLD) {
				consecutiveCount = 0;
			}
			else {
				consecutiveCount += 1;
				maxConsecutive = (maxConsecutive < consecutiveCount) ? 
								 consecutiveCount : maxConsecutive;
			}
		}
		this.lastTime = lastTime;
		long duration = lastTime - startTime;
		startTime = 0;
		// Stalls of 500 ms or less still update the run above but add nothing to the count, total
		// or maximum.
		if (duration > DELAY_THRESHOLD) {
			// longest delay or stuck duration
			maxDuration = (maxDuration < duration) ? duration : maxDuration;
			
			// delay or stuck count
			count += 1;
			
			// delay or stuck sum duration 
			totalDuration += duration;
		}
	}
	
	public long getCount() {
		return count;
	}
	
	public long getTotalDuration() {
		return totalDuration;
	}
	
	public long getMaxDuration() {
		return maxDuration;
	}

    public int getMaxConsecutive() {
		return maxConsecutive;
	}

	/**
	 * lastTime is kept, so the first stop after a reset can still extend a run.
	 */
	public void reset() {
		consecutiveCount 	 = 0;
		count = 0;
		startTime = 0;
		totalDuration = 0;
		resetMaxima();
	}

	public void resetMaxima() {
		maxDuration = 0;
		maxConsecutive = 0;
	}
}
