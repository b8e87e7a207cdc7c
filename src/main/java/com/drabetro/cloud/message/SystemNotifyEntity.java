/*
 * Serializable holder for a system notice: its HTML content and a newest flag.
 * SystemNotifyFragment reads only the content.
 */
package com.drabetro.cloud.message;

import java.io.Serializable;

public class SystemNotifyEntity implements Serializable{
    private boolean newest;
    private String content;

    public boolean isNewest() {
        return newest;
    }

    public void setNewest(boolean newest) {
        this.newest = newest;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
