/*
 * Wraps the slkmedia VideoView so that one view plays a VAST preroll or pause ad and then the main
 * video, and reports the main video's lifecycle to DACHelper statistics, QosManager and a
 * BasePlayerStatusListener. startPPTVPlayer either loads an ad through playPlayerAd or goes
 * straight to setUrl, and every path ends in prepareVideo, which rebuilds the underlying player
 * and makes this class its listener. The player callbacks (onPrepared, onInfo, onCompletion,
 * onError and the others) check isAdPlaying() to send each event either to the ad controller or to
 * the main-video reporting. Shared state is the integer playState, the enableAd/adFinish pair,
 * mPlayerStopOrPause, which holds a stop or pause that arrives while an ad is loading, and
 * mSavePosition/forceSeekTo, which restore a VOD position on the next prepare.
 */
package com.zalnera.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.slkmedia.mediaplayer.MediaPlayer.MediaPlayerOptions;
import android.slkmedia.mediaplayer.VideoView;
import android.slkmedia.mediaplayer.VideoViewListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zalnera.sdk.BipHelper;
import com.zalnera.sdk.PlayType;
import com.zalnera.videoplayer.Vast.AdParam;
import com.zalnera.videoplayer.Vast.IAdPlayController;
import com.zalnera.videoplayer.Vast.VastAdController;
import com.zalnera.videoplayer.Vast.AdPosition;
import com.ixraren.qos.xml.BoxPlay2;
import com.ixraren.qos.xml.BoxPlay2.Channel.Item;
import com.ixraren.qos.xml.BoxPlay2.Dt;
import com.zalnera.videoplayer.statistics.DACHelper;
import com.zalnera.videoplayer.statistics.DACWatch;
import com.zalnera.videoplayer.utils.ConfigUtil;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.common.DataCommon;
import com.ixraren.qos.QosManager;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class is its own VideoViewListener, so each prepareVideo call sends every player event back
 * into the overrides below.
 */
public class PPTVVideoPlayer extends VideoView implements VideoViewListener
{
    /**
     * Of these codes, the class passes only ERROR_VIRTUAL by name, from startPPTVPlayer. onError
     * passes the literal values 0 and 1, which match ERROR_INTERNAL and ERROR_NETWORK.
     */
    public static final int ERROR_INTERNAL = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_PLAY = 2;
    public static final int ERROR_FILESYSTEM = 2;
    public static final int ERROR_VIRTUAL = 4;
    /**
     * 1800*1000 ms is 30 minutes, passed as the last argument of every AdParam built by
     * createAdParam.
     */
    public static final int DETAIL_LIVE_TOTALTIME = 1800*1000;

    /**
     * Values this class sets: -1 at the start, 0 in setUrl, 7 in start/startAd, 8 in
     * pause/pauseAd, 10 or 5 in stop, 11 in onPrepared, 12 in onError, 14 in playPlayerAd, 15 in
     * preparePlayVideoAd, and 701/702 in onInfo. State 13 is only tested here and can arrive
     * through setPlayState.
     */
    int playState = -1;
    public int liveSeekTime;

    // 广告播放器
    private VastAdController adController = null;
    /**
     * mRefer is the main video URL that setUrl, replay and setAdExist play, and that createAdParam
     * checks for a local file.
     */
    PPTVPlayerItem playerItem;
    BasePlayerStatusListener playStatusListener;
    /**
     * Together with enableAd it decides isAdPlaying(). While ads are enabled and this is false,
     * player callbacks are routed to the ad controller.
     */
    boolean adFinish = false;
    /**
     * Set by pauseAd and cleared by startAd, resume and playPlayerAd. startAd will not restart a
     * paused ad while the controller's web view is showing.
     */
    private boolean adPaused = false;
    private boolean enableAd = true;
    private DACHelper dacHelper; // log收集类
    Context context;
    ImageView adImageView = null;
    /**
     * Ad position in ms saved by pauseAd. onPrepared seeks back to it when an ad is prepared
     * again, then sets it to zero.
     */
    int adPlayPosition = 0;
    public boolean mSavePosition = false;
    /**
     * Position in ms that onPrepared seeks to for VOD when mSavePosition is set. It is consumed
     * once and set to zero.
     */
    private int forceSeekTo = 0;
    private final int initialMode = 1;

    /**
     * Used for server time, the CDN address, bitrate and channel statistics, and, in
     * startPPTVPlayer, to decide whether ads are enabled from channel.playType.
     */
    public BoxPlay2 mBoxPlay = null;
    /**
     * Milliseconds. start() adds it to the statistics as rounded seconds.
     */
    public long durFromClickToUI = 0;
    /**
     * seeking and buffering together decide whether a buffering period is reported to QoS as a
     * stall or as seek delay (see reportQosStatus).
     */
    private boolean seeking = false;
    private boolean buffering = false;
    /**
     * Holds a request that arrived before the player could act on it. Value 1 makes the next
     * prepareVideo stop instead of play. Value 2 keeps onPrepared from starting playback.
     */
    public int mPlayerStopOrPause = 0; //0-正常、1-停止、2-暂停
    private int videoMode = initialMode;

    /**
     * onPrepared clears and re-sends message 1, and stop removes it, so at most one such message
     * is pending.
     */
    Handler handler = new ProgressHandler(this);

    public PPTVVideoPlayer(Context paramContext)
    {
        super(paramContext, null);
        // init later overwrites this context. preparePlayImageAd casts it to Activity.
        this.context = paramContext;
    }

    public PPTVVideoPlayer(Context paramContext,
                           AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
    }

    public PPTVVideoPlayer(Context paramContext,
                           AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = paramContext;
    }

