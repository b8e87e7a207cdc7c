/*
 * Shares a link with a title, summary and image to social platforms through ShareSDK, and reports
 * the outcome as a status-bar notification. shareByType maps a numeric type to WeChat, WeChat
 * Moments, QQ, Sina Weibo or QZone, calling ActivityUtils.getIntegarl with "SYS_SHARE" first. Any
 * other type opens a general share panel instead. Each platform method builds ShareParams and
 * passes them to shareOnPlatform, which fills them, attaches a listener and starts the share. The
 * listener posts what=1 messages to a WeakHandler, which calls handleShareResult to choose a
 * string and call showNotification. showNotification then posts a delayed what=2 message, which
 * removes the notification again. The handler is created in the constructor, so the constructing
 * thread must have a Looper.
 */
package com.drabetro.cloud.jssdk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.helpers.ShareDialogs;
import com.drabetro.cloud.utils.NotificationUtils;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.mob.tools.utils.ResHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import yugan.jxtvcn.jxntv.R;

@SuppressLint("HandlerLeak")
public class ShareHelper {
  private Context context;
  /**
   * Receives share results (what 1) and delayed notification cancels (what 2); both are handled by
   * handleShareResult.
   */
  private Handler handler;

  public ShareHelper(Context context) {
    this.context = context;
    handler = new WeakHandler(this);

  }

  /**
   * Type 22 is WeChat, 23 WeChat Moments, 24 QQ, 1 Sina Weibo and 6 QZone; appId is used only by
   * the default branch.
   */
  public void shareByType(int type, String url, String share_image, String title, String summary, int appId) {
    switch (type) {
      case 22:
        ActivityUtils.getIntegarl(context, "SYS_SHARE");
        shareWechat(url, share_image, title, summary);
        break;
      case 23:
        ActivityUtils.getIntegarl(context, "SYS_SHARE");
        shareWechatMoments(url, share_image, title, summary);
        break;
      case 24:
        ActivityUtils.getIntegarl(context, "SYS_SHARE");
        shareQQ(url, share_image, title, summary);
        break;
      case 1:
        ActivityUtils.getIntegarl(context, "SYS_SHARE");

        shareSinaWeibo(url, share_image, title, summary);
        break;
      case 6:
        ActivityUtils.getIntegarl(context, "SYS_SHARE");
        shareQZone(url, share_image, title, summary);
        break;
      default:
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setTitle(title);
        entity.setShare_url(url);
        entity.setSummary(summary);
        entity.setShare_image(share_image);
        // Navigation type 5 uses the custom share dialog with the entity, which carries appId;
        // every other type uses ShareSDKUtils.showShare.
        if (TemplateManager.getNavType(context) != 5) {
          ShareSDKUtils.showShare(context, appId, null, summary, url, share_image, title);
        } else {
          entity.appId = appId;
          ShareDialogs.showFiveShareActionDialog(context, entity, (FiveNewsDetailBottomView) null);
        }
        break;
     }
    }

