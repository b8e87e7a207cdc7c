/*
 * Exposes one process-wide entry point that forwards account, DLNA, download, playback and local
 * HTTP server calls to a single PPTVSdk held in mSdk. getInstance creates the shared manager
 * lazily, and the constructor builds its PPTVSdk, so every call made on one manager reaches the
 * same underlying object and its state. Each forwarding method checks mSdk for null first and,
 * when it is absent, does nothing or returns a neutral value: null for objects, 0 for numbers,
 * false for booleans and -1 for play state and type. Apart from logging in unit, only
 * deleteTask(Context, DownloadInfo) and deleteAllTasks add logic of their own.
 */
package com.zalnera.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zalnera.account.AccountListener;
import com.zalnera.account3rd.Account3rdListener;
import com.zalnera.dlna.DLNASdkMTFileInfo;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.dlna.OnDMPListener;
import com.zalnera.dlna.OnDMRListener;
import com.zalnera.dlna.OnDMTListener;
import com.zalnera.download.extend.IAllPausedListener;
import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.interfaces.PPTVLoginListener;

import java.util.ArrayList;
import java.util.List;

public class PPTVSdkMgr {
	/**
	 * The one PPTVSdk every method forwards to; it is private and assigned only in the
	 * constructor, so all calls on one manager share its state.
	 */
	private PPTVSdk mSdk = null;
	/**
	 * Shared instance handed out by getInstance; it stays null until the first call.
	 */
	private static PPTVSdkMgr mPPTVSdkMgr = null;

	/**
	 * Public, so callers may also build separate managers, each owning a new PPTVSdk that is not
	 * shared with the getInstance one.
	 */
	public PPTVSdkMgr() {
		mSdk = new PPTVSdk();
	}

	public static PPTVSdkMgr getInstance() {

		// The unlocked check skips synchronization once the instance exists; the second check
		// under the class lock stops two threads that both saw null from each creating a manager.
		if (mPPTVSdkMgr == null) {
			synchronized (PPTVSdkMgr.class) {
				if (mPPTVSdkMgr == null)
					mPPTVSdkMgr = new PPTVSdkMgr();
			}
		}

		return mPPTVSdkMgr;
	}

	/**
	 * Forwards to mSdk unchanged; when mSdk is null the call is dropped without error, the pattern
	 * every void method below follows.
	 */
	public void Account3rd_init(Context paramContext) {
		if (mSdk != null)
			mSdk.Account3rd_init(paramContext);
	}

	public void Account3rd_login(String paramString,
			String paramString2, Account3rdListener paramAccount3rdListener) {
		if (mSdk != null)
			mSdk.Account3rd_login(paramString, paramString2,
					paramAccount3rdListener);
	}

	public void Account_init(Context paramContext) {
		if (mSdk != null)
			mSdk.Account_init(paramContext);
	}

	public void Account_login(String paramString, String paramString2,
			AccountListener paramAccountListener) {
		if (mSdk != null)
			mSdk.Account_login(paramString, paramString2, paramAccountListener);
	}

	

	public void DMC_ChangeFt(String paramString, Integer paramInteger) {
		if (mSdk != null)
			mSdk.DMC_ChangeFt(paramString, paramInteger);
	}

	/**
	 * Returns null when mSdk is null, so callers must handle a null capabilities string.
	 */
	public String DMC_GetDeviceCapabilities(String paramString) {
		if (mSdk != null)
			return mSdk.DMC_GetDeviceCapabilities(paramString);

		return null;
	}

	/**
	 * 0 is the fallback for the duration, position and volume getters, so a missing SDK looks the
	 * same to callers as a real zero reading.
	 */
	public long DMC_GetDuration(String paramString) {
		if (mSdk != null)
			return mSdk.DMC_GetDuration(paramString);

		return 0l;
	}

	public String DMC_GetMediaUri(String paramString) {
		if (mSdk != null)
			return mSdk.DMC_GetMediaUri(paramString);
		return null;
	}

