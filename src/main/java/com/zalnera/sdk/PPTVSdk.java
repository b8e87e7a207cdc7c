/*
 * Holds the SDK's state and carries out its calls. Playback goes through PPTVVideoPlayer,
 * streaming through PPStreamingSDK with callback classes that report back to this object, offline
 * download through DownloadManager and DownloadHelper, casting through DLNASdkUIReceiver commands
 * and direct DLNASdk queries, and login over HTTPS. Playback settings live in static BipHelper
 * fields. Local playback and casting share BipHelper.mHandle, and each new open closes the
 * previous handle first. initVideoView must run before play, and init or an account init supplies
 * the application context used for downloads and login.
 */
package com.zalnera.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixraren.account.net.AccountFacade;
import com.ixraren.qos.xml.BoxPlay2Parser;
import com.zalnera.account.AccountListener;
import com.zalnera.account3rd.Account3rdListener;
import com.zalnera.android.sdk.manager.PptvSdkManager;
import com.zalnera.dlna.DLNASdk;
import com.zalnera.dlna.DLNASdkMTFileInfo;
import com.zalnera.dlna.DLNASdkUIReceiver;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.dlna.OnDMPListener;
import com.zalnera.dlna.OnDMRListener;
import com.zalnera.dlna.OnDMTListener;
import com.zalnera.download.extend.DownloadManager;
import com.zalnera.download.extend.IAllPausedListener;
import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.log.LogManager;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVPlayerItem;
import com.zalnera.videoplayer.PPTVVideoPlayer;
import com.zalnera.videoplayer.PPTVVideoView;
import com.ixraren.qos.xml.BoxPlay2;
import com.zalnera.videoplayer.interfaces.PPTVLoginListener;
import com.zalnera.videoplayer.statistics.DACHelper;
import com.zalnera.videoplayer.statistics.DACParam;
import com.zalnera.videoplayer.statistics.DACService;
import com.zalnera.videoplayer.statistics.DACWatch;
import com.zalnera.videoplayer.statistics.DacPlayBackInfo;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.UtilMethod;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PPTV 播放 SDK 的实现，PPTVSdkMgr 的各方法转到这里：初始化、取流播放与控制、离线下载、DLNA 投屏、账号。
 * 取流由流引擎（PPStreamingSDK）完成，结果经各回调类回到这里
 */
public class PPTVSdk {
	/**
	 * The last context passed to initVideoView, play or offline play.
	 */
	Context mPlayContext;
	/**
	 * Every DLNA command goes through this context; it stays null until init runs.
	 */
	Context mDlnaContext;
	PPTVVideoView mVideoView;
	/**
	 * Taken from the video view. It is null before initVideoView and after unInitVideoView, and
	 * each control method checks for that.
	 */
	PPTVVideoPlayer playerCore;
	/** 播放统计：取流的结果与错误记入其中 */
	DACHelper mPlayerStatusListener;
	/**
	 * A fresh stopwatch is created and started on each play call.
	 */
	DACWatch mClickTimer = new DACWatch();
	/**
	 * Program info for offline playback, built from the task's playInfo and shared with the
	 * player.
	 */
	BoxPlay2 mBoxPlay;
	/**
	 * getFtList returns this list itself, so callers see any later changes.
	 */
	final List<Integer> mFtList = new ArrayList<Integer>();
	/**
	 * One holder for each addTask call; the callback receives the index at which its holder was
	 * added.
	 */
	final List<DownloadTaskHolder> mDownloadTasks = new ArrayList<DownloadTaskHolder>();
	OnDMCListener mDmcListener;
	private OnDMPListener dmpListener;
	private OnDMRListener dmrListener;
	private OnDMTListener dmtListener;
	/**
	 * Messages 1000 and 2000 still queued here are dropped when play starts.
	 */
	final Handler mHandler = new PlayResponseHandler(this);
	OnStreamingListener streamingListener;
	/**
	 * Stored so that a listener set before initVideoView is applied when the player is created.
	 */
	private BasePlayerStatusListener statusListener;
	private Context appContext;
	/**
	 * Given in init and handed to the player in initVideoView.
	 */
	private String soDir;

