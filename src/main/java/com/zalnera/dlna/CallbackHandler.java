/*
 * Runs on the main looper and turns messages whose obj holds a renderer uuid into OnDMCListener
 * calls. The listener is fetched again for each message, so replies are dropped while none is set.
 * Message 2000 starts a poll of the renderer's transport state that reschedules itself every
 * second. The poll also completes a definition change: once the old URI has stopped it sets and
 * plays the pending new one, and after playback reports a positive duration it seeks back to the
 * saved position. The state for this lives in static fields of DLNASdkUIReceiver.
 */
package com.zalnera.dlna;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalnera.sdk.PPTVSdkMgr;

/**
 * 把控制端（DMC）的应答交给 OnDMCListener：2000 播放中每秒查询进度（切换清晰度时在旧地址停下后
 * 设置新地址、播放并回到原来的位置），2100 设置地址的结果，2200 能力，2300 媒体地址，2400 音量，2500 静音
 */
final class CallbackHandler extends Handler {

	CallbackHandler() {
		// Because this uses the main looper, every listener callback runs on the UI thread,
		// whichever thread posts the message.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		String uuid = (String) msg.obj;
		OnDMCListener l = PPTVSdkMgr.getInstance().getOnDMCListener();
		switch (msg.what) {
		case 2000:
			poll(uuid, l);
			break;
		case 2100:
			if (l != null) {
				l.onSetUrl(uuid, msg.arg1);
			}
			break;
		case 2200:
			if (l != null) {
				l.onGetCaps(uuid, msg.getData().getString("caps"));
			}
			break;
		case 2300:
			if (l != null) {
				l.onGetMediaUri(uuid, msg.getData().getString("uri"));
			}
			break;
		case 2400:
			if (l != null) {
				l.onVolumeChanged(uuid, msg.getData().getLong("volume"));
			}
			break;
		case 2500:
			if (l != null) {
				l.onMuteChanged(uuid, msg.getData().getBoolean("mute"));
			}
			break;
		default:
			break;
		}
	}

	private void poll(String uuid, OnDMCListener l) {
		PPTVSdkMgr mgr = PPTVSdkMgr.getInstance();
		String state = mgr.DMC_GetTransportState(uuid);
		// A non-null mUri means a definition change is waiting. Commands 43 (set URI) and then 44
		// (play) go to the service in that order. mUri is cleared so the change runs only once,
		// and mSeekForChangeFt tells a later PLAYING poll to seek back.
		if (DLNASdkUIReceiver.mUri != null && "STOPPED".equals(state)) {
			// 切换清晰度：旧地址已停下，设置新地址并播放
			Bundle b = new Bundle();
			b.putString("uuid", uuid);
			b.putString("uri", DLNASdkUIReceiver.mUri);
			DLNASdkUIReceiver.mUri = null;
			DLNASdkUIReceiver.mSeekForChangeFt = true;
			DLNASdkService.execute(43, b);
			DLNASdkService.execute(44, b);
		} else if ("PLAYING".equals(state)) {
			long duration = mgr.DMC_GetDuration(uuid);
			// The seek to mHistoryPosition (command 47) waits until the renderer reports a
			// positive duration. The flag is cleared first, so the seek is sent only once.
			if (DLNASdkUIReceiver.mSeekForChangeFt && duration > 0) {
				DLNASdkUIReceiver.mSeekForChangeFt = false;
				Bundle b = new Bundle();
				b.putString("uuid", uuid);
				b.putLong("position", DLNASdkUIReceiver.mHistoryPosition);
				DLNASdkUIReceiver.mHistoryPosition = 0;
				DLNASdkService.execute(47, b);
			}
			long position = mgr.DMC_GetPosition(uuid);
			// 跳转未到达前报告跳转的目标位置
			if (DLNASdkUIReceiver.mSeekPosition >= 0) {
				// A reading within one unit of the target counts as reached, and -1 clears it. For
				// example, with a target of 120, a reading of 119 clears it, while a reading of 30
				// is replaced by 120.
				if (Math.abs(position - DLNASdkUIReceiver.mSeekPosition) <= 1) {
					DLNASdkUIReceiver.mSeekPosition = -1;
				} else {
					position = DLNASdkUIReceiver.mSeekPosition;
				}
			}
			if (l != null) {
				l.onGetPosition(uuid, position, duration);
			}
		}
		// The message is obtained before removeMessages, which clears only queued messages. This
		// leaves a single poll chain even if 2000 was also posted elsewhere, and the chain
		// continues whatever the transport state.
		Message next = obtainMessage(2000, uuid);
		removeMessages(2000);
		sendMessageDelayed(next, 1000);
	}
}
