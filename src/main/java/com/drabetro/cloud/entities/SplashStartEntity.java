package com.drabetro.cloud.entities;

/**
 * The start screen's configuration from the server: {@code config.isattention} 1 shows the follow tab; an answer
 * without {@code config} shows none.
 */
public class SplashStartEntity {
    /**
     * Starts as an empty Config, so getConfig gives isattention 0 without a null check, unless
     * setConfig is passed null.
     */
    private Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Config {
        private int isattention;

        public int getIsattention() {
            return isattention;
        }

        public void setIsattention(int isattention) {
            this.isattention = isattention;
        }
    }
}
