/*
 * Runs a video detail-and-playback screen. It loads one item's details over the network, turns the
 * item's play link into a parameter string for the player SDK singleton, and reflects the SDK's
 * status callbacks on the controller, seek bar, buffering and ad views. Most player callbacks post
 * message codes to uiHandler, which changes the views. The fields playerStatus, playType,
 * timeShiftSeconds and episodeIndex link those callbacks to click handlers and lifecycle methods.
 * Each playEpisode call also adds an entry to the local play history. Collect, share and comment
 * actions and EventBus episode-change events run alongside playback.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.helpers.CollectManager;
import com.drabetro.cloud.helpers.HistoryCache;
import com.drabetro.cloud.adapters.LazyFragmentPagerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.CommentListEntity;
import com.drabetro.cloud.entities.HistoryEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PPTVDetailsEntity;
import com.drabetro.cloud.entities.PlayEntity;
import com.drabetro.cloud.entities.PlayNextEntity;
import com.drabetro.cloud.entities.TvEntity;
import com.drabetro.cloud.fragments.CommentFragment;
import com.drabetro.cloud.fragments.HeaderViewPagerFragment;
import com.drabetro.cloud.fragments.VideoFragment;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.ShareDialog;
import com.drabetro.cloud.widget.HeaderViewPager2;
import com.drabetro.cloud.widget.SlidingTabLayout.SlidingTabLayout;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.player.PPTVPlayerStatusListener;
import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.sdk.PlayType;
import com.zalnera.sdk.SDKType;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import m.framework.b.f;

import yugan.jxtvcn.jxntv.R;

/**
 * 视频播放
 */
public class PlayActivity extends BaseFragmentActivity implements CyanRequestListener {

    //Handler 消息类型

    private static final int S_ADCOUNTDOWN = 2000;
    /**
     * Message codes handled by uiHandler's switch. Senders use them as msg.what, and the switch
     * matches on the numeric value, not on the constant's name.
     */
    private static final int ADCOUNT_VIEW_GONE = 1001;
    private static final int PLAYER_STATUS_MESSAGE = 1003;
    private static final int DISPLAY_CONTROLLER_MESSAGE = 1002;
    private static final int SHOW_AD_VIEW = 1000;

    private static final int SHOW_BUFFERING_VIEW_MESSAGE = 1005;
    private static final int HIDE_BUFFERING_VIEW_MESSAGE = 1006;
    private static final int REFRESH_PROGRESS = 5000;

    /**
     * Has the same value, 2000, as S_ADCOUNTDOWN. The ad countdown strings sent under
     * S_ADCOUNTDOWN are therefore handled by this case in uiHandler, which shows adCountText and
     * puts the string in it.
     */
    private static final int PLAYER_DURATION_MESSAGE = 2000;
    private static final int PLAYER_CURRENT_MESSAGE = 3000;
    private static final int PLAYER_BUFFERING_PROGRESS = 1004;
    /**
     * Sent from onCompletion. uiHandler then resets the play icon and may go on to the next
     * episode.
     */
    protected static final int COMPLETION = 10000;
    private static final int PROGRESS_CHANGED = 4000;

    /**
     * Resized by restoreLayout to full screen width and a 16:9 height, and by toggleFullScreen to
     * the swapped screen dimensions for landscape.
     */
    private FrameLayout playerContainer = null;
    //控件
    private ImageView playButton = null;
    private ImageView backButton = null;
    private ImageView screenButton = null;
    private TextView currentTimeText = null;
    private TextView durationText = null;
    private SeekBar progressBar = null;

    //弹出框
    private ShareDialog shareDialog;

    //广告相关
    private ImageView adCloseView;
    private ImageView adImage;
    private TextView adCountText;
    private View adView;
    private View playerView = null;
    //控制view
    private View controllerView = null;
    private View bufferingView = null;
    private RelativeLayout bottomButtonLayout;

    //视频播放点击布局
    private TextView shareText;
    private TextView collectText;
    private TextView commentText;
    private TextView commentDescText;
    //评论布局
    private RelativeLayout commentLayout;
    private VideoFragment videoFragment;
    private CommentFragment commentFragment;
    private HeaderViewPager2 headerViewPager;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * The list order is also the tab order. Index 0 is the video fragment and index 1 the comment
     * fragment, which lines up with PlayPagerAdapter's titles.
     */
    public List<HeaderViewPagerFragment> fragments;
    /**
     * Read once in initData from the default display and never refreshed. toggleFullScreen swaps
     * the two values when it sizes the landscape player.
     */
    private int screenWidth;
    private int screenHeight;

    //播放器
    protected PPTVVideoView videoView = null;

    //播放器状态
    private int playerStatus = -1;

    //音频属性
    private int volume = 50;
    /**
     * Set from the music stream's maximum volume in initView. The initial 50 and 100 apply only
     * until then.
     */
    private int maxVolume = 100;
    private AudioManager audioManager = null;

    /**
     * Set only by toggleFullScreen and restoreLayout. The back button and the back key check it to
     * decide between leaving full screen and finishing.
     */
    boolean isFullScreen = false;
    /**
     * Set by onNewIntent. The next playEpisode call then plays playUrl from seekTime in place of
     * the detail link, and clears the flag.
     */
    private boolean pendingReplay = false;

    //播放数据
    private String playUrl = "";

    /**
     * Start position taken from the "seektime" extra of a new intent. It is used only when
     * pendingReplay is set.
     */
    private int seekTime = 0;
    private int seekTo = 0;

    /**
     * How far the live position lies behind the newest point, in seconds, within a 1800-second
     * window. The seek bar sets it, and onPrepared and onProgressUpdate read it.
     */
    private long timeShiftSeconds = 0;

    /**
     * Follows whether the controller is shown. Tapping the video flips it, and
     * DISPLAY_CONTROLLER_MESSAGE sets it back to true.
     */
    private boolean controlsVisible = true;

    /**
     * Written by getCurrentDate as a side effect. Month is the zero-based Calendar value.
     */
    private int month;
    private int dayOfMonth;
    /**
     * Set from the SDK after each play call. It chooses the live or on-demand branch in progress
     * updates, seek handling and onPrepared.
     */
    private int playType;
    /**
     * Created empty in initData. Its title, thumbnail, menu, content id and category are filled
     * only in playEpisode, and collectOrCancel sends it to addCollect.
     */
    private NewItem newItem;
    private int menuId;
    private int contentId;
    /**
     * Defaults to an empty string when the extra is missing, so the equals calls in the COMPLETION
     * case cannot hit a null.
     */
    private String category;
    private int shareSiteId;
    /**
     * Local copy of the server's collected flag. checkCollectStatus loads it, and a successful add
     * or cancel request flips it.
     */
    private boolean isCollected;
    /**
     * Flipped by initPlayerSdk only after its init or unit call does not throw. initView checks it
     * so that init runs only while it is false.
     */
    private boolean sdkInitialized = false;
    /**
     * When this is 0, seek offsets come from the SDK's getBoxplayTimeOffset. Otherwise they come
     * from the real time elapsed since this value.
     */
    private long playStartTime;

