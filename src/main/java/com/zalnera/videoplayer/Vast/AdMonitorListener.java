/*
 * Times each ad phase with stopwatches stored on the controller and writes the results into the
 * player's statistics helper when one exists. Request time overwrites the earlier value, while
 * download and display times add up across ads; display time is divided by 1000 before it is
 * added.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.statistics.DACHelper;
import com.zalnera.videoplayer.statistics.DACWatch;

/**
 * 把广告请求、素材下载、广告展示的耗时记入播放器的 DAC 统计
 */
final class AdMonitorListener implements IAdMonitorListener {
	final VastAdController controller;

	AdMonitorListener(VastAdController controller) {
		this.controller = controller;
	}

	private static DACWatch started() {
		DACWatch watch = new DACWatch();
		watch.start();
		return watch;
	}

	/**
	 * Null when the controller has no player, which is why every write is guarded.
	 */
	private DACHelper dacHelper() {
		return controller.player == null ? null : controller.player.getDacHelper();
	}

	@Override
	public void onReqeustAdInfoBegin() {
		controller.dacWatchStart = started();
	}

	@Override
	public void onRequestAdInfoEnd() {
		if (controller.dacWatchStart != null && dacHelper() != null) {
			dacHelper().requestAdInfoDuration = controller.dacWatchStart.getDuration();
		}
	}

	@Override
	public void onDownloadAdMaterialBegin() {
		controller.dacWatchEnd = started();
	}

	@Override
	public void onDownloadAdMaterialEnd() {
		if (controller.dacWatchEnd != null && dacHelper() != null) {
			dacHelper().downloadAdMaterialDuration += controller.dacWatchEnd.getDuration();
		}
	}

	@Override
	public void onDisplayAdBegin() {
		// Only the first begin starts the watch; further begins before an end keep the original
		// start.
		if (controller.dacWatchClick == null) {
			controller.dacWatchClick = started();
		}
	}

	@Override
	public void onDisplayAdEnd() {
		if (controller.dacWatchClick != null) {
			if (dacHelper() != null) {
				dacHelper().displayAdDuration += controller.dacWatchClick.getDuration() / 1000;
			}
			// Clearing the watch lets the next display begin start fresh, even when no helper was
			// present.
			controller.dacWatchClick = null;
		}
	}
}
