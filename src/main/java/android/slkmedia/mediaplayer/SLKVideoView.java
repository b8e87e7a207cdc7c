/*
 * Wraps one of several playback views inside a FrameLayout and forwards every VideoViewInterface
 * call to it. An initialize overload picks the inner implementation (VideoView, GLVideoView or
 * VideoTextureView) from the requested container, the API level and option.videoDecodeMode. It
 * passes that class the static library directory and crash listener, adds its view centred, then
 * initializes it. Before initialize and after release mVideoView is null, so control calls do
 * nothing and getters return 0 or false.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.os.Build;
import android.slkmedia.mediaplayer.MediaPlayer.MediaPlayerOptions;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SLKVideoView extends FrameLayout implements VideoViewInterface {
	/**
	 * Process-wide value copied into the chosen inner class's static setter just before that class
	 * is constructed, so it must be set before initialize to reach the new view.
	 */
	private static String externalLibraryDirectory;
	private static OnNativeCrashListener mNativeCrashListener;

	public static int SURFACEVIEW_CONTAINER = 0;
	public static int TEXTUREVIEW_CONTAINER = 1;

	private VideoViewInterface mVideoView = null;

	public SLKVideoView(Context context)
	{
		super(context);
	}
	public SLKVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SLKVideoView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public SLKVideoView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public static void setExternalLibraryDirectory(
			String externalLibraryDirectory) {
		// Null or empty input is ignored, so a directory set earlier is kept; an equal string
		// leaves the stored one unchanged.
		if((externalLibraryDirectory != null) && !externalLibraryDirectory.isEmpty()){
			if((SLKVideoView.externalLibraryDirectory == null) || !SLKVideoView.externalLibraryDirectory.equals(externalLibraryDirectory))
				SLKVideoView.externalLibraryDirectory = new String(externalLibraryDirectory);
		}
	}

	public static void setOnNativeCrashListener(OnNativeCrashListener listener){
		mNativeCrashListener = listener;
	}

	@Override
	public void backWardForWardRecordEndAsync(String outPutPath) {
		if(mVideoView != null)
			mVideoView.backWardForWardRecordEndAsync(outPutPath);
	}

	@Override
	public void backWardForWardRecordStart() {
		if(mVideoView != null)
			mVideoView.backWardForWardRecordStart();
	}

	@Override
	public void backWardRecordAsync(String outPutPath) {
		if(mVideoView != null)
			mVideoView.backWardRecordAsync(outPutPath);
	}

	@Override
	public int getCurrentPosition() {
		if(mVideoView != null)
			return mVideoView.getCurrentPosition();
		return 0;
	}

	@Override
	public int getDuration() {
		if(mVideoView != null)
			return mVideoView.getDuration();
		return 0;
	}

	@Override
	public View getView() {
		// Returns the wrapper itself rather than the inner view, so callers place this FrameLayout
		// in their layout.
		return this;
	}

	@Override
	public void initialize() {
		// This overload takes no options and builds the plain VideoView, skipping the container
		// and decode-mode selection.
		VideoView.setExternalLibraryDirectory(externalLibraryDirectory);
		VideoView.setOnNativeCrashListener(mNativeCrashListener);
		mVideoView = new VideoView(getContext());
		View view = mVideoView.getView();
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(view);
		mVideoView.initialize();
	}

	@Override
	public void initialize(MediaPlayerOptions option) {
		// Defaults to the texture container, which the next overload may still downgrade to a
		// surface on old API levels.
		initialize(option, TEXTUREVIEW_CONTAINER);
	}

	/**
	 * Any container value other than the two constants takes the else branch and becomes
	 * TEXTUREVIEW_CONTAINER; for example 5 on API 21 yields a VideoTextureView. Mutates the
	 * caller's option, because videoDecodeMode 2 becomes 1 below API 16 in both branches, so a
	 * reused options object keeps the downgraded mode.
	 */
	public void initialize(MediaPlayerOptions option, int videoViewContainer) {
		// TextureView needs API 14, fall back to SurfaceView below that
		if(videoViewContainer == SURFACEVIEW_CONTAINER || (videoViewContainer == TEXTUREVIEW_CONTAINER && android.os.Build.VERSION.SDK_INT < 14))
			videoViewContainer = SURFACEVIEW_CONTAINER;
		else
			videoViewContainer = TEXTUREVIEW_CONTAINER;

		// Only the surface branch can produce a GLVideoView, when the decode mode is still 2 after
		// the API check; e.g. mode 2 on API 15 becomes 1 and gives a VideoView.
		if(videoViewContainer == SURFACEVIEW_CONTAINER){
			// decode mode 2 needs API 16, otherwise switch to mode 1
			if(option.videoDecodeMode == 2 && android.os.Build.VERSION.SDK_INT < 16)
				option.videoDecodeMode = 1;

			if(option.videoDecodeMode == 2){

				GLVideoView.setExternalLibraryDirectory(externalLibraryDirectory);
				GLVideoView.setOnNativeCrashListener(mNativeCrashListener);
				mVideoView = new GLVideoView(getContext());
			}else{
				VideoView.setExternalLibraryDirectory(externalLibraryDirectory);
				VideoView.setOnNativeCrashListener(mNativeCrashListener);
				mVideoView = new VideoView(getContext());
			}
		}else{
			// Same decode-mode downgrade as the surface branch, but a VideoTextureView is built
			// whatever the mode, and the mode goes on to its initialize.
			if(option.videoDecodeMode == 2 && android.os.Build.VERSION.SDK_INT < 16)
				option.videoDecodeMode = 1;

			VideoTextureView.setExternalLibraryDirectory(externalLibraryDirectory);
			VideoTextureView.setOnNativeCrashListener(mNativeCrashListener);
			mVideoView = new VideoTextureView(getContext());
		}
		
		View view = mVideoView.getView();
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(view);
		mVideoView.initialize(option);
	}

	@Override
	public boolean isPlaying() {
		if(mVideoView != null)
			return mVideoView.isPlaying();
		return false;
	}

	@Override
	public void pause() {
		if(mVideoView != null)
			mVideoView.pause();
	}

	@Override
	public void prepare() {
		if(mVideoView != null)
			mVideoView.prepare();
	}

	@Override
	public void prepareAsync() {
		if(mVideoView != null)
			mVideoView.prepareAsync();
	}
	
	@Override
	public void prepareAsyncWithStartPos(int startPos) {
		if(mVideoView != null)
			mVideoView.prepareAsyncWithStartPos(startPos);
	}

	@Override
	public void release() {
		// The inner view is released before being detached, and the field is cleared so later
		// calls become no-ops and a later initialize starts fresh.
		if(mVideoView != null){
			mVideoView.release();
			removeView(mVideoView.getView());
		}
		mVideoView = null;
	}

	@Override
	public void seekTo(int msec) {
		if(mVideoView != null)
			mVideoView.seekTo(msec);
	}

	@Override
	public void seekToSource(int idx) {
		if(mVideoView != null)
			mVideoView.seekToSource(idx);
	}

	@Override
	public void setDataSource(String video_path, int video_format) {
		if(mVideoView != null)
			mVideoView.setDataSource(video_path, video_format);
	}

	@Override
	public void setFilter(int filterType, String params) {
		if(mVideoView != null)
			mVideoView.setFilter(filterType, params);
	}

	@Override
	public void setListener(VideoViewListener listener) {
		// Like every forwarding method, this is dropped silently before initialize, so the
		// listener has to be set after initialization.
		if(mVideoView != null)
			mVideoView.setListener(listener);
	}

	@Override
	public void setMultiDataSource(MediaSource[] sources, int streamType) {
		if(mVideoView != null)
			mVideoView.setMultiDataSource(sources, streamType);
	}

	@Override
	public void setPlayRate(float rate) {
		if(mVideoView != null)
			mVideoView.setPlayRate(rate);
	}

	@Override
	public void setVideoRotationMode(int mode) {
		if(mVideoView != null)
			mVideoView.setVideoRotationMode(mode);
	}

	@Override
	public void setVideoScalingMode(int mode) {
		if(mVideoView != null)
			mVideoView.setVideoScalingMode(mode);
	}

	@Override
	public void setVolume(float volume) {
		if(mVideoView != null)
			mVideoView.setVolume(volume);
	}

	@Override
	public void start() {
		if(mVideoView != null)
			mVideoView.start();
	}

	@Override
	public void stop(boolean keepLastFrame) {
		if(mVideoView != null)
			mVideoView.stop(keepLastFrame);
	}
}
