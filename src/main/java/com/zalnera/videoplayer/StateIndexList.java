/*
 * Integer list that starts holding 0, 1 and 2 and keeps a player reference.
 */
package com.zalnera.videoplayer;

import java.util.ArrayList;

final class StateIndexList extends ArrayList<Integer> {
	
	final PPTVVideoPlayer player;

	StateIndexList(PPTVVideoPlayer player) {
		this.player = player;

		this.add(0);
		this.add(1);
		this.add(2);
	}
}
