/*
 * A FrameLayout video view that owns at most one player at a time and keeps its controls in step
 * with a state number. Taps go through handleStartBtnClick, which routes by currentState;
 * startPlay builds a fresh player, wires its callbacks and prepares it asynchronously, and the
 * TextureView listener attaches or detaches the Surface whichever of player and surface appears
 * first. Every state change goes through changeUIWithState, which shows or hides the thumbnail and
 * start button. onDestroy frees the player and detaches the texture, and handleFullScreenBtnClick
 * moves the whole view between its list parent and the Activity's content view.
 */
package com.zt.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

/**
 * The video player of the lists: a thumbnail, a start and a full-screen button over a TextureView, playing
 * setVideoPath's url through the SLK {@link MediaPlayer} (Android's player, mode 1). The start button (and
 * handleStartBtnClick) plays, pauses, resumes and replays.
 */
public class ListIjkVideoView extends FrameLayout implements View.OnClickListener {
    /**
     * State numbers held in currentState; only changeUIWithState assigns it.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = 6;

    public ImageView thumbView;
    public boolean isFullScreen = false;
    protected int currentState = STATE_IDLE;

    private View startButton;
    private View fullScreenButton;
    private TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture; null until that is available and again after it is
     * destroyed.
     */
    private Surface surface;
    /**
     * A new player per fresh start; null before the first start and after releasePlayer.
     */
    private MediaPlayer mediaPlayer;
    private String videoPath;
    /**
     * When true the thumbnail stays visible in every state, covering the video.
     */
    private boolean keepThumbShow = false;
    private boolean isMute = false;
    /**
     * Where the view sat before going full screen: parent, layout params and child index, so the
     * exit branch restores the same slot.
     */
    private ViewGroup normalParent;
    private ViewGroup.LayoutParams normalLayoutParams;
    private int normalIndex;

    public ListIjkVideoView(Context context) {
        super(context);
        init();
    }

    public ListIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from the constructors, so overrides of getLayoutId and initView run before any
     * subclass field initializers.
     */
    private void init() {
        inflate(getContext(), getLayoutId(), this);
        initView();
    }

    protected int getLayoutId() {
        return R.layout.list_video_layout;
    }

    /**
     * The layout must contain a ViewGroup with this id, since addTextureView casts it and adds the
     * TextureView to it.
     */
    public int getSurfaceContainerId() {
        return R.id.surface_container;
    }

    protected void initView() {
        thumbView = (ImageView) findViewById(R.id.thumb);
        startButton = findViewById(R.id.start);
        fullScreenButton = findViewById(R.id.fullscreen);
        // Both buttons are optional; a layout without them simply gets no click handling for them.
        if (startButton != null) startButton.setOnClickListener(this);
        if (fullScreenButton != null) fullScreenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
            handleStartBtnClick();
        } else if (v.getId() == R.id.fullscreen) {
            handleFullScreenBtnClick();
        }
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setKeepThumbShow(boolean keepThumbShow) {
        this.keepThumbShow = keepThumbShow;
    }

    /**
     * Applies at once to a live player, and onPrepared applies it again to each new one.
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
        if (mediaPlayer != null) mediaPlayer.setVolume(isMute ? 0f : 1f);
    }

    /** Plays when idle or failed, pauses when playing, resumes when paused, plays again when completed. */
    public void handleStartBtnClick() {
        // PREPARING is ignored so repeated taps do not start a second load; IDLE and ERROR fall to
        // default and build a new player.
        switch (currentState) {
            case STATE_PLAYING:
            case STATE_BUFFERING:
                pause();
                break;
            case STATE_PAUSED:
                // PAUSED is set only by pause(), which requires a player, so mediaPlayer is
                // non-null here.
                mediaPlayer.start();
                changeUIWithState(STATE_PLAYING);
                break;
            case STATE_COMPLETED:
                // Rewinds a finished video before playing it again.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                changeUIWithState(STATE_PLAYING);
                break;
            case STATE_PREPARING:
                break;
            default:
                startPlay();
                break;
        }
    }

