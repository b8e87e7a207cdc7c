/*
 * Opens app screens on behalf of a JavaScript bridge and reports subscription results back to it.
 * Most methods fill a MenuEntity, NewItem or plain extras, then start an activity from the held
 * Activity and, for most of them, apply its transition animation. The two subscription calls go
 * through CTMediaCloudRequest, and their callbacks show a toast and pass a JSON result to the
 * shared Handler. The Activity and Handler passed in at construction are reused by every call.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkQrCodeEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.helpers.NewsItemHolder;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class JsSdkNavigator {

    /**
     * Used as the Context for every Intent, string lookup, toast and member-id lookup, and as the
     * activity that starts the screens.
     */
    private Activity activity;
    /**
     * Receives the JSON result of each subscribe or unsubscribe call as a message with what 200.
     */
    private Handler handler;

    public JsSdkNavigator(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Opens ServerActivity as an "app" menu with appid 210. The name and page source are copied
     * into the MenuEntity sent as the "MenuEntity" extra.
     */
    public void openServerApp(String name, String pageSource) {
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setName(name);
        menuEntity.setType("app");
        menuEntity.setAppid(210);
        menuEntity.setPageSource(pageSource);
        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Same as openServerApp except that the appid is 10002.
     */
    public void openServerAppById10002(String name, String pageSource) {
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setName(name);
        menuEntity.setType("app");
        menuEntity.setAppid(10002);
        menuEntity.setPageSource(pageSource);
        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Same as openServerApp except that the appid is 10018.
     */
    public void openServerAppById10018(String name, String pageSource) {
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setName(name);
        menuEntity.setType("app");
        menuEntity.setAppid(10018);
        menuEntity.setPageSource(pageSource);
        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Opens ServerActivity as a "stream" menu. The id is stored as the share menu site id, not as
     * an appid.
     */
    public void openStreamPage(String name, int id, String pageSource) {
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setName(name);
        menuEntity.setType("stream");
        menuEntity.setShare_menu_site_id(id);
        menuEntity.setPageSource(pageSource);
        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Picks the screen by comparing name with the two_wei string resource. On a match the entity
     * becomes an "app" with appid 10018 and goes to FindNewsContainersActivity with the MenuEntity
     * extra. Any other name, including null, becomes a "link" and opens LinkActivity without a
     * MenuEntity. Both paths also get "url" and "title" extras.
     */
    public void openLinkOrContainer(String name, String url, String pageSource) {
        MenuEntity menuEntity = new MenuEntity();
        if (activity.getString(R.string.two_wei).equals(name)) {
            menuEntity.setAppid(10018);
            menuEntity.setType("app");
        } else {
            menuEntity.setType("link");
        }
        menuEntity.setName(name);
        menuEntity.setUrl(url);
        menuEntity.setPageSource(pageSource);
        // Both branches below assign the intent, so it is set before the shared extras are added.
        Intent intent = null;
        if ("link".equals(menuEntity.getType())) {
            intent = new Intent(activity, LinkActivity.class);
        } else {
            intent = new Intent(activity, FindNewsContainersActivity.class);
            intent.putExtra("MenuEntity", menuEntity);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", name);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Opens DetailLiveActivity with a NewItem that has appid 11 and the given content, title, site
     * and page source.
     */
    public void openLiveDetail(String contentId, String title, String siteId, String pageSource) {
        NewItem newItem = new NewItem();
        newItem.setContentid(contentId);
        newItem.setTitle(title);
        newItem.setSiteid(siteId);
        newItem.setAppid(11);
        newItem.setPageSource(pageSource);
        Intent intent = new Intent(activity, DetailLiveActivity.class);
        intent.putExtra("newItem", newItem);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Builds a NewItem with appid 2 from the site and content ids, then wraps it in a one-item
     * list at position 0.
     */
    public void openNewsDetail(String siteId, String id, String pageSource) {
        NewItem newItem = new NewItem();
        newItem.setAppid(2);
        newItem.setSiteid(siteId);
        newItem.setContentid(id);
        newItem.setPageSource(pageSource);
        NewsItemEntity newsItem = new NewsItemEntity();
        List<NewItem> newList = new ArrayList();
        newList.add(newItem);
        newsItem.setPosition(0);
        newsItem.setLists(newList);
        Intent intent1 = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("newItem", newItem);
        // Stores the one-item list in the NewsItemHolder singleton before the launch call, so the
        // holder already holds this item when ActivityUtils runs.
        NewsItemHolder.getInstance().setNewsItem(newsItem);
        // The Intent starts empty. The bundle carries the item under "newItem", and the two zeros
        // are passed as given.
        ActivityUtils.startNewsDetailActivity(activity, intent1, bundle, newItem, 0, 0);
    }

    /**
     * Like openNewsDetail, but it takes a NewItem the caller has already filled and sets no appid
     * or site here. The Bundle passed on stays empty.
     */
    public void openNewsDetailItem(NewItem newItem) {
        NewsItemEntity jumpDataItem = new NewsItemEntity();
        List<NewItem> newList = new ArrayList<>();
        newList.add(newItem);
        jumpDataItem.setLists(newList);
        jumpDataItem.setPosition(0);
        NewsItemHolder.getInstance().setNewsItem(jumpDataItem);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ActivityUtils.startNewsDetailActivity(activity, intent, bundle, newItem, 0, 0);
    }

    /**
     * Opens the Q&A home of a platform, keyed by the "accountid" extra. It applies no transition
     * animation.
     */
    public void openQaHome(String platformId) {
        Intent intent = new Intent(activity, PlatformQaHomeActivity.class);
        intent.putExtra("accountid", platformId);
        activity.startActivity(intent);
    }

    /**
     * Opens the comment floor list with the topic id, app id and site id as extras. It applies no
     * transition animation.
     */
    public void openCommentFloor(String topicId, String siteId, int appId) {
        Intent intent = new Intent(activity, CommentFloorListFiveActivity.class);
        intent.putExtra("topicSourceId", topicId);
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", siteId);
        activity.startActivity(intent);
    }

    /**
     * Opens the public platform detail page with the same "accountid" extra as openQaHome.
     */
    public void openPublicPlatformDetail(String platformId) {
        Intent intent = new Intent(activity, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", platformId);
        activity.startActivity(intent);
    }

    /**
     * Subscribes the current member, whose id comes from AccountUtils, to the account. A reply
     * whose data equals 1 counts as success. Any other value reports false and shows the
     * attentioned_label toast. A request failure shows the fail toast and reports false.
     */
    public void subscribeAccount(String accountId) {
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(activity),
                accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(activity) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
                        handleResult(data);
                    }

                    // A plain helper on the anonymous subscriber, not an override. onSuccess hands
                    // the reply to it.
                    public void handleResult(PlatformCommon data) {
                        if (data.getData() == 1) {
                            sendSubscribeResult("subscribe", true);
                            ToastUtils.show(activity, R.string.attention_success);
                        } else {
                            sendSubscribeResult("subscribe", false);
                            ToastUtils.show(activity, R.string.attentioned_label);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(activity, R.string.attention_fail);
                        sendSubscribeResult("subscribe", false);
                    }
                });
    }

    /**
     * Mirrors subscribeAccount with unsubscribeOA and the method name "cancelSubscribe". Both a
     * data value other than 1 and a request failure report false and show the cancel-fail toast.
     */
    public void unsubscribeAccount(String accountId) {
        CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(activity),
                accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(activity) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
                        handleResult(data);
                    }

                    // Same rule as the subscribe helper: only a data value of 1 is reported as
                    // true.
                    public void handleResult(PlatformCommon data) {
                        if (data.getData() == 1) {
                            sendSubscribeResult("cancelSubscribe", true);
                            ToastUtils.show(activity, R.string.attention_cancel_success);
                        } else {
                            sendSubscribeResult("cancelSubscribe", false);
                            ToastUtils.show(activity, R.string.attention_cancel_fail);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        sendSubscribeResult("cancelSubscribe", false);
                        ToastUtils.show(activity, R.string.attention_cancel_fail);
                    }
                });
    }

    /**
     * Wraps the method name and the boolean state in a JsSdkEntity with a JsSdkQrCodeEntity
     * payload and serialises it with FastJsonTools. For example, a successful subscribe gives JSON
     * whose method is "subscribe" and whose data has state true.
     */
    private void sendSubscribeResult(String method, boolean success) {
        JsSdkEntity<JsSdkQrCodeEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod(method);
        JsSdkQrCodeEntity qrCode = new JsSdkQrCodeEntity();
        qrCode.setState(success);
        jsSdkEntity.setData(qrCode);
        try {
            String result = FastJsonTools.createJsonString(jsSdkEntity);
            // obtainMessage takes a Message bound to this handler, and sendMessage queues it for
            // the handler's thread. If serialisation throws, no message is sent and the exception
            // is only printed.
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = result;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