    /**
     * Starts ad playback directly on the underlying view. It skips this class's start(), which
     * refuses to run while an ad is playing.
     */
    final void startAd()
    {
        LogUtils.error("startAd");
        // After a pause, the ad is not restarted while the controller's web view is showing.
        if (this.adPaused && this.adController != null && this.adController.isAdWebViewShow())
        {
            LogUtils.error("skip isAdWebViewShow");
            return;
        }

        this.adPaused = false;
        if (this.adController != null)
        {
            this.adController.onAdStarted();
        }

        // State 7 is set here, before the underlying start, so a later call to start() for the
        // main video returns early until setUrl resets the state.
        this.playState = 7;
        super.start();
    }

    private void saveSeekPosition(int position)
    {
        this.mSavePosition = true;
        this.forceSeekTo = position;
        LogUtils.error("saveSeek: forceSeekTo=" + this.forceSeekTo);
    }

    /**
     * Shows an image ad on the UI thread. The context must be an Activity, because it is cast to
     * one to post the task.
     */
    final void preparePlayImageAd(Bitmap bitmap)
    {
        LogUtils.error("preparePlayImageAd");
        if (this.adImageView != null && this.context != null)
        {
            ((Activity) this.context).runOnUiThread(new AdImageShowTask(this, bitmap));
        }
        // Clearing adFinish makes isAdPlaying() true while ads are enabled, so player events go to
        // the ad controller.
        this.adFinish = false;
    }

    /**
     * Plays a video ad through the same underlying player. An empty URL only hides the image view
     * and clears adFinish, and prepares nothing.
     */
    final void preparePlayVideoAd(String url)
    {
        LogUtils.error("preparePlayVideoAd: " + url);
        if (this.adImageView != null)
        {
            this.adImageView.setVisibility(View.GONE);
        }
        this.adFinish = false;
        LogUtils.error("setAdUrl: " + url);
        if (!TextUtils.isEmpty(url))
        {
            // State 15 marks an ad being prepared. setAdExist accepts this state and can switch to
            // the main video.
            this.playState = 15;
            this.adPlayPosition = 0;
            prepareVideo(url);
        }
    }

    /**
     * Starts the main video. It turns ads off, resets statistics timing and QoS, then prepares the
     * URL asynchronously. onPrepared then starts playback from state 0.
     */
    void setUrl(String url)
    {
        LogUtils.error("setUrl: " + url);
        // With ads disabled and adFinish true, isAdPlaying() is false, so the callbacks that
        // follow take the main-video branches. stop() turns ads back on.
        setEnableAd(false);
        this.adFinish = true;
        long beginTime = SystemClock.elapsedRealtime();
        LogUtils.debug("dacHelper is null: "+(dacHelper == null));
        if (dacHelper != null)
        {
            LogUtils.debug("dacHelper start: " + beginTime);
            // Existing watches are kept, so timing started before an ad or an earlier call is not
            // restarted. Only missing watches begin at beginTime.
            dacHelper.uiInitDacWatch = (dacHelper.uiInitDacWatch == null ? new DACWatch(beginTime) : dacHelper.uiInitDacWatch);
            dacHelper.playStartDacWatch = (dacHelper.playStartDacWatch == null ? new DACWatch(beginTime) : dacHelper.playStartDacWatch);
        }

        // Closes the UI-init watch at once, so its duration covers only the time since that watch
        // was created.
        onUIInitEnd();
        this.playState = 0;
        if (this.playStatusListener != null)
        {
            this.playStatusListener.onStatus(this.playState);
        }
        if (this.dacHelper != null)
        {
            this.dacHelper.onPrepare(0);
            this.dacHelper.playStopPhase = 10;
        }
        prepareVideo(url);

        // QoS 1100 is sent after prepareVideo has been started, not after the prepare completes.
        reportQosStatus(1100);
    }

    /**
     * 广告播放完毕
     */
    final void onAdfinish()
    {
        this.adFinish = true;
        this.adPlayPosition = 0;
    }

    private AdParam createAdParam(String type)
    {
        AdParam param = new AdParam(type, BipHelper.s_vvid, this.playerItem.mVid, BipHelper.s_cataId, DETAIL_LIVE_TOTALTIME);
        param.setSid(BipHelper.s_sid);

        Uri uri = Uri.parse(this.playerItem.mRefer);
        File file = new File(uri.getPath());
        if (file.exists())
            param.localPlay = true;

        return param;
    }

    /**
     * Records the ad position before pausing, so a later prepare of the same ad in onPrepared can
     * seek back to it.
     */
    final void pauseAd()
    {
        this.adPaused = true;
        this.adPlayPosition = getCurrentPosition();
        LogUtils.error("pauseAd: " + this.adPlayPosition);

        if (this.adController != null)
        {
            this.adController.onAdPaused();
        }

        this.playState = 8;
        super.pause();
    }

    /**
     * Turns player events into QosManager calls. Codes 1000 to 1500 are passed through unchanged.
     * Codes 1600 to 1900 drive the buffering/seeking flags, so that buffering caused by a user
     * seek is reported as delay, not as a stall.
     */
    private void reportQosStatus(int status) {
        LogUtils.error("status=" + status);
        switch (status) {
            case 1000:
            case 1100:
            case 1200:
            case 1300:
            case 1400:
            case 1500:
                QosManager.getInstance().onStatus(status);
                break;
            //缓冲开始
            case 1600:
                // A stall is reported only when no seek is in progress. Buffering during a seek is
                // left for 1700 to close as delay.
                buffering = true;
                if(!seeking){
                    QosManager.getInstance().onStuckChanged(true);
                }
                break;
            case 1700:
                // Trace of a user seek: 1800 opens delay, 1600 sets buffering with no stall, 1900
                // does nothing because buffering is true, then 1700 clears seeking and closes the
                // delay.
                if(buffering){
                    if(!seeking){
                        QosManager.getInstance().onStuckChanged(false);
                    }else{
                        seeking = false;
                        QosManager.getInstance().onDelayChanged(false);
                    }
                    buffering = false;
                }
                break;
            case 1800:
                seeking = true;
                QosManager.getInstance().onDelayChanged(true);
                break;
            //跳转结束
            case 1900:
                // A seek that completes without buffering closes the delay here. With buffering in
                // progress, 1700 closes it instead.
                if(seeking && !buffering){
                    seeking = false;
                    QosManager.getInstance().onDelayChanged(false);
                }
                break;
        }
    }

