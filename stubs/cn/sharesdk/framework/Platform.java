/*
 * Unlike the real SDK, share sends nothing: it stamps the params with getName(), appends them to
 * ShareSDK.shares and calls onComplete at once with an empty result.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for ShareSDK's platform (see {@link ShareSDK}): shares its parameters and answers its listener. */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        params.platform = getName();
        ShareSDK.shares.add(params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What is shared: the fields the app sets, and the platform it went to. */
    public static class ShareParams {
        public String platform;
        public String title;
        public String text;
        public String titleUrl;
        public String url;
        public String imageUrl;
        public String imagePath;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
