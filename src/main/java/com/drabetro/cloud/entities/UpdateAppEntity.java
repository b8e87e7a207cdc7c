package com.drabetro.cloud.entities;

/**
 * The newest version of the app as the server announces it: versions as "major.minor.patch"; below
 * {@code minversion} an update is forced, below {@code appversion} offered ({@code force} 1 forces that too).
 */
public class UpdateAppEntity {
    /**
     * Compare versions part by part as numbers, not as text: as text, "1.10.0" sorts before
     * "1.9.0".
     */
    private String minversion;
    private String appversion;
    private String download;
    private String summary;
    /**
     * 0 until set, so an offered update is not forced unless this is 1.
     */
    private int force;

    public String getMinversion() {
        return minversion;
    }

    public void setMinversion(String minversion) {
        this.minversion = minversion;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
