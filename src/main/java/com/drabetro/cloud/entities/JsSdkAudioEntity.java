/*
 * Carries an uploaded recording's duration, id, address and status back to the page as plain
 * fields. It has no logic, and unset fields stay 0 or null.
 */
package com.drabetro.cloud.entities;

/** An uploaded recording as the web page gets it (answer to audioRecord). */
public class JsSdkAudioEntity {
    private int audioDuration;
    private String audioId;
    private String audioUrl;
    /**
     * Kept as a String, so any status value that is set is passed on unchanged.
     */
    private String status;

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
