/*
 * Manages a list of VAST ads for one playback: each entry gets its media file, duration, play mode
 * and tracking lists from its first linear creative, its material is checked or downloaded, and a
 * once-per-tick countdown drives tracking beacons and listener callbacks. loadVastAdInfo stores
 * the context, parameters and listeners, then starts a VastAdLoadThread that takes this manager.
 * countPlayTime posts the first countdown message to mHandler2, a handler bound to a dedicated
 * HandlerThread's looper, and onCountDown reposts each following tick until the current ad's time
 * runs out. adIndex, currentAdInfo and currentAdLeftTime are shared by the selection, countdown
 * and pause methods. setAdPause and destroyAd cancel pending ticks, and destroyAd also quits the
 * thread.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.Vast.VastAdInfo.AdOrder;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.MediaFile;
import com.zalnera.videoplayer.Vast.VastAdInfo.PlayMode;
import com.zalnera.videoplayer.statistics.AdLocation;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class VastAdInfoManager {
	/**
	 * Message `what` for countdown ticks on both handlers; the key strings below name the Bundle
	 * entries that carry countdown state from one tick to the next.
	 */
	private static final int ON_COUNT_DOWN = 1000;
	private static final String TOTAL_COUNT_DOWN = "TOTAL_COUNT_DOWN";
	private static final String CURRENT_AD_TOTAL_TIME = "CURRENT_AD_TOTAL_TIME";
	private static final String CURRENT_AD_LEFT_TIME = "CURRENT_AD_LEFT_TIME";
	private static final String NEXT_AD_IS_ORAL = "NEXT_AD_IS_ORAL";
	private static final String CURRENT_AD_IS_ORAL = "CURRENT_AD_IS_ORAL";
	Context context;
	/**
	 * Seconds left in the current ad as written by onCountDown after its decrement; setAdPause
	 * resumes from this value.
	 */
	int currentAdLeftTime;
	AdParam adParam;
	IAdPlayStatusListener playStatusListener;
	IAdMonitorListener adMonitorListener;
	volatile ArrayList<VastAdInfo> adInfoList = new ArrayList<VastAdInfo>();
	private VastAdLoadThread adLoadThread;
	private boolean adPause;							// 广告是否暂停
	private VastAdInfo currentAdInfo = null;			// 记住当前调用的广告信息
	private HandlerThread thread = null;
	Handler mHandler2 = null;

	/**
	 * Position in adInfoList of the ad being played; getAvailableVastAdInfo and getVastAdTotalTime
	 * move it forward, and getNextAvailableVastAdInfo increments it.
	 */
	private int adIndex = 0;

	/**
	 * Reads the first creative's Linear: INLINE_FIRST takes media and duration from the inline ad,
	 * while WRAPPER_FIRST takes them only from getThirdAdInfo's inline ad. Any missing creative or
	 * linear returns early with currentMediaFile unset, and exceptions are only logged.
	 */
	final void prepareAdInfo(VastAdInfo adInfo) {
		try {
			MediaFile mediaFile = null;
			VastAdInfo adInfoBak = null;
			int duration = 0;
			// 普通关联广告
			if (adInfo.getOrder() == AdOrder.INLINE_FIRST && adInfo.getInLine() != null) {
				List<String> impressions = adInfo.getInLine().getImpressions();
				if (impressions != null && !impressions.isEmpty()) {
					adInfo.impressions.addAll(impressions);
				}

				List<VastAdInfo.InLine.Creative> creatives = adInfo.getInLine().getCreatives();
				if (creatives == null || creatives.isEmpty()) {
					return;
				}

				Linear linear = creatives.get(0).getLinear();
				if (linear == null) {
					return;
				}

				if (linear.getMediaFiles() == null || linear.getMediaFiles().isEmpty()) {
					return;
				}
				mediaFile = linear.getMediaFiles().get(0);
				if (linear.getDuration() != null) { 
					duration = TimeUtil.getSeconds(linear.getDuration());
				}
				
				// Clearing before addAll means a repeated call replaces these three lists instead
				// of appending to them.
				adInfo.trackingEvents.clear();
				adInfo.clickTrackings.clear();
				adInfo.videoClicks.clear();
				adInfo.trackingEvents.addAll(linear.getTrackingEvents());
				adInfo.clickTrackings.addAll(linear.getClickTrackings());
				adInfo.videoClicks.addAll(linear.getVideoClicks());
				
				if (linear.getCreativeExtensions() != null 
						&& !linear.getCreativeExtensions().isEmpty()) {
					adInfo.sdkMonitor = linear.getCreativeExtensions().get(0).getSdkMonitor();
					adInfo.mute = linear.getCreativeExtensions().get(0).getMute();
					adInfo.owner = linear.getCreativeExtensions().get(0).getOwner();
				}
				
				// 获取广告备份
				if (adInfo.getInLine().getExtensions() != null 
						&& !adInfo.getInLine().getExtensions().isEmpty()) {
					List<VastAdInfo> adInfoListBak = adInfo.getInLine().
							getExtensions().get(0).getBackupAdList();
					if (adInfoListBak != null && !adInfoListBak.isEmpty()) {
						adInfoBak = adInfoListBak.get(0);
					}
				}
				
			} else if (adInfo.getOrder() == AdOrder.WRAPPER_FIRST && adInfo.getWrapper() != null) {
				List<String> impressions = adInfo.getWrapper().getImpressions();
				if (impressions != null && !impressions.isEmpty()) {
					adInfo.impressions.addAll(impressions);
				}

				List<VastAdInfo.InLine.Creative> creatives = adInfo.getWrapper().getCreatives();
				if (creatives == null || creatives.isEmpty()) {
					return;
				}

				Linear linear = creatives.get(0).getLinear();
				if (linear == null) {
					return;
				}
				
				adInfo.trackingEvents.clear();
				adInfo.clickTrackings.clear();
				adInfo.videoClicks.clear();
				adInfo.trackingEvents.addAll(linear.getTrackingEvents());
				adInfo.clickTrackings.addAll(linear.getClickTrackings());
				adInfo.videoClicks.addAll(linear.getVideoClicks());
				
				if (linear.getCreativeExtensions() != null 
						&& !linear.getCreativeExtensions().isEmpty()) {
					adInfo.sdkMonitor = linear.getCreativeExtensions().get(0).getSdkMonitor();
					adInfo.mute = linear.getCreativeExtensions().get(0).getMute();
				}

				// The wrapper's tracking lists are filled first, then the third ad's lists are
				// appended, so both sets fire. Without a third ad, mediaFile stays null and the
				// check below returns.
				VastAdInfo adInfo2 = adInfo.getThirdAdInfo();
				if (adInfo2 != null) {
					List<String> impressions2 = adInfo2.getInLine().getImpressions();
					if (impressions2 != null && !impressions2.isEmpty()) {
						adInfo.impressions.addAll(impressions2);
					}

					List<VastAdInfo.InLine.Creative> creatives2 = adInfo2.getInLine().getCreatives();
					if (creatives2 == null || creatives2.isEmpty()) {
						return;
					}

					Linear linear2 = creatives2.get(0).getLinear();
					if (linear2 == null) {
						return;
					}
					mediaFile = linear2.getMediaFiles().get(0);
					if (linear2.getDuration() != null) { 
						duration = TimeUtil.getSeconds(linear2.getDuration());
					}
					adInfo.trackingEvents.addAll(linear2.getTrackingEvents());
					adInfo.clickTrackings.addAll(linear2.getClickTrackings());
					adInfo.videoClicks.addAll(linear2.getVideoClicks());
				}
				
				// 获取广告备份
				if (adInfo.getWrapper().getExtensions() != null 
						&& !adInfo.getWrapper().getExtensions().isEmpty()) {
					List<VastAdInfo> adInfoListBak = adInfo.getWrapper().
							getExtensions().get(0).getBackupAdList();
					if (adInfoListBak != null && !adInfoListBak.isEmpty()) {
						adInfoBak = adInfoListBak.get(0);
					}
				}
			}

			// Without a media file, duration and playMode are left unchanged, and
			// downloadAdMaterial later returns false for this entry.
			if (mediaFile == null) {
				return;
			}
			adInfo.currentMediaFile = mediaFile;
			adInfo.duration = duration;
			// The image test runs first: a valid URL that AdUtils accepts as an image is IMAGE,
			// otherwise a valid MP4 URL is VIDEO, and anything else is UNKNOW.
			adInfo.playMode = (mediaFile != null && mediaFile.getUrl() != null 
					&& URLUtil.isValidUrl(mediaFile.getUrl()) 
					&& AdUtils.isValidImgUrl(mediaFile.getUrl())) ? PlayMode.IMAGE : 
				(mediaFile != null && mediaFile.getUrl() != null && URLUtil.isValidUrl(mediaFile.getUrl()) 
						&& AdUtils.isValidMp4File(mediaFile.getUrl()) ? PlayMode.VIDEO : PlayMode.UNKNOW);
			
			// The backup goes through the same preparation before being attached, so its
			// currentMediaFile and playMode are set for getBackupAdInfo and the download step.
			if (adInfoBak != null) {
				prepareAdInfo(adInfoBak);
				adInfo.setBackupAd(adInfoBak);
			}
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
	}

	// 计时线程的倒计时处理：通知监听者，减一秒后再延迟发送给同一个Handler
	void onCountDown(Handler handler, Message msg) {
		// All state lives in the message Bundle, so each tick is self-contained; beacons and
		// onTimesCountDown see the values before this tick's decrement.
		Bundle data = msg.getData();
		int totalCountDown = data.getInt(TOTAL_COUNT_DOWN);
		int adTotalTime = data.getInt(CURRENT_AD_TOTAL_TIME);
		int adLeftTime = data.getInt(CURRENT_AD_LEFT_TIME);
		boolean nextAdIsOral = data.getBoolean(NEXT_AD_IS_ORAL);
		boolean currentAdIsOral = data.getBoolean(CURRENT_AD_IS_ORAL);
		VastAdInfo adInfo = null;
		if (msg.obj != null) {
			adInfo = (VastAdInfo) msg.obj;
		}
		LogUtils.error("TotalCountDown=" + totalCountDown + ", CurrentAd=" + adLeftTime + "/" + adTotalTime);
		sendVastAdDac(context, adTotalTime, adLeftTime, adInfo);
		if (playStatusListener != null) {
			playStatusListener.onTimesCountDown(totalCountDown, adLeftTime);
		}

		// When the ad reaches zero and a play listener exists: a non-oral ad followed by an oral
		// one gets onAdPlayed; a non-oral ad with zero total left gets onAdFinished; otherwise a
		// non-oral ad gets onAdPlayed and an oral one onAdFinished. A negative total finishes at
		// once.
		if (totalCountDown >= 0) {
			if (adLeftTime <= 0 && playStatusListener != null) {
				if (adMonitorListener != null) {
					adMonitorListener.onDisplayAdEnd();
				}
				if (!currentAdIsOral) {
					if (nextAdIsOral) {
						if (playStatusListener != null) {
							playStatusListener.onAdPlayed();
						}
					} else if (totalCountDown == 0) {
						if (playStatusListener != null) {
							playStatusListener.onAdFinished();
						}
					} else if (playStatusListener != null) {
						playStatusListener.onAdPlayed();
					}
				} else if (playStatusListener != null) {
					playStatusListener.onAdFinished();
				}
			}
		} else {
			if (adMonitorListener != null) {
				adMonitorListener.onDisplayAdEnd();
			}
			if (playStatusListener != null) {
				playStatusListener.onAdFinished();
			}
		}

		// The total stops at zero but the ad's time does not. Starting at 3, ticks run at 3, 2, 1
		// and 0; the last one drops the time to -1, so nothing more is posted.
		if (totalCountDown > 0) {
			totalCountDown--;
		}
		adLeftTime--;
		currentAdLeftTime = adLeftTime;
		// Removing first keeps at most one pending tick on this handler.
		handler.removeMessages(ON_COUNT_DOWN);
		if (adLeftTime >= 0) {
			Message next = handler.obtainMessage(ON_COUNT_DOWN);
			data.putInt(TOTAL_COUNT_DOWN, totalCountDown);
			data.putInt(CURRENT_AD_TOTAL_TIME, adTotalTime);
			data.putInt(CURRENT_AD_LEFT_TIME, adLeftTime);
			data.putBoolean(NEXT_AD_IS_ORAL, nextAdIsOral);
			data.putBoolean(CURRENT_AD_IS_ORAL, currentAdIsOral);
			next.obj = adInfo;
			next.setData(data);
			// The same Bundle is reused, and the 950 ms delay makes ticks slightly shorter than
			// one second.
			handler.sendMessageDelayed(next, 950L);
		}
	}
	
	/**
	 * Sets and returns isFileDownSuc: true when AdUtils reports that the local copy matches the
	 * remote one, otherwise the result of the image load or file download. Download begin and end
	 * callbacks wrap only the actual download.
	 */
	final boolean downloadAdMaterial(VastAdInfo adInfo) {
		if (adInfo == null || adInfo.currentMediaFile == null) {
			return false;
		}
		
		MediaFile mediaFile = adInfo.currentMediaFile;
		try {		
			if (adInfo.playMode == PlayMode.IMAGE) {
				if (AdUtils.compareLocalAdFromRemote(mediaFile.url)) {
					adInfo.isFileDownSuc = true;
				} else {
					try {
						if (adMonitorListener != null) {
							adMonitorListener.onDownloadAdMaterialBegin();
						}
						Bitmap bitmap = AdUtils.loadImgFile(context, mediaFile.getUrl());
						if (adMonitorListener != null) {
							adMonitorListener.onDownloadAdMaterialEnd();
						}
						if (bitmap != null) {
							adInfo.isFileDownSuc = true;
						} else {
							adInfo.isFileDownSuc = false;
						}	
					} catch (Exception e) {
						adInfo.isFileDownSuc = false;
						LogUtils.error("loadImgFile failed: " + mediaFile.getUrl());
					}
				}
			} else {
				try {
					if (AdUtils.compareLocalAdFromRemote(mediaFile.getUrl())) {
						adInfo.isFileDownSuc = true;
					} else {
						if (adMonitorListener != null) {
							adMonitorListener.onDownloadAdMaterialBegin();
						}
						adInfo.isFileDownSuc = AdUtils.downLoadFile(mediaFile.getUrl());
						if (adMonitorListener != null) {
							adMonitorListener.onDownloadAdMaterialEnd();
						}
					}		
				} catch (Exception e) {
					adInfo.isFileDownSuc = false;
					LogUtils.error("downLoadVideo failed: " + mediaFile.getUrl());
				} 
			}
		} catch (Exception e) {
			adInfo.isFileDownSuc = false;
			LogUtils.error("requestAdMediaFileMaterial failed: " + e.toString());
		}

		return adInfo.isFileDownSuc;
	}

	/**
	 * Reports the load failure and also closes the display monitoring window.
	 */
	void onAdLoadFailed() {
		if (playStatusListener != null) {
			playStatusListener.onAdInfosLoadFailed();
		}
		if (adMonitorListener != null) {
			adMonitorListener.onDisplayAdEnd();
		}
	}
		
	/**
	 * Starts or restarts the countdown for adInfo from adLeftTime seconds, and remembers the ad
	 * for getBackupAdInfo and for resuming.
	 */
	public void countPlayTime(VastAdInfo adInfo, int adLeftTime) {
		currentAdInfo = adInfo;				// 记录当前调用的广告信息
		int duration = 0;
		if (adInfo != null) {
			duration = adInfo.duration;
		}
		
		int TotalCountDown = duration; 
		boolean NextAdIsOral = false;
		boolean CurrentAdIsOral = false;
		if (adInfoList != null && adInfo != null) {
			// getVastAdTotalTime also moves adIndex onto this ad, so the next-ad lookup below must
			// come after it.
			TotalCountDown = getVastAdTotalTime(adInfo);
			NextAdIsOral = (adIndex + 1 < adInfoList.size() 
					&& adInfoList.get(adIndex + 1).isOral) ? true : false;	
			CurrentAdIsOral = adInfo.isOral;
		}
		
		// Example: remaining non-oral ads sum to 30, this ad lasts 15 and has 10 seconds left, so
		// 30 - 15 + 10 = 25 seconds remain overall. Results below zero become zero.
		TotalCountDown = TotalCountDown - duration + adLeftTime;
		TotalCountDown = (TotalCountDown < 0 ? 0 : TotalCountDown);
		String msg = "TotalCountDown=" + TotalCountDown + ", CurrentAd=" + adLeftTime 
				+ "/" + duration 
				+ ", AdIndex=" + adIndex + "/" + (adInfoList != null ? 
						(adInfoList.size() > 0 ? (adInfoList.size() - 1) : adInfoList.size()) : 0)
				+ ", NextAdIsOral=" + NextAdIsOral + ", CurrentAdIsOral=" + CurrentAdIsOral;
		LogUtils.error(msg);

		if (adMonitorListener != null) {
			adMonitorListener.onDisplayAdBegin();
		}	
		
		// 先移除消息	
		if (callbackHandler.hasMessages(ON_COUNT_DOWN)) {
			callbackHandler.removeMessages(ON_COUNT_DOWN);
		}

		Message msg2 = new Message();
		msg2.what = ON_COUNT_DOWN;
		Bundle data = msg2.getData();
		data.putInt(TOTAL_COUNT_DOWN, TotalCountDown);
		data.putInt(CURRENT_AD_TOTAL_TIME, duration);
		data.putInt(CURRENT_AD_LEFT_TIME, adLeftTime);
		data.putBoolean(NEXT_AD_IS_ORAL, NextAdIsOral);
		data.putBoolean(CURRENT_AD_IS_ORAL, CurrentAdIsOral);
		msg2.obj = adInfo;
		
		// The thread is created lazily; destroyAd nulls both fields, so the next call after it
		// builds a new thread.
		if (thread == null || mHandler2 == null) {
			startCountDownThread();
		}
		
		// 发送前移除消息
		if (mHandler2.hasMessages(ON_COUNT_DOWN)) {
			mHandler2.removeMessages(ON_COUNT_DOWN);
		}
		
		boolean success = mHandler2.sendMessage(msg2);
		LogUtils.error("mHandler2.sendMessage: " +  success);
		// On a failed send, the same message is retried once on a newly started thread.
		if (!success) {		// 发送失败
			startCountDownThread();
			success = mHandler2.sendMessage(msg2);	// 再次发送 
			LogUtils.error("mHandler2.sendMessage again: " +  success);
		}		
	}
	
	/**
	 * Stops the loader, clears the pause flag, drops pending ticks and quits the countdown thread;
	 * adInfoList and adIndex are not reset.
	 */
	public void destroyAd() {
		LogUtils.error("destroyAd");
		if (adLoadThread != null) {
			adLoadThread.skip();
			adLoadThread = null;
		}
		adPause = false;
		if (callbackHandler.hasMessages(ON_COUNT_DOWN)) {
			callbackHandler.removeMessages(ON_COUNT_DOWN);
		}
		if (thread != null) {
			thread.quit();
			thread = null;
		}
		if (mHandler2 != null) {
			mHandler2.removeMessages(ON_COUNT_DOWN);
			mHandler2 = null;
		}
	}

	/**
	 * Built with this manager at construction; pause, restart and destroy remove countdown
	 * messages from it.
	 */
	Handler callbackHandler = new VastAdInfoHandler(this);
	
	/**
	 * Called only when the thread or handler is null, or after a failed send; each call replaces
	 * both fields.
	 */
	private void startCountDownThread() {
		// 调用looper的执行者，remove()或quit()停止
		thread = new HandlerThread("ON_COUNT_DOWN");
		thread.start();
	    mHandler2 = new VastAdInfoLooperHandler(this, thread.getLooper());
	}
	
	public int getAdCount() {
		return adInfoList.size();
	}
	
	public boolean getAdPause() {
		return adPause;
	}
	
	/**
	 * Scans from adIndex and, when an entry's material failed, tries its backup instead. It
	 * returns the first ready ad, which may be the backup object, and moves adIndex to it. Returns
	 * null when none are ready.
	 */
	public VastAdInfo getAvailableVastAdInfo() {
		for (int i = adIndex; i < adInfoList.size(); i++) {
			VastAdInfo adInfo = adInfoList.get(i);
			if(! adInfo.isFileDownSuc) {
				adInfo = adInfo.getBackupAd();
			}

			if (adInfo != null && adInfo.isFileDownSuc) {
				adIndex = i;
				return adInfo;
			}
		}

		return null;
	}
	
	// 获取备份广告
	public VastAdInfo getBackupAdInfo() {
		if(currentAdInfo == null)
		return null;
		
		if (currentAdInfo.getBackupAd() != null) {
			currentAdInfo = currentAdInfo.getBackupAd();
			if(currentAdInfo.currentMediaFile == null) {
				return null;
			}
			if (currentAdInfo.isFileDownSuc || currentAdInfo.playMode == PlayMode.VIDEO) {
				return currentAdInfo;
			}
		}
		
		return null;
	}
	
	/**
	 * error selects AdErrorLog, otherwise AdPlayLog; the aduid comes from the cookie stored for
	 * the ad host's VAST path.
	 */
	protected BaseBipLog getBaseBipData(boolean error) {
		BaseBipLog bipLog;
		if (error) {
			bipLog = new AdErrorLog();
		} else {
			bipLog = new AdPlayLog();
		}
		bipLog.setAdUid(CookieUtils.getCookieByKey(context, 
				AdService.adHost() + "/addelivery/vast/3.0draft/", "aduid"));
		if (adParam != null) {
			bipLog.setVvid(adParam.getVvid());
		}
		bipLog.setPlatform(BipHelper.s_appplt);
		bipLog.setPositionId(AdPosition.VAST_PREROLL_AD);
		bipLog.setOsv(Build.VERSION.RELEASE);
		bipLog.setVer(DeviceInfo.getAppVersionName(context));
		bipLog.setMake(Build.MANUFACTURER);
		bipLog.setAreaCode(AdLocation.getinstance().getCityCode());
		
		return bipLog;
	}
	
	public int getCurrentAdLeftTime() {
		return currentAdLeftTime;
	}
	
	/**
	 * Because getAvailableVastAdInfo may skip entries that are not ready, the result can come from
	 * a position beyond adIndex + 1.
	 */
	public VastAdInfo getNextAvailableVastAdInfo() {
		adIndex++;
		if (adIndex >= adInfoList.size()) {
			return null;
		}
		
		VastAdInfo info = adInfoList.get(adIndex);
		LogUtils.debug("lihua "+adIndex +info.getId()+"isFileDownloadSuccess:"
				+ info.isFileDownSuc);
		return getAvailableVastAdInfo();
	}
	
	// 从当前的广告中计算总共时间,实时的
	public int getVastAdTotalTime(VastAdInfo adInfo) {
		// 查找实际对象所在位置的Index
		int index = 0;
		// Matches by id at or after adIndex, against each entry's backup when adInfo is a backup.
		// With no match, index stays 0 and adIndex is unchanged, so the whole list is summed.
		for (int i = 0; i < adInfoList.size(); i++) {
			VastAdInfo adInfoTemp = adInfoList.get(i);
			if (adInfo.isbackup) {
				adInfoTemp = adInfoTemp.getBackupAd();
				if (adInfoTemp == null) {
					continue;
				}
			}
			if (adInfoTemp.getId().equals(adInfo.getId()) && adIndex <= i) {
				index = i; 
				adIndex = index;
				break;
			}
		}

		int totalTime = 0;
		// Sums the primary entries' durations, skipping oral ones. Example: durations 15, an oral
		// 10 and 20, summed from index 0, give 35.
		for (int i = index; i < adInfoList.size(); i++) {
			VastAdInfo adInfoTemp = adInfoList.get(i);
			// 口播的不计算时间
			if (!adInfoTemp.isOral) {
				totalTime += adInfoTemp.duration;
			}
		}
		return totalTime;
	}
	
	/**
	 * Keeps the application context, replaces any running loader with a new one and gives it an
	 * error-log template. Exceptions, including a null context, are only logged.
	 */
	public void loadVastAdInfo(Context context, AdParam adParam, 
			IAdPlayStatusListener playStatusListener, IAdMonitorListener adMonitorListener) {
		try {
			this.context = context.getApplicationContext();
			this.adParam = adParam;
			this.playStatusListener = playStatusListener;
			this.adMonitorListener = adMonitorListener;
			AdUtils.checkAdStorage(this.context);
			if (adLoadThread != null) {
				adLoadThread.skip();
				adLoadThread = null;
			}
			adLoadThread = new VastAdLoadThread(this);
			adLoadThread.baseBipLog = getBaseBipData(true);
			adLoadThread.start();
		} catch (Exception e) {
			LogUtils.error("lihua "+e.toString());
		}
	}
	
	/**
	 * Sends from this.context, not the context argument. For "start", the current media URL is
	 * passed as well, so adInfo and its currentMediaFile must be set.
	 */
	public void sendImpressions(Context context, List<String> list, String event, 
			String sdkMonitor, VastAdInfo adInfo) {		
		if (list == null) {
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			String url = list.get(i);
			if (url == null) {
				continue;
			}
			
			if ("start".equals(event)) {
				SendMonitorRequest.sendMonitor(this.context, null, url, 
						sdkMonitor, false, adInfo.currentMediaFile.url);
			} else {
				SendMonitorRequest.sendMonitor(this.context, url, 
						sdkMonitor, false);
			}
		}
	}
	
	/**
	 * Fires every event whose name equals trackingNode. Start URLs containing "[RMURL]" use the
	 * overload that also receives the current media URL.
	 */
	public void sendTracking(Context context, List<Linear.TrackingEvent> events, 
			String trackingNode, String sdkMonitor, VastAdInfo adInfo) {
		if (events == null) {
			return;
		}
		
		for (int i = 0; i < events.size(); i++) {
			Linear.TrackingEvent item = events.get(i);
			if (item.getEvent() != null && item.getEvent().equals(trackingNode)) {
				String url = item.getTracking();
				if (url == null) {
					continue;
				}
				if (url.startsWith("http://vtrack")) {
					LogUtils.error("find http://vtrack");
				}
				Log.e("TAG", "trackingNode=" + trackingNode);
				if ("start".equals(trackingNode)) {
					LogUtils.error("ad dac start urls ");
					if (url != null && url.contains("[RMURL]")) {
						SendMonitorRequest.sendMonitor(this.context, null, url, 
								sdkMonitor, false, adInfo.currentMediaFile.url);
					} else {
						SendMonitorRequest.sendMonitor(this.context, url, sdkMonitor, false);
					}
				} else {
					String msg = "";
					if ("complete".equals(trackingNode)) {
						msg = "ad dac complete urls trackingUrl=";
					} else if ("progress".equals(trackingNode)) {
						msg = "ad dac progress urls trackingUrl=";
					} else if ("midpoint".equals(trackingNode)) {
						msg = "ad dac mid_point urls trackingUrl=";
					} else if ("firstQuartile".equals(trackingNode)) {
						msg = "ad dac first_quartile urls trackingUrl=";
					} else if ("thirdQuartile".equals(trackingNode)) {
						msg = "ad dac third_quartile urls trackingUrl=";
					} else {
						msg = "ad dac else urls trackingUrl=";
					}
					
					LogUtils.error(msg + url);
					
					SendMonitorRequest.sendMonitor(this.context, url, sdkMonitor, false);
				}
			}	
		}
	}
	
	/**
	 * Runs on every tick. Impressions are deduplicated and keep the order of first occurrence. The
	 * Offset comes from the last non-empty event offset with its colons removed, so "00:00:05"
	 * becomes 000005 and parses to 5; a non-numeric offset gives -1 and skips progress.
	 */
	public void sendVastAdDac(Context context, int mCurrentAdTotalTime, 
			int mCurrentAdLeftTime,  VastAdInfo mCurrentAdInfo) {	
		
		if (mCurrentAdInfo == null) {
			return;
		}
		
		List<Linear.TrackingEvent> _trackingEvents = mCurrentAdInfo.trackingEvents;
		LogUtils.error("trackingEvents size =" + _trackingEvents.size());
		
		List<String> mImpressions = new ArrayList<String>();
		// 去重处理
		boolean iSdup = false;
		for (int i = 0; i < mCurrentAdInfo.impressions.size(); i++) {
			String url = mCurrentAdInfo.impressions.get(i);
			// 检查是否重复
			for (int j = 0; j < mImpressions.size(); j++) {
				if (url.equals(mImpressions.get(j))) {
					iSdup = true;
					break;
				} else {
					iSdup = false;
				}
			}
			if (!iSdup) {  // 不重复添加
				mImpressions.add(url);
			}
		}

		int Offset = -1;			
		// 获取Offset
		try {
			for (int i = 0; i < _trackingEvents.size(); i++) {
				Linear.TrackingEvent trackingItem = _trackingEvents.get(i);
				if (!TextUtils.isEmpty(trackingItem.getOffset())){
					Offset = Integer.parseInt(trackingItem.getOffset().replaceAll(":", ""));
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Offset = -1;
		}
	
		LogUtils.error("sendVastAdDac Offset =" + Offset);
		// 进度播放
		if (Offset != -1 && mCurrentAdInfo.monitor.isProgress(mCurrentAdTotalTime, 
				mCurrentAdLeftTime, Offset)) {	
			sendTracking(context, _trackingEvents, "progress", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
		}

		// 开始播放
		if (mCurrentAdInfo.monitor.isStart(mCurrentAdTotalTime, mCurrentAdLeftTime)) {	
			LogUtils.error("sendVastAdDac START");
			sendTracking(context, _trackingEvents, "start", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
			sendImpressions(context, mImpressions, "start", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
		// 第一四分之一播放
		} else if (mCurrentAdInfo.monitor.isFirstQuartile(mCurrentAdTotalTime, mCurrentAdLeftTime)) {	
			LogUtils.error("sendVastAdDac FIRST_QUARTILE");
			sendTracking(context, _trackingEvents, "firstQuartile", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
		// 一半播放
		} else if (mCurrentAdInfo.monitor.isMidPoint(mCurrentAdTotalTime, mCurrentAdLeftTime)) {	
			LogUtils.error("sendVastAdDac MID_POINT");
			sendTracking(context, _trackingEvents, "midpoint", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
		// 第三四分之一播放
		} else if (mCurrentAdInfo.monitor.isThirdQuartile(mCurrentAdTotalTime, mCurrentAdLeftTime)) {	
			LogUtils.error("sendVastAdDac THIRD_QUARTILE");
			sendTracking(context, _trackingEvents, "thirdQuartile", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
		// 播放完成
		} else if (mCurrentAdInfo.monitor.isComplete(mCurrentAdTotalTime, mCurrentAdLeftTime)) {	
			LogUtils.error("sendVastAdDac COMPLETE");
			sendTracking(context, _trackingEvents, "complete", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
		}
	}
	
	/**
	 * A repeated value does nothing. Pausing drops pending ticks on both handlers. Resuming calls
	 * countPlayTime with the remembered ad and time left, which recomputes the totals and calls
	 * onDisplayAdBegin again.
	 */
	public void setAdPause(boolean adPause) {
		if (this.adPause == adPause) {
			return;
		}
		String msg = "setAdPause: " + "AdPause=" + adPause + ", mCurrentAdLeftTime=" 
					+ currentAdLeftTime + ", mCurrentAdInfo=" + currentAdInfo;
		
		LogUtils.error(msg);
		this.adPause = adPause;
		if (this.adPause) {
			callbackHandler.removeMessages(ON_COUNT_DOWN);	// 暂停时移除发送的消息
			if (mHandler2 != null) {
				mHandler2.removeMessages(ON_COUNT_DOWN);
			}
		} else {
			countPlayTime(currentAdInfo, currentAdLeftTime);  // 重新发送
		}
	}
	
	/**
	 * Same effect as destroyAd.
	 */
	public void stop() {
		destroyAd();
	}
}
