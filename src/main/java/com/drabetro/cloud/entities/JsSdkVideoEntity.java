/*
 * Carries an uploaded video's duration, id, address, status and thumbnail back to the page as
 * plain fields. Nothing is computed or checked here.
 */
package com.drabetro.cloud.entities;

/** An uploaded video as the web page gets it (answer to videoSelect). */
public class JsSdkVideoEntity {
    /**
     * A long, unlike the audio answer's int duration; when unset it reads 0.
     */
    private long videoDuration;
    private String videoId;
    private String videoUrl;
    private String status;
    /**
     * The address of the video's preview picture, null until set.
     */
    private String thumb;

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