    /**
     * Each call stops, releases and re-creates the underlying player with fresh options, then
     * makes this class its listener and prepares asynchronously. The result arrives in onPrepared.
     */
    final void prepareVideo(String url)
    {
        // A stop requested while an ad was loading (stop sets flag 1 in state 13 or 14) is carried
        // out here: the URL is not played and the flag is cleared.
        if (mPlayerStopOrPause == 1) {
            LogUtils.error("mPlayerStopOrPause=" + mPlayerStopOrPause + ",VideoView stop");
            super.stop(false);
            mPlayerStopOrPause = 0;
            return;
        }

        // s_playerType "0" selects player mode 1 and any other value selects mode 2. s_playerType
        // must not be null.
        if (!BipHelper.s_playerType.equals("0")) {
            videoMode = 2;
        } else {
            videoMode = 1;
        }
        LogUtils.error("s_playerType=" + BipHelper.s_playerType + ", mVideoMode=" + videoMode);
        MediaPlayerOptions options = new MediaPlayerOptions();
        options.mediaPlayerMode = videoMode;
        options.recordMode = 0;
        if (!TextUtils.isEmpty(BipHelper.s_logPath)) {
            options.backupDir = BipHelper.s_logPath;
        }
        super.stop(false);
        super.release();
        super.initialize(options);
        super.setListener(this);
        super.setDataSource(url, 3);
        super.prepareAsync();
    }

    public static boolean isIp(String ip){
        String num = "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])";
        String regex = "\\b" + num + "\\." + num + "\\." + num + "\\." + num + "\\b";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(ip);
        return m.matches();
    }

    @Override
    public void OnSeekComplete()
    {
        // Position in ms split for the log line: 125000 ms gives second 125, minute 2 and
        // remainder 5, printed as 2分5秒.
        int pos = getCurrentPosition();
        int duration = getDuration();
        int second = pos / 1000;
        int minute = second / 60;
        second = second % 60;

        LogUtils.error("onSeekComplete: " + minute + "分" + second + "秒");

        // Seeks inside an ad are not reported. For the main video, QoS 1900 may close the seek
        // delay, and the listener gets the position and duration in whole seconds.
        if (!isAdPlaying()) {
            reportQosStatus(1900);

            if (dacHelper != null) {
                dacHelper.onSeekComplete();
            }
            if (playStatusListener != null) {
                playStatusListener.onSeekComplete(pos / 1000, duration / 1000);
            }
        }

    }