	/**
	 * @param soDir 播放器 so 库所在目录，可为 null
	 * @param config 配置参数，如 tunnel=3033&sdktype=1（tunnel 必填）
	 * @param logDir 日志目录：崩溃日志写在这里，并在 Wi-Fi 下上传
	 */
	public void init(Context context, String soDir, String config, String logDir) throws Exception {
		// The application context is kept for later download, login and DLNA calls, while the
		// caller's context is not stored.
		appContext = context.getApplicationContext();
		mDlnaContext = appContext;
		this.soDir = soDir;
		// The config is parsed before the check below reads s_sdkType.
		BipHelper.getConfigHelper(appContext, config);
		BipHelper.s_logPath = logDir;
		LogManager.getInstance().init(appContext, logDir);
		// The download manager is started here only for the download SDK type.
		if (BipHelper.s_sdkType == SDKType.DOWNLOAD.getValue()) {
			DownloadManager.getInstance(appContext).init(appContext);
		}
	}

	public void unit(Context context) {
		// Closes the shared stream handle before shutting down the download manager for the given
		// context.
		BipHelper.closeStreamSDK();
		DownloadManager.getInstance(context).unit(context);
	}

	// ---------------- 播放 ----------------

	public void initVideoView(Context context, PPTVVideoView videoView, ImageView adImageView) {
		mPlayContext = context;
		mVideoView = videoView;
		playerCore = videoView.getVideoPlayer();
		// Each video view gets a new statistics collector, which is handed to the player's init.
		mPlayerStatusListener = new DACHelper();
		playerCore.init(context, adImageView, mPlayerStatusListener, soDir);
		// Applies the listener stored earlier, which may be null.
		playerCore.setStatusListener(statusListener);
	}

	public void unInitVideoView() {
		if (playerCore != null) {
			playerCore.uninit();
		}
		playerCore = null;
		// With mVideoView cleared, play returns false until initVideoView runs again.
		mVideoView = null;
	}

	public void setOnPlayerStatusListener(BasePlayerStatusListener listener) {
		statusListener = listener;
		if (playerCore != null) {
			playerCore.setStatusListener(listener);
		}
	}

	public void setOnStreamingListener(OnStreamingListener listener) {
		streamingListener = listener;
	}

	/** 按播放参数取流并播放；cdnurl 直接播放，其余由流引擎取得播放地址后在 PlayResponseHandler 开始播放 */
	public boolean play(Context context, String query) throws Exception {
		// Precondition: without a video view nothing is requested and false is returned.
		if (mVideoView == null) {
			LogUtils.error("play: initVideoView first");
			return false;
		}
		mPlayContext = context;
		mClickTimer = new DACWatch();
		mClickTimer.start();
		// The previous stream is closed and queued handler messages are dropped, so results from
		// an earlier request are not handled after this one starts.
		BipHelper.closeStreamSDK();
		mHandler.removeMessages(1000);
		mHandler.removeMessages(2000);
		// Parses the query into static BipHelper fields; a parse error propagates to the caller
		// before any stream is opened.
		BipHelper.getPlayerHelper(context, query);
		playerCore.mPlayerStopOrPause = 0;
		playerCore.setPlayState(BasePlayerStatusListener.STATUS_PLAY_REQUESTURL);
		// A non-empty CDN URL is played directly, without the streaming engine.
		if (!TextUtils.isEmpty(BipHelper.s_cdn_url)) {
			PPTVPlayerItem item = new PPTVPlayerItem();
			item.mRefer = BipHelper.s_cdn_url;
			playerCore.startPPTVPlayer(item, false);
			return true;
		}
		// Returns right after opening. OpenStreamingCallback delivers success or failure later, so
		// true only means that the request was sent.
		BipHelper.mHandle = PPStreamingSDK.openStreaming(BipHelper.s_player_uri, new OpenStreamingCallback(this), null);
		return true;
	}