	public boolean DMC_GetMute(String paramString) {
		if (mSdk != null)
			return mSdk.DMC_GetMute(paramString);

		return false;
	}

	public long DMC_GetPosition(String paramString) {
		if (mSdk != null)
			return mSdk.DMC_GetPosition(paramString);
		return 0;
	}

	public String DMC_GetProtocols(String paramString) {
		if (mSdk != null)
			return mSdk.DMC_GetProtocols(paramString);
		return null;
	}

	public String DMC_GetTransportState(String paramString) {
		if (mSdk != null)
			return mSdk.DMC_GetTransportState(paramString);
		return null;
	}

	public long DMC_GetVolume(String paramString) {
		if (mSdk != null)
			return mSdk.DMC_GetVolume(paramString);
		return 0;
	}

	public void DMC_Pause(String paramString) {
		if (mSdk != null)
			mSdk.DMC_Pause(paramString);
	}

	public void DMC_Play(String paramString) {
		if (mSdk != null)
			mSdk.DMC_Play(paramString);
	}

	public void DMC_Seek(String paramString, long paramLong) {
		if (mSdk != null)
			mSdk.DMC_Seek(paramString, paramLong);
	}

	public void DMC_SetMute(String paramString, boolean paramBoolean) {
		if (mSdk != null)
			mSdk.DMC_SetMute(paramString, paramBoolean);
	}

	public void DMC_SetUrl(String paramString1, String paramString2) {
		if (mSdk != null)
			mSdk.DMC_SetUrl(paramString1, paramString2);
	}

	public void DMC_SetVolume(String paramString, long paramLong) {
		if (mSdk != null)
			mSdk.DMC_SetVolume(paramString, paramLong);
	}

	public void DMC_Stop(String paramString) {
		if (mSdk != null)
			mSdk.DMC_Stop(paramString);
	}

	public boolean DMP_Browse(String paramString1, String paramString2,
			long paramLong1, long paramLong2, boolean paramBoolean) {
		if (mSdk != null)
			return mSdk.DMP_Browse(paramString1, paramString2, paramLong1,
					paramLong2, paramBoolean);

		return false;
	}

	public void DMR_Pause() {
		if (mSdk != null)
			mSdk.DMR_Pause();
	}

	public void DMR_Play() {
		if (mSdk != null)
			mSdk.DMR_Play();
	}

	public void DMR_Seek(long paramLong) {
		if (mSdk != null)
			mSdk.DMR_Seek(paramLong);
	}

	public void DMR_SetMute(boolean paramBoolean) {
		if (mSdk != null)
			mSdk.DMR_SetMute(paramBoolean);
	}

	public void DMR_SetTotalTime(long paramLong) {
		if (mSdk != null)
			mSdk.DMR_SetTotalTime(paramLong);
	}

	public void DMR_SetUrl(String paramString) {
		if (mSdk != null)
			mSdk.DMR_SetUrl(paramString);
	}

	public void DMR_SetVolume(long paramLong) {
		if (mSdk != null)
			mSdk.DMR_SetVolume(paramLong);
	}

	public void DMR_Stop() {
		if (mSdk != null)
			mSdk.DMR_Stop();
	}

	public void DMS_AddVirtualPath(String paramString) {
		if (mSdk != null)
			mSdk.DMS_AddVirtualPath(paramString);
	}

	public String DMS_GetVirtualPathUrl(String paramString) {
		if (mSdk != null)
			return mSdk.DMS_GetVirtualPathUrl(paramString);
		return null;
	}

	public void DMS_RemoveVirtualPath(String paramString) {
		if (mSdk != null)
			mSdk.DMS_RemoveVirtualPath(paramString);
	}

	public void DMT_AddTransportFile(String paramString1,
			String paramString2, String paramString3, String paramString4,
			String paramString5, boolean paramBoolean) {
		if (mSdk != null)
			mSdk.DMT_AddTransportFile(paramString1, paramString2,
					paramString3, paramString4, paramString5, paramBoolean);
	}

	public void DMT_Connect(String paramString) {
		if (mSdk != null)
			mSdk.DMT_Connect(paramString);
	}

