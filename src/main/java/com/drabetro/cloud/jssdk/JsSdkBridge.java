package com.drabetro.cloud.jssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.utils.LogUtils2;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yugan.jxtvcn.jxntv.R;

/**
 * JS和H5的交互的封装桥
 *
 */
@SuppressLint("HandlerLeak")
public class JsSdkBridge {

    private Activity activity;
    /**
     * Passed to every bridge that replies later. It is created with the no-argument Handler
     * constructor, so the bridge must be built on a thread that has a Looper, and messages are
     * handled on that thread.
     */
    public Handler handler;
    private ProgressBar progressBar;
    /**
     * True while progressBar is attached to webView. It stops showProgress from adding the same
     * view twice and hideProgress from removing a view that is not attached.
     */
    private boolean progressShowing;
    private CmsWebView webView;
    private UserBridge userBridge;
    private OpenLinkBridge openLinkBridge;
    private ShareHelper shareBridge;
    private LocationBridge locationBridge;
    private DeviceInfoBridge deviceBridge;
    private NetworkBridge networkBridge;
    private ScanLauncher qrCodeBridge;
    private PhotoUploader photoBridge;

    private AudioBridge audioBridge;
    private JsVideoHelper videoBridge;
    private ShakeBridge shakeBridge;
    private TransStatusBridge transStatusBridge;
    private JsSdkNavigator navigationBridge;
    /**
     * Set through setSourceId and passed to photo preview, whereas sharing uses the app id from
     * newItem instead.
     */
    private int sourceId;

    /**
     * Starts as an empty item, so command handlers can read the page source and app id before
     * setNewItem is called.
     */
    private NewItem newItem = new NewItem();