    /**
     * 处理UI的Handler
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built the activity. Every view change
            // requested by the player listener and the seek helpers passes through here. Unknown
            // codes fall through to default and are ignored.
            switch (msg.what) {
                // Hides the buffering spinner so that it does not cover the ad, then shows the ad
                // area and its countdown text.
                case SHOW_AD_VIEW://展示广告
                    bufferingView.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    adCountText.setVisibility(View.VISIBLE);
                    break;
                // Sent when the ad countdown reaches 0 or below. Only the countdown text is
                // hidden; the ad view itself is hidden by onAdFinished or hideAdOverlay.
                case ADCOUNT_VIEW_GONE://隐藏广告倒计时
                    if (adCountText.getVisibility() == View.VISIBLE) {
                        adCountText.setVisibility(View.GONE);
                    }
                    break;
                // Sent when playback starts. It clears the buffering spinner and any ad overlay,
                // then shows the controller and marks the controls as visible.
                case DISPLAY_CONTROLLER_MESSAGE://显示控制界面
                    if (bufferingView.getVisibility() == View.VISIBLE) {
                        bufferingView.setVisibility(View.GONE);
                    }
                    hideAdOverlay();
                    if (controllerView.getVisibility() != View.VISIBLE) {
                        controllerView.setVisibility(View.VISIBLE);
                        controlsVisible = true;
                    }
                    break;
                // playerStatus was stored by onStatus before this message was sent, so the handler
                // reads the latest value. Status 7 loads the video_paly image and status 8 loads
                // video_pause.
                case PLAYER_STATUS_MESSAGE://播放状态变化
                    if (playerStatus == 7) {
                        Glide.with(PlayActivity.this)
                                .load(R.drawable.video_paly)
                                .into(playButton);
                    } else if (playerStatus == 8) {
                        Glide.with(PlayActivity.this)
                                .load(R.drawable.video_pause)
                                .into(playButton);
                    } else if (playerStatus == 5
                            || playerStatus == 10) {
                        // For status 5 or 10, both bars return to 0 and the current time label
                        // reads "00:00" through formatTime(0).
                        progressBar.setProgress(0);
                        progressBar.setSecondaryProgress(0);
                        currentTimeText.setText(formatTime(0));
                    }
                    break;
                // arg1 carries the buffered amount from onBufferingUpdate. It becomes the seek
                // bar's secondary progress on the 0–100 scale.
                case PLAYER_BUFFERING_PROGRESS:
                    int percent = msg.arg1;
                    progressBar.setSecondaryProgress(percent);
                    break;
                case SHOW_BUFFERING_VIEW_MESSAGE:
                    bufferingView.setVisibility(View.VISIBLE);
                    break;
                case HIDE_BUFFERING_VIEW_MESSAGE:
                    bufferingView.setVisibility(View.GONE);
                    break;
                // Receives the ad countdown text, whose code shares this value. The text view is
                // made visible again if it was hidden, so each new count shows.
                case PLAYER_DURATION_MESSAGE:
                    String time = (String) msg.obj;
                    if (adCountText.getVisibility() == View.GONE) {
                        adCountText.setVisibility(View.VISIBLE);
                    }
                    adCountText.setText(time);

                    break;
                // Copies the two preformatted strings from the message's Bundle into the time
                // labels. Live and on-demand updates both use this path.
                case REFRESH_PROGRESS:
                    Bundle b = msg.getData();
                    String current = b.getString("current");
                    String duration = b.getString("duration");
                    setTimeLabels(current, duration);
                    break;
                // arg1 is a 0–100 seek bar position. onPrepared sends it for live streams so the
                // bar reflects the current time shift.
                case PROGRESS_CHANGED:
                    int newPosition = msg.arg1;
                    // A value of 100 means the newest live point, so no seek is issued. Anything
                    // lower seeks to the time offset plus the position.
                    if (newPosition < 100) {
                        long elapsedTime;
                        // playStartTime is still 0, so the SDK's own offset is used in place of
                        // elapsed real time.
                        if (playStartTime == 0) {
                            elapsedTime = PPTVSdkMgr.getInstance().getBoxplayTimeOffset();
                        } else {
                            elapsedTime = SystemClock.elapsedRealtime() - playStartTime;
                        }
                        // The long offset is narrowed to int before the bar position is added.
                        PPTVSdkMgr.getInstance().seek((int) elapsedTime + newPosition);
                    }
                    // The bar moves even when no seek was issued, so a position of 100 still
                    // leaves the thumb at the end.
                    progressBar.setProgress(newPosition);
                    break;
                // Auto-advance runs only while the activity is alive, because it loads images into
                // views and starts new playback.
                case COMPLETION:
                    // activity is a field this class does not declare. The null and isFinishing
                    // checks stop Glide from loading into a finishing activity.
                    if (activity == null || activity.isFinishing()) {
                        break;
                    }
                    Glide.with((Activity) activity)
                            .load(R.drawable.video_pause)
                            .into(playButton);
                    // Only the three listed categories advance automatically. With 10 episodes and
                    // episodeIndex 9, 9 + 1 < 10 is false and playback stops at the last episode.
                    if ((category.equals("电视剧") || category.equals("动漫") || category.equals("综艺"))
                            && episodeIndex + 1 < episodeCount()) {
                        // The index is moved forward before the event is posted, so listeners
                        // receive the new episode's index.
                        episodeIndex++;
                        postPlayNext(episodeIndex, category);
                        PPTVSdkMgr.getInstance().stop(false);
                        playEpisode(episodeIndex);
                    }
                    break;
                // Sent by onStatus when status 2000 arrives while playerStatus is 12. It asks the
                // SDK to replay and leaves playerStatus unchanged.
                case PLAYER_CURRENT_MESSAGE:
                    PPTVSdkMgr.getInstance().replay();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts the episodes listed in the single detail entry. It returns 0 when no details are
     * loaded or when the pptv object or its detail list is null.
     */
    private int episodeCount() {
        PPTVDetailsEntity.PptvBean pptv = detailList.isEmpty() ? null : detailList.get(0).getPptv();
        return pptv == null || pptv.getDetail() == null ? 0 : pptv.getDetail().size();
    }

    /**
     * Announces the episode being played next, with its category, on the default EventBus.
     */
    private void postPlayNext(int playIndex, String category) {
        EventBus.getDefault().post(new PlayNextEntity(playIndex, category));
    }

    /**
     * Success callback for a comment submission. The result is cast to SubmitResp and passed to
     * onCommentSubmitted, which shows a toast.
     */
    @Override
    public void onRequestSucceeded(Object o) {
        onCommentSubmitted((SubmitResp) o);
    }

    /**
     * 隐藏广告界面
     */
    public void hideAdOverlay() {
        // Each view is hidden only if it is visible. The call does nothing when no ad is showing.
        if (adCountText.getVisibility() == View.VISIBLE) {
            adCountText.setVisibility(View.GONE);
        }
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * 播放器状态监听
     */
    private BasePlayerStatusListener playerListener = new PPTVPlayerStatusListener() {

        // Shows the spinner and hides the controller directly, without going through uiHandler.
        @Override
        public void onLoading(boolean status) {
            bufferingView.setVisibility(View.VISIBLE);
            controllerView.setVisibility(View.GONE);
        }

        @Override
        public void onError(int err, int what, int extra) {
            Log.e("pptv_sdk", "onError: err=" + err + ", what=" + what + ", extra=" + extra);
        }

        @Override
        public void onGotFirstKeyFrame() {
        }

        @Override
        public void onProgressUpdate(int pos, int totalMs) {
            // The server time is read on every update, but only the live branch uses it.
            long svrTime = PPTVSdkMgr.getInstance().getSvrTime();
            // For live streams, both labels are clock times rather than durations. The left label
            // is 30 minutes before server time and the right one is server time minus the current
            // shift.
            if (playType == PlayType.LIVE.getValue()) {
                // Example: with timeShiftSeconds 360, this is 360000 ms before server time, so the
                // right-hand label shows the clock time 6 minutes back.
                long timeShiftBegin = svrTime - timeShiftSeconds * 1000;
                Calendar c = GregorianCalendar.getInstance();
                // 1000 * 1800 ms is the 30-minute window, so this is the earliest point the seek
                // bar can reach.
                c.setTimeInMillis(svrTime - 1000 * 1800);
                String current = String.format("%02d:%02d:%02d",
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE),
                        c.get(Calendar.SECOND)
                );
                // The same Calendar object is reused for the second label, so the first string
                // must be formatted before this line.
                c.setTimeInMillis(timeShiftBegin);
                String duration = String.format("%02d:%02d:%02d",
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE),
                        c.get(Calendar.SECOND)
                );

                // Only the newest pending refresh is kept. Frequent progress callbacks therefore
                // cannot pile up label updates in the queue.
                uiHandler.removeMessages(REFRESH_PROGRESS);
                Message message = uiHandler.obtainMessage(REFRESH_PROGRESS);
                Bundle bundle = message.getData();
                bundle.putString("current", current);
                bundle.putString("duration", duration);
                message.setData(bundle);
                uiHandler.sendMessage(message);

            } else if (playType == PlayType.VOD.getValue()) {
                // On-demand streams pass pos and totalMs through formatTime for both labels.
                uiHandler.removeMessages(REFRESH_PROGRESS);
                Message message = uiHandler.obtainMessage(REFRESH_PROGRESS);
                Bundle bundle = message.getData();
                bundle.putString("current", formatTime(pos));
                bundle.putString("duration", formatTime(totalMs));
                message.setData(bundle);
                uiHandler.sendMessage(message);

                // Scales the position to the bar's 0–100 range. For example, pos 30000 of 120000
                // gives 25. The bar is written only when the value changes.
                int currentProgress = (int) (100.0f * pos / totalMs);
                if (currentProgress != progressBar.getProgress()) {
                    progressBar.setProgress(currentProgress);
                }
            }
        }

