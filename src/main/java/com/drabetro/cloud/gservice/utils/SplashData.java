package com.drabetro.cloud.gservice.utils;

/** The launch API's answer: where analytics batches go, and the VR channel's address. */
public class SplashData {
    /**
     * Both fields stay null until set, for example when the answer lacks them.
     */
    private String analysis_url;
    private Vr vr;

    public String getAnalysis_url() {
        return analysis_url;
    }

    public void setAnalysis_url(String analysis_url) {
        this.analysis_url = analysis_url;
    }

    public Vr getVr() {
        return vr;
    }

    public void setVr(Vr vr) {
        this.vr = vr;
    }

    public static class Vr {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
