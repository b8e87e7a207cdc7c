/*
 * Keeps local copies of four page scripts and styles under filesDir/WebRes and serves them, or
 * bundled asset files, to a web view in place of network loads. init creates the folder and starts
 * a chain of downloads in which each success starts the next, in the order jquery, mc, article js,
 * article css, so one failure stops the rest. getWebResponse and getTbsWebResponse match a request
 * URL against the same built URLs and return a response over the stored file, one for the platform
 * WebResourceResponse type and one for the smtt type.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WebResManager {

    public static void init(Context context) {
        // The folder must exist before the downloads write into it.
        String path = context.getFilesDir() + "/WebRes";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        downloadJquery(context);
    }

    private static void downloadJquery(final Context context) {
        final String path = jqueryPath(context);
        // The download targets a .tmp path, and the final name is only written by the rename after
        // onSuccess.
        String tmpPath = path + ".tmp";

        CTMediaCloudRequest.getInstance().download(buildUrl("/assets/v2/js/jquery.js"), tmpPath, new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {
                FileUtils.rename(path + ".tmp", path);

                downloadMc(context);
            }

            // An empty failure handler ends the chain, so the later files keep whatever copy an
            // earlier run left on disk, if any.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private static void downloadMc(final Context context) {
        final String path = mcPath(context);
        String tmpPath = path + ".tmp";

        CTMediaCloudRequest.getInstance().download(buildUrl("/sdk/v2/mc.js"), tmpPath, new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {
                FileUtils.rename(path + ".tmp", path);

                downloadArticleJs(context);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private static void downloadArticleJs(final Context context) {
        final String path = articleJsPath(context);
        String tmpPath = path + ".tmp";

        CTMediaCloudRequest.getInstance().download(buildUrl("/assets/v2/output/article_v5.min.js"), tmpPath, new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {
                FileUtils.rename(path + ".tmp", path);

                downloadArticleCss(context);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private static void downloadArticleCss(final Context context) {
        final String path = articleCssPath(context);
        String tmpPath = path + ".tmp";

        CTMediaCloudRequest.getInstance().download(buildUrl("/assets/v2/output/article_v5.min.css"), tmpPath, new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {

                // Last step of the chain; nothing is started after it.
                FileUtils.rename(path + ".tmp", path);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private static String buildUrl(String path) {
        // The base can be overridden through the webres.server system property.
        String host = System.getProperty("webres.server", "http://m.mediacloud.example/v2/");

        // strip the API version segment from the base address
        String route = "/v2/";
        // Every "/v2/" in the base is removed, so a base of host/v2/ plus /sdk/v2/mc.js gives
        // host/sdk/v2/mc.js; the path's own /v2/ is kept because replace runs on the base alone.
        host = host.replace(route, "");

        return host + path;
    }

    private static String jqueryPath(Context context) {
        return context.getFilesDir() + "/WebRes/jquery.js";
    }

    private static String mcPath(Context context) {
        return context.getFilesDir() + "/WebRes/mc.js";
    }

    private static String articleJsPath(Context context) {
        return context.getFilesDir() + "/WebRes/article_v5.min.js";
    }

    private static String articleCssPath(Context context) {
        return context.getFilesDir() + "/WebRes/article_v5.min.css";
    }

    public static WebResourceResponse getWebResponse(final Context context, String url) {
        // The first match wins, and contains also matches URLs that carry extra text such as a
        // query after the built address.
        if (url.contains(buildUrl("/assets/v2/js/jquery.js"))) {
            // When no stored copy exists, createResponse gives null.
            return createResponse("text/javascript", "UTF-8", jqueryPath(context));
        }

        if (url.contains(buildUrl("/sdk/v2/mc.js"))) {
            return createResponse("text/javascript", "UTF-8", mcPath(context));
        }

        if (url.contains(buildUrl("/assets/v2/output/article_v5.min.js"))) {
            return createResponse("text/javascript", "UTF-8", articleJsPath(context));
        }

        if (url.contains(buildUrl("/assets/v2/output/article_v5.min.css"))) {
            return createResponse("text/css", "UTF-8", articleCssPath(context));
        }

        if (url != null && url.contains("**injection**/")) {
            //截取字符串
            String assetPath = url.substring(url.indexOf("**injection**/") + "**injection**/".length(), url.length());
            try {
                // Any asset reached this way is labelled with the font MIME type.
                return new WebResourceResponse("application/x-font-ttf", "UTF8", context.getAssets().open(assetPath));
            } catch (IOException e) {
                // An asset that cannot be opened is logged and the method falls through to null.
                e.printStackTrace();
            }
        }

        return null;
    }

    private static WebResourceResponse createResponse(String mimeType, String encoding, String path) {
        // Any exception while opening the file, including a missing file, yields null.
        try {
            return new WebResourceResponse(mimeType, encoding, new FileInputStream(path));
        } catch (Exception e) {
            return null;
        }
    }

    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse getTbsWebResponse(final Context context, String url) {
        // Applies the same matching rules as getWebResponse to the smtt response type, so changes
        // to one method need the same change in the other.
        if (url.contains(buildUrl("/assets/v2/js/jquery.js"))) {
            return createTbsResponse("text/javascript", "UTF-8", jqueryPath(context));
        }

        if (url.contains(buildUrl("/sdk/v2/mc.js"))) {
            return createTbsResponse("text/javascript", "UTF-8", mcPath(context));
        }

        if (url.contains(buildUrl("/assets/v2/output/article_v5.min.js"))) {
            return createTbsResponse("text/javascript", "UTF-8", articleJsPath(context));
        }

        if (url.contains(buildUrl("/assets/v2/output/article_v5.min.css"))) {
            return createTbsResponse("text/css", "UTF-8", articleCssPath(context));
        }

        if (url != null && url.contains("**injection**/")) {
            //截取字符串
            String assetPath = url.substring(url.indexOf("**injection**/") + "**injection**/".length(), url.length());
            try {
                // Same asset lookup as the platform version, wrapped in the smtt type.
                return new com.tencent.smtt.export.external.interfaces.WebResourceResponse("application/x-font-ttf", "UTF8", context.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static com.tencent.smtt.export.external.interfaces.WebResourceResponse createTbsResponse(String mimeType, String encoding, String path) {
        // Stays null when the file cannot be opened, because the exception is swallowed.
        com.tencent.smtt.export.external.interfaces.WebResourceResponse webResourceResponse = null;
        try {
            webResourceResponse = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mimeType, encoding, new FileInputStream(path));
        } catch (Exception e) {
        }

        return webResourceResponse;
    }
}
