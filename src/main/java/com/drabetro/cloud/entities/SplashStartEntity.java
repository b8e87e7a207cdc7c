package com.drabetro.cloud.entities;

/** The start screen's configuration from the server: {@code config.isattention} 1 shows the follow tab. */
public class SplashStartEntity {
    private Config config;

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