	/** 播放已下载完成的文件 */
	public void startPPTVPlayerForOffline(Context context, DownloadInfo info) {
		// Nothing happens when there is no player or the task has no file name.
		if (playerCore == null || info == null || TextUtils.isEmpty(info.mFileName)) {
			return;
		}
		mPlayContext = context;
		BipHelper.closeStreamSDK();
		// Offline files are always played as VOD, taking cid and ft from the task so statistics
		// and getCurrentFt match the file.
		BipHelper.s_playType = PlayType.VOD;
		BipHelper.s_cid = info.cid;
		BipHelper.s_ft = info.ft;
		// An empty playInfo or a failed parse leaves mBoxPlay null.
		mBoxPlay = TextUtils.isEmpty(info.playInfo) ? null : getBoxPlay(context, info.playInfo);
		playerCore.mBoxPlay = mBoxPlay;
		playerCore.mPlayerStopOrPause = 0;
		PPTVPlayerItem item = new PPTVPlayerItem();
		// The local file path is used as the player's source.
		item.mRefer = info.mFileName;
		item.mVid = info.cid;
		playerCore.startPPTVPlayer(item, false);
	}

	public void pause() {
		if (playerCore != null) {
			playerCore.pause();
		}
	}

	public void resume() {
		if (playerCore != null) {
			playerCore.resume();
		}
	}

	/** @param position 毫秒 */
	public void seek(int position) {
		if (playerCore != null) {
			playerCore.seekTo(position, true);
		}
	}

	public void stop(boolean savePosition) {
		if (playerCore != null) {
			// The current position is passed along, so stop(true) has a position to save.
			playerCore.stop(savePosition, false, playerCore.getCurrentPosition());
		}
	}

	public void replay() {
		if (playerCore != null) {
			playerCore.replay();
		}
	}

	/** 切换清晰度：按新的 ft 重新取流，从当前位置接着播放 */
	public void changeFt(Integer ft) {
		// Returns without action when ft is null or unchanged, when there is no player, or when
		// nothing was streamed (empty player URI). For example, asking for 2 while s_ft is 2 does
		// nothing.
		if (ft == null || playerCore == null || ft.equals(BipHelper.s_ft) || TextUtils.isEmpty(BipHelper.s_player_uri)) {
			return;
		}
		BipHelper.s_ft = ft;
		// The current position is saved before the stream closes, so playback on the new stream
		// resumes there.
		playerCore.setForceSeekTo(playerCore.getCurrentPosition());
		BipHelper.closeStreamSDK();
		// The new stream uses the player URI with its ft replaced; NextStreamingCallback handles
		// the result.
		BipHelper.mHandle = PPStreamingSDK.openStreaming(withFt(ft), new NextStreamingCallback(this), null);
	}

	public void changeScaleType(Integer scaleType) {
		if (playerCore != null && scaleType != null) {
			playerCore.changeScaleType(scaleType);
		}
	}

	public void skipAd() {
		if (playerCore != null) {
			playerCore.clickToSkip();
		}
	}

	public void playAdDetail() {
		if (playerCore != null) {
			playerCore.clickToDetail();
		}
	}

	public void autoSkip(boolean autoSkip) {
		BipHelper.s_autoSkip = autoSkip;
	}

	/** 毫秒 */
	public long getDuration() {
		return playerCore == null ? 0 : playerCore.getDuration();
	}

	/** 相对时间：当前播放位置（毫秒） */
	public long getRelTime() {
		return playerCore == null ? 0 : playerCore.getCurrentPosition();
	}

	/** 绝对时间：直播为服务器时间，点播为播放位置 */
	public long getAbsTime() {
		return BipHelper.s_playType == PlayType.LIVE ? getSvrTime() : getRelTime();
	}

	public long getSvrTime() {
		// Without a player the device clock is used.
		return playerCore == null ? System.currentTimeMillis() : playerCore.getSvrTime();
	}

	public long getBoxplayTimeOffset() {
		return playerCore == null ? 0 : playerCore.getBoxplayTimeOffset();
	}

	public List<Integer> getFtList() {
		return mFtList;
	}

	public Integer getCurrentFt() {
		return BipHelper.s_ft;
	}

	public List<Integer> getScaleTypeList() {
		return playerCore == null ? null : playerCore.getScaleTypeList();
	}

	public Integer getCurrentScaleType() {
		return playerCore == null ? null : playerCore.getCurrentScaleType();
	}

	public int getPlayType() {
		return BipHelper.s_playType.getValue();
	}

	public int getPlayState() {
		// STATUS_PLAY_UNKNOWN is reported while there is no player.
		return playerCore == null ? BasePlayerStatusListener.STATUS_PLAY_UNKNOWN : playerCore.getPlayState();
	}