	public void DMT_DisConnect(String paramString) {
		if (mSdk != null)
			mSdk.DMT_DisConnect(paramString);
	}

	/**
	 * Returns null when mSdk is null; callers reading fields of the result must check for it
	 * first.
	 */
	public DLNASdkMTFileInfo DMT_GetTransportFileInfo(
			String paramString1, String paramString2) {
		if (mSdk != null)
			return mSdk.DMT_GetTransportFileInfo(paramString1,
					paramString2);
		return null;
	}

	public void DMT_RemoveTransportFile(String paramString1,
			String paramString2) {
		if (mSdk != null)
			mSdk.DMT_RemoveTransportFile(paramString1, paramString2);
	}

	public void DMT_UpdateTransportInfo(String paramString,
			DLNASdkMTFileInfo paramDLNASdkMTFileInfo) {
		if (mSdk != null)
			mSdk.DMT_UpdateTransportInfo(paramString,
					paramDLNASdkMTFileInfo);
	}

	/**
	 * Returns false when mSdk is null, and the download listener is then never passed on.
	 */
	public boolean addTask(Context paramContext, DownloadInfo paramInfo,
			IDownloadListener paramIDownloadListener, String paramString,
			boolean paramBoolean) {
		if (mSdk != null)
			return mSdk.addTask(paramContext, paramInfo,
					paramIDownloadListener, paramString, paramBoolean);
		return false;
	}

	public void autoSkip(boolean paramBoolean) {
		if (mSdk != null)
			mSdk.autoSkip(paramBoolean);
	}

	/**
	 * Uses an early return instead of the wrapped-if form used elsewhere; the behaviour is the
	 * same.
	 */
	public void changeFt(Integer paramInteger) {
		if (mSdk == null)
			return;
		mSdk.changeFt(paramInteger);
	}

	public void changeScaleType(Integer paramInteger) {
		if (mSdk == null)
			return;
		mSdk.changeScaleType(paramInteger);
	}

	/**
	 * Passes all six arguments, including both click listeners, straight through in order; false
	 * is the fallback result.
	 */
	public boolean check(Context paramContext, boolean paramBoolean1,
			boolean paramBoolean2,
			View.OnClickListener paramOnClickListener1,
			View.OnClickListener paramOnClickListener2, boolean paramBoolean3) {
		if (mSdk != null)
			return mSdk.check(paramContext, paramBoolean1, paramBoolean2,
					paramOnClickListener1, paramOnClickListener2,
					paramBoolean3);

		return false;
	}

	/**
	 * Deletes entries one at a time through deleteTask(Context, DownloadInfo), so each entry gets
	 * the mControl == 3 handling; an empty list deletes nothing.
	 */
	public void deleteAllTasks(Context paramContext, int[] paramArrayOfInt,
			List<DownloadInfo> paramList) {
		for (int i = 0; i < paramList.size(); i++)
			deleteTask(paramContext, paramList.get(i));
	}

	public void deleteDownloadedByID(Context paramContext,
			DownloadInfo paramInfo) {
		if (mSdk != null)
			mSdk.deleteDownloadedByID(paramContext, paramInfo);
	}

	/**
	 * Deletes by task id; the boolean goes to PPTVSdk unchanged, whereas deleteTask(Context,
	 * DownloadInfo) works it out from mControl.
	 */
	public void deleteTask(int paramInt, boolean paramBoolean) {
		if (mSdk != null)
			mSdk.deleteTask(paramInt, paramBoolean);
	}

	/**
	 * Chooses the second argument for mSdk.deleteTask from the task's mControl value.
	 */
	public void deleteTask(Context paramContext, DownloadInfo paramInfo) {
		boolean isdel = true;

		// Checked before paramInfo is read, so with no SDK nothing happens, not even
		// deleteDownloadedByID.
		if (mSdk == null)
			return;

		// When mControl is 3 the downloaded entry is removed first through deleteDownloadedByID
		// and the flag drops to false; e.g. mControl 3 with mId 7 gives deleteDownloadedByID then
		// deleteTask(7, false), while mControl 1 gives only deleteTask(7, true).
		if (paramInfo.mControl == 3) {
			deleteDownloadedByID(paramContext, paramInfo);
			isdel = false;
		}
		mSdk.deleteTask(paramInfo.mId, isdel);
	}

