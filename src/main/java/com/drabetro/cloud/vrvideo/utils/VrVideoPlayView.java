/*
 * Wraps a VR video widget in a FrameLayout with its own controls: play/pause, a seek bar and
 * times, back, zoom, a VR button, a loading spinner, an error image and a replay button. loadVideo
 * asks for confirmation when not on wifi and then calls loadVideoNow. From there the widget's
 * event listener drives the UI: load success starts playback, each frame updates progress, and
 * completion shows replay. play and pause keep the `playing` flag that togglePlayPause reads, and
 * a Handler message hides the controller 10 seconds after it is scheduled. An accelerometer
 * listener keeps `portrait` current, and the host must forward onResume, onPause and onDestroy and
 * call toggleFullscreen, since only that method flips `fullscreen`.
 */
package com.drabetro.cloud.vrvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.gservice.utils.ReflectionUtils;
import com.drabetro.cloud.helpers.StatusBarUtil;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.LogUtils2;
import com.google.vr.cardboard.UiLayer;
import com.google.vr.sdk.widgets.common.VrWidgetView;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.zt.player.CTUtils;

import java.io.IOException;

import yugan.jxtvcn.jxntv.R;

public class VrVideoPlayView extends FrameLayout {
    private VrVideoView videoView;
    private FrameLayout videoContainer;
    private RelativeLayout controllerLayout;
    private LinearLayout bottomMenu;
    private ImageView replayButton;
    private ProgressBar loadingProgress;
    private TextView playButton = null;
    private TextView durationText;
    private TextView backButton = null;
    private TextView zoomButton = null;
    private ImageView loadErrorImage = null;
    private ImageView vrButton = null;
    private SeekBar seekBar;
    private TextView currentTimeText = null;

    private String videoUrl;
    private boolean stereo;
    private boolean fullscreen = false;
    private boolean playing = false;

    private SensorManager sensorManager;
    private OrientationSensorListener orientationListener;
    private boolean portrait = true;
    private boolean showVrBtn = false;