        @Override
        public void onBufferingUpdate(int time) {
            // Like the other senders below, this removes any pending message of the same code
            // before sending, so at most one such message waits in the queue.
            Message message = uiHandler.obtainMessage(PLAYER_BUFFERING_PROGRESS);
            message.arg1 = time;
            uiHandler.removeMessages(PLAYER_BUFFERING_PROGRESS);
            uiHandler.sendMessage(message);
        }

        @Override
        public void onBufferStart() {
            Message message = uiHandler.obtainMessage(SHOW_BUFFERING_VIEW_MESSAGE);
            uiHandler.removeMessages(SHOW_BUFFERING_VIEW_MESSAGE);
            uiHandler.sendMessage(message);
        }

        @Override
        public void onBufferEnd() {
            Message message = uiHandler.obtainMessage(HIDE_BUFFERING_VIEW_MESSAGE);
            uiHandler.removeMessages(HIDE_BUFFERING_VIEW_MESSAGE);
            uiHandler.sendMessage(message);
        }

        // Auto-advance is left to the COMPLETION case in uiHandler.
        @Override
        public void onCompletion() {
            uiHandler.sendEmptyMessage(COMPLETION);
            Log.d("PlayActivity", "onCompletion: ");
            //播放完成
        }

        @Override
        public void onStoped() {
        }

        @Override
        public void onPaused() {
        }

        // Starting playback removes the buffering spinner and ad overlay through
        // DISPLAY_CONTROLLER_MESSAGE.
        @Override
        public void onStarted() {//开始播放
            Message message = uiHandler.obtainMessage(DISPLAY_CONTROLLER_MESSAGE);
            uiHandler.removeMessages(DISPLAY_CONTROLLER_MESSAGE);
            uiHandler.sendMessage(message);
        }

        @Override
        public void onStatus(int status) {
            // Logs the old and the new status before either is filtered.
            Log.e("pptv_sdk", "onStatus: status=" + playerStatus + ", new status=" + status);
            // Status 701 and 702 return early, so they never overwrite playerStatus or change the
            // play icon.
            if (status == 701 || status == 702) {
                // ignore buffer event;
                return;
            }
            // This combination triggers a replay through uiHandler, and playerStatus keeps its
            // value of 12.
            if (status == 2000 && playerStatus == 12) {
                uiHandler.sendEmptyMessage(PLAYER_CURRENT_MESSAGE);
                return;
            }
            // Stored here, off uiHandler, so that onClick, onStart and playEpisode see the newest
            // status before the icon message is handled.
            playerStatus = status;
            Message message = uiHandler.obtainMessage(PLAYER_STATUS_MESSAGE);
            uiHandler.removeMessages(PLAYER_STATUS_MESSAGE);
            uiHandler.sendMessage(message);
        }

        @Override
        public void onSeekComplete(int i, int i1) {
            Message message = uiHandler.obtainMessage(HIDE_BUFFERING_VIEW_MESSAGE);
            uiHandler.removeMessages(HIDE_BUFFERING_VIEW_MESSAGE);
            uiHandler.sendMessage(message);
        }

        @Override
        public void onPrepared() {
            // The duration, definition and scale type are read only for the log line.
            long duration = PPTVSdkMgr.getInstance().getDuration();
            Integer defaultDefinition = PPTVSdkMgr.getInstance()
                    .getCurrentFt();
            Integer defaultScaleType = PPTVSdkMgr.getInstance()
                    .getCurrentScaleType();
            Log.e("pptv_sdk",
                    "onPrepared: totaltime=" + duration + ", default_ft="
                            + defaultDefinition + ", default_scale="
                            + defaultScaleType);

            // Live streams position the seek bar from the time shift. On-demand streams skip this
            // and rely on onProgressUpdate.
            if (playType == PlayType.LIVE.getValue()) {
                int timeShiftOffset = 100;
                if (timeShiftSeconds > 0) {
                    // Turns the shift into a bar position. For example, 360 seconds gives 100 −
                    // 360 × 100 / 1800 = 80. A shift of 0 keeps 100, the newest point.
                    timeShiftOffset = 100 - (int) (timeShiftSeconds * 100 / 1800);
                }
                // PROGRESS_CHANGED will also seek when the value is below 100. This places the
                // playback position to match the shift chosen before the stream was prepared.
                Message msg = uiHandler.obtainMessage(PROGRESS_CHANGED);
                msg.arg1 = timeShiftOffset;
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {
        }

        @Override
        public void onResolutionChanged(int resolution) {

        }

        @Override
        public void onAdStarted() {//广告开始
            uiHandler.sendEmptyMessage(SHOW_AD_VIEW);
        }

        @Override
        public void onAdError(int err, int extra) {
        }

        @Override
        public void onAdFinished() {
            // Hides the ad area directly. The countdown text is hidden separately by
            // ADCOUNT_VIEW_GONE or hideAdOverlay.
            adView.setVisibility(View.GONE);
        }

        @Override
        public void onAdSizeChanged(int width, int height) {
        }

        @Override
        public void onAdWebViewVisibleChanged(int visible) {

        }

        @Override
        public void onAdCountDown(int time) {
            // A positive count sends the label text and the number. Zero or less hides the
            // countdown text.
            if (time > 0) {
                String timeString = "会员免广告" + " " + time;
                // S_ADCOUNTDOWN has the value 2000, so uiHandler handles this in its
                // PLAYER_DURATION_MESSAGE case.
                Message message = uiHandler.obtainMessage(S_ADCOUNTDOWN);
                message.obj = timeString;
                uiHandler.removeMessages(S_ADCOUNTDOWN);
                uiHandler.sendMessage(message);
            } else {
                Message message = uiHandler.obtainMessage(ADCOUNT_VIEW_GONE);
                uiHandler.removeMessages(ADCOUNT_VIEW_GONE);
                uiHandler.sendMessage(message);
            }
        }

        @Override
        public void onAdLoading() {

        }


        @Override
        public void onSeekStartFromUser() {

        }
    };

    private List<PPTVDetailsEntity> vodList = new ArrayList<>();
    /**
     * Holds at most one entry: handleDetails clears it before each add. playEpisode,
     * showShareDialog and episodeCount all read index 0.
     */
    private List<PPTVDetailsEntity> detailList = new ArrayList<>();
    /**
     * Holds the "isChaiSang" extra, or "" when the extra is missing. It picks the request variant
     * and sets special menu settings on newItem.
     */
    private String sourceFlag = "";
    /**
     * Chooses the ShareDialog type: 2 gives −8, anything else gives 2. Nothing in this class
     * changes it from 0.
     */
    private int shareSource = 0;
    /**
     * −100 means no details have been loaded yet. handleDetails sets it to 0, so onStart calls
     * playEpisode only after detailList has its entry.
     */
    private int episodeIndex = -100;
    /**
     * Recently played items, loaded from HistoryCache. playEpisode appends to it, and saveHistory
     * writes it.
     */
    private ArrayList<HistoryEntity> historyList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the launch extras into fields, with defaults of "" or 0 for any missing extra. It then
     * subscribes to episode events and starts the collected-state and history loads.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = new NewItem();
        sourceFlag = getIntent().getStringExtra("isChaiSang");
        if (sourceFlag == null) {
            sourceFlag = "";
        }
        category = getIntent().getStringExtra("category");
        if (category == null) {
            category = "";
        }
        contentId = getIntent().getIntExtra("contentid", 0);
        menuId = getIntent().getIntExtra("menuid", 0);
        shareSiteId = getIntent().getIntExtra("share_menu_site_id", 0);
        // Width and height are captured once here. restoreLayout uses the width for the 16:9
        // player height.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // PlayEntity events are delivered to getTVEpisode. onDestroy unregisters this subscriber.
        EventBus.getDefault().register(this, "getTVEpisode", PlayEntity.class);

        // Needs contentId, so it must run after the extras above are read.
        checkCollectStatus();

        loadHistory();
        Log.d("PlayActivity", "initData: category=" + category + "content_id=" + contentId + "menu_id=" + menuId + "isChaiSang=" + sourceFlag);
    }

