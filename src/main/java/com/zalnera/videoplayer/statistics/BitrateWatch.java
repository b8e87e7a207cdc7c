/*
 * Estimates a bitrate from buffering-percentage updates. markStart folds the percentage gained so
 * far into playedBase. onProgress measures playedDelta from the first percentage seen after that
 * call and calls stop(true) at 100. calcBitrate turns the summed percentage of fileSize into bits
 * per unit of getDuration().
 */
package com.zalnera.videoplayer.statistics;

final class BitrateWatch extends DACWatch {
    BitrateWatch() {
    	playedBase = 0;
        playedDelta = 0;
    } 
    BitrateWatch(byte byte0) {
        this();
    }

    private int sumCounts() {
        return playedBase + playedDelta;
    }

    public final void markStart() {
        started = true;
        playedBase = sumCounts();
        playedDelta = 0;
    }

    public final void onProgress(int percent) {
        if (started) {
            startProgress = percent;
            started = false;
        }
        int delta;
        if (percent == 100) {
            delta = 1;
        } else {
            delta = 0;
        }
        if (delta != 0) {
            stop(true);
        }
        playedDelta = percent - startProgress;
    }

    public final int calcBitrate() {
        int n;
        if (sumCounts() > 0 && getDuration() > 0L && fileSize > 0L) {
            long l = fileSize;
            n = sumCounts();
            // Example: fileSize 1000000, summed percentage 50 and duration 10 give
            // 1000000*8*50/100/10 = 400000. Any non-positive input returns 0 instead.
            n = (int)((((float)l) * 8F * (float)n / 100F) / (float)getDuration());
       }
        else {
            n = 0;
        }
        return n;
    }

    private boolean started;
    private long fileSize;
    private int startProgress;
    private int playedBase;
    private int playedDelta;
}