    /**
     * Starts a QoS session. It resets the seek/buffer flags and sends the XML and a query string
     * of 20 BipHelper fields, in insertion order, to QosManager.
     */
    public void QosInit(String plauXml){
        buffering = false;
        seeking = false;
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("tunnel", BipHelper.s_tunnel);
        map.put("terminalCategory", BipHelper.s_terminalCategory);
        map.put("appid", BipHelper.s_appid);
        map.put("plt", BipHelper.s_appplt);
        map.put("vst", BipHelper.s_versiontype);
        map.put("vvid", BipHelper.s_vvid);
        // s_ft is joined as text, so an unset value of -1 becomes "-1". Null values of other
        // fields become "null" when joined.
        map.put("ft", BipHelper.s_ft + "");
        map.put("devicetype", BipHelper.s_deviceType);
        map.put("deviceid", BipHelper.s_deviceid);
        map.put("serial", BipHelper.s_serial);
        map.put("swtype", BipHelper.s_swtype);
        map.put("apkname", BipHelper.s_apkname);
        map.put("controlmode", BipHelper.s_controlmode);
        map.put("userid", BipHelper.s_userid);
        map.put("romver", BipHelper.s_romver);
        map.put("romchannel", BipHelper.s_romchannel);

        map.put("traceid", BipHelper.s_traceid);

        map.put("categoryid", BipHelper.s_cataId);
        map.put("categoryname", BipHelper.s_cataName);
        map.put("usertype", BipHelper.s_userType);
        String str = "";
        for (Map.Entry<String, String> entry:map.entrySet()){
            str += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // Drops the trailing "&" after the last pair. The map always has 20 entries, so the string
        // is never empty here. The result looks like "tunnel=a&terminalCategory=b&...&usertype=c".
        str = str.substring(0, str.length() - 1);
        try {
            // When the context is null (for example after uninit), QoS is not set up. An exception
            // from QosManager is logged and does not propagate.
            if (context != null) {
                // The QoS host comes from a system property, with a fallback when the property is
                // not set.
                QosManager.getInstance().init(context.getApplicationContext(), System.getProperty("pptv.qos.host", "qos.example"));
                QosManager.getInstance().setPlayXml(plauXml);
                QosManager.getInstance().setParams(str);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.error("QosInit Exception: "+e.toString());
        }
    }

    private Integer scaleType = 1;
    private List<Integer> scaleTypeList = new StateIndexList(this);

    /**
     * Records the chosen mode for getCurrentScaleType and applies it to the underlying view at
     * once.
     */
    public void changeScaleType(Integer scaleType) {
        this.scaleType = scaleType;
        super.setVideoScalingMode(scaleType);
    }

    public void clickToDetail()
    {
        LogUtils.error("clickToDetail");
        // Forwarded only while an ad is playing and a controller exists. Otherwise the click is
        // ignored.
        if (this.enableAd && !this.adFinish && this.adController != null)
        {
            this.adController.clickToDetail();
        }
    }

    public void clickToSkip()
    {
        LogUtils.error("clickToSkip");
        if (this.enableAd && !this.adFinish && this.adController != null)
        {
            this.adController.onAdFinished();
            this.adFinish = true;
        }
    }

    /**
     * 返回视频相对boxplay调用的时间差，用于计算视频boxplay返回的svrtime；
     * */
    public long getBoxplayTimeOffset() {
        if (mBoxPlay == null) {
            return 0;
        }

        return SystemClock.elapsedRealtime() - mBoxPlay.boxplayRequestTime;
    }

    public String getCDNIP() {
        // Returns null without a BoxPlay, when no definition is chosen (s_ft of -1), or when the
        // BoxPlay has no Dt for that definition.
        if (mBoxPlay == null || BipHelper.s_ft == -1) {
            return null;
        }
        Dt dt = mBoxPlay.getDt(BipHelper.s_ft);
        if (dt == null) {
            return null;
        }
        return dt.sh;
    }

    public Integer getCurrentScaleType() {
        return scaleType;
    }

    public DACHelper getDacHelper()
    {
        return this.dacHelper;
    }

    public boolean getEnableAd()
    {
        return this.enableAd;
    }

    public int getPlayState()
    {
        return this.playState;
    }

    public BasePlayerStatusListener getPlayStatusListener()
    {
        return this.playStatusListener;
    }

    public int getPlayType()
    {
        return BipHelper.s_playType.getValue();
    }

    public List<Integer> getScaleTypeList() {
        return scaleTypeList;
    }

    /**
     * 获取视频相对于服务器的准确时间
     * */
    public long getSvrTime() {
        try {
            Dt dt = mBoxPlay.getDt(BipHelper.s_ft);
            return new Date(dt.st).getTime() + getBoxplayTimeOffset();
        } catch (Exception e) {
            LogUtils.error("getSvrTime Exception: "+e.toString());
        }

        return System.currentTimeMillis();
    }

    /**
     * 初始化函数
     * @param context
     * @param adImageView
     * @param dacHelper dacHelper
     * @return void
     */
    public void init(Context context, ImageView adImageView, DACHelper dacHelper, String mediaSoSavePath)
    {
        LogUtils.error("init: adImageView=" + adImageView);
        this.adImageView = adImageView;
        this.dacHelper = dacHelper;
        this.context = context;
        // The library directory is applied only when the path is an existing directory. If that
        // check throws, init returns before it sets the ad click listener and initializes
        // dacHelper.
        if (!TextUtils.isEmpty(mediaSoSavePath)) {
            try {
                File file = new File(mediaSoSavePath);
                if (file.isDirectory()) {
                    VideoView.setExternalLibraryDirectory(mediaSoSavePath);
                }
            } catch (Exception e) {
                LogUtils.error("set player so dir faild: " + mediaSoSavePath);
                return;
            }
        }
        //广告点击详情
        if (adImageView != null)
        {
            adImageView.setOnClickListener(new DetailClickListener(this));
        }

        // dacHelper is used here without a null check, so init needs a non-null DACHelper. Other
        // methods check it for null.
        this.dacHelper.init(getContext());
        // A quality preference of 1 selects the ANDROID3 platform. Any other value selects
        // ANDROID_PHONE.
        int q = ConfigUtil.getVideoQualityPref(getContext().getApplicationContext());
        DataCommon.changePlatform((q == 1) ? DataCommon.PLATFORM.ANDROID3 : DataCommon.PLATFORM.ANDROID_PHONE);
    }

    /**
     * With ads disabled, the ad always counts as finished, whatever adFinish holds.
     */
    public boolean isAdFinish()
    {
        if (this.enableAd)
        {
            return this.adFinish;
        }
        return true;
    }

    /**
     * The routing test used by every player callback: true only while ads are enabled and the
     * current ad has not finished.
     */
    public boolean isAdPlaying()
    {
        return (this.enableAd) && (!this.adFinish);
    }

    /**
     * 底层播放器监听回调函数，buf更新事件

     * @return void
     */
    @Override
    public void onBufferingUpdate(int percent)
    {
        // During an ad, the controller is always told that buffering has ended, whatever the
        // percent. The percent goes only to the listener, for the main video.
        if (isAdPlaying())
        {
            if (this.adController != null)
            {
                this.adController.onAdBuffering(false);
            }
        } else if (this.playStatusListener != null)
        {
            this.playStatusListener.onBufferingUpdate(percent);
        }
    }

    /**
     * 底层播放器监听回调函数，播放结束事件

     * @return void
     */
    @Override
    public void onCompletion()
    {
        int position = getCurrentPosition();
        int duration = getDuration();
        LogUtils.error("onCompletion: pos=" + position + ", duration=" + duration);

        // 广告播放结束
        if (isAdPlaying())
        {
            this.adPlayPosition = 0;
            if (this.adController != null)
            {
                LogUtils.error("AdIndex=" + this.adController.getAdIndex() + ", AdCount=" + this.adController.getAdCount());
            }
            //正片播放结束
        } else
        {
            // 2s容错
            duration -= 2000;
            boolean error = (duration > position);

            if (this.dacHelper != null)
            {
                if (error)
                {
                    this.dacHelper.onError("unCompleted in onCompletion");
                } else
                {
                    this.dacHelper.playStopReason = 0;
                }
            }

            // An incomplete end is stopped with its position saved and without completion. A full
            // end is reported as completion with no saved position.
            stop(error, !error, position);
            if ((error) && (this.playStatusListener != null))
            {
                this.playStatusListener.onStatus(12);
            }
        }
    }

    /**
     * 底层播放器监听回调函数，底层播放器报错事件

     * @param what  错误类型
     * @param extra 错误扩展类型
     * @return void
     */
    @Override
    public void onError(int what, int extra)
    {
        LogUtils.error("onError: what=" + what + ", extra=" + extra);

        // An ad error is reported to the controller as a played ad. The listener's onError below
        // is still called.
        if (isAdPlaying())
        {
            if (this.adController != null)
            {
                this.adController.onAdPlayed();
            }
        } else
        {
            // The position is saved on error unless the player is paused. pause() has already
            // saved it through saveSeekPosition.
            if (this.playState != 8)
            {
                this.mSavePosition = true;
            }
            if (this.dacHelper != null)
            {
                this.dacHelper.onError("what=" + what + ", extra=" + extra);
            }
            stop(this.mSavePosition, false, getCurrentPosition());
        }

        if (this.playStatusListener != null)
        {
            int statusType = 0;
            // With no network, the listener first gets state 12, then onError with type 1.
            // Otherwise it gets type 0.
            if (!NetworkUtils.isNetworkAvailable(this.context))
            {
                LogUtils.error("Network is unavailable");
                this.playState = 12;
                this.playStatusListener.onStatus(this.playState);
                statusType = 1;
            }
            this.playStatusListener.onError(statusType, what, extra);
        }
    }

    /**
     * 底层播放器监听回调函数，一些底层播放器状态改变时的消息事件

     * @param what  消息类型
     * @param extra 消息扩展信息
     * @return void
     */
    @Override
    public void onInfo(int what, int extra)
    {
        switch (what)
        {
            // Codes 401 and 701 take the same path, as do 402 and 702. For the main video,
            // playState becomes the code itself (701 or 702), which resume and onPrepared accept.
            // For an ad, only the controller's buffering flag changes.
            case 401:
            case 701:
                if (!isAdPlaying())
                {
                    this.playState = 701;
                    reportQosStatus(1600);
                    if (this.dacHelper != null)
                    {
                        this.dacHelper.onPrepare(this.playState);
                    }
                    if (this.playStatusListener != null)
                    {
                        this.playStatusListener.onBufferStart();
                    }
                } else if (this.adController != null)
                {
                    this.adController.onAdBuffering(true);
                }
                break;
            case 402:
            case 702:
                if (!isAdPlaying())
                {
                    this.playState = 702;
                    reportQosStatus(1700);
                    if (this.dacHelper != null)
                    {
                        this.dacHelper.onPrepare(this.playState);
                    }
                    if (this.playStatusListener != null)
                    {
                        this.playStatusListener.onBufferEnd();
                    }
                } else if (this.adController != null)
                {
                    this.adController.onAdBuffering(false);
                }
                break;
        }
        // Reported whether an ad or the main video is playing.
        if (what == 603)
        {
            if (this.playStatusListener != null)
            {
                this.playStatusListener.onGotFirstKeyFrame();
            }
        }
    }

    /**
     * 底层播放器监听回调函数，底层播放器准备完成事件

     * @return void
     */
    @Override
    public void onPrepared()
    {
        LogUtils.error("onPrepared: mPlayState=" + this.playState + ", mSavePosition=" + this.mSavePosition + ", mForceSeekTo=" + this.forceSeekTo);
        // Ad branch: seek back to a saved ad position, then start the ad unless a pause was
        // deferred while it was loading.
        if (isAdPlaying())
        {
            LogUtils.error("mAdPlayPosition=" + this.adPlayPosition);
            if (this.adPlayPosition > 0)
            {
                seekTo(this.adPlayPosition, false);
                this.adPlayPosition = 0;
            }
            if (mPlayerStopOrPause == 2) {
                return;
            }
            startAd();
        } else
        {
            // The main video starts only from states 0, 7, 701, 702 or 8. A prepare that finishes
            // after stop (10), completion (5) or during ad preparation (15) is skipped.
            if ((this.playState == 0) || (this.playState == 7) || (this.playState == 701) || (this.playState == 702) || (this.playState == 8))
            {
                if (this.dacHelper != null)
                {
                    dacHelper.pt = (BipHelper.s_playerType.equals("0") ? "0" : "1");
                    this.dacHelper.videoId = BipHelper.s_cid;
                    this.dacHelper.channelId = BipHelper.s_sid;
                    this.dacHelper.ft = String.valueOf(BipHelper.s_ft);
                    this.dacHelper.cataId = BipHelper.s_cataId;
                    this.dacHelper.cataName = BipHelper.s_cataName;
                    this.dacHelper.source = BipHelper.s_source;
                    this.dacHelper.keywords = BipHelper.s_keywords;
                    this.dacHelper.latitude = BipHelper.s_latitude;
                    this.dacHelper.longitude = BipHelper.s_longitude;
                    this.dacHelper.accuracy = BipHelper.s_accuracy;

                    if (this.mBoxPlay != null) {
                        this.dacHelper.videoType = this.mBoxPlay.channel.videoType;

                        // For VOD, the bitrate comes from the first file item whose ft equals the
                        // current definition. For live, it comes from the stream items. Without a
                        // match, the earlier bitrate is kept.
                        if (BipHelper.s_playType == PlayType.VOD) {
                            // 视频时长、码率(视频)
                            this.dacHelper.videoSecond = String.valueOf(this.mBoxPlay.channel.duration);
                            if (this.mBoxPlay.channel.file != null && this.mBoxPlay.channel.file.itemList != null) {
                                for (Item item : this.mBoxPlay.channel.file.itemList) {
                                    if (item.ft == BipHelper.s_ft) {
                                        this.dacHelper.bitrate = item.bitrate;
                                        break;
                                    }
                                }
                            }
                        } else if (BipHelper.s_playType == PlayType.LIVE) {
                            // 码率(直播)
                            if (this.mBoxPlay.channel.stream != null && this.mBoxPlay.channel.stream.itemList != null) {
                                for (Item item : this.mBoxPlay.channel.stream.itemList) {
                                    if (item.ft == BipHelper.s_ft) {
                                        this.dacHelper.bitrate = item.bitrate;
                                        break;
                                    }
                                }
                            }
                        }
                        this.dacHelper.channelName = this.mBoxPlay.channel.name;
                    }

                    // pw becomes the single character after "bwtype=" in the playlink query value.
                    // For example, "...bwtype=3&..." gives "3". If there is a playlink without
                    // bwtype, pw is "-1". If there is no playlink, pw is left unchanged.
                    String playlink = Uri.parse(this.playerItem.mRefer).getQueryParameter("playlink");
                    if ((playlink != null) && (!playlink.isEmpty())) {
                        this.dacHelper.pw = "-1";
                        int bwtypeidx = playlink.indexOf("bwtype=");
                        if (bwtypeidx >= 0) {
                            this.dacHelper.pw = playlink.substring(bwtypeidx + 7,
                                    bwtypeidx + 8);
                        }
                    }

                    this.dacHelper.onPrepare(4);
                    this.dacHelper.playStopPhase = 60;
                }

                // A position saved by pause, error or setForceSeekTo is restored once, for VOD
                // only, then cleared so a later prepare starts from the beginning.
                if ((this.mSavePosition) && (this.forceSeekTo > 0) && (BipHelper.s_playType == PlayType.VOD))
                {
                    seekTo(this.forceSeekTo, false);
                    this.forceSeekTo = 0;
                    this.mSavePosition = false;
                }

                this.playState = 11;
                Log.e("TAG", "set mPlayState="+ this.playState);
                reportQosStatus(1200);
                if (this.playStatusListener != null)
                {
                    this.playStatusListener.onPrepared();
                    this.playStatusListener.onStatus(this.playState);
                }
                this.handler.removeMessages(1);
                this.handler.sendEmptyMessage(1);

                // A pause requested before preparation ends leaves the video prepared in state 11
                // without starting it. resume accepts state 11 and starts it later.
                if (mPlayerStopOrPause == 2) {
                    return;
                }
                start();
            } else
            {
                LogUtils.error("skip");
            }
        }
    }

    /**
     * UI初始化end，内部以高精度计时，因为用于统计dac
     */
    public void onUIInitEnd()
    {
        // Stops the UI-init watch and copies its duration into the statistics. setUrl calls this
        // right after making sure the watch exists.
        if ((this.dacHelper != null) && (this.dacHelper.uiInitDacWatch != null))
        {
            this.dacHelper.uiInitDacWatch.stop(true);
            this.dacHelper.uiInitDuration = this.dacHelper.uiInitDacWatch.getDuration();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height)
    {
        LogUtils.error("onVideoSizeChanged: width=" + width + ", height=" + height);
        // Size changes during an ad go only to the controller, so the main-video listener never
        // sees the ad's dimensions.
        if (isAdPlaying())
        {
            if (this.adController != null)
            {
                this.adController.onAdSizeChanged(width, height);
            }
        } else if (this.playStatusListener != null)
        {
            this.playStatusListener.onSizeChanged(width, height);
        }
    }

    /**
     * 播放器内部暂停

     * @return void
     */
    @Override
    public void pause()
    {
        LogUtils.error("pause: mPlayState=" + this.playState);

        // While an ad is loading (13, 14) or the main video is only being prepared (0), the pause
        // is stored as flag 2. onPrepared then skips starting playback.
        if ((this.playState == 13) || (this.playState == 14)) {
            Log.e("TAG", "set mPlayState="+ this.playState+" pause return");
            mPlayerStopOrPause = 2;
            return;
        }

        if (this.playState == 0) {
            mPlayerStopOrPause = 2;
            return ;
        }

        // States 5 and 10 are set by stop and -1 is the initial state. A pause in any of them
        // changes nothing.
        if ((this.playState == 5) || (this.playState == 10) || (this.playState == -1))
        {
            LogUtils.error("skip");
            return;
        }

        // State 8 and the listener's pause callbacks happen for both ads and the main video,
        // before the branch below.
        this.playState = 8;
        if (this.playStatusListener != null)
        {
            this.playStatusListener.onPaused();
            this.playStatusListener.onStatus(this.playState);
        }

        if (isAdPlaying())
        {
            pauseAd();
        } else
        {
            // Saving the position lets a later prepare of the main video (after an error, for
            // example) resume from here for VOD.
            saveSeekPosition(getCurrentPosition());
            super.pause();
            mPlayerStopOrPause = 0;
            if (this.dacHelper != null)
            {
                if (this.dacHelper.getDacViewVideo() != null)
                {
                    this.dacHelper.getDacViewVideo().pause();
                }
                this.dacHelper.onPrepare(this.playState);
            }

            reportQosStatus(1400);
        }
    }

    /**
     * 播放暂停广告
     * @param callback 回调接口对象
     * @return void
     */
    public void playPauseAd(IAdPlayController callback)
    {
        AdParam param = createAdParam(AdPosition.VAST_PAUSE_AD);
        if (this.adController == null)
        {
            this.adController = new VastAdController(this.context, this);
            this.adController.setPlayStatusListener(this.playStatusListener);
        }

        this.adController.loadVastAd(param, callback);
    }

    /**
     * 播放片头广告
     * @param callback 回调接口对象
     * @return true = 成功，false = 失败
     */
    public boolean playPlayerAd(IAdPlayController callback)
    {
        LogUtils.error("playPlayerAd");
        AdParam param = createAdParam(AdPosition.VAST_PREROLL_AD);

        // State 14 marks an ad being loaded, so that stop and pause requests in the meantime are
        // stored in mPlayerStopOrPause instead of acting on the player.
        this.playState = 14;
        if (this.adController == null)
        {
            this.adController = new VastAdController(this.context, this);
            this.adController.setPlayStatusListener(this.playStatusListener);
        }

        // These flags make isAdPlaying() true, so events from the ad's player go to the
        // controller. The method always returns true.
        this.adFinish = false;
        this.adPaused = false;
        setEnableAd(true);
        this.adController.loadVastAd(param, callback);
        return true;
    }

    /**
     * 重新播放

     * @return void
     */
    public void replay()
    {
        LogUtils.error("replay: adFinish=" + this.adFinish);
        // Refused while an ad is still playing. Otherwise it restarts the main video from mRefer
        // through setUrl, which needs playerItem to be set.
        if ((this.enableAd) && (!this.adFinish))
        {
            LogUtils.error("skip replay");
            return;
        }

        if (TextUtils.isEmpty(this.playerItem.mRefer))
        {
            LogUtils.error("url is null");
            return;
        }

        setUrl(this.playerItem.mRefer);
    }

    /**
     * 播放器内部恢复播放

     * @return void
     */
    public void resume()
    {
        LogUtils.error("resume: mPlayState=" + this.playState);
        // Resumes only from the paused, buffering or prepared states (8, 701, 702, 11).
        if ((this.playState != 8) && (this.playState != 701) && (this.playState != 702) && (this.playState != 11))
        {
            return;
        }

        if ((this.enableAd) && (!this.adFinish))
        {
            LogUtils.error("resumeAd");

            if (this.adController == null)
            {
                return;
            }

            if (this.adController.isAdWebViewShow())
            {
                LogUtils.error("skip isAdWebViewShow");
                return;
            }

            // The ad branch starts the underlying view directly and leaves playState as it was.
            // The main branch goes through start(), which returns early in state 7.
            this.adPaused = false;
            this.adController.onAdResumed();
            super.start();
        } else
        {
            start();
        }
    }

    /**
     * 播放器内部视频流跳转

     * @param position  跳转的位置
     * @param fromUser  是否是用户点击事件触发的跳转
     * @return void
     */
    public void seekTo(int position, boolean fromUser)
    {
        int second = position / 1000;
        int minute = second / 60;
        second = second % 60;
        LogUtils.error("seekTo: " + minute + "分" + second + "秒, fromUser=" + fromUser + ", BipHelper.s_playType=" + BipHelper.s_playType);

        // Live streams are not seeked. The listener gets an immediate seek completion at the
        // current position, in seconds.
        if (BipHelper.s_playType == PlayType.LIVE)
        {
            if (this.playStatusListener != null)
            {
                this.playStatusListener.onSeekComplete(super.getCurrentPosition() / 1000, super.getDuration() / 1000);
            }
            return;
        }


        if (this.playStatusListener != null)
        {
            // Fired for every VOD seek, including the internal restores from onPrepared that pass
            // fromUser=false.
            this.playStatusListener.onSeekStartFromUser();
        }

        super.seekTo(position);
        // Only user seeks are counted in the statistics and open a QoS delay, which 1700 or 1900
        // later closes.
        if (fromUser)
        {
            if (this.dacHelper != null)
            {
                this.dacHelper.addSeekNum();
            }

            reportQosStatus(1800);
        }
    }

    /**
     * 设置广告存在状态

     * @param hasAd  是否有广告
     * @param canPlay  是否允许播放
     * @return void
     */
    public void setAdExist(boolean hasAd, boolean canPlay)
    {
        // Acts only when no ad is present, the item has a refer, and playback is allowed.
        if ((hasAd) || (this.playerItem == null) || (this.playerItem.mRefer == null))
        {
            return;
        }

        LogUtils.error("setAdExist: canPlay=" + canPlay + ", mPlayState=" + this.playState);
        if (canPlay)
        {
            // Starts the main video only from the initial, stopped or completed states, or while
            // an ad is loading or being prepared (13, 14, 15). A video that is already preparing
            // or playing is not restarted.
            if ((this.playState == -1) || (this.playState == 10) || (this.playState == 13) || (this.playState == 14) || (this.playState == 15) || (this.playState == 5))
            {
                setUrl(this.playerItem.mRefer);
            }

        }
    }

    /**
     * 设置是否允许播放广告

     * @param isPlayAd 是否允许播放广告，true表示允许，false表示不允许
     * @return void
     */
    public void setEnableAd(boolean isPlayAd)
    {
        this.enableAd = isPlayAd;
    }

    /**
     * 强制seek到指定位置

     * @param seekto seek到什么位置
     * @return void
     */
    public void setForceSeekTo(int seekto)
    {
        // Ignored for live streams. For VOD, the next main-video onPrepared seeks to this position
        // once.
        if (BipHelper.s_playType == PlayType.VOD)
        {
            this.forceSeekTo = seekto;
            this.mSavePosition = true;
        }
    }

    /**
     * 设置播放器内部状态

     * @param state 状态值
     * @return void
     */
    public void setPlayState(int state)
    {
        // Writes the state with no checks. This is the only way for state 13, which stop and pause
        // test, to be set.
        this.playState = state;
    }

    /**
     * 设置播放器状态回调接口

     * @param callback 回调接口类
     * @return void
     */
    public void setStatusListener(BasePlayerStatusListener callback)
    {
        this.playStatusListener = callback;
    }

    /**
     * 隐藏默认广告展示界面
     * @return void
     */
    public void showVideoAdView()
    {
        if (this.adImageView != null)
        {
            this.adImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 播放器内部开始播放
     * @return void
     */
    @Override
    public void start()
    {
        LogUtils.error("start: mPlayState=" + this.playState);
        // Refuses when already started (7) or while an ad is playing. startAd and the ad branch of
        // resume start the underlying view directly instead.
        if (this.playState == 7)
        {
            LogUtils.error("skip for video");
            return;
        }

        if ((this.enableAd) && (!this.adFinish))
        {
            LogUtils.error("skip for ad");
            return;
        }

        super.start();
        this.playState = 7;
        reportQosStatus(1300);
        if (this.playStatusListener != null)
        {
            this.playStatusListener.onStarted();
            this.playStatusListener.onStatus(this.playState);
        }

        if (this.dacHelper != null)
        {
            // Milliseconds are added as rounded seconds, so 2600 ms adds 3. The sum grows on each
            // successful start, including resumes.
            this.dacHelper.timeBetweenStartAndPrepared += Math.round(this.durFromClickToUI/1000f);
            this.dacHelper.onPrepare(this.playState);
            if (this.dacHelper.getDacViewVideo() != null)
            {
                this.dacHelper.getDacViewVideo().start();
            }
        }
    }

    /**
     * 开始播放PPTVPlayer类型视频
     * @param item 视频信息
     * @param enableAd 是否允许开启广告
     * @return void
     */
    public void startPPTVPlayer(PPTVPlayerItem item, boolean enableAd)
    {
        if ((item != null) && (!TextUtils.isEmpty(item.mRefer)))
        {
            this.playerItem = item;
            // The field enableAd is set from the channel's playType. It is 0 only when ads are
            // allowed. Without a BoxPlay, the earlier value is kept.
            if (this.mBoxPlay != null && this.mBoxPlay.channel != null) {
                this.enableAd = (this.mBoxPlay.channel.playType == 0);
            } else {
                LogUtils.error("mBoxPlay or mBoxPlay.channel is null");
            }

            LogUtils.error("startPPTVPlayer: isPlayAd=" + this.enableAd + ", adFinish=" + this.adFinish + ", BipHelper.s_userType=" + BipHelper.s_userType + ", enableAd=" + enableAd);
            if (this.enableAd)
            {
                boolean skip = false;
                // User type "1" skips the ad. setUrl below then disables ads and marks them
                // finished.
                if ((BipHelper.s_userType != null) && (BipHelper.s_userType.equals("1")))
                {
                    this.adFinish = false;
                    skip = true;
                }

                if ((!skip) && (enableAd)) {
                    // playPlayerAd always returns true, so an ad request always ends this method
                    // here. The main video then starts only through later calls such as
                    // setAdExist.
                    if (playPlayerAd(this.adPlayController)) {
                        // return it if there is ad
                        return;
                    }
                }

            }

            setUrl(this.playerItem.mRefer);
        } else
        {
            LogUtils.error("videoData is null");
            if (this.playStatusListener != null)
            {
                // A missing item or empty refer is reported as ERROR_VIRTUAL and nothing else is
                // changed.
                this.playStatusListener.onError(ERROR_VIRTUAL, 0, 0);
            }
        }
    }

    public void stop(boolean savePosition, boolean isComplete, int position)
    {
        LogUtils.error("stop: savePosition=" + savePosition + ", isComplete=" + isComplete + ", position=" + position + ", isPlayAd=" + this.enableAd + ", mPlayState=" + this.playState);

        // A stop while an ad is loading only marks the player stopped and stores flag 1. The next
        // prepareVideo carries it out instead of playing.
        if ((this.playState == 13) || (this.playState == 14)) {
            this.playState = 10;
            Log.e("TAG", "set mPlayState="+ this.playState);
            mPlayerStopOrPause = 1;
            return;
        }
        // Stopping again after a stop or completion, or before anything has played, returns here
        // with no callbacks.
        if ((this.playState == 5) || (this.playState == 10) || (this.playState == -1))
        {
            LogUtils.error("stop: skip");
            return;
        }

        // The controller is dropped along with its web view, so the next ad request creates a new
        // one.
        if ((this.adController != null) && (this.adController.isAdWebViewShow()))
        {
            this.adController.closeAdWebView(true);
            this.adController = null;
        }
        if (!isAdFinish())
        {
            LogUtils.error("广告还未结束: getCurrentPosition=" + getCurrentPosition() + ", getDuration=" + getDuration());
            if (this.adController != null)
        {
            this.adController.onAdFinished();
        }
        }
        // Ads are enabled again after setUrl disabled them, so the next session can run an ad.
        setEnableAd(true);

        if (this.dacHelper != null)
        {
            if (this.dacHelper.getDacViewVideo() != null)
            {
                this.dacHelper.getDacViewVideo().pause();
            }
            this.dacHelper.onPrepare(5);
        }

        // forceSeekTo is cleared first and then set only when the position is kept, so an unsaved
        // stop leaves nothing for onPrepared to restore.
        this.mSavePosition = savePosition;
        this.forceSeekTo = 0;
        if (this.mSavePosition)
        {
            saveSeekPosition(position);
        }
        this.handler.removeMessages(1);

        if (isComplete)
        {
            // On completion, the listener gets a progress of full duration over full duration in
            // seconds. For example, 600500 ms gives (600, 600).
            int duration = getDuration() / 1000;
            this.playState = 5;
            if (this.playStatusListener != null)
            {
                this.playStatusListener.onProgressUpdate(duration, duration);
                this.playStatusListener.onCompletion();
                this.playStatusListener.onStatus(this.playState);
            }
        } else
        {
            this.playState = 10;
            if (this.playStatusListener != null)
            {
                this.playStatusListener.onStoped();
                this.playStatusListener.onStatus(this.playState);
            }
        }

        super.stop(false);
        mPlayerStopOrPause = 0;
        reportQosStatus(1500);

        if (this.adController != null)
        {
            this.adController.stop();
        }
        LogUtils.error("super.stopPlayback");
    }

    /**
     * 反初始化
     * @return void
     */
    public void uninit()
    {
        LogUtils.error("unit");
        // Stopping as complete with position 0 reports onCompletion to the listener when the main
        // video was active. The underlying player is then released and the context cleared, so
        // QosInit and preparePlayImageAd do nothing until init is called again.
        stop(false, true, 0);
        super.release();
        this.mSavePosition = false;
        this.forceSeekTo = 0;
        if (!mSavePosition) {
            this.liveSeekTime = 0;
        }
        if (this.dacHelper != null)
        {
            this.dacHelper.resetAllDac();
            this.dacHelper.uninit();
        }
        this.context = null;
    }

    /**
     * Created when the instance is built, so it exists before startPPTVPlayer passes it to
     * playPlayerAd.
     */
    private IAdPlayController adPlayController = new PlayerAdCallback(this);



}