    /**
     * Thin wrapper over requestMovieDetails. It is called from afterViewInit.
     */
    private void loadDetails() {
        requestMovieDetails();
    }

    /**
     * Shows the buffering spinner first. A failed request hides it again, and a successful one
     * hands the result to handleDetails.
     */
    private void requestMovieDetails() {
        showBuffering();
        // The two branches differ only in the extra leading true argument, which is passed when
        // sourceFlag is "isChaiSang".
        if (!"isChaiSang".equals(sourceFlag)) {
            CTMediaCloudRequest.getInstance().requestMovieDetailsData(String.valueOf(contentId), shareSiteId, String.valueOf(menuId), AccountUtils.getMemberId(this), LocationUtils.getInstance().getAreas(), PPTVDetailsEntity.class, new CmsSubscriber(this) {
                @Override
                public void onSuccess(Object data) {
                    handleDetails((PPTVDetailsEntity) data);
                }

                @Override
                public void onFailure(String errStr) {
                    Log.d("PlayActivity", "onFailure: errStr=" + errStr);
                    hideBuffering();
                }
            });
        } else {
            CTMediaCloudRequest.getInstance().requestMovieDetailsData(true, String.valueOf(contentId), shareSiteId, String.valueOf(menuId), AccountUtils.getMemberId(this), LocationUtils.getInstance().getAreas(), PPTVDetailsEntity.class, new CmsSubscriber(this) {
                @Override
                public void onSuccess(Object data) {
                    handleDetails((PPTVDetailsEntity) data);
                }

                @Override
                public void onFailure(String errStr) {
                    Log.d("PlayActivity", "onFailure: errStr=" + errStr.toString());
                    hideBuffering();
                }
            });
        }
    }

    /**
     * Replaces the stored details with the new entity and publishes it. It then starts playback
     * from the first episode.
     */
    private void handleDetails(PPTVDetailsEntity details) {
        detailList.clear();
        detailList.add(details);
        Log.d("PlayActivity", "onSuccess: mMovieDetailsEntityList.size()=" + detailList.size());
        Log.d("PlayActivity", "onSuccess: mMovieDetailsEntityList=" + detailList.toString());
        // Sticky events stay available to subscribers that register later. onDestroy removes both
        // sticky types posted here.
        EventBus.getDefault().postSticky(new CommentListEntity("" + shareSiteId, String.valueOf(contentId), 4));

        EventBus.getDefault().postSticky(new TvEntity(details.getType(), details));
        // Setting the index here also arms onStart's replay path, which is skipped while the index
        // is still −100.
        episodeIndex = 0;
        playEpisode(episodeIndex);
    }

