package com.zalnera.videoplayer;

/**
 * Stand-in for the P2P engine helper (talks to the native engine, not available here). No engine
 * connection is ever opened, so closing one does nothing.
 */
public class P2PEngineUtilNew {

	public static void closeM3U8Connection(String serialNum) {
	}
}