	public long getAbsTime() {
		if (mSdk != null)
			return mSdk.getAbsTime();

		return 0l;
	}

	/**
	 * Returns null, not an empty list, when mSdk is null; check for null before iterating.
	 */
	public ArrayList<DownloadInfo> getAllTasks(Context paramContext) {
		if (mSdk != null)
			return mSdk.getAllTasks(paramContext);
		return null;
	}

	public long getBoxplayTimeOffset() {
		if (mSdk != null)
			return mSdk.getBoxplayTimeOffset();

		return 0l;
	}

	/**
	 * Boxed Integer so that null can signal a missing SDK; unboxing that result into an int would
	 * throw NullPointerException.
	 */
	public Integer getCurrentFt() {
		if (mSdk != null)
			return mSdk.getCurrentFt();
		return null;
	}

	public Integer getCurrentScaleType() {
		if (mSdk != null)
			return mSdk.getCurrentScaleType();
		return null;
	}

	public long getDuration() {
		if (mSdk != null)
			return mSdk.getDuration();

		return 0l;
	}

	/**
	 * Returns null rather than an empty list when mSdk is null.
	 */
	public List<Integer> getFtList() {
		if (mSdk != null)
			return mSdk.getFtList();
		return null;
	}

	/**
	 * Like the other three listener getters, this returns null when there is no SDK.
	 */
	public OnDMCListener getOnDMCListener() {
		if (mSdk != null)
			return mSdk.getOnDMCListener();
		return null;
	}

	public OnDMPListener getOnDMPListener() {
		if (mSdk != null)
			return mSdk.getOnDMPListener();
		return null;
	}

	public OnDMRListener getOnDMRListener() {
		if (mSdk != null)
			return mSdk.getOnDMRListener();
		return null;
	}

	public OnDMTListener getOnDMTListener() {
		if (mSdk != null)
			return mSdk.getOnDMTListener();
		return null;
	}

	/**
	 * Returns -1 when mSdk is null, unlike the time getters, which fall back to 0.
	 */
	public int getPlayState() {
		if (mSdk != null)
			return mSdk.getPlayState();
		return -1;
	}

	public int getPlayType() {
		if (mSdk != null)
			return mSdk.getPlayType();
		return -1;
	}

	public long getRelTime() {
		if (mSdk != null)
			return mSdk.getRelTime();

		return 0l;
	}

	public List<Integer> getScaleTypeList() {
		if (mSdk != null)
			return mSdk.getScaleTypeList();
		return null;
	}

	public String getServerFileUrl(String paramString) {
		if (mSdk != null)
			return mSdk.getServerFileUrl(paramString);
		return null;
	}

	public long getSvrTime() {
		if (mSdk != null)
			return mSdk.getSvrTime();
		return 0l;
	}

	/**
	 * Propagates any Exception thrown by PPTVSdk.init; with no SDK it returns quietly.
	 */
	public void init(Context paramContext, String paramString1,
			String paramString2, String paramString3) throws Exception {
		if (mSdk != null)
			mSdk.init(paramContext, paramString1, paramString2, paramString3);
	}

	public void initVideoView(Context paramContext,
			PPTVVideoView paramPPTVVideoView, ImageView paramImageView) {
		if (mSdk != null)
			mSdk.initVideoView(paramContext, paramPPTVVideoView, paramImageView);
	}

	public void login(String paramString1, String paramString2,
			PPTVLoginListener paramPPTVLoginListener) {
		if (mSdk != null)
			mSdk.login(paramString1, paramString2, paramPPTVLoginListener);
	}

	public void pause() {
		if (mSdk != null)
			mSdk.pause();
	}