    /**
     * Builds the share content from the stored detail entry. It returns without showing anything
     * while no details are loaded.
     */
    private void showShareDialog() {
        if (detailList.isEmpty()) {
            return;
        }
        // A new dialog is built each time, so it replaces the one created in initView.
        shareDialog = new ShareDialog(this, shareSource == 2 ? -8 : 2);

        // 详情列表只保存一个条目，分享信息取自该条目
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        // Takes the share link and horizontal poster from the pptv sub-object, and the title and
        // summary from the entry itself.
        newsDetailEntity.setShare_url(detailList.get(0).getPptv().getAPPplayLink());
        newsDetailEntity.setShare_image(detailList.get(0).getPptv().getHorizontalPoster());
        newsDetailEntity.setTitle(detailList.get(0).getTitle());
        newsDetailEntity.setSummary(detailList.get(0).getDescription());
        shareDialog.setShareData(newsDetailEntity, true, true);
        shareDialog.refreshView();
        shareDialog.showAtLocation(findViewById(R.id.picdetail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Sends the show request through uiHandler, dropping any older pending request of the same
     * code.
     */
    private void showBuffering() {
        Message message = uiHandler.obtainMessage(SHOW_BUFFERING_VIEW_MESSAGE);
        uiHandler.removeMessages(SHOW_BUFFERING_VIEW_MESSAGE);
        uiHandler.sendMessage(message);
    }

    private void hideBuffering() {
        Message message = uiHandler.obtainMessage(HIDE_BUFFERING_VIEW_MESSAGE);
        uiHandler.removeMessages(HIDE_BUFFERING_VIEW_MESSAGE);
        uiHandler.sendMessage(message);
    }

    /**
     * Binds every view and click listener, and sets up the audio values, the tab pager, the seek
     * bar and the player SDK. It ends by applying the portrait layout.
     */
    @Override
    protected void initView() {

        bottomButtonLayout = findViewById(R.id.rlBottomButton);
        commentDescText = findViewById(R.id.tvCommentDesc1);
        commentDescText.setText(R.string.comment_i_say);
        // Created before any details exist. showShareDialog later replaces it with a filled
        // dialog.
        shareDialog = new ShareDialog(this, shareSource == 2 ? -8 : 2);

        // The SDK is initialised before initVideoView and setOnPlayerStatusListener run at the end
        // of this method.
        if (!sdkInitialized) {
            initPlayerSdk();
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Reads the current and maximum music-stream volume into fields.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        adView = findViewById(R.id.player_ad_view);
        adCountText = findViewById(R.id.player_ad_count_and_skip);
        adCountText.setVisibility(View.GONE);
        adImage = findViewById(R.id.player_ad);
        adCloseView = findViewById(R.id.player_ad_close);
        // The activity is the click listener for these views. The switch in onClick sends each
        // view id to its action.
        adView.setOnClickListener(this);
        adImage.setOnClickListener(this);
        adCountText.setOnClickListener(this);
        commentLayout = findViewById(R.id.rlComment1);
        shareText = findViewById(R.id.tvShare1);
        collectText = findViewById(R.id.tvCollect1);
        collectText.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareText.setOnClickListener(this);
        commentText = findViewById(R.id.tvComment1);
        commentText.setOnClickListener(this);

        Drawable scaleLeftDrawableshare = getResources().getDrawable(R.drawable.share_gray);
        scaleLeftDrawableshare.setBounds(0, 0, f.a(this, 23), f.a(this, 22));
        shareText.setCompoundDrawables(null, scaleLeftDrawableshare, null, null);

        Drawable scaleLeftDrawableCollection = getResources().getDrawable(R.drawable.collection_pptv);
        scaleLeftDrawableCollection.setBounds(0, 0, f.a(this, 23), f.a(this, 22));
        collectText.setCompoundDrawables(null, scaleLeftDrawableCollection, null, null);

        Drawable scaleLeftDrawableComment = getResources().getDrawable(R.drawable.comment_pptv);
        scaleLeftDrawableComment.setBounds(0, 0, f.a(this, 23), f.a(this, 22));
        commentText.setCompoundDrawables(null, scaleLeftDrawableComment, null, null);

        headerViewPager = findViewById(R.id.scrollableLayout2);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        // The tab pager needs headerViewPager, tabLayout and viewPager, so it runs after they are
        // found.
        initViewPager();
        playerContainer = findViewById(R.id.flPlay);
        controllerView = findViewById(R.id.main_controller);
        // The controller stays hidden until the player reports that playback started.
        controllerView.setVisibility(View.GONE);
        playButton = findViewById(R.id.ctrl_play);
        backButton = findViewById(R.id.ivBack);
        screenButton = findView(R.id.btnScreen);
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        currentTimeText = findViewById(R.id.current_time);
        durationText = findViewById(R.id.duration_time);
        progressBar = findViewById(R.id.seekbar);
        bufferingView = findViewById(R.id.buffering_progress);

        // The bar uses a 0–100 scale. Progress updates, the live shift maths and seek targets are
        // all expressed as percentages of it.
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only on release, using the final bar position.
                int sgProgress = seekBar.getProgress();
                // For live streams, the target is a share of the seekable span plus the time
                // offset.
                if (playType == PlayType.LIVE.getValue()) {
                    // Example: with timeShiftSeconds 360 and the bar at 80, (1800 − 360) × 80 /
                    // 100 = 1152.
                    int duration = (int) ((1800 - timeShiftSeconds) * sgProgress / 100.0f);

                    long elapsedTime;
                    if (playStartTime == 0) {
                        elapsedTime = PPTVSdkMgr.getInstance()
                                .getBoxplayTimeOffset();
                    } else {
                        elapsedTime = SystemClock.elapsedRealtime()
                                - playStartTime;
                    }

                    // Adds the time offset, taken from the SDK's getBoxplayTimeOffset or from
                    // elapsed real time, before the seek.
                    duration += (int) elapsedTime;
                    PPTVSdkMgr.getInstance().seek(duration);

                } else if (playType == PlayType.VOD.getValue()) {
                    // On-demand seeks use the same percentage of the SDK duration. For example, 25
                    // of a 120000 duration seeks to 30000.
                    long pos = (long) sgProgress;
                    PPTVSdkMgr.getInstance().seek(
                            (int) (pos * PPTVSdkMgr.getInstance().getDuration() / 100));
                }
                Log.e("pptv_sdk", "onStopTrackingTouch mSeekTo = " + seekTo
                        + ",playType=" + playType);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Outside status 10 or 5, a user drag on a live stream updates the time shift as
                // the thumb moves.
                if (playerStatus != 10
                        && playerStatus != 5) {
                    if (fromUser) {
                        Log.i("pptv_sdk", "onProgressChanged: status=" + playerStatus);
                        if (playType == PlayType.LIVE.getValue()) {
                            // Example: progress 80 gives (100 − 80) × 1800 / 100 = 360 seconds
                            // behind the newest point.
                            timeShiftSeconds = (100 - progress) * 1800L / 100L;
                        }
                    }
                }
            }
        });
        videoView = findViewById(R.id.video_view);
        // Tapping the video switches the controller between INVISIBLE and VISIBLE and keeps
        // controlsVisible in step.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsVisible) {
                    controllerView.setVisibility(View.INVISIBLE);
                    controlsVisible = false;
                } else {
                    controllerView.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                }
            }
        });
        // Attaches the video view and the ad image to the SDK, then routes its callbacks to
        // playerListener.
        PPTVSdkMgr.getInstance().initVideoView(this, videoView, adImage);
        PPTVSdkMgr.getInstance().setOnPlayerStatusListener(playerListener);
        // Starts in the portrait layout, which sizes the player, tab area, bottom bar and
        // controller.
        restoreLayout();
    }

    /**
     * Two fragments back the pager. The header layout's scrollable container follows whichever
     * page is selected.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        videoFragment = VideoFragment.newInstance();
        commentFragment = CommentFragment.newInstance();
        fragments.add(videoFragment);
        fragments.add(commentFragment);
        // The adapter reads the fragments list, so the list must be filled before this call.
        viewPager.setAdapter(new PlayPagerAdapter(getSupportFragmentManager()));
        tabLayout.setTextsize(20);
        tabLayout.setIndicatorWidth(13);
        tabLayout.setIndicatorHeight(2);
        tabLayout.setViewPager(viewPager);
        // Page 0 is selected at start, so its fragment becomes the initial scroll container.
        headerViewPager.setCurrentScrollableContainer(fragments.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                headerViewPager.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * Starts the detail request once the views exist. Playback follows when the request succeeds.
     */
    @Override
    protected void afterViewInit() {
        loadDetails();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_movie;
    }


    /**
     * A single handler for all registered views, dispatched by view id. Ids with no case are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the ad area asks the SDK to open the ad's details.
            case R.id.player_ad_view:
                PPTVSdkMgr.getInstance().playAdDetail();
                break;
            case R.id.ctrl_stop: {
                PPTVSdkMgr.getInstance().stop(false);
            }
            break;
            case R.id.ctrl_scale_type: {
                showScaleDialog();
            }
            break;
            case R.id.ctrl_get_resolutions: {
                showFtDialog();
            }
            break;
            case R.id.ctrl_play: {
                // Status 5 or 10 restarts the current episode; 7 or 702 pauses; 8 resumes. Any
                // other status is only logged.
                if (playerStatus == 5 || playerStatus == 10) {
                    playEpisode(episodeIndex);
                } else if (playerStatus == 7
                        || playerStatus == 702) {
                    PPTVSdkMgr.getInstance().pause();
                } else if (playerStatus == 8) {
                    PPTVSdkMgr.getInstance().resume();
                } else {
                    Log.e("pptv_sdk", "unknown state: " + playerStatus);
                }
            }
            break;
            case R.id.player_ad_count_and_skip: {
                // Tapping the countdown text asks the SDK to skip the ad.
                PPTVSdkMgr.getInstance().skipAd();
            }
            break;
            case R.id.ivBack:
                // In full screen, back only leaves full screen. Otherwise it closes the activity.
                if (isFullScreen) {//全屏状态，退出全屏
                    toggleFullScreen();
                } else {
                    finish();
                }
                break;
            case R.id.btnScreen:
                toggleFullScreen();
                break;
            case R.id.btnNext: {
                // Stops playback, then replays the current episode index.
                PPTVSdkMgr.getInstance().stop(false);
                playEpisode(episodeIndex);
            }
            break;
            case R.id.player_ad_close:
                Log.e("eee", "player_ad_close");
                break;
            case R.id.tvShare1:
                showShareDialog();
                break;
            case R.id.rlComment1:
                // Opens the reply screen for this content. The ids are passed as strings, and app
                // id 4 matches the value in the sticky CommentListEntity.
                Intent replyIntent = new Intent(this, ReplyCommentActivity.class);
                replyIntent.putExtra("content_id", "" + contentId);
                replyIntent.putExtra("app_id", 4);
                replyIntent.putExtra("share_site_id", "" + shareSiteId);
                startActivity(replyIntent);
                break;
            case R.id.tvCollect1:
                onCollectClick();
                break;

            case R.id.tvComment1:
                // Opens the threaded comment list, passing the content id as topicSourceId.
                Intent intent = new Intent(this, CommentFloorListFiveActivity.class);
                intent.putExtra("topicSourceId", "" + contentId);
                intent.putExtra("app_id", 4);
                intent.putExtra("share_site_id", "" + shareSiteId);
                startActivity(intent);
                break;
            default:
                break;

        }
    }


    /**
     * Asks the server whether contentId is collected for the current member. On success it updates
     * the local flag and icon, and failures are only logged.
     */
    private void checkCollectStatus() {
        CollectManager.checkCollected(AccountUtils.getMemberId(this), "0", 0, contentId + "", "", new CmsBackgroundSubscriber(this) {
            @Override
            public void onSuccess(Object data) {
                handleCollection((Collection) data);
            }

            private void handleCollection(Collection collection) {
                // A null result leaves isCollected and the icon as they were.
                if (collection == null) {
                    return;
                }
                isCollected = collection.is_collected();
                updateCollectIcon(isCollected);
                Log.d("PlayActivity", "onSuccess: isCollected=" + isCollected);
            }

            @Override
            public void onFailure(String errStr) {
                Log.d("PlayActivity", "onFailure: isCollected" + errStr);
            }
        });
    }

    /**
     * Sets collectText's top drawable to the collected or the uncollected image, using the same
     * bounds as initView.
     */
    private void updateCollectIcon(boolean collected) {
        if (collected) {
            Drawable dr = getResources().getDrawable(R.drawable.collected_pptv);
            dr.setBounds(0, 0, f.a(this, 23), f.a(this, 22));
            collectText.setCompoundDrawables(null, dr, null, null);
        } else {
            Drawable dr = getResources().getDrawable(R.drawable.collection_pptv);
            dr.setBounds(0, 0, f.a(this, 23), f.a(this, 22));
            collectText.setCompoundDrawables(null, dr, null, null);
        }
    }

    /**
     * Button entry point. It passes no callback, so only the icon and a toast report the result.
     */
    public void onCollectClick() {
        collectOrCancel(null);
    }

    /**
     * Flips the local collected flag and redraws the icon. It runs only after a successful add or
     * cancel request.
     */
    private void toggleCollectedState(Context context) {
        isCollected = !isCollected;
        updateCollectIcon(isCollected);
    }

    /**
     * Sends a cancel request when the item is collected and an add request otherwise. The local
     * state changes only on success. callback, if not null, receives the new collected value.
     */
    public void collectOrCancel(final FiveNewsDetailBottomView.CollectCallback callback) {
        if (newItem == null) {
            return;
        }

        final Context context = this;
        // Chooses the request from the local flag, so it depends on checkCollectStatus or an
        // earlier toggle having set isCollected correctly.
        if (isCollected) {
            CollectManager.cancelCollect(AccountUtils.getMemberId(this), "", 0, contentId + "", "", new CmsSubscriber(this) {
                @Override
                public void onSuccess(Object data) {
                    toggleCollectedState(context);
                    Log.d("PlayActivity", "onSuccess: 取消收藏=");
                    ToastUtils.show(context, getString(R.string.uncollectsuccess));
                    if (callback != null) {
                        callback.onCollectResult(false);
                    }
                }

                @Override
                public void onFailure(String errStr) {
                    Log.d("PlayActivity", "onFailure: 取消收藏=" + errStr);
                    ToastUtils.show(context, errStr);
                }
            });
        } else {
            // Sends newItem as it stands. Its title, thumbnail and ids are filled by playEpisode.
            CollectManager.addCollect(this, newItem, new CmsSubscriber(this) {
                @Override
                public void onSuccess(Object data) {
                    toggleCollectedState(context);
                    Log.d("PlayActivity", "onSuccess: 收藏=");
                    ToastUtils.show(context, getString(R.string.collectsuccess));
                    if (callback != null) {
                        callback.onCollectResult(true);
                    }
                }

                @Override
                public void onFailure(String errStr) {
                    Log.d("PlayActivity", "onFailure: 收藏=" + errStr);
                    ToastUtils.show(context, errStr);
                }
            });
        }
    }

    /**
     * Shows the comment-success toast. The response content is not read.
     */
    public void onCommentSubmitted(SubmitResp resp) {
        Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestFailed(CyanException e) {
        Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 从后台启动
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("PlayActivity", "test" + "从后台启动 ==onNewIntent()==");
        // Resetting the status to 0 means onStart's default branch applies and replays the current
        // episode if details are loaded.
        playerStatus = 0;
        if (intent == null) {
            return;
        }

        // Replaces the stored intent, so later getIntent calls see the new extras.
        setIntent(intent);

        seekTime = intent.getIntExtra("seektime", 0);
        // Only a VIEW intent with data supplies a new playUrl. Otherwise the previous playUrl is
        // kept.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                playUrl = data.toString();
            }
        }

        // Makes the next playEpisode call stop the current stream and play playUrl from seekTime.
        pendingReplay = true;
    }

    @Override
    protected void onStart() {
        // Status 5 or 10 leaves playback alone. Status 11 or 14 resumes the video view. Any other
        // status replays the current episode once details have loaded.
        if (playerStatus == 5
                || playerStatus == 10) {
            // 状态 5、10 时不自动播放
        } else if (playerStatus == 11
                || playerStatus == 14) {
            videoView.resume();
        } else {
            if (episodeIndex != -100) {
                playEpisode(episodeIndex);
            }
        }
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages first keeps pending UI updates from touching views after
        // teardown.
        uiHandler.removeCallbacksAndMessages(null);
        PPTVSdkMgr.getInstance().unInitVideoView();
        PPTVSdkMgr.getInstance().setOnPlayerStatusListener(null);
        EventBus.getDefault().unregister(this);
        // Removes the sticky events posted by handleDetails, so a later screen does not receive
        // this item's data.
        EventBus.getDefault().removeStickyEvent(CommentListEntity.class);
        EventBus.getDefault().removeStickyEvent(TvEntity.class);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops the stream before the default back handling finishes the activity.
        PPTVSdkMgr.getInstance().stop(false);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onPause() {
        // Pausing here means a later onStart may resume or replay the stream, depending on
        // playerStatus.
        PPTVSdkMgr.getInstance().pause();
        super.onPause();
    }

    /**
     * Builds the SDK parameter string "tunnel=3033&sdktype=" followed by the DOWNLOAD type value.
     */
    private void initPlayerSdk() {
        String param = String.format("%s=%s&%s=%s", "tunnel", "3033", "sdktype", ""
                + SDKType.DOWNLOAD.getValue());
        // If already initialised, the SDK is released with unit; otherwise it is initialised with
        // the app cache directory.
        if (sdkInitialized) {
            PPTVSdkMgr.getInstance().unit(this);
        } else {
            String defaultCacheDir = getCacheDir().getAbsolutePath();
            try {
                PPTVSdkMgr.getInstance().init(this, null, param, defaultCacheDir);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed init returns before the flag flips, so sdkInitialized stays false.
                return;
            }
        }
        // Reached only after unit or a successful init, so the flag toggles to match the SDK's
        // state.
        sdkInitialized = !sdkInitialized;
    }

    /**
     * 从本地获取播放历史记录
     */
    private void loadHistory() {
        // A new HandlerThread is made for each load and quits after its single message is handled.
        HandlerThread historyThread = new HandlerThread("get_history");
        historyThread.start();
        Handler loadHistoryHandler = new Handler(historyThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The load runs on the background thread. playEpisode reloads the list itself on
                // the calling thread.
                historyList = HistoryCache.loadHistory(PlayActivity.this);
                historyThread.quit();
            }
        };
        loadHistoryHandler.sendEmptyMessage(1);
    }

    /**
     * 保存播放历史记录到本地
     */
    private void saveHistory() {
        // Writes historyList under the key "pptv_history_data" on a short-lived background thread,
        // which quits once the write returns.
        HandlerThread historyThread = new HandlerThread("save_history");
        historyThread.start();
        Handler saveHistoryHandler = new Handler(historyThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(PlayActivity.this, "pptv_history_data", historyList);
                historyThread.quit();
            }
        };
        saveHistoryHandler.sendEmptyMessage(0);
    }

    /**
     * 播放第几集
     */
    private void playEpisode(int episode) {
        // The history is reloaded before the status check, even when the call only resumes.
        historyList = HistoryCache.loadHistory(this);
        Log.d("PlayActivity", "play::本地获取 " + historyList.size());
        // Status 8 only resumes the paused stream. No history entry is added and the play
        // parameters are not rebuilt.
        if (playerStatus == 8) {
            PPTVSdkMgr.getInstance().resume();
            return;
        }

        String sid = "0";
        String vid = "0";
        int type = 1;

        Intent intent = getIntent();
        String urlStr = "";
        int playMode = 1;


        // Each playback attempt records a history entry with the content, category, menu and
        // today's "MM-DD" date.
        HistoryEntity history = new HistoryEntity();
        history.setContentid(contentId);
        history.setCategory(category);
        history.setMenuid(menuId);
        String currrentData = getCurrentDate();
        history.setPublished(currrentData);

        // Requires detailList to be non-empty. Callers reach here only after handleDetails has
        // stored the entry.
        PPTVDetailsEntity pptvDetailsEntity = detailList.get(0);
        if (pptvDetailsEntity != null) {
            // A top-level SDK play link takes priority. Otherwise the link of the requested
            // episode in the detail list is used.
            if (!TextUtils.isEmpty(pptvDetailsEntity.getSdkplaylink())) {
                urlStr = pptvDetailsEntity.getSdkplaylink();
            } else if (pptvDetailsEntity.getPptv() != null && pptvDetailsEntity.getPptv().getDetail() != null && pptvDetailsEntity.getPptv().getDetail().size() > 0) {
                urlStr = pptvDetailsEntity.getPptv().getDetail().get(episode).getSDKplayLink();
            }

            history.setTitle(pptvDetailsEntity.getTitle());
            String poster = pptvDetailsEntity.getThumb() == null ? "" : pptvDetailsEntity.getThumb();
            Log.d("PlayActivity", "play: poster====" + poster);
            // Removes every backslash so that escaped quotes in a list-style thumbnail string
            // become plain quotes.
            poster = poster.replaceAll("\\\\", "");
            // Starts at the first "http". If there is none, it starts at 0.
            int imageBegin = Math.max(poster.indexOf("http"), 0);
            int imageEnd = poster.lastIndexOf("\",\"");
            if (imageEnd < imageBegin) {
                imageEnd = poster.indexOf('"', imageBegin) < 0 ? poster.length() : poster.indexOf('"', imageBegin);
            }
            String s = poster.substring(imageBegin, imageEnd);
            history.setThumb(s);
            newItem.setTitle(pptvDetailsEntity.getTitle());
            newItem.setThumb(s);
            Log.d("PlayActivity", "play: s====" + s);
        }
        // These newItem fields are set even when the detail entry is null. They are what
        // addCollect sends later.
        newItem.setPPTV(true);
        newItem.setMenuId(menuId);
        // The "isChaiSang" source gets menu id 35 and the ChaiSang flag in place of the launch
        // menu id.
        if (sourceFlag.length() > 0) {
            if (sourceFlag.equals("isChaiSang")) {
                newItem.setMenuId(35);
                newItem.setChaiSang(true);
            }
        }
        newItem.setContentid(contentId + "");

        newItem.setCategory(category);
        newItem.setPlayData(currrentData);
        // If the list already holds 50 entries, the oldest is dropped before appending, so it
        // stays at 50.
        if (historyList.size() > 49) {
            historyList.remove(0);
        }
        historyList.add(history);
        // The shared cache is updated right away, and the disk write happens in the background.
        HistoryCache.setHistoryList(historyList);
        saveHistory();

        String startTime = "0";
        int position = 0;
        if (TextUtils.isEmpty(startTime)) {
            position = 0;
        } else {
            position = Integer.parseInt(startTime);
        }
        // A pending replay stops the current stream and takes its URL and start position from the
        // new intent, then clears the flag so it applies once.
        if (pendingReplay) {
            PPTVSdkMgr.getInstance().stop(false);
            urlStr = playUrl;
            position = seekTime;
            pendingReplay = false;
            Log.d("PlayActivity", "play: 重新播放");
        }

        String param;
        switch (playMode) {
            case 1: { // URL
                String definition = "0";
                // The chosen URL is kept in playUrl and sent URL-encoded in the encodeurl
                // parameter.
                playUrl = urlStr;
                urlStr = "";
                try {
                    // The encoding step can throw. If it does, the method returns before any play
                    // call.
                    urlStr = URLEncoder.encode(playUrl, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Example: "ft=0&playerType=1&encodeurl=<encoded url>", with "&seekTime=30" added
                // when position is 30.
                param = String.format("%s=%s&%s=%s&%s=%s", "ft", definition, "playerType", "1",
                        "encodeurl", urlStr
                );
                if (position > 0) {
                    param = String.format("%s&%s=%d", param, "seekTime", position);
                }
            }
            break;
            case 2: {
                String definition = "0";
                sid = intent.getStringExtra("SID");
                vid = intent.getStringExtra("VID");
                type = intent.getIntExtra("TYPE", 1);
                param = String.format("%s=%s&%s=%s&%s=%s&%s=%s", "ft", definition,
                        "playType", type == PlayType.VOD.getValue() ? "1" : "2",
                        "playerType", "1",
                        "sid", sid);
                if (type == PlayType.VOD.getValue()) {
                    param = String.format("%s&%s=%s", param, "vid", vid);
                }
                if (position > 0) {
                    param = String.format("%s&%s=%d", param, "seekTime", position);
                }
            }
            break;
            case 3:
                param = String.format("%s=%s&%s=%s", "cp", "3", "playStr",
                        intent.getStringExtra("PLAY_STR"));
                break;
            case 4: {
                DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("DOWNLOAD_INFO");
                PPTVSdkMgr.getInstance().startPPTVPlayerForOffline(this, info);
                playType = PlayType.VOD.getValue();
            }
            return;
            default: // none URL
                return;
        }
        // playType is refreshed only if play does not throw. If it fails, the previous value
        // stays.
        try {
            PPTVSdkMgr.getInstance().play(this, param);
            playType = PPTVSdkMgr.getInstance().getPlayType();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("PlayActivity", "play: e=" + e.getMessage().toString());
        }
    }

    /**
     * 获取当前月日
     *
     * @return
     */
    private String getCurrentDate() {
        // Calendar.MONTH is zero-based, so month + 1 is the calendar month.
        month = Calendar.getInstance().get(Calendar.MONTH);
        dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Months 0–8 (January–September) get a leading zero, as do days below 10. For example,
        // March 7 gives "03-07" and November 15 gives "11-15".
        if (month < 9) {
            if (dayOfMonth < 10) {
                return "0" + (month + 1) + "-" + 0 + dayOfMonth;
            } else {
                return "0" + (month + 1) + "-" + dayOfMonth;
            }
        } else {
            if (dayOfMonth < 10) {
                return (month + 1) + "-" + 0 + dayOfMonth;
            } else {
                return (month + 1) + "-" + dayOfMonth;
            }
        }
    }

    /**
     * 展示拉伸方式
     */
    private void showScaleDialog() {
        // Offers three fixed labels and marks the current scale type, used as the index. The
        // chosen index is mapped through the SDK's scale type list.
        int checkedItem = 0;
        Integer definition = PPTVSdkMgr.getInstance().getCurrentScaleType();
        final List<Integer> scaleTypeList = PPTVSdkMgr.getInstance()
                .getScaleTypeList();
        String[] scaleTypes = {"铺满屏幕", "自适应", "放大裁切"};
        checkedItem = definition;
        new AlertDialog.Builder(PlayActivity.this).setTitle("拉伸方式")
                .setSingleChoiceItems(scaleTypes, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen row index is converted to the SDK value before
                        // changeScaleType is called.
                        PPTVSdkMgr.getInstance().changeScaleType(
                                scaleTypeList.get(which));
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * 切换码率
     */
    private void showFtDialog() {
        // Lists the SDK's available definitions as number labels and marks the current one. An
        // empty list shows a toast instead of a dialog.
        int i;
        int checkedItem = 0;
        Integer definition = PPTVSdkMgr.getInstance().getCurrentFt();
        final List<Integer> ftList = PPTVSdkMgr.getInstance().getFtList();
        String[] ftListItems = null;

        if (ftList.size() == 0) {
            Toast.makeText(this, "无可用码流", Toast.LENGTH_LONG).show();
            return;
        } else {
            ftListItems = new String[ftList.size()];
            for (i = 0; i < ftList.size(); i++) {
                Integer ft = ftList.get(i);
                ftListItems[i] = ft.toString();
                // Marks the row whose Integer matches the current definition. If none matches, row
                // 0 stays checked.
                if (definition == ft) {
                    checkedItem = i;
                }
            }
        }

        new AlertDialog.Builder(PlayActivity.this).setTitle("切换码流")
                .setSingleChoiceItems(ftListItems, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the list value, not the row index, to changeFt.
                        PPTVSdkMgr.getInstance().changeFt(ftList.get(which));
                        dialog.dismiss();
                    }

                }).show();
    }


    /**
     * Pads 0–9 with a leading zero. Other values, including negatives, are returned as they are,
     * so −5 gives "-5".
     */
    private String formatTwoDigits(int value) {
        String value_str = "00";
        if (value >= 0 && value < 10) {
            value_str = "0" + Integer.toString(value);
        } else {
            value_str = "" + value;
        }
        return value_str;
    }

    /**
     * Formats as MM:SS below one hour and as HH:MM:SS above that, with output capped at
     * "99:59:59".
     */
    private String formatTime(int totalSeconds) {
        // Zero and negative input both give "00:00".
        if (totalSeconds <= 0) {
            return "00:00";
        }

        int time = totalSeconds;

        // Example: 125 gives 2 minutes, which is under 60, so the result is "02:05".
        int minutes = time / 60;
        if (minutes < 60) {
            int seconds = time % 60;
            return formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds);
        }

        // Example: 3725 gives 62 minutes, so 1 hour, 2 minutes and 5 seconds, printed as
        // "01:02:05".
        int hours = minutes / 60;
        // From 360000 upward (100 hours) the fixed cap is returned.
        if (hours > 99) {
            return "99:59:59";
        }
        minutes = minutes - hours * 60;
        int seconds = totalSeconds - (hours * 3600 + minutes * 60);
        return formatTwoDigits(hours) + ":" + formatTwoDigits(minutes)
                + ":" + formatTwoDigits(seconds);
    }


    /**
     * Sets both time labels. It is called from the REFRESH_PROGRESS case.
     */
    public void setTimeLabels(String current, String duration) {
        currentTimeText.setText(current);
        durationText.setText(duration);
    }

    /**
     * Switches between the portrait layout and landscape full screen. In full screen, the tab area
     * and bottom bar are hidden and the player takes the swapped screen size.
     */
    private void toggleFullScreen() {
        if (isFullScreen) {
            restoreLayout();
        } else {
            if (headerViewPager.getVisibility() == View.VISIBLE) {
                headerViewPager.setVisibility(View.GONE);
            }
            if (bottomButtonLayout.getVisibility() == View.VISIBLE) {
                bottomButtonLayout.setVisibility(View.GONE);
            }
            //横屏全屏播放
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Width and height are swapped because the landscape orientation is requested below,
            // and the saved dimensions were read in initData.
            playerParams.height = screenWidth;
            playerParams.width = screenHeight;
            playerContainer.setLayoutParams(playerParams);

            FrameLayout.LayoutParams controlParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            int padding = f.a(this, 40);
            controlParams.setMargins(f.a(this, 8), 30, f.a(this, 8), padding);
            controllerView.setLayoutParams(controlParams);
            // Requests landscape orientation, following the sensor, and shows the
            // zoom-out-highlight icon.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            Glide.with(this)
                    .load(R.drawable.video_zoomout_highlight)
                    .into(screenButton);
            // Set last, after the layout changes, so the back handlers restore the portrait layout
            // next time.
            isFullScreen = true;
        }
    }

    /**
     * Rebuilds the portrait layout: the player at full width and 16:9 height, a bottom bar at the
     * base, the tab area below the player, and inset controller margins.
     */
    private void restoreLayout() {
        FrameLayout.LayoutParams FLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Example: a width of 1080 gives 1080 × 9 / 16 = 607 after integer division.
        int playerHeigh = screenWidth * 9 / 16;
        FLP.height = playerHeigh;
        FLP.width = screenWidth;
        playerContainer.setLayoutParams(FLP);

        if (headerViewPager.getVisibility() != View.VISIBLE) {
            headerViewPager.setVisibility(View.VISIBLE);
        }
        if (bottomButtonLayout.getVisibility() != View.VISIBLE) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth;
        layoutParams.height = f.a(this, 49);
        layoutParams.gravity = Gravity.BOTTOM;
        bottomButtonLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The tab area starts just below the player because its top margin equals the player
        // height.
        LP.topMargin = playerHeigh;
        LP.width = screenWidth;
        headerViewPager.setLayoutParams(LP);

        FrameLayout.LayoutParams controlParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        int padding = f.a(this, 15);
        controlParams.setMargins(f.a(this, 8), padding, f.a(this, 8), padding);
        controllerView.setLayoutParams(controlParams);
        // Requests portrait orientation and switches the icon back to the normal zoom image before
        // clearing the flag.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Glide.with(this)
                .load(R.drawable.video_zoomout)
                .into(screenButton);
        isFullScreen = false;

    }

    /**
     * EventBus handler registered in initData. It stops the stream and plays the selected episode,
     * and ignores a selection of the episode already playing.
     */
    public void getTVEpisode(PlayEntity mEvent) {
        if (episodeIndex == mEvent.getPosition()) {
            return;
        }
        episodeIndex = mEvent.getPosition();
        PPTVSdkMgr.getInstance().stop(false);
        playEpisode(episodeIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // In full screen, back only restores the portrait layout and is consumed. Otherwise the
        // activity finishes and the key is also passed to super.
        if (isFullScreen) {
            restoreLayout();
            return true;
        } else {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the NewItem passed in the launch intent, separate from the newItem field that
     * playEpisode fills.
     */
    public NewItem getNewItem() {
        return (NewItem) getIntent().getSerializableExtra("newItem");
    }

    /**
     * Pager adapter over the shared fragments list. The titles line up with the list order: video,
     * then comments.
     */
    private class PlayPagerAdapter extends LazyFragmentPagerAdapter {


        public String[] titles = {"视频", "评论"};

        public PlayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


        @Override
        public Fragment getItem(int position) {
            // Returns the existing fragment instances, so the pager shows the same objects that
            // the header layout scrolls.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
