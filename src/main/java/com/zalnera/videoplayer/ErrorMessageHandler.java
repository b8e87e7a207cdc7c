/*
 * Handles playback-error messages for a PlayerErrorHandler, reading and updating that handler's
 * counters and posting follow-up messages through its handler. A what=1 message carries the error
 * kind in arg1. Kind 1 queues a what=3 message when there is no network and a what=4 message when
 * there is, and those two messages count their arrivals to decide between calling scheduleRetry
 * again and giving up.
 */
package com.zalnera.videoplayer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalnera.videoplayer.utils.ConfigUtil;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

final class ErrorMessageHandler extends Handler {
	
	final PlayerErrorHandler errorHandler;

	ErrorMessageHandler(PlayerErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	@Override
	public final void handleMessage(Message msg) {
		LogUtils.debug("error handle!");
		// With no player attached, every message is dropped.
		if (this.errorHandler.player == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			switch (msg.arg1) {
			case 0:
				// msg.obj must be an Integer here, otherwise the cast throws.
				if (this.errorHandler.tryRetry(msg.arg2, (Integer) msg.obj)) {
					// 重试操作
					return;
				}
				if (!NetworkUtils.isNetworkAvailable(this.errorHandler.context)) {
					Toast.makeText(this.errorHandler.context, "没有找到网络，去设置一下吧~", Toast.LENGTH_LONG).show();
					return;
				}
				ConfigUtil.getVideoQualityPref(this.errorHandler.context);
				break;
			case 1:
				if (!NetworkUtils.isNetworkAvailable(this.errorHandler.context)) {
					// 无网络时延迟2s再处理
					Message nextMessage = this.errorHandler.handler.obtainMessage(3);
					this.errorHandler.handler.sendMessageDelayed(nextMessage, 2000);
				} else {
					this.errorHandler.handler.removeMessages(4); // 出现错误需要移除已发送的消息否则也会连续发送
					Message nextMessage = this.errorHandler.handler.obtainMessage(4);
					this.errorHandler.handler.sendMessage(nextMessage);
				}
				break;
			default:
				break;
			}
			break;
		case 4:
			this.errorHandler.lastWhat++;
			LogUtils.debug("MESSAGE_DELAY_GETBOXPLAY:" + this.errorHandler.lastWhat);
			// lastWhat 1 and 2 retry and 3 stops; 4 and 5 retry and 6 stops, so every third
			// arrival ends the run.
			if (this.errorHandler.lastWhat % 3 != 0) {
				this.errorHandler.scheduleRetry();
			}
			break;
		case 3:
			this.errorHandler.lastExtra++;
			LogUtils.debug("MESSAGE_DELAY_PLAY:" + this.errorHandler.lastExtra);
			// Odd counts retry and even counts show the toast instead: 1 retries, 2 shows the
			// no-network toast, 3 retries again.
			if (this.errorHandler.lastExtra % 2 == 0) {
				Toast.makeText(this.errorHandler.context, "没有找到网络，去设置一下吧~", Toast.LENGTH_SHORT).show();
			} else {
				this.errorHandler.scheduleRetry();
			}
			break;
		default:
			break;
		}
	}
}