	/** 取流失败：告诉播放状态监听（错误码取自取流应答的 bip 信息） */
	void handleStreamingError(PPStreamingSDK.ResponseInfo info) {
		// The error code comes from the response's bipInfo; a null response gives a null code.
		String code = info == null ? null : new DACParam(info.bipInfo).errorcode;
		LogUtils.error("streaming error " + code);
		if (playerCore != null) {
			// The player is set to stopped before the listener hears the error.
			playerCore.setPlayState(BasePlayerStatusListener.STATUS_PLAY_STOP);
		}
		if (statusListener != null) {
			// Reported as a network error, with the parsed bip code as the second value and 0 as
			// the third.
			statusListener.onError(PPTVVideoPlayer.ERROR_NETWORK, ParseUtil.parseInt(code), 0);
		}
	}

	/** 取流的 bip 错误上报 */
	void sendDacForSdk(Context context, DACParam param) {
		// Combines device base info with the error code, server domain and request URI from the
		// bip parameters and the current cid, then hands the report to DACService.
		DacPlayBackInfo info = new DacPlayBackInfo(UtilMethod.getDacBaseInfo(context));
		info.errorcode = param.errorcode;
		info.serverAddrass = param.reqdomain;
		info.ru = param.requri;
		info.videoId = BipHelper.s_cid;
		DACService.get(context).sendRequest(info);
	}

	/** 播放地址中的清晰度（ft 参数），没有时为 -1 */
	int parseVideoUrlFt(String playUrl) {
		String ft = Uri.parse(playUrl).getQueryParameter("ft");
		// For example, a query "a=1&ft=2" gives 2, and a URL without ft gives -1.
		return TextUtils.isEmpty(ft) ? -1 : ParseUtil.parseInt(ft);
	}

	/** 播放信息（boxplay XML）解析为 BoxPlay2，没有节目信息或解析失败时为 null */
	static BoxPlay2 getBoxPlay(Context context, String playInfo) {
		try {
			BoxPlay2 box = new BoxPlay2Parser(context).parse(playInfo);
			// A parsed result without channel info is treated as no program info.
			return box.channel == null ? null : box;
		} catch (Exception e) {
			LogUtils.error("getBoxPlay: " + e);
			return null;
		}
	}

	/** 播放地址中 m3u8 连接的序号（serialnum 参数） */
	static String getSerialNum(String playUrl) {
		String serial = Uri.parse(playUrl).getQueryParameter("serialnum");
		// A missing parameter gives "" rather than null.
		return serial == null ? "" : serial;
	}

	/** 去掉地址中的一个参数 */
	static String url(String url, Uri uri, String key) {
		// If the parsed query lacks the key, the string is returned unchanged.
		if (uri.getQueryParameter(key) == null) {
			return url;
		}
		// The key is first looked for as the first parameter, then as a later one.
		int start = url.indexOf("?" + key + "=");
		if (start < 0) {
			start = url.indexOf("&" + key + "=");
		}
		if (start < 0) {
			return url;
		}
		// The search starts after the separator, so the separator that was found is not matched
		// again.
		int end = url.indexOf('&', start + 1);
		// For "p?a=1&ft=2&b=3", removing ft keeps "p?a=1&" and adds "b=3", giving "p?a=1&b=3". For
		// "p?a=1&ft=2" there is no '&' after the key, so the result is "p?a=1".
		return end < 0 ? url.substring(0, start) : url.substring(0, start + 1) + url.substring(end + 1);
	}

	/** 播放参数换成新的清晰度 */
	private static String withFt(int ft) {
		// For example, "p?a=1&ft=1" with ft 2 becomes "p?a=1", which then gives "p?a=1&ft=2".
		String uri = url(BipHelper.s_player_uri, Uri.parse(BipHelper.s_player_uri), "ft");
		return uri + "&ft=" + ft;
	}

	// ---------------- 账号 ----------------

	/** 账号服务器：系统属性 pptv.account.host，默认 https://api.passport.example */
	static String accountHost() {
		// The property is read on every call.
		return System.getProperty("pptv.account.host", "https://api.passport.example");
	}

