package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** ShareSDK's one-step share: a page to the named platform, or to the one picked from a list of them. */
public class ShareSDKUtils {
    /**
     * The pick list shows the platforms in this order, and the tapped position indexes this array.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME, QZone.NAME};

    /** Shares the page on {@code platform}; with none, the user picks it. */
    public static void showShare(Context context, int appId, String platform, final String summary, final String url,
                                 final String image, final String title) {
        // A given platform name is passed straight to ShareSDK with no check against this list.
        if (platform != null) {
            share(platform, summary, url, image, title);
            return;
        }
        new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(PLATFORMS[which], summary, url, image, title);
            }
        }).show();
    }

    private static void share(String name, String summary, String url, String image, String title) {
        Platform platform = ShareSDK.getPlatform(name);
        Platform.ShareParams params = new Platform.ShareParams();
        // Shared as a web page, with the same link set as both the title link and the content
        // link.
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(summary);
        params.setTitleUrl(url);
        params.setUrl(url);
        params.setImageUrl(image);
        platform.share(params);
    }

    /** Writes the drawable {@code resId} as a PNG file into the app's files and gives its path (null if it can't). */
    public static String copyImage2Data(int resId, Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // One file per resource id; each call writes over it.
        File file = new File(context.getFilesDir(), "share_image_" + resId + ".png");
        if (bitmap == null) {
            // decodeResource returns null for drawables that are not bitmaps, such as XML shapes.
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