    /**
     * Later commands read the app id, page source and root menu id from whichever item is set at
     * the time they run.
     */
    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;

    }

    public JsSdkBridge(Activity activity, CmsWebView webView) {
        init(activity, webView);
    }

    /**
     * The handler is created before the bridges because most of them keep it to post replies. The
     * progress bar is built once here and reused by every upload.
     */
    private void init(Activity activity, CmsWebView webView) {
        this.webView = webView;
        this.activity = activity;
        this.handler = new MessageHandler(this);
        this.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout parameters at x 0 and y 0, with full width and a 3dp height, pin the bar
        // to the top of the web view once it is added as a child. Its maximum of 100 matches the
        // percentages set by the upload progress callbacks.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(R.dimen.DIMEN_3DP), 0, 0));
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.webview_progressbar_bg));
        progressBar.setMax(100);

        this.userBridge = new UserBridge(activity, handler);
        this.openLinkBridge = new OpenLinkBridge(activity);
        this.shareBridge = new ShareHelper(activity);
        this.locationBridge = new LocationBridge(activity, handler);
        this.deviceBridge = new DeviceInfoBridge(activity, handler);
        this.networkBridge = new NetworkBridge(activity, handler);
        this.qrCodeBridge = new ScanLauncher(activity);
        this.photoBridge = new PhotoUploader(activity, handler);
        this.audioBridge = new AudioBridge(activity, handler);
        this.videoBridge = new JsVideoHelper(activity, handler);
        this.shakeBridge = new ShakeBridge(activity, handler);
        this.transStatusBridge = new TransStatusBridge(activity, handler);
        this.navigationBridge = new JsSdkNavigator(activity, handler);
    }

    /**
     * Runs on the handler's thread. The API version is read from TemplateManager on every message,
     * so each upload uses the current value. Codes other than 200, 202, 203 and 204 are ignored.
     */
    private void dispatchMessage(Message msg) {
        int apiVersion = TemplateManager.getApiVersion(activity);
        switch (msg.what) {
            /** 统一返回 */
            case 200:
                hideProgress();
                // msg.obj must be JSON text, and it is spliced in unquoted as the argument, so a
                // JSON object arrives in the page as an object literal. Every reply also removes
                // the progress bar, whether or not an upload was running.
                webView.loadJavascript("javascript:mediaCloudCallback(" + msg.obj + ")");
                LogUtils2.log((String) msg.obj);
                break;
            /** 上传图片 */
            case 202:
                showProgress();
                // The cast checks only that obj is an ArrayList, not the type of its elements.
                photoBridge.uploadImages((ArrayList<String>) msg.obj, progressBar, apiVersion);
                break;
            /** 上传音频文件 */
            case 203:
                showProgress();
                // arg1 carries the recording duration and obj the file path.
                audioBridge.uploadAudio((String) msg.obj, msg.arg1, progressBar, apiVersion);
                break;
            /** 上传视频文件 */
            case 204:
                showProgress();
                videoBridge.uploadVideo((VideoEntity) msg.obj, progressBar, apiVersion);
                break;

        }
    }

    /**
     * Without a web view this does nothing, so the upload still starts but no bar is shown.
     */
    private void showProgress() {
        if (webView == null) {
            return;
        }
        // Progress restarts from 0 for each upload, even if the bar is still visible from an
        // earlier one.
        progressBar.setProgress(0);
        if (!progressShowing) {
            webView.addView(progressBar);
        }
        progressShowing = true;
    }

    private void hideProgress() {
        if (webView == null) {
            return;
        }
        if (progressShowing) {
            webView.removeView(progressBar);
            progressShowing = false;
        }
    }

    /**
     * 拦截进行逻辑处理
     *
     * @param url
     */
    public boolean handleJsCall(String url) {
        // Returns true when the URL was consumed as a command, and false when the web view should
        // handle it or the command was declined. The URL is percent-decoded first; if decoding
        // throws, the raw URL is used as it is.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }

        if (StringUtils.isEmpty(url) || !url.startsWith("cloudjs://")) {
            return false;
        }

        // What remains is the command name followed by its parameters. Commands are tested with
        // startsWith in the order below and the first match wins, so a new command whose name
        // begins with an existing one must be tested before it.
        String json = url.replace("cloudjs://", "");
        if (!StringUtils.isEmpty(json)) {
            //得到用户信息
            if (json.startsWith("userGetInfo")) {
                userBridge.getUserInfo();
                return true;
            }
            //登录
            if (json.startsWith("userLogin")) {
                userBridge.login(false);
                return true;
            }
            //打开链接
            if (json.startsWith("linkOpen")) {
                String[] contentArray = json.split("=");
                if (contentArray.length >= 2) {
                    String linkParams = contentArray[1];
                    for (int i = 0; i < contentArray.length; i++) {
                        if (i > 1) {
                            linkParams = linkParams + "=" + contentArray[i];
                        }
                    }
                    return openLink(linkParams);
                }
                return false;
            }

            //分享
            if (json.startsWith("sharePanel")) {
                // Uses the same rejoining as linkOpen, and the share also receives the current
                // item's app id as its source id.
                String[] contentArray = json.split("=");
                if (contentArray.length >= 2) {
                    String shareParams = contentArray[1];
                    for (int i = 0; i < contentArray.length; i++) {
                        if (i > 1) {
                            shareParams = shareParams + "=" + contentArray[i];
                        }
                    }
                    return share(shareParams,newItem.getAppid());
                }
                return false;
            }
            //获取位置信息
            if (json.startsWith("locationGetInfo")) {
                locationBridge.getLocation();
                return true;
            }

            //展示地图
            if (json.startsWith("locationMap")) {
                // Uses the same rejoining as linkOpen, and the parameters must hold longitude,
                // latitude and address.
                String[] contentArray = json.split("=");
                if (contentArray.length >= 2) {
                    String locationParams = contentArray[1];
                    for (int i = 0; i < contentArray.length; i++) {
                        if (i > 1) {
                            locationParams = locationParams + "=" + contentArray[i];
                        }
                    }
                    return showLocation(locationParams);
                }
                return false;
            }

            //获取设备信息
            if (json.startsWith("deviceGetInfo")) {
                deviceBridge.getDeviceInfo();
                return true;
            }

            //获取网络信息
            if (json.startsWith("networkGetInfo")) {
                networkBridge.getNetworkInfo();
                return true;
            }

            //获取二维码结果
            if (json.startsWith("qrcodeScan")) {
                qrCodeBridge.openScanner();
                return true;
            }

            //选择图片
            if (json.startsWith("photoSelect")) {
                // Uses the same rejoining, and the parameters must hold max.
                String[] contentArray = json.split("=");
                if (contentArray.length >= 2) {
                    String photoParams = contentArray[1];
                    for (int i = 0; i < contentArray.length; i++) {
                        if (i > 1) {
                            photoParams = photoParams + "=" + contentArray[i];
                        }
                    }
                    return selectPhoto(photoParams);
                }
                return false;
            }

            //预览图片
            if (json.startsWith("photoPreview")) {
                // Uses the same rejoining, and the preview also receives newItem together with the
                // sourceId field.
                String[] contentArray = json.split("=");
                if (contentArray.length >= 2) {
                    String photoParams = contentArray[1];
                    for (int i = 0; i < contentArray.length; i++) {
                        if (i > 1) {
                            photoParams = photoParams + "=" + contentArray[i];
                        }
                    }
                    return previewPhoto(photoParams, newItem);
                }
                return false;
            }

            //录音
            if (json.startsWith("audioRecord")) {
                audioBridge.record();
                return true;
            }

            //选择视频
            if (json.startsWith("videoSelect")) {
                videoBridge.chooseVideoSource();
                return true;
            }

            //摇一摇
            if (json.startsWith("shakeEnable")) {
                shakeBridge.enable();
                return true;
            }

            //查询状态
            if (json.startsWith("transStatusQuery")) {
                // Uses the same rejoining, and the parameter object must carry an id.
                String[] contentArray = json.split("=");
                if (contentArray.length >= 2) {
                    String photoParams = contentArray[1];
                    for (int i = 0; i < contentArray.length; i++) {
                        if (i > 1) {
                            photoParams = photoParams + "=" + contentArray[i];
                        }
                    }
                    return queryTransStatus(photoParams);
                }
                return false;
            }

            //推送到直播视图
            if (json.startsWith("pushLiveViewController")) {
                // The push commands split on 'params=' and require exactly two parts, so their
                // JSON must not itself contain 'params='. Each of them returns true on every path,
                // including malformed JSON or a missing key, so such calls are consumed without
                // navigating anywhere.
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        // contentid, title and sharesiteid are all required, since getString
                        // throws JSONException when a key is missing.
                        JSONObject result = new JSONObject(contentArray[1]);
                        String intentId = result.getString("contentid");
                        String shareTitle = result.getString("title");
                        String shuntSiteId = result.getString("sharesiteid");
                        // Every navigation from these commands carries the current item's page
                        // source.
                        navigationBridge.openLiveDetail(intentId, shareTitle, shuntSiteId, newItem.getPageSource());
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }
            //推送到稿件列表
            if (json.startsWith("pushBrokeViewController")) {
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String shareTitle = result.getString("title");
                        navigationBridge.openServerApp(shareTitle, newItem.getPageSource());
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }
            //推送到问政诉求相关
            if (json.startsWith("pushPoliticsViewController")) {
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String shareTitle = result.getString("title");
                        navigationBridge.openServerAppById10002(shareTitle, newItem.getPageSource());
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }
            //推送到二维码相关
            if (json.startsWith("push2WeiViewController")) {
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String shareTitle = result.getString("title");
                        navigationBridge.openServerAppById10018(shareTitle, newItem.getPageSource());
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }
            //推送到网页链接相关
            if (json.startsWith("pushLinkViewController")) {
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String shareTitle = result.getString("title");
                        String url1 = result.getString("url");
                        navigationBridge.openLinkOrContainer(shareTitle, url1, newItem.getPageSource());
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }
            //推送到电视直播相关
            if (json.startsWith("pushTvStreamController")) {
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String shareTitle = result.getString("title");
                        // Here sharesiteid is read with getInt, whereas pushLiveViewController
                        // reads the same key as a string.
                        int siteid = result.getInt("sharesiteid");
                        navigationBridge.openStreamPage(shareTitle, siteid, newItem.getPageSource());
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }
            //推送到图片详情
            if (json.startsWith("pushPicDetailController")) {
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String siteid = result.getString("siteid");
                        String contentid = result.getString("contentid");
                        navigationBridge.openNewsDetail(siteid, contentid, newItem.getPageSource());
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }

            //得到用户加密信息
            if (json.startsWith("userGetEncryptInfo")) {
                // Unlike userGetInfo, the command name itself is passed as an argument.
                userBridge.getEncryptInfo("userGetEncryptInfo");
                return true;
            }
            //重新登录
            if (json.startsWith("reLogin")) {
                // reLogin makes the same login call as userLogin, with true instead of false.
                userBridge.login(true);
                return true;
            }
            // The parameters are parsed into a full NewItem, and the current item's root menu id
            // and page source are copied onto it so the opened detail keeps the same context.
            // Unlike the push commands, a parse failure returns false, and a part count other than
            // two falls through to the final false.
            if (json.startsWith("openContentView")) {
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        NewItem ne = FastJsonTools.createJsonBean(contentArray[1], NewItem.class);
                        if (null != newItem) {
                            ne.setRootMenuId(newItem.getRootMenuId());
                            ne.setPageSource(newItem.getPageSource());
                        }
                        navigationBridge.openNewsDetailItem(ne);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            } else if (json.startsWith("onQuestion")) {
                // Splitting on the command name leaves an empty first part and the rest as the
                // second part, and that rest is passed on without parsing. For example,
                // onQuestionabc passes abc, while a bare onQuestion yields no second part and
                // still returns true without opening anything.
                String[] contentArray = json.split("onQuestion");
                if (contentArray.length >= 2) {
                    navigationBridge.openQaHome(contentArray[1]);
                }
                return true;
            } else if (json.startsWith("openNewsCommentsList")) {
                // These later commands return false on any parse error, and a part count other
                // than two falls through to the final false.
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String titleContentId = result.getString("titleContentId");
                        String siteid = result.getString("siteid");
                        // appId must be numeric, while titleContentId and siteid are read as
                        // strings.
                        int appId = result.getInt("appId");
                        navigationBridge.openCommentFloor(titleContentId, siteid, appId);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            } else if (json.startsWith("subscribe")) {
                // subscribe is tested before cancelSubscribe, which works only because
                // cancelSubscribe does not start with subscribe.
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String account_id = result.getString("account_id");
                        navigationBridge.subscribeAccount(account_id);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            } else if (json.startsWith("cancelSubscribe")) {
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String account_id = result.getString("account_id");
                        navigationBridge.unsubscribeAccount(account_id);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            } else if (json.startsWith("jumpPublic")) {
                String[] contentArray = json.split("params=");
                if (contentArray.length == 2) {
                    try {
                        JSONObject result = new JSONObject(contentArray[1]);
                        String account_id = result.getString("account_id");
                        navigationBridge.openPublicPlatformDetail(account_id);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        // Reached for an empty command, an unrecognised name, or a parameter split that was
        // declined.
        return false;
    }

    /**
     * Needs a JSON object with a url key. An empty or unparsable string, or a missing key, gives
     * false.
     */
    private boolean openLink(String params) {
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject result = new JSONObject(params);
                String url = result.getString("url");

                openLinkBridge.openLink(url);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * Only type is required, and title, content, image and url default to empty strings. The
     * sourceId parameter here is the caller's app id and shadows the field of the same name.
     */
    private boolean share(String jsonData, int sourceId) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject result = new JSONObject(jsonData);
                int type = result.getInt("type");
                String title = result.has("title") ? result.getString("title") : "";
                String content = result.has("content") ? result.getString("content") : "";
                String icon = result.has("image") ? result.getString("image") : "";
                String url = result.has("url") ? result.getString("url") : "";
                shareBridge.shareByType(type, url, icon, title, content, sourceId);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * The JSON is read longitude first, but showMap takes latitude first, so keep this argument
     * order when changing either side.
     */
    private boolean showLocation(String params) {
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject result = new JSONObject(params);
                double longitude = result.getDouble("longitude"); //经度
                double latitude = result.getDouble("latitude");//纬度
                String address = result.getString("address");//地址

                locationBridge.showMap(latitude, longitude, address);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    private boolean selectPhoto(String params) {
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject result = new JSONObject(params);
                // max is passed on unchanged, and a count of 0 or less is not rejected here.
                int uploadCount = result.getInt("max"); //最多可选的图片数

                photoBridge.showUploadOptions(uploadCount);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * imgs and id are required, while left, top, width and height default to 0 when absent. For
     * example, {"imgs":["a","b"],"id":1} previews two URLs from index 1 with a zero rectangle.
     */
    private boolean previewPhoto(String params, NewItem newItems) {
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject result = new JSONObject(params);
                JSONArray data = result.getJSONArray("imgs"); //图片列表的数组
                ArrayList<String> imgUrls = new ArrayList<>();
                int index = result.getInt("id"); //当前展示的图片序号
                int left = result.has("left") ? result.getInt("left") : 0;
                int top = result.has("top") ? result.getInt("top") : 0;
                int width = result.has("width") ? result.getInt("width") : 0;
                int height = result.has("height") ? result.getInt("height") : 0;

                for (int i = 0; i < data.length(); i++) {
                    imgUrls.add(data.getString(i));
                }
                photoBridge.openPicturePreview(imgUrls, index, left, top, width, height, sourceId, newItems);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * The parameter object's id is passed on as a string article id.
     */
    private boolean queryTransStatus(String params) {
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject result = new JSONObject(params);
                String articleId = result.getString("id");
                transStatusBridge.query(articleId);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * Holds the bridge through a WeakReference, so queued messages do not keep it alive; once the
     * bridge has been collected, messages are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<JsSdkBridge> activityRef;

        public MessageHandler(JsSdkBridge activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JsSdkBridge activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.dispatchMessage(msg);
        }
    }


    /**
     * 设置sourceId
     */
    public void setSourceId(int sourceId) {
        // The value is read by previewPhoto and passed to the picture preview.
        this.sourceId = sourceId;
    }



}