	/** 用 PPTV 账号的用户名与 token 登录：查询账号信息，成功时记下用户名与 token（播放时带上） */
	public void login(String userName, String token, PPTVLoginListener listener) {
		// Returns right away; AccountInfoCallback gets this object and the listener and handles
		// the reply. The request uses appContext, so init or an account init must have run first.
		RequestParams params = new RequestParams(accountHost() + "/v3/query/accountinfo.do");
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("format", "json");
		SdkHttpUtils.requestHttps(appContext, HttpMethod.GET, params, new AccountInfoCallback(this, listener));
	}

	public void Account_init(Context context) {
		appContext = context.getApplicationContext();
		// Reads BipHelper.s_appid and s_sdkType, so these must be set beforehand.
		AccountFacade.init(appContext, BipHelper.s_appid, BipHelper.s_sdkType, false);
	}

	public void Account_login(String user, String password, AccountListener listener) {
		AccountFacade.login(appContext, user, password, false, listener);
	}

	public void Account3rd_init(Context context) {
		appContext = context.getApplicationContext();
		// Only obtains the manager, so it exists before Account3rd_login uses it.
		PptvSdkManager.getInstance(appContext);
	}

	public void Account3rd_login(String user, String password, Account3rdListener listener) {
		PptvSdkManager.getInstance(appContext).initInputParam(user, password, listener);
	}

	// ---------------- 离线下载 ----------------

	/** 取流得到下载地址和节目信息后，把任务交给下载服务 */
	public boolean addTask(Context context, DownloadInfo info, IDownloadListener listener, String playStr,
			boolean autoStart) {
		Context app = context.getApplicationContext();
		// The manager is initialised here as well, so adding a task does not depend on init having
		// started it.
		DownloadManager.getInstance(app).init(app);
		DownloadBipHelper helper = new DownloadBipHelper();
		// A parse error returns false before anything is queued or opened.
		try {
			helper.getDownloadHelper(app, playStr, true);
		} catch (Exception e) {
			LogUtils.error("addTask: " + e);
			return false;
		}
		// A cid supplied by the caller is kept; otherwise the parsed one is used.
		if (TextUtils.isEmpty(info.cid)) {
			info.cid = helper.s_cid;
		}
		info.ppType = helper.s_ppType;
		// The index is the holder's position, taken before the add; after two earlier adds it is
		// 2.
		int index = mDownloadTasks.size();
		mDownloadTasks.add(new DownloadTaskHolder(this, listener, info, playStr));
		// Uses the helper's own handle rather than the shared playback handle, so a stream that is
		// playing stays open. True is returned before streaming finishes, and autoStart is handed
		// to the callback.
		helper.mHandle = PPStreamingSDK.openStreaming(helper.s_download_uri,
				new DownloadOpenCallback(this, helper, listener, index, app, autoStart), null);
		return true;
	}

	public void pauseTask(int id, boolean manual) {
		DownloadManager.getInstance(appContext).pauseTask(id, manual);
	}

	public void resumeTask(int id) {
		DownloadManager.getInstance(appContext).resumeTask(id);
	}

	public void deleteTask(int id, boolean deleteFile) {
		DownloadManager.getInstance(appContext).deleteTask(id, deleteFile);
	}

	/** 删除下载完成的任务：记录和文件 */
	public void deleteDownloadedByID(Context context, DownloadInfo info) {
		DownloadHelper.deleteDownloadedByID(context, info);
		// The record is removed first. An empty file name skips file deletion, and the delete
		// result is not checked.
		if (!TextUtils.isEmpty(info.mFileName)) {
			new File(info.mFileName).delete();
		}
	}

	public void pauseAllTasks(boolean manual, IAllPausedListener listener) {
		DownloadManager.getInstance(appContext).pauseAllTasks(manual, listener);
	}

	public void resumeAllTask(boolean manual) {
		DownloadManager.getInstance(appContext).resumeAllTask(manual);
	}

	public ArrayList<DownloadInfo> getAllTasks(Context context) {
		return DownloadHelper.getAllTasks(context);
	}

	public boolean check(Context context, boolean wifi, boolean notifyWifi, View.OnClickListener mobileDownload,
			View.OnClickListener mobilePlay, boolean isDirectPlay) {
		// The View listeners are wrapped as dialog listeners; null stays null.
		return DownloadManager.getInstance(context).check(context, wifi, notifyWifi, click(mobileDownload),
				click(mobilePlay), isDirectPlay);
	}