	public void pauseAllTasks(boolean paramBoolean,
			IAllPausedListener paramIAllPausedListener) {
		if (mSdk != null)
			mSdk.pauseAllTasks(paramBoolean, paramIAllPausedListener);
	}

	public void pauseTask(int paramInt, boolean paramBoolean) {
		if (mSdk != null)
			mSdk.pauseTask(paramInt, paramBoolean);
	}

	/**
	 * Propagates exceptions from PPTVSdk.play, and returns false rather than throwing when mSdk is
	 * null.
	 */
	public boolean play(Context paramContext, String paramString)
			throws Exception {
		if (mSdk != null)
			return mSdk.play(paramContext, paramString);
		return false;
	}

	public void playAdDetail() {
		if (mSdk != null)
			mSdk.playAdDetail();
	}

	public void refreshDLNADeviceList() {
		if (mSdk != null)
			mSdk.refreshDLNADeviceList();
	}

	public void replay() {
		if (mSdk != null)
			mSdk.replay();
	}

	public void resume() {
		if (mSdk != null)
			mSdk.resume();
	}

	public void resumeAllTask(boolean paramBoolean) {
		if (mSdk != null)
			mSdk.resumeAllTask(paramBoolean);
	}

	public void resumeTask(int paramInt) {
		if (mSdk != null)
			mSdk.resumeTask(paramInt);
	}

	public void seek(int paramInt) {
		if (mSdk != null)
			mSdk.seek(paramInt);
	}

	/**
	 * Nothing is stored in this manager; the listener goes to mSdk, and getOnDMCListener reads it
	 * back from there.
	 */
	public void setOnDMCListener(OnDMCListener paramOnDMCListener) {
		if (mSdk != null)
			mSdk.setOnDMCListener(paramOnDMCListener);
	}

	public void setOnDMPListener(OnDMPListener paramOnDMPListener) {
		if (mSdk != null)
			mSdk.setOnDMPListener(paramOnDMPListener);
	}

	public void setOnDMRListener(OnDMRListener paramOnDMRListener) {
		if (mSdk != null)
			mSdk.setOnDMRListener(paramOnDMRListener);
	}

	public void setOnDMTListener(OnDMTListener paramOnDMTListener) {
		if (mSdk != null)
			mSdk.setOnDMTListener(paramOnDMTListener);
	}

	public void setOnPlayerStatusListener(
			BasePlayerStatusListener paramBasePlayerStatusListener) {
		if (mSdk != null)
			mSdk.setOnPlayerStatusListener(paramBasePlayerStatusListener);
	}

	public void setOnStreamingListener(
			OnStreamingListener paramOnStreamingListener) {
		if (mSdk != null)
			mSdk.setOnStreamingListener(paramOnStreamingListener);
	}

	public void setStorageDirectory(String paramString) {
		if (mSdk != null)
			mSdk.setStorageDirectory(paramString);
	}

	public void skipAd() {
		if (mSdk != null)
			mSdk.skipAd();
	}

	public void startHttpServer(int paramInt) {
		if (mSdk != null)
			mSdk.startHttpServer(paramInt);
	}

	public void startPPTVPlayerForOffline(Context paramContext,
			DownloadInfo paramInfo) {
		if (mSdk != null)
			mSdk.startPPTVPlayerForOffline(paramContext, paramInfo);
	}

	public void stop(boolean paramBoolean) {
		if (mSdk != null)
			mSdk.stop(paramBoolean);
	}

	public void stopHttpServer() {
		if (mSdk != null) {
			mSdk.stopHttpServer();
		}
	}

	public void unInitVideoView() {
		if (mSdk != null)
			mSdk.unInitVideoView();
	}

	/**
	 * Unlike the other methods, logs mSdk at error level under the pptv_sdk tag before delegating;
	 * the manager and its mSdk stay in place afterwards, so getInstance keeps returning the same
	 * object.
	 */
	public void unit(Context paramContext) {
		Log.e("pptv_sdk", "unit: mSdk=" + mSdk);
		if (mSdk != null) {
			mSdk.unit(paramContext);
		}
	}
}