    /**
     * Message code that scheduleHideController posts and hideHandler acts on. When it fires, it
     * hides both the controller and the system bars.
     */
    private final int hideMessageWhat = 1;
    private Handler hideHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == hideMessageWhat) {
                controllerLayout.setVisibility(GONE);
                VrVideoUtils.hideSystemBars(getContext());
            }
        }
    };

    public VrVideoPlayView(Context context) {
        super(context);
        initView(context);
    }

    public VrVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VrVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Read by reflection from the widget's private "uiLayer" field. It stays null if that lookup
     * throws, so onDisplayModeChanged checks for null.
     */
    UiLayer uiLayer;

    /**
     * 初始化view
     */
    private void initView(final Context context) {
        // The layout must be inflated into this view before any findViewById call below can find
        // its children.
        inflate(context, R.layout.view_vrvideo, this);
        videoView = findViewById(R.id.vr_video_player);

        backButton = findViewById(R.id.ivBack);
        playButton = findViewById(R.id.ctrl_play);
        currentTimeText = (TextView) findViewById(R.id.current_time);
        zoomButton = findViewById(R.id.btnScreen);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        durationText = (TextView) findViewById(R.id.duration_time);
        videoContainer = (FrameLayout) findViewById(R.id.frame_layout);
        controllerLayout = (RelativeLayout) findViewById(R.id.main_controller);
        bottomMenu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        loadingProgress = findViewById(com.chad.library.R.id.loading_progress);
        loadErrorImage = (ImageView) findViewById(R.id.iv_load_error);
        vrButton = (ImageView) findViewById(R.id.iv_vr_btn);
        replayButton = (ImageView) findViewById(R.id.iv_replay);
        // Turns off the widget's built-in buttons, because the inflated controller supplies its
        // own.
        videoView.setStereoModeButtonEnabled(false);
        videoView.setInfoButtonEnabled(false);
        videoView.setTransitionViewEnabled(false);
        videoView.setFullscreenButtonEnabled(false);
        // customise
        CTUtils.setTextColorAndIcon(getContext(), backButton, R.string.text_icon_back, android.R.color.white);
        CTUtils.setTextColorAndIcon(getContext(), zoomButton, R.string.text_icon_video_zoom_out, android.R.color.white);

        // init vr button
        vrButton.setImageResource(R.drawable.icon_vr_red);
        // The inline player keeps a 414:316 shape. A 1080 px wide screen gives 1080*316/414 = 824
        // px after integer division.
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(getContext());
        layoutParams.height = layoutParams.width * 316 / 414;
        videoContainer.setLayoutParams(layoutParams);

        // init sensor
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new OrientationSensorListener(orientation -> onOrientationChanged(orientation));
        // The listener stays registered until onDestroy unregisters it.
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        // init ui
        try {
            // If this fails, the exception is only printed and uiLayer keeps its null.
            uiLayer = (UiLayer) ReflectionUtils.getFieldValue(videoView, "uiLayer");
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindListeners();
    }

    /**
     * Any code other than landscape or reverse landscape, including 1 and 9, counts as portrait.
     * This only sets the flag that onVrClick reads and does not rotate the screen.
     */
    private void onOrientationChanged(int orientation) {
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            portrait = true;
        } else {
            portrait = false;
        }

    }

    private void bindListeners() {
        // for back button
        backButton.setOnClickListener(view -> onBackClick(view));

        // for zoom button
        zoomButton.setOnClickListener(view -> onZoomClick(view));

        // for play button
        playButton.setOnClickListener(view -> onPlayClick(view));

        // for replay button
        replayButton.setOnClickListener(view -> onReplayClick(view));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is a percentage. With a duration of 200000 ms and progress 25, the
                    // target is 50000 ms. play() runs first, so dragging while paused resumes
                    // playback; at progress 100, play() seeks to 0 and this seekTo then moves back
                    // to the end.
                    long timeTo = (videoView.getDuration() * progress / 100);
                    play();
                    videoView.seekTo(timeTo);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // for error image
        loadErrorImage.setOnClickListener(view -> onErrorRetryClick(view));

        vrButton.setOnClickListener(view -> onVrClick(view));

        videoView.setEventListener(new VrVideoEventListener() {
            /*
             * Called by video widget when the video track is loaded
             */
            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                loadingProgress.setVisibility(GONE);
                videoView.playVideo();
                showController(true);
                // The flag is forced false so that togglePlayPause takes the play() branch. That
                // sets the icon, sets playing to true and re-arms the hide timer.
                playing = false;
                durationText.setText(VrVideoUtils.formatTime(videoView.getDuration()));
                togglePlayPause();
            }

            /*
             * Called by video widget when there is an error to loading the video.
             */
            @Override
            public void onLoadError(String errorMessage) {
                super.onLoadError(errorMessage);
                LogUtils2.log("", "" + errorMessage + "" + videoView.getCurrentPosition());
                // When this condition holds, the spinner and controller are hidden and the error
                // image is shown; tapping it reloads through loadVideoNow.
                if ((videoView.getDuration() == 0L || videoView.getCurrentPosition() == 0L || errorMessage != null) && (errorMessage == null || errorMessage.contains(""))) {
                    loadingProgress.setVisibility(GONE);
                    hideController();
                    loadErrorImage.setVisibility(VISIBLE);
                }
            }

            /*
             * Toggles the controller when the video is tapped, unless the replay button is shown.
             */
            @Override
            public void onClick() {
                super.onClick();
                // Taps do nothing until a duration is known, and do nothing while the replay
                // button is visible.
                if (videoView.getDuration() > 0) {
                    if (replayButton.getVisibility() == GONE) {
                        if (controllerLayout.getVisibility() == VISIBLE) {
                            hideController();
                        } else {
                            showController(true);
                        }
                    }
                }
            }

            /*
             * Called by video widget when the display mode changes.
             */
            @Override
            public void onDisplayModeChanged(int newDisplayMode) {
                super.onDisplayModeChanged(newDisplayMode);
                // Stereo mode hides the settings button through the reflected uiLayer. Mono mode
                // re-enables the stereo toggle that initView turned off.
                if (newDisplayMode == VrWidgetView.DisplayMode.FULLSCREEN_STEREO) {
                    // Hide the settings button
                    if (uiLayer != null) {
                        uiLayer.setSettingsButtonEnabled(false);
                    }
                } else if (newDisplayMode == VrWidgetView.DisplayMode.FULLSCREEN_MONO) {
                    // Set stereo mode button enabled
                    videoView.setStereoModeButtonEnabled(true);
                }
            }

            @Override
            public void onNewFrame() {
                super.onNewFrame();
                updateProgress();
            }

            @Override
            public void onCompletion() {
                super.onCompletion();
                // Pinning the bar at 100 makes play() restart from 0 when replay is tapped.
                seekBar.setProgress(100);
                hideController();
                pause();
                replayButton.setVisibility(VISIBLE);
            }
        });
    }

    private void onBackClick(View view) {
        // In fullscreen, back only requests portrait. Otherwise the context must be an Activity,
        // or the cast throws ClassCastException.
        if (fullscreen) {
            switchOrientation();
        } else {
            ((Activity) getContext()).finish();
        }
    }

    private void onZoomClick(View view) {
        switchOrientation();
    }

    private void onPlayClick(View view) {
        togglePlayPause();
    }

    private void onReplayClick(View view) {
        play();
        showController(true);
        replayButton.setVisibility(GONE);
        videoView.setVisibility(VISIBLE);
    }

    private void onErrorRetryClick(View view) {
        // Reuses the url and stereo flag that loadVideoNow saved and skips the wifi prompt.
        loadVideoNow(videoUrl, stereo);
    }

    private void onVrClick(View view) {
        // Uses the sensor-derived flag, not the activity's actual orientation.
        if (portrait) {
            showLandscapeTip();
        } else {
            // change to fullscreen stereo mode
            videoView.setDisplayMode(VrWidgetView.DisplayMode.FULLSCREEN_STEREO);
        }
    }

    /**
     * Both branches show the controller. Passing true also arms the 10 s hide timer; with false it
     * stays until something hides it.
     */
    private void showController(boolean isShowHideTime) {
        if (isShowHideTime) {
            controllerLayout.setVisibility(VISIBLE);
            scheduleHideController();
        } else {
            controllerLayout.setVisibility(VISIBLE);
        }
        VrVideoUtils.showSystemBars(getContext());
    }

    private void hideController() {
        VrVideoUtils.hideSystemBars(getContext());
        controllerLayout.setVisibility(GONE);
    }

    private void togglePlayPause() {
        if (!playing) {
            play();
        } else {
            pause();
        }
        // Re-arming the timer here means the controller hides 10 s after the last play or pause
        // tap.
        scheduleHideController();
    }

    public void play() {
        // Restarts from 0 when playback is at its end, judged by position equal to duration or by
        // the bar sitting at 100 after onCompletion.
        if (videoView.getCurrentPosition() == videoView.getDuration() || seekBar.getProgress() == 100) {
            videoView.seekTo(0L);
        }
        CTUtils.setTextColorAndIcon(getContext(), playButton, R.string.text_icon_play2, android.R.color.white);
        videoView.playVideo();
        playing = true;
    }

    public void pause() {
        CTUtils.setTextColorAndIcon(getContext(), playButton, R.string.text_icon_pause2, android.R.color.white);
        videoView.pauseVideo();
        playing = false;
    }

    /**
     * Only requests a sensor-driven orientation and leaves `fullscreen` untouched. The flag flips
     * only when the host calls toggleFullscreen.
     */
    private void switchOrientation() {
        showController(true);
        if (fullscreen) {
            VrVideoUtils.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            VrVideoUtils.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void updateProgress() {
        long timePosition = videoView.getCurrentPosition();
        long timeDuration = videoView.getDuration();
        // Zero duration before load gives 0 instead of dividing by zero. Position 30000 of 120000
        // gives 25, computed in long before the cast.
        int position = timeDuration == 0 ? 0 : (int) (timePosition * 100 / timeDuration);

        seekBar.setProgress(position);
        currentTimeText.setText(VrVideoUtils.formatTime(videoView.getCurrentPosition()));
    }

    private void scheduleHideController() {
        // Clearing pending messages first keeps a single timer, so repeated calls push the hide
        // back rather than stacking up.
        hideHandler.removeMessages(hideMessageWhat);
        hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 10000);
    }

    // Asks for confirmation before loading when not on wifi.
    private void loadVideoWithWifiCheck(String videoUrl, boolean isStereo) {
        if (VrVideoUtils.isWifiConnected(getContext())) {
            loadVideoNow(videoUrl, isStereo);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), com.lzy.widget.R.style.Theme_AppCompat_Light_Dialog_Alert);
            // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
            // choose a button; only confirm loads the video.
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.tips_not_wifi));
            builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), (dialog, whichButton) -> onWifiConfirm(videoUrl, isStereo, dialog, whichButton));
            builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), (dialog, whichButton) -> onCancelDialog(dialog, whichButton));
            builder.create().show();
        }
    }

    private void onWifiConfirm(String videoUrl, boolean isStereo, DialogInterface dialog, int whichButton) {
        loadVideoNow(videoUrl, isStereo);
    }

    private void showLandscapeTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), com.lzy.widget.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.need_horizontal_screen));
        builder.setPositiveButton(getResources().getString(R.string.certain), (dialog, whichButton) -> onConfirmDialog(dialog, whichButton));
        builder.create().show();
    }

    private static void onConfirmDialog(DialogInterface dialog, int whichButton) {

    }

    private static void onCancelDialog(DialogInterface dialog, int whichButton) {

    }

    private void loadVideoNow(String videoUrl, boolean isStereo) {
        // Stored so the error-image retry can reload the same source. The spinner stays up until
        // onLoadSuccess or onLoadError changes it.
        this.videoUrl = videoUrl;
        this.stereo = isStereo;
        loadingProgress.setVisibility(VISIBLE);
        loadErrorImage.setVisibility(GONE);
        controllerLayout.setVisibility(GONE);
        try {
            // When true, explicit options ask for mono input in HLS format. When false, null
            // options leave the choice to the widget.
            if (isStereo) {
                // The video has a 2D equirectangular (monoscopic) projection format.
                final VrVideoView.Options options = new VrVideoView.Options();
                options.inputType = VrVideoView.Options.TYPE_MONO;
                options.inputFormat = VrVideoView.Options.FORMAT_HLS;
                videoView.loadVideo(Uri.parse(videoUrl), options);
            } else {
                videoView.loadVideo(Uri.parse(videoUrl), null);
            }
        } catch (IOException e) {
            // The IOException is only printed, and the spinner is left showing.
            e.printStackTrace();
        }
    }

    /**
     * Loads the video at the given url, asking first when not on wifi.
     */
    public void loadVideo(String videoUrl, boolean isStereo) {
        loadVideoWithWifiCheck(videoUrl, isStereo);
    }

    // Make sure to call this in your Activity or Fragment's lifecycle methods, for video playback.
    public void onResume() {
        videoView.resumeRendering();
    }

    // Make sure to call this in your Activity or Fragment's lifecycle methods, for video playback.
    public void onPause() {
        videoView.pauseRendering();
        // Also resets the icon and the playing flag, so a later onResume restarts rendering
        // without resuming playback.
        pause();
    }

    // Make sure to call this in your Activity or Fragment's lifecycle methods, for video playback.
    public void onDestroy() {
        videoView.shutdown();
        // Stops the accelerometer callbacks that were registered in initView.
        sensorManager.unregisterListener(orientationListener);
    }

    /**
     * click for back
     */
    public void clickBack() {
        // Goes through onBackClick, so fullscreen and inline behave as on a real tap.
        backButton.performClick();
    }

    /**
     * pdding status height top
     */
    public void applyStatusBarPadding() {
        int statusHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // Only the top padding is set; the other three sides become zero.
        controllerLayout.setPadding(0, statusHeight, 0, 0);
    }

    /**
     * Reads the flag before flipping it. When true, the inline 414:316 size is restored and the VR
     * button is hidden. When false, the container fills its parent and the VR button appears only
     * if setShowVrBtn(true) was called.
     */
    public void toggleFullscreen() {
        if (fullscreen) {
            vrButton.setVisibility(GONE);
            CTUtils.setTextColorAndIcon(getContext(), zoomButton, R.string.text_icon_video_zoom_out, android.R.color.white);
            ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(getContext());
            layoutParams.height = layoutParams.width * 316 / 414;
            videoContainer.setLayoutParams(layoutParams);
        } else {
            if (showVrBtn) {
                vrButton.setVisibility(VISIBLE);
            }
            CTUtils.setTextColorAndIcon(getContext(), zoomButton, R.string.text_icon_video_zoom_in, android.R.color.white);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(layoutParams);
        }

        fullscreen = !fullscreen;
    }

    /**
     * change mode
     */
    public void setFullscreenMode() {
        // Enters stereo mode whatever the `portrait` flag says, unlike the VR button.
        videoView.setDisplayMode(VrWidgetView.DisplayMode.FULLSCREEN_STEREO);
    }

    public void setShowVrBtn(boolean showVrBtn) {
        // Read only when toggleFullscreen enters fullscreen; it does not change the button's
        // current visibility.
        this.showVrBtn = showVrBtn;
    }

    /**
     * adjust bottom bar position
     */
    public void setMenuPaddingBottom(int bottom) {
        // Left, top and right are fixed at 10 dp. The bottom value is taken in dp and converted to
        // pixels.
        bottomMenu.setPadding(VrVideoUtils.dip2px(getContext(), 10), VrVideoUtils.dip2px(getContext(), 10), VrVideoUtils.dip2px(getContext(), 10), VrVideoUtils.dip2px(getContext(), bottom));
    }

    /**
     * is fullscreen mode
     */
    public boolean isFullscreen() {
        return fullscreen;
    }

}
