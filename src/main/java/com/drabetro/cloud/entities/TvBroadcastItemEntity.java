package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A TV or radio channel: its id and name, its streams, whether the station controls its stream address
 * ({@code play_control} 1: the address is asked for again and again, see TvControlPoller) and whether it is
 * playing a past programme ({@code playBack}).
 */
public class TvBroadcastItemEntity implements Serializable {
    private int id;
    private String name;
    /**
     * 1 means the address is asked for again and again. It is 0 until set.
     */
    private int play_control;
    private int access_type;
    /**
     * False until set, so a channel plays live unless it is marked as playing a past programme.
     */
    private boolean playBack;
    /**
     * Null until set, so a controlled channel has no address until one is stored here.
     */
    private String control_url;
    private boolean controled;
    /**
     * Null until set, and each Video holds one stream address. Video must stay Serializable, or
     * serializing the channel fails.
     */
    private List<Video> video;

    public static class Video implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlay_control() {
        return play_control;
    }

    public void setPlay_control(int play_control) {
        this.play_control = play_control;
    }

    public int getAccess_type() {
        return access_type;
    }

    public void setAccess_type(int access_type) {
        this.access_type = access_type;
    }

    public boolean isPlayBack() {
        return playBack;
    }

    public void setPlayBack(boolean playBack) {
        this.playBack = playBack;
    }

    public String getControl_url() {
        return control_url;
    }

    public void setControl_url(String control_url) {
        this.control_url = control_url;
    }

    public boolean isControled() {
        return controled;
    }

    public void setControled(boolean controled) {
        this.controled = controled;
    }

    public List<Video> getVideo() {
        return video;
    }

    public void setVideo(List<Video> video) {
        this.video = video;
    }
}
