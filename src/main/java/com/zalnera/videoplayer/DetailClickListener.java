/*
 * Click listener that forwards every click on its view to the player's clickToDetail method.
 */
package com.zalnera.videoplayer;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {
	
	final PPTVVideoPlayer player;

	DetailClickListener(PPTVVideoPlayer player) {
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		this.player.clickToDetail();
	}
}
