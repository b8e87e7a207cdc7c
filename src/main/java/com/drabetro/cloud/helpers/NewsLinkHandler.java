/*
 * Connects an article's detail WebView with the native screen. handleDetailLink turns
 * custom-scheme links from the page into numbered actions for a listener, or into an intent that
 * opens a video in another app. injectDetailScripts pushes app state into the page by running
 * JavaScript: text size, collect and praise state, keys, and a rewrite of links that would open
 * new windows.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import yugan.jxtvcn.jxntv.R;

public class NewsLinkHandler {
    /**
     * Acts only for items whose appid is 1, 4 or 5; for other items, and for a null item, the link
     * is ignored. Matching uses contains, so the order of checks matters: relate links are dropped
     * first, then any cmscloud link is tested against the specific schemes. url must not be null.
     */
    public static void handleDetailLink(Context context, NewItem item, String url, LinkActionListener listener) {
        if (item == null)
            return;
        int appId = item.getAppid();
        if (appId == 1 || appId == 4 || appId == 5) {
            if (url.contains("cmscloudrelate://")) {
                return;
            }
            if (url.contains("cmscloud")) {
                if (url.contains("cmscloudshare://")) {
                    if (listener != null)
                        listener.onLinkAction(1, null);
                } else if (url.contains("cmscloudpraise://")) {
                    if (listener != null)
                        listener.onLinkAction(2, null);
                } else if (url.contains("cmscloudcollect://")) {
                    if (listener != null)
                        listener.onLinkAction(3, null);
                } else if (url.contains("cmscloudcomments://")) {
                    if (listener != null)
                        listener.onLinkAction(4, null);
                } else if (url.contains("cmscloudvideo://")) {
                    String[] split = url.split("\\//", 2);
                    if (split.length > 1) {
                        String videoUrl = split[1];
                        if (!StringUtils.isEmpty(videoUrl)) {
                            // Before the media URL is handed over, a release event for the audio
                            // service is posted on EventBus. An empty payload skips both the event
                            // and the callback.
                            de.greenrobot.event.EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                            if (listener != null)
                                listener.onLinkAction(5, videoUrl);
                        }
                    } else {
                        ToastUtils.show(context, context.getString(R.string.sourceiserror));
                    }

                } else if (url.contains("cmscloudaudio://")) {
                    String[] split = url.split("\\//", 2);
                    if (split.length > 1) {
                        String audioUrl = split[1];
                        if (!StringUtils.isEmpty(audioUrl)) {
                            de.greenrobot.event.EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                            if (listener != null)
                                listener.onLinkAction(6, audioUrl);
                        }
                    }
                }
            } else if (url.contains("cloudcmstopvideo://")) {
                de.greenrobot.event.EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                url = url.replace("cloudcmstopvideo://", "");
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                // A .mp4 anywhere in the URL sets the video/mp4 type so a video player is chosen;
                // otherwise the system resolves the intent by the URI alone.
                if (url.contains(".mp4")) {
                    i.setDataAndType(uri, "video/mp4");
                } else {
                    i.setData(uri);
                }
                context.startActivity(i);
            }
        }
    }


    /**
     * Does nothing without a webView. The text-size script always runs, and unknown sizes fall
     * back to middleSize. The collect, praise and key scripts need newsItem, and the collect and
     * praise scripts also need bottomView.
     */
    public static void injectDetailScripts(Context context, NewItem newsItem, CmsWebView webView, OldNewsDetailBottomView bottomView) {
        if (webView == null) {
            return;
        }
        if (!webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        switch (FontSizeHelper.getCustomTextSize(context)) {
            case 0:
                webView.loadJavascript("javascript:smallSize()");
                break;
            case 1:
                webView.loadJavascript("javascript:middleSize()");
                break;
            case 2:
                webView.loadJavascript("javascript:bigSize()");
                break;
            case 3:
                webView.loadJavascript("javascript:biggerSize()");
                break;
            default:
                webView.loadJavascript("javascript:middleSize()");
        }
        if (newsItem != null) {
            if (bottomView != null) {
                if (bottomView.isCollected()) {
                    webView.loadJavascript("javascript:collected()");
                } else {
                    webView.loadJavascript("javascript:uncollect()");
                }
                if (bottomView.isPraised()) {
                    webView.loadJavascript("javascript:praised()");
                } else {
                    webView.loadJavascript("javascript:unpraise()");
                }
            }
            webView.loadJavascript("javascript:setClientKey('CLIENT_KEY_PLACEHOLDER')");
            // The template and nav values are inserted unquoted, so they must read as valid
            // JavaScript literals.
            webView.loadJavascript("javascript:setTemplateKey(" + TemplateManager.getTemplates(context) + ")");
            webView.loadJavascript("javascript:setLayoutNavKey(" + TemplateManager.getNavType(context) + ")");
        }
        // Rewrites every link whose target is _blank to _self so taps stay in this WebView; this
        // runs even when newsItem is null.
        webView.loadJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
    }

    /**
     * url is null for actions 1 to 4 and holds the extracted media URL for 5 and 6.
     */
    public interface LinkActionListener {

        // action: 1 share, 2 praise, 3 collect, 4 comments, 5 video, 6 audio
        void onLinkAction(int action, String url);
    }
}