  /**
   * For what 1, arg1 is 1 for success, 2 for failure and 3 for cancel. For what 2, obj is a
   * NotificationManager and arg1 is the id to cancel.
   */
  private void handleShareResult(Message msg) {
    switch (msg.what) {
      case 1: {
        // 分享结果：成功、失败或取消
        switch (msg.arg1) {
          case 1: {
            // 成功
            int resId = ResHelper.getStringRes(context, "share_completed");
            // getStringRes gives a resource id; a non-positive id is skipped, so nothing is shown.
            if (resId > 0) {
              showNotification(2000, context.getString(resId));
            }
          }
          break;
          case 2: {
            // 失败
            String expName = msg.obj.getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(expName)
                || "WechatTimelineNotSupportedException".equals(expName)
                || "WechatFavoriteNotSupportedException".equals(expName)) {
              int resId = ResHelper.getStringRes(context, "wechat_client_inavailable");
              if (resId > 0) {
                showNotification(2000, context.getString(resId));
              }
            } else if ("GooglePlusClientNotExistException".equals(expName)) {
              int resId = ResHelper.getStringRes(context, "google_plus_client_inavailable");
              if (resId > 0) {
                showNotification(2000, context.getString(resId));
              }
            } else if ("QQClientNotExistException".equals(expName)) {
              int resId = ResHelper.getStringRes(context, "qq_client_inavailable");
              if (resId > 0) {
                showNotification(2000, context.getString(resId));
              }
            } else if ("YixinClientNotExistException".equals(expName)
                || "YixinTimelineNotSupportedException".equals(expName)) {
              int resId = ResHelper.getStringRes(context, "yixin_client_inavailable");
              if (resId > 0) {
                showNotification(2000, context.getString(resId));
              }
            } else if ("KakaoTalkClientNotExistException".equals(expName)) {
              int resId = ResHelper.getStringRes(context, "kakaotalk_client_inavailable");
              if (resId > 0) {
                showNotification(2000, context.getString(resId));
              }
            } else if ("KakaoStoryClientNotExistException".equals(expName)) {
              int resId = ResHelper.getStringRes(context, "kakaostory_client_inavailable");
              if (resId > 0) {
                showNotification(2000, context.getString(resId));
              }
            } else if ("WhatsAppClientNotExistException".equals(expName)) {
              int resId = ResHelper.getStringRes(context, "whatsapp_client_inavailable");
              if (resId > 0) {
                showNotification(2000, context.getString(resId));
              }
            } else {
              int resId = ResHelper.getStringRes(context, "share_failed");
              if (resId > 0) {
                showNotification(2000, context.getString(resId));
              }
            }
          }
          break;
          case 3: {
            // 取消
            int resId = ResHelper.getStringRes(context, "share_canceled");
            if (resId > 0) {
              showNotification(2000, context.getString(resId));
            }
          }
          break;
        }
      }
      break;
      case 2: {
        // 取消指定通知
        NotificationManager nm = (NotificationManager) msg.obj;
        if (nm != null) {
          nm.cancel(msg.arg1);
        }
      }
      break;
    }
  }

  //这里的参数duration是消息显示的时长 这里采用毫秒为单位 譬如1000= 1秒钟
  private void showNotification(long duration, String text) {
    try {
      // 获取NotificationManager实例
      Context appContext = context.getApplicationContext();
      // Notification.Builder with a channel id needs API 26 or later; the channel is created
      // before notify because a notification posted to a missing channel is not shown there.
      Notification.Builder notification = new Notification.Builder(appContext, "notification_drabetro");
      NotificationManager nm = (NotificationManager) appContext
          .getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationUtils.createNotificationChannel(nm, "notification_drabetro");
      // A fixed id means each new message replaces the last one, and cancelling first clears any
      // notification still on screen.
      int showId = 165191050;
      nm.cancel(showId);

      notification.setSmallIcon(R.drawable.ic_launcher);
      // 设置下拉状态栏时显示的通知标题
      notification.setContentTitle(appContext.getString(com.zt.player.R.string.app_name));
      // 设置下拉状态栏时显示的通知内容
      notification.setContentText(text);
      // The content intent wraps an empty Intent; FLAG_IMMUTABLE is required for PendingIntents
      // when targeting Android 12 and above.
      PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
      notification.setContentIntent(pendingIntent);
      // 创建通知事件
      Notification notify = notification.build();
      notify.flags = Notification.FLAG_AUTO_CANCEL; // 点击后通知自动消失
      nm.notify(showId, notify); // 发起通知
      // With 2000 ms, a what=2 message reaches handleShareResult two seconds later and cancels
      // showId.
      if (duration > 0) { // 根据参数时长，定时取消展示的Notification
        Message message = new Message();
        message.what = 2;
        message.obj = nm;
        message.arg1 = showId;
        handler.sendMessageDelayed(message, duration);
      }
    } catch (Exception e) {
      // Any exception here is printed and swallowed, so the user sees no notification.
      e.printStackTrace();
    }
  }

  public void shareOnPlatform(Platform plat, Platform.ShareParams sp,
                              String url, String share_image, String title,
                              String summary) {
    // With no platform, the method returns before sharing and posts no result message.
    if (plat == null) {
      return;
    }
    sp.setTitle(title);
    sp.setText(summary);
    sp.setTitleUrl(url);  //标题的超链接
    if (TextUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
      if (TextUtils.isEmpty(share_image) || (!share_image.contains("http://") && !share_image.contains("https://"))) {
        sp.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context));
      } else {
        sp.setImageUrl(share_image);
      }
    } else {
      sp.setImageUrl(TemplateManager.getBackiconUrl(context));
    }
    // The same url is both the title link and the share target.
    sp.setUrl(url);
    // 设置Platform的事件监听
    plat.setPlatformActionListener(new PlatformActionListener() {

      @Override
      public void onError(Platform platform, int action, Throwable t) {
        // Posts what 1 and arg1 2 with the Throwable as obj, so handleShareResult can choose a
        // message from its class name.
        t.printStackTrace();
        Message uiMessage = new Message();
        uiMessage.what = 1; // 分享结果
        uiMessage.arg1 = 2; // 1 成功，2 失败，3 取消
        uiMessage.arg2 = action;
        uiMessage.obj = t;
        handler.sendMessage(uiMessage);
        ShareSDK.logDemoEvent(4, platform);
      }

      @Override
      public void onComplete(Platform arg0, int action, HashMap<String, Object> hashMap) {
        Message uiMessage = new Message();
        uiMessage.what = 1;
        uiMessage.arg1 = 1;
        uiMessage.arg2 = action;
        // On success, obj is the platform, which handleShareResult does not read.
        uiMessage.obj = arg0;
        handler.sendMessage(uiMessage);
      }

      @Override
      public void onCancel(Platform platform, int action) {
        Message uiMessage = new Message();
        uiMessage.what = 1;
        uiMessage.arg1 = 3;
        uiMessage.arg2 = action;
        uiMessage.obj = platform;
        handler.sendMessage(uiMessage);
      }
    });
    // The listener is set before share starts, so every callback for this share reaches it.
    plat.share(sp);
  }

  public void shareWechat(String url, String share_image, String title, String summary) {
    Platform plat = ShareSDK.getPlatform(Wechat.NAME);
    Platform.ShareParams sp = new Platform.ShareParams();
    // WeChat and Moments are shared as webpages; QQ, QZone and Weibo keep the default share type.
    sp.setShareType(Platform.SHARE_WEBPAGE);
    shareOnPlatform(plat, sp, url, share_image, title, summary);
  }

  public void shareWechatMoments(String url, String share_image, String title, String summary) {
    Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
    Platform.ShareParams sp = new Platform.ShareParams();
    sp.setShareType(Platform.SHARE_WEBPAGE);
    shareOnPlatform(plat, sp, url, share_image, title, summary);
  }

  public void shareQQ(String url, String share_image, String title, String summary) {
    Platform plat = ShareSDK.getPlatform(QQ.NAME);
    Platform.ShareParams sp = new Platform.ShareParams();
    shareOnPlatform(plat, sp, url, share_image, title, summary);
  }

  public void shareQZone(String url, String share_image, String title, String summary) {
    Platform plat = ShareSDK.getPlatform(QZone.NAME);
    Platform.ShareParams sp = new Platform.ShareParams();
    shareOnPlatform(plat, sp, url, share_image, title, summary);
  }

  public void shareSinaWeibo(String url, String share_image, String title, String summary) {
    Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
    Platform.ShareParams sp = new Platform.ShareParams();
    shareOnPlatform(plat, sp, url, share_image, title, summary);
  }

  /**
   * Holds the ShareHelper weakly, so pending delayed messages such as the two-second cancel do not
   * keep it alive. Once it has been collected, later messages are dropped.
   */
  private static class WeakHandler extends Handler {
    private WeakReference<ShareHelper> shareHelper;

    /**
     * 构造handler对象
     *
     * @param shareHelper ShareHelper
     */
    public WeakHandler(ShareHelper shareHelper) {
      this.shareHelper = new WeakReference<>(shareHelper);
    }

    @Override
    public void handleMessage(Message msg) {
      // The base Handler.handleMessage does nothing, so the message is passed on to the helper if
      // it still exists.
      super.handleMessage(msg);
      ShareHelper share = shareHelper.get();
      if (share == null) {
        return;
      }
      share.handleShareResult(msg);
    }
  }
}