	private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
		return listener == null ? null : new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog has no view, so the wrapped listener gets null, and the button index
				// is ignored.
				listener.onClick(null);
			}
		};
	}

	/** 下载目录 */
	public void setStorageDirectory(String directory) {
		// Stored under STORAGE_DIRECTORY in the "download" preferences with a synchronous commit;
		// appContext must already be set.
		appContext.getSharedPreferences("download", Context.MODE_PRIVATE).edit()
				.putString("STORAGE_DIRECTORY", directory).commit();
	}

	// ---------------- DLNA ----------------

	public OnDMCListener getOnDMCListener() {
		// CallbackHandler looks up the controller listener on every message through PPTVSdkMgr, so
		// a newly set listener takes effect from the next reply.
		return mDmcListener;
	}

	public OnDMPListener getOnDMPListener() {
		return dmpListener;
	}

	public OnDMRListener getOnDMRListener() {
		return dmrListener;
	}

	public OnDMTListener getOnDMTListener() {
		return dmtListener;
	}

	public void setOnDMCListener(OnDMCListener listener) {
		mDmcListener = listener;
	}

	public void setOnDMPListener(OnDMPListener listener) {
		dmpListener = listener;
	}

	public void setOnDMRListener(OnDMRListener listener) {
		dmrListener = listener;
	}

	public void setOnDMTListener(OnDMTListener listener) {
		dmtListener = listener;
	}

	public void refreshDLNADeviceList() {
		DLNASdkUIReceiver.refreshDevices(mDlnaContext);
	}

	/** 投屏：按播放参数取流，把播放地址设给渲染器并播放 */
	public void DMC_SetUrl(String uuid, String playStr) {
		try {
			// Parse errors are reported to the controller listener at once as error 1.
			BipHelper.getPlayerHelper(mDlnaContext, playStr);
		} catch (Exception e) {
			LogUtils.error("DMC_SetUrl: " + e);
			if (mDmcListener != null) {
				mDmcListener.onSetUrl(uuid, 1L);
			}
			return;
		}
		// Casting shares BipHelper.mHandle with local playback, so this closes any local stream;
		// DmcOpenCallback receives the result.
		BipHelper.closeStreamSDK();
		BipHelper.mHandle = PPStreamingSDK.openStreaming(BipHelper.s_player_uri, new DmcOpenCallback(this, uuid), null);
	}

	/** 投屏中切换清晰度 */
	public void DMC_ChangeFt(String uuid, Integer ft) {
		// Unlike changeFt, the current ft is not compared, so asking for the same ft opens the
		// stream again.
		if (ft == null || TextUtils.isEmpty(BipHelper.s_player_uri)) {
			return;
		}
		BipHelper.s_ft = ft;
		BipHelper.closeStreamSDK();
		BipHelper.mHandle = PPStreamingSDK.openStreaming(withFt(ft), new DmcNextStreamingCallback(this, uuid), null);
	}

	public void DMC_Play(String uuid) {
		DLNASdkUIReceiver.DMC_Play(mDlnaContext, uuid);
	}

	public void DMC_Pause(String uuid) {
		DLNASdkUIReceiver.DMC_Pause(mDlnaContext, uuid);
	}

	public void DMC_Stop(String uuid) {
		DLNASdkUIReceiver.DMC_Stop(mDlnaContext, uuid);
	}

	public void DMC_Seek(String uuid, long position) {
		DLNASdkUIReceiver.DMC_Seek(mDlnaContext, uuid, position);
	}

	public void DMC_SetVolume(String uuid, long volume) {
		DLNASdkUIReceiver.DMC_SetVolume(mDlnaContext, uuid, volume);
	}

	public void DMC_SetMute(String uuid, boolean mute) {
		DLNASdkUIReceiver.DMC_SetMute(mDlnaContext, uuid, mute);
	}

	public String DMC_GetTransportState(String uuid) {
		// Queries go straight to DLNASdk on the caller's thread, while commands travel through
		// DLNASdkUIReceiver.
		return DLNASdk.getTransportState(uuid);
	}

	public long DMC_GetPosition(String uuid) {
		return DLNASdk.getPosition(uuid);
	}

	public long DMC_GetDuration(String uuid) {
		return DLNASdk.getDuration(uuid);
	}

	public long DMC_GetVolume(String uuid) {
		return DLNASdk.getVolume(uuid);
	}

	public boolean DMC_GetMute(String uuid) {
		return DLNASdk.getMute(uuid);
	}

	public String DMC_GetMediaUri(String uuid) {
		return DLNASdk.getMediaUri(uuid);
	}

	public String DMC_GetDeviceCapabilities(String uuid) {
		return DLNASdk.getCaps(uuid);
	}

	public String DMC_GetProtocols(String uuid) {
		return DLNASdk.getProtocols(uuid);
	}

	public void DMR_Play() {
		DLNASdkUIReceiver.DMR_Play(mDlnaContext);
	}

	public void DMR_Pause() {
		DLNASdkUIReceiver.DMR_Pause(mDlnaContext);
	}

	public void DMR_Stop() {
		DLNASdkUIReceiver.DMR_Stop(mDlnaContext);
	}

	public void DMR_Seek(long position) {
		DLNASdkUIReceiver.DMR_Seek(mDlnaContext, position);
	}

	public void DMR_SetVolume(long volume) {
		DLNASdkUIReceiver.DMR_SetVolume(mDlnaContext, volume);
	}

	public void DMR_SetMute(boolean mute) {
		DLNASdkUIReceiver.DMR_SetMute(mDlnaContext, mute);
	}

	public void DMR_SetTotalTime(long duration) {
		DLNASdkUIReceiver.DMR_SetTotalTime(mDlnaContext, duration);
	}

	/** 本机渲染器正在播放的地址 */
	public void DMR_SetUrl(String url) {
		// Sent straight to the stack rather than as a command.
		DLNASdk.rendererUri(url);
	}

	public boolean DMP_Browse(String uuid, String objectId, long index, long count, boolean forced) {
		// The result arrives later, so true does not reflect the outcome.
		DLNASdkUIReceiver.DMP_Browse(mDlnaContext, uuid, objectId, index, count, forced);
		return true;
	}

	public void DMS_AddVirtualPath(String path) {
		DLNASdkUIReceiver.DMS_AddVirtualPath(mDlnaContext, path);
	}

	public void DMS_RemoveVirtualPath(String path) {
		DLNASdkUIReceiver.DMS_RemoveVirtualPath(mDlnaContext, path);
	}

	/** 这里的 DLNA 协议栈没有媒体文件的 HTTP 服务，没有地址 */
	public String DMS_GetVirtualPathUrl(String path) {
		return null;
	}

	public void DMT_AddTransportFile(String uuid, String transportId, String filePath, String fileName,
			String thumbFilePath, boolean isFilePath) {
		DLNASdkUIReceiver.DMT_senderAddTransportFile(mDlnaContext, uuid, transportId, filePath, fileName,
				thumbFilePath, isFilePath);
	}

	public void DMT_Connect(String uuid) {
		DLNASdkUIReceiver.DMT_senderConnect(mDlnaContext, uuid);
	}

	public void DMT_DisConnect(String uuid) {
		DLNASdkUIReceiver.DMT_senderDisconnect(mDlnaContext, uuid);
	}

	/** 这里的 DLNA 协议栈不传输文件，没有传输信息 */
	public DLNASdkMTFileInfo DMT_GetTransportFileInfo(String uuid, String transportId) {
		return null;
	}

	public void DMT_RemoveTransportFile(String uuid, String transportId) {
		DLNASdkUIReceiver.DMT_senderRemoveTransportFile(mDlnaContext, uuid, transportId);
	}

	public void DMT_UpdateTransportInfo(String transportId, DLNASdkMTFileInfo info) {
		// info must be non-null; its four fields are passed separately.
		DLNASdkUIReceiver.DMT_receiverUpdateTransportFile(mDlnaContext, transportId, info.transportState,
				info.transportSpeed, info.transportTotalSize, info.transportReceiveSize);
	}

	public void startHttpServer(int port) {
		// The request goes through DLNASdkUIReceiver like the other commands, using the context
		// from init.
		DLNASdkUIReceiver.StartHttpServer(mDlnaContext, port);
	}

	public void stopHttpServer() {
		DLNASdkUIReceiver.StopHttpServer(mDlnaContext);
	}

	/** 这里的 DLNA 协议栈没有文件的 HTTP 服务，没有地址 */
	public String getServerFileUrl(String path) {
		return null;
	}
}
