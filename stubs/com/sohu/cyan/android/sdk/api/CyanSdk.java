package com.sohu.cyan.android.sdk.api;

/**
 * Stand-in for the Sohu Changyan comment SDK's entry point (not served by any registry): for now only its
 * configuration, which the comment rows read (like/reply colours, whether comments carry a score).
 */
public class CyanSdk {
    public static Config config = new Config();

    public static class Config {
        public UiConfig ui = new UiConfig();
        public CommentConfig comment = new CommentConfig();

        public static class UiConfig {
            /** Colour of the like icon and reply count before and after a like. */
            public int before_clk = 0xff999999;
            public int after_clk = 0xffe74c3c;
        }

        public static class CommentConfig {
            public boolean showScore = false;
        }
    }
}
