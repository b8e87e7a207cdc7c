/*
 * Layout-usable container that creates one player, sizes it to fill the frame, and passes
 * getPlayState, QosInit, setForceSeekTo and resume straight through to it.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 布局中使用的播放器容器，内含一个 PPTVVideoPlayer
 */
public class PPTVVideoView extends FrameLayout {
	private final PPTVVideoPlayer videoPlayer;

	public PPTVVideoView(Context context) {
		this(context, null);
	}

	/**
	 * Both constructors end here, so the player exists before any forwarding method can run; attrs
	 * may be null.
	 */
	public PPTVVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoPlayer = new PPTVVideoPlayer(context);
		addView(videoPlayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public PPTVVideoPlayer getVideoPlayer() {
		return videoPlayer;
	}

	public int getPlayState() {
		return videoPlayer.getPlayState();
	}

	public void QosInit(String playXml) {
		videoPlayer.QosInit(playXml);
	}

	public void setForceSeekTo(int seekTo) {
		videoPlayer.setForceSeekTo(seekTo);
	}

	public void resume() {
		videoPlayer.resume();
	}
}