    private void startPlay() {
        // With no path nothing happens and the state stays as it was.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // Any earlier player is freed first, which keeps at most one player alive.
        releasePlayer();
        addTextureView();
        mediaPlayer = new MediaPlayer(new MediaPlayer.MediaPlayerOptions(), null, null, 1);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Volume is set before start, so a muted view makes no sound at all.
                mp.setVolume(isMute ? 0f : 1f);
                mp.start();
                changeUIWithState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start and end move the state between BUFFERING and PLAYING; other info
                // codes change nothing.
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    changeUIWithState(STATE_BUFFERING);
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    changeUIWithState(STATE_PLAYING);
                }
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                changeUIWithState(STATE_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // ERROR shows the thumbnail and start button, and a tap then goes to default and
                // retries with a new player.
                changeUIWithState(STATE_ERROR);
                return true;
            }
        });
        // Attached now if the surface already exists; otherwise onSurfaceTextureAvailable attaches
        // it once created.
        if (surface != null) mediaPlayer.setSurface(surface);
        try {
            mediaPlayer.setDataSource(videoPath, 0);
            // prepareAsync returns at once and onPrepared starts playback later, so the state is
            // PREPARING until then.
            mediaPlayer.prepareAsync();
            changeUIWithState(STATE_PREPARING);
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            changeUIWithState(STATE_ERROR);
        }
    }

    private void addTextureView() {
        // Created once and reused across plays; the listener reads the fields each time, so it
        // always targets the current player.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    surface = new Surface(surfaceTexture);
                    // A player created later gets this surface in startPlay.
                    if (mediaPlayer != null) mediaPlayer.setSurface(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Detaches the player before releasing the Surface; returning true lets the
                    // TextureView release the SurfaceTexture itself.
                    if (mediaPlayer != null) mediaPlayer.setSurface(null);
                    if (surface != null) surface.release();
                    surface = null;
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
        }
        // Added only when detached, i.e. on the first play or after onDestroy removed it.
        if (textureView.getParent() == null) {
            ViewGroup container = (ViewGroup) findViewById(getSurfaceContainerId());
            container.addView(textureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // Clearing the field makes pause, isPlaying and getCurrentPosition treat the view as
            // having no player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** The number is one of the STATE_ values. */
    protected void changeUIWithState(int state) {
        currentState = state;
        if (thumbView != null) {
            // The thumbnail covers the video until frames can show: idle, preparing or error, or
            // always with keepThumbShow; e.g. PAUSED and COMPLETED hide it unless keepThumbShow is
            // set.
            boolean showThumb = keepThumbShow || state == STATE_IDLE || state == STATE_PREPARING || state == STATE_ERROR;
            thumbView.setVisibility(showThumb ? VISIBLE : GONE);
        }
        if (startButton != null) {
            // Hidden while loading or playing and shown when paused, completed, idle or failed,
            // the states where a tap resumes, replays or starts.
            boolean playing = state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_BUFFERING;
            startButton.setVisibility(playing ? GONE : VISIBLE);
        }
    }

    public void pause() {
        // Only a live player that is playing or buffering is paused; otherwise the state is left
        // alone.
        if (mediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_BUFFERING)) {
            mediaPlayer.pause();
            changeUIWithState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        // Reads the player directly rather than currentState.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void onDestroy() {
        onDestroy(false);
    }

    /** Stops and frees the player and its surface (this player keeps no progress to destroy). */
    public void onDestroy(boolean destroyProgress) {
        // Removing the TextureView from the window ends its SurfaceTexture, and the listener then
        // releases the Surface.
        releasePlayer();
        if (textureView != null && textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        // Back to IDLE, so the next start tap builds a new player and adds the texture again.
        changeUIWithState(STATE_IDLE);
    }

    /** Moves the player into the Activity's whole content view and back. */
    public void handleFullScreenBtnClick() {
        // With no Activity behind the context nothing happens.
        ViewGroup content = getActivityContent();
        if (content == null) {
            return;
        }
        if (!isFullScreen) {
            normalParent = (ViewGroup) getParent();
            if (normalParent == null) {
                return;
            }
            normalIndex = normalParent.indexOfChild(this);
            normalLayoutParams = getLayoutParams();
            // Removed from the list parent before being added to the content view, since a view
            // can have only one parent.
            normalParent.removeView(this);
            // Fills the content view and, added last, is drawn above the Activity's other content.
            content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            isFullScreen = true;
        } else {
            content.removeView(this);
            // Goes back at the saved index with the original layout params.
            if (normalParent != null) normalParent.addView(this, normalIndex, normalLayoutParams);
            normalParent = null;
            isFullScreen = false;
        }
    }

    private ViewGroup getActivityContent() {
        Context context = getContext();
        // Unwraps ContextWrappers, e.g. a ContextThemeWrapper, until an Activity is found or none
        // remain.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // android.R.id.content is the Activity's root content view.
        return context instanceof Activity ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
    }
}
