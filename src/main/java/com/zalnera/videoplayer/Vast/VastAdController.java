/*
 * Drives a sequence of VAST ads for one ad position. loadVastAd stores the seconds since the last
 * ad of that position and asks VastAdInfoManager to load ad infos, and the manager reports back
 * through the listener callbacks implemented here. onAdInfosLoadSucceed creates one
 * material-status slot per ad, and the material callbacks update those slots. When an ad's
 * material is ready and no earlier ad is still pending or already ready, that ad is shown; when
 * every ad's material has failed, the sequence ends. playAd and playNextAd advance adIndex through
 * the available ads, showing image ads directly and starting a download thread for video ads. UI
 * work is posted through runOnUiThread2, which casts the context to an Activity.
 */
package com.zalnera.videoplayer.Vast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoPlayer;
import com.zalnera.videoplayer.statistics.DACWatch;
import com.zalnera.videoplayer.utils.ConfigUtil;
import com.zalnera.videoplayer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VastAdController implements IAdPlayStatusListener,
		IAdUiEventListener {
	private ArrayList<VastAdInfo> adInfoList;
	BasePlayerStatusListener statusListener = null;
	/**
	 * Position of the ad being played: -1 before the first playAd, incremented on every playAd,
	 * and reset to -1 in onAdFinished.
	 */
	private volatile int adIndex = -1;
	// 素材状态: 0 未加载, 1 加载成功, 2 加载失败
	private volatile int adMaterialStatus[];
	/**
	 * Holds the adIndex whose play time was last counted, or -1, so onAdStarted counts each ad
	 * only once even when it is started again after a pause.
	 */
	private volatile int mCountTimes = -1;
	Context context;
	PPTVVideoPlayer player;
	VastAdInfoManager adInfoManager;
	IAdPlayController playController;
	boolean webViewShowing = false;
	private VastAdInfo currentAdInfo = null;
	private IAdMonitorListener monitorListener = new AdMonitorListener(this);
	DACWatch dacWatchStart, dacWatchEnd, dacWatchClick;
	AdParam adParam;

	public VastAdController(Context context, PPTVVideoPlayer player) {
		this.context = context;
		this.player = player;
		this.adInfoManager = new VastAdInfoManager();
	}

	/**
	 * 播放下一个可用的广告文件
	 */
	final void playNextAd() {
		// A null from the manager means no usable ad is left, so the display-end report and the
		// finish path run instead of playing.
		currentAdInfo = adInfoManager.getNextAvailableVastAdInfo();
		if (currentAdInfo == null) {
			// 广告到此结束
			monitorListener.onDisplayAdEnd();
			onAdFinished();
		} else {
			playAd(currentAdInfo);
		}
	}

	/**
	 * 跳转下一个广告文件
	 * 
	 */
	private void playAd(VastAdInfo adInfo) {
		adIndex++;
		// 判定广告是否存在, 检测广告
		if (!adInfo.isFileDownSuc) {
			// 拉取失败，拉取成功数据是广告列表，需要做广告播放拉取
			if (adIndex >= adInfoManager.getAdCount() - 1) {
				// adIndex has already advanced, so when the failed ad is the last one (3 ads and
				// adIndex 2, for example) the controller is asked to play the main video. For any
				// earlier ad it returns without playing anything.
				if (playController != null) {
					playController.pleasePlayVideo();
				}
			}
			return;
		}
		// 广告已经加载
		if (playController != null) {
			playController.isAdExist(adInfo.isFileDownSuc);
		}

		if (adInfo.playMode == VastAdInfo.PlayMode.IMAGE) {
			if (playController != null) {
				String imageUrl = adInfo.currentMediaFile.getUrl();
				// Image ads are read from the sdcard cache. If the bitmap cannot be loaded, the
				// cached file is deleted, the display end is reported and onAdPlayed runs instead
				// of the image.
				Bitmap bitmap = AdUtils.loadImgFromSdcard(context, imageUrl);
				if (null != bitmap) {
					playController.prepareToPlayImageAd(bitmap);
				} else {
					AdUtils.removeAdFile(imageUrl);
					monitorListener.onDisplayAdEnd();
					// 广告到此结束!!!
					onAdPlayed();
					return;
				}
			}
			// Play time for an image ad is counted here right away, even when there is no play
			// controller.
			countAdPlayTime(adInfo);
		} else if (adInfo.playMode == VastAdInfo.PlayMode.VIDEO) {
			VastAdUrlListener mVastPlayurlListener = new VastAdUrlListener(
					this);
			// Video ads are handed to a download task on its own thread, and that task reports
			// back through the VastAdUrlListener.
			Thread mVideoDownloadtask = new Thread(new VideoDownloadTask(this,
					adInfo, mVastPlayurlListener));
			mVideoDownloadtask.start();
		}
	}

	private void runOnUiThread2(Runnable runnable) {
		// The runnable is skipped when the context is null or the activity is finishing. Public
		// callers check instanceof Activity before they get here.
		if (context != null && !((Activity) context).isFinishing()) {
			((Activity) context).runOnUiThread(runnable);
		}
	}

	/**
	 * 计算VAST广告展现次数
	 * 
	 * @param adInfo
	 */
	private void countAdPlayTime(VastAdInfo adInfo) {
		adInfoManager.countPlayTime(adInfo, adInfo.duration);
	}

	/**
	 * 按广告位置记录本次广告观看时间（秒）
	 */
	void saveLastAdWatchTime() {
		// Stored in epoch seconds under a key per position. Only the preroll and pause positions
		// are saved, matching the keys read in loadVastAd.
		long currentSeconds = System.currentTimeMillis() / 1000;
		if (adParam.getAdId().equals(AdPosition.VAST_PREROLL_AD)) {
			ConfigUtil.putLastAdWatchTime(context,
					"PLAYER_LAST_AD_WATCHTIME", currentSeconds);
		} else if (adParam.getAdId().equals(AdPosition.VAST_PAUSE_AD)) {
			ConfigUtil.putLastAdWatchTime(context,
					"PAUSE_LAST_AD_WATCHTIME", currentSeconds);
		}
	}

	/**
	 * 点击视频，跳转详情
	 */
	public void clickToDetail() {
		// Without click trackings, nothing is done here, not even the click-through jump.
		if (null == this.currentAdInfo || currentAdInfo.clickTrackings == null) {
			return;
		} else {
			String clickUrl = null;
			// 点击统计按钮
			List<VastAdInfo.InLine.Creative.Linear.ClickThrough> clickThrough = currentAdInfo.videoClicks;
			if (clickThrough != null && !clickThrough.isEmpty()) {
				clickUrl = clickThrough.get(0).getClickThroughUrl();
			}

			List<VastAdInfo.InLine.Creative.Linear.ClickTracking> clickTrackingList = new ArrayList<VastAdInfo.InLine.Creative.Linear.ClickTracking>();
			// Removes duplicate tracking URLs and keeps the first occurrence: [A, B, A] becomes
			// [A, B], so each URL is reported only once per click.
			for (int i = 0; i < currentAdInfo.clickTrackings.size(); i++) {
				VastAdInfo.InLine.Creative.Linear.ClickTracking item = currentAdInfo.clickTrackings.get(i);
				boolean existKey = false;
				String url = item.getClickTrackingUrl();
				for (int j = 0; j < clickTrackingList.size(); j++) {
					if (clickTrackingList.get(j).getClickTrackingUrl()
							.equals(url)) {
						existKey = true;
						break;
					}
				}
				if (!existKey) {
					clickTrackingList.add(item);
				}
			}
			if (!clickTrackingList.isEmpty()) {
				for (int i = 0; i < clickTrackingList.size(); i++) {
					if (adParam != null
							&& adParam.getAdId().equals(
									AdPosition.VAST_PREROLL_AD)) {
					}
					String monitorUrl = clickTrackingList.get(i)
							.getClickTrackingUrl();
					// Each unique tracking URL is sent with isAccurate set to true, together with
					// the ad's sdkMonitor value.
					SendMonitorRequest.sendMonitor(context, monitorUrl,
							currentAdInfo.sdkMonitor, true);
				}
			}
			if (clickUrl != null && !clickUrl.equalsIgnoreCase("")) {
				// 点击跳转
				onAdClick(currentAdInfo, clickUrl);
			}
		}

	}

	public void clickToSkip() {
		if (monitorListener != null) {
			monitorListener.onDisplayAdEnd();
		}
		onSkipAdClick(currentAdInfo);
	}

	public void closeAdWebView(boolean isToPause) {
		if (context instanceof Activity) {
			runOnUiThread2(new CloseAdWebView2Task(this, isToPause));
		} else {
			LogUtils.error("closeAdWebView: mContext is not instanceof Activity");
		}
	}

	public int getAdCount() {
		return adInfoManager.getAdCount();
	}

	public int getAdIndex() {
		return adIndex;
	}

	/**
	 * Has a side effect: when the web view is showing and the context is an Activity, it clears
	 * the flag, posts a close task and returns true. With a non-Activity context it returns true
	 * and leaves the view open.
	 */
	public boolean isAdWebViewShow() {
		if (webViewShowing) {
			if (context instanceof Activity) {
				webViewShowing = false;
				runOnUiThread2(new CloseAdWebViewTask(this));
				return true;
			} else {
				LogUtils.error("isAdWebViewShow: mContext is not instanceof Activity");
			}
		}
		return webViewShowing;

	}

	public void loadVastAd(AdParam adParam, IAdPlayController playController) {
		this.playController = playController;
		this.adParam = adParam;
		long currentSeconds = System.currentTimeMillis() / 1000;
		long lastAdWatchTimeSeconds = 0;
		if (adParam.getAdId().equals(AdPosition.VAST_PREROLL_AD)) {
			lastAdWatchTimeSeconds = ConfigUtil.getLastAdWatchTime(context,
					"PLAYER_LAST_AD_WATCHTIME");
		} else if (adParam.getAdId().equals(AdPosition.VAST_PAUSE_AD)) {
			lastAdWatchTimeSeconds = ConfigUtil.getLastAdWatchTime(context,
					"PAUSE_LAST_AD_WATCHTIME");
		}
		// For example, a stored value of 1000 and a current time of 1600 give 600 seconds. For
		// other positions the last time stays 0, so the value is the current epoch seconds.
		adParam.setWatchTimeSinceLastAd(currentSeconds - lastAdWatchTimeSeconds);
		adInfoManager.loadVastAdInfo(context, adParam, this, monitorListener);
	}

	@Override
	public void onAdBuffering(boolean isBuffering) {
	}

	@Override
	public void onAdClick(VastAdInfo adInfo, String clickUrl) {
		if (context instanceof Activity) {
			AdWebView.handleAdClickLink((Activity) context, clickUrl, this);
		} else {
			LogUtils.error("onAdClick: mContext is not instanceof Activity");
		}
	}

	@Override
	public void onAdError(int arg1, int arg2) {
		Log.e("pptv_sdk", "onAdError: what=" + arg1 + ", extra=" + arg2);
		if (statusListener != null) {
			statusListener.onAdError(arg1, arg2);
		}
		// An ad error moves straight on to the next available ad after the status listener is
		// told.
		playNextAd();
	}

	@Override
	public void onAdFinished() {
		LogUtils.error("onAdFinished");
		// Resetting both counters lets a later sequence start at index 0 and count play time
		// again.
		adIndex = -1;
		mCountTimes = -1;
		runOnUiThread2(new VastAdFinishTask(this));
	}

	@Override
	public void onAdInfosLoadFailed() {
		runOnUiThread2(new LoadFailedTask(this));
	}

	/**
	 * loaded vast ad infos
	 * 
	 * @param list
	 */
	@Override
	public void onAdInfosLoadSucceed(ArrayList<VastAdInfo> list) {
		LogUtils.info("asmith condition onAdInfosLoadSuccess => 广告信息加载完成");
		adInfoList = list;
		// One slot per loaded ad, all starting at 0 (not loaded). Material callbacks index into
		// this array by ad position.
		adMaterialStatus = new int[adInfoList.size()];

		for (int i = 0; i < adMaterialStatus.length; i++) {
			adMaterialStatus[i] = 0;
		}
	}

	@Override
	public void onAdInfosLoading() {
		if (statusListener != null) {
			statusListener.onAdLoading();
		}
	}

	/**
	 * ad material load failed
	 * 
	 * @param index
	 * @param isBackupAd
	 */
	@Override
	public void onAdMaterialLoadFail(int index, boolean isBackupAd,
			VastAdInfo adInfo) {
		LogUtils.error("onAdMaterialLoadFail: index=" + index
				+ ", isBackupAd=" + isBackupAd);

		if (null != adInfo && null != adInfo.currentMediaFile) {
			LogUtils.info("jdoe onAdMaterialLoadFail index:" + index
					+ "isBackupAd:" + isBackupAd + " url:"
					+ adInfo.currentMediaFile.getUrl());
		}
		if (adMaterialStatus != null) {
			// Marks the slot as failed. Only when the number of failed slots equals the number of
			// ads (3 of 3, for example) does the display end.
			adMaterialStatus[index] = 2;
		}

		// check all ads are failed
		int num = 0;
		for (int i = 0; i < adMaterialStatus.length; i++) {
			if (adMaterialStatus[i] == 2) {
				num++;
			}
		}

		if (num == adMaterialStatus.length) {
			// 全部广告都拉取失败，展示结束，漏斗上报
			monitorListener.onDisplayAdEnd();
			// 广告到此结束
			onAdFinished();
		}
	}

	/**
	 * ad material load succeed
	 * 
	 * @param index
	 * @param isBackupAd
	 * @param adInfo
	 */
	@Override
	public void onAdMaterialLoadSucceed(int index, boolean isBackupAd,
			VastAdInfo adInfo) {
		LogUtils.error("onAdMaterialLoadSucceed: index=" + index
				+ ", isBackupAd:" + isBackupAd + ", url="
				+ adInfo.currentMediaFile.getUrl()
				+ ", adMaterialIndexs.length=" + adMaterialStatus.length);

		// print adMaterialIndexs
		String adMaterialIndexsStr = "";
		// Builds a space-separated dump of the slot states for the log line below.
		for (int i = 0; i < adMaterialStatus.length; i++) {
			adMaterialIndexsStr += adMaterialStatus[i] + " ";
		}
		LogUtils.error("adMaterialIndexs: " + adMaterialIndexsStr);

		if (adMaterialStatus != null) {
			adMaterialStatus[index] = 1;
		}
		// check need to show ad
		for (int i = 0; i < adMaterialStatus.length; i++) {
			// Shows this ad only if every earlier slot has failed. With states [2, 1, 0] and index
			// 1, the loop passes slot 0 and breaks at slot 1, so ad 1 is shown. With [1, 1] and
			// index 1, slot 0 is already loaded and the method returns, because ad 0 is handled
			// first.
			if (adMaterialStatus[i] == 0) {
				return;

			} else if (adMaterialStatus[i] == 1) {
				if (i != index) {
					return;
				}
				break;
			}
		}
		if (playController != null) {
			playController.onAdStarted();
		}
		// currentAdInfo must be set before the show task runs, because click handling and
		// onAdStarted read it.
		currentAdInfo = adInfo;
		runOnUiThread2(new VastAdInfoShowTask(this, adInfo));

	}

	@Override
	public void onAdPaused() {
		adInfoManager.setAdPause(true);
	}

	@Override
	public void onAdPlayed() {
		LogUtils.error("onAdPlayed");
		runOnUiThread2(new VastAdStartTask(this));
	}

	@Override
	public void onAdResumed() {
		LogUtils.error("onAdResumed: mCountTimes=" + mCountTimes
				+ ", mCurrentAdIndex=" + adIndex);
		adInfoManager.setAdPause(false);
	}

	@Override
	public void onAdSizeChanged(int what, int extra) {
		if (statusListener != null) {
			statusListener.onAdSizeChanged(what, extra);
		}
	}

	/**
	 * ad started, count the ad play time once per ad
	 */
	@Override
	public void onAdStarted() {
		LogUtils.error("onAdStarted: mCountTimes=" + mCountTimes
				+ ", mCurrentAdIndex=" + adIndex);
		// When resuming from a pause, the ad is counted only if this index has not been counted
		// yet and the manager reports no time left for the current ad.
		if (adInfoManager.getAdPause()) {
			LogUtils.error("adResume");
			// 当前暂停型广告在暂停中
			adInfoManager.setAdPause(false);
			if (mCountTimes == adIndex) {
				// 已经统计过，不再追加
				LogUtils.error("adResume: mCountTimes==mCurrentAdIndex=="
						+ mCountTimes);
			} else {
				mCountTimes = adIndex;
				if (adInfoManager.getCurrentAdLeftTime() == 0) {
					LogUtils.error("getCurrentAdLeftTime() == 0");
					countAdPlayTime(currentAdInfo);
				}
			}
		} else {
			// 广告未处于暂停状态
			adInfoManager.setAdPause(false);
			// On a normal start, play time is counted once per adIndex, and mCountTimes records
			// that index so a repeat start does not count it again.
			if (mCountTimes != adIndex) {
				countAdPlayTime(currentAdInfo);
				mCountTimes = adIndex;
			} else {
				LogUtils.error("mCountTimes==mCurrentAdIndex==" + mCountTimes);
			}

		}
	}

	/**
	 * vast ad web view closed
	 */
	@Override
	public void onAdWebViewHidden() {
		webViewShowing = false;
		// Closing the web view resumes the ad paused by onAdWebViewShow, but only if an ad is
		// current.
		if (currentAdInfo != null && playController != null) {
			playController.pleaseStartAd();
		}
		if (statusListener != null) {
			statusListener.onAdWebViewVisibleChanged(View.GONE);
		}
	}

	/**
	 * show vast ad web view
	 */
	@Override
	public void onAdWebViewShow() {
		webViewShowing = true;
		if (currentAdInfo != null && playController != null) {
			playController.pleasePauseAd();
		}
		if (statusListener != null) {
			statusListener.onAdWebViewVisibleChanged(View.VISIBLE);
		}

	}

	public void onBuffering(boolean isBuffering) {
		adInfoManager.setAdPause(isBuffering);
	}

	@Override
	public void onSkipAdClick(VastAdInfo adInfo) {
		// 跳过广告
	}

	@Override
	public void onTimesCountDown(final int curTime, int totalTime) {
		if (statusListener != null) {

			// The countdown is passed to the status listener on the UI thread; curTime is final so
			// the lambda can capture it.
			runOnUiThread2(() -> statusListener.onAdCountDown(curTime));
		}
	}

	public void playBackupAd() {
		// Falls back to the next available ad when the manager has no backup ad.
		currentAdInfo = adInfoManager.getBackupAdInfo();
		if (currentAdInfo == null) {
			playNextAd();
		} else {
			playAd(currentAdInfo);
		}
	}

	/**
	 * 素材就绪后展示第一个广告
	 */
	void showAd(VastAdInfo adInfo) {
		// The watch time is saved before the first ad plays, so the next loadVastAd measures the
		// gap from this showing.
		saveLastAdWatchTime();
		playAd(adInfo);
	}

	/**
	 * 广告结束，恢复正片界面
	 */
	void restoreProgram() {
		player.showVideoAdView();
	}

	void postRunnable(Runnable runnable) {
		runOnUiThread2(runnable);
	}

	public void setPlayStatusListener(BasePlayerStatusListener listener) {
		statusListener = listener;
	}

	/**
	 * 停止广告播放
	 */
	public void stop() {
		adInfoManager.stop();
	}

}
