/*
 * Runnable that shows a bitmap as the player's image ad. It makes the ad image view visible, then
 * sets the bitmap. Because it changes a View, it belongs on the UI thread.
 */
package com.zalnera.videoplayer;

import android.graphics.Bitmap;
import android.view.View;

import com.zalnera.videoplayer.utils.LogUtils;

final class AdImageShowTask implements Runnable {

	final PPTVVideoPlayer player;

	private final Bitmap bitmap;

	AdImageShowTask(PPTVVideoPlayer player, Bitmap bitmap) {
		this.player = player;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		this.player.adImageView.setVisibility(View.VISIBLE);
		this.player.adImageView.setImageBitmap(this.bitmap);
		LogUtils.error("adImageView setVisibility success");
	}
}
