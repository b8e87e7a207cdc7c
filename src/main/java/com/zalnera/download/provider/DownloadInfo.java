/*
 * Holds one download task as a mutable, serializable record: buildInfo fills it from the current
 * row of a database cursor, toLocalString writes a subset back out as JSON, and the other methods
 * answer small questions about it, such as its folder or whether another task has a compatible
 * type. Fields are public and are read directly by other classes, such as the notification and
 * close-callback code. The record mixes persisted columns with runtime-only values such as the
 * pause listener and the worker thread.
 */
package com.zalnera.download.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalnera.download.extend.IAllPausedListener;
import com.zalnera.videoplayer.utils.LogUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 任务
 */
public class DownloadInfo  implements Serializable{
	
	
	public static final int STATE_PAUSE = 0; //暂停状态
	
	public static final int STATE_DOWNLOADING = 1; //下载状态
	
	public static final int STATE_WAIT = 2; //等待状态
	
	public static final int STATE_DOWNLOAD_FALI = 3; //下载失败
	
	public static final int STATE_DOWNLOAD_SUCCESS = 4; //下载成功
	
	public static final int STATE_HAS_DOWNLOAD = 5; //下载完成
	
	/**
	 * Whether this download may use the network; only the availability flag is checked.
	 */
	public boolean canUseNetwork(boolean available, boolean roaming) {
		if (!available) {
		    return false;
		}
		return true;
	}
	
	/**
	 *  
	 * 文件id
	 */
	public int mId;
	
	/**
	 * 修改时间
	 */
	public long dateModified;
	
	/**
	 * 下载地址
	 */
	public String mUri;
	
	/**
	 * hint
	 */
	public String mHint;
	
	/**
	 * 文件保存路径
	 */
	public String mFileName;
	
	/**
	 * 文件mine类型
	 */
	public String mMimeType;
	
	/**
	 * 控制信号
	 */
	public int mControl = 1;
	
	/**
	 * 上次的状态
	 */
	public int lastControl = -1;
	
	/**
	 * 文件大小
	 */
	public long mTotalBytes;
	
	/**
	 * 文件当前下载大小
	 */
	public long mCurrentBytes;
	
	/**
	 * 标题
	 */
	public String mTitle;
	
	/**
	 * vid
	 */
	public long channelVid;
	
	/**
	 * playcode
	 */
	public String channelPlaycode;
	
	/**
	 * img
	 */
	public String channelImgurl;
	
	/**
	 * act
	 */
	public String channelAct;
	
	/**
	 * mark
	 */
	public double channelMark;
	
	/**
	 * 下载存储位置
	 */
	public String mLocationCode;
	
	/**
	 * duration
	 */
	public int channelDuration;
	
	/**
	 * total_time 总视频时长
	 */
	public long mTotalTime;
	
	/**
	 * channel_type
	 */
	public String channelType;
	
	/**
	 * channel_name
	 */
	public String channelName;
	
	/**
	 * videoId
	 */
	public long videoId;
	
	/**
	 * videoCount
	 */
	public int videoCount;
	
	/**
	 * definition
	 */
	public int ft;
	
	/**
	 * bitrate
	 */
	public String bitrate;
	
	/**
	 * videoTitle
	 */
	public String videoTitle;
	
	/**
	 * 播放器播放过赋值
	 */
	public boolean isPlayed;
	
	/**
	 * 本地url
	 */
	public String videoSolturl;
	
	/** Cookie data of the download request. */
	public String mCookies;

	/** User agent of the download request. */
	public String mUserAgent;

	/** Referer of the download request. */
	public String mReferer;

	/** ETag of the downloaded resource. */
	public String mEtag;
	
	/**
	 * Content id; buildInfo requires its column (getColumnIndexOrThrow) and toLocalString writes
	 * it under the key cid.
	 */
	public String cid;

	/** channel_vt */
	public String channelVt;
	
	/**
	 * Required column in buildInfo as well; written to JSON under ppType.
	 */
	public String ppType;
	
	/**
	 * 应用包名
	 */
	public String mPackage;
	
	/**
	 * 应用sid
	 */
	public String appSid;
	
	/**
	 * 应用icon
	 */
	public String appIcon;
	
	/*
	  *  应用线上链接地址
	 */
	public String appLink;
	
	/*
	 * 应用安装完成回调链接
	 */
	public String appFinishReport;
	
	/*
	 * 应用名称(包名)
	 */
	public String appPackage;
	
	/**
	 * 安装链接
	 */
	public String tjInstall;
	
	/**
	 *  安装完成回调链接
	 */
	public String tjInstallsuc;
	
	/**
	 * Neither loaded by buildInfo nor written by toLocalString, so it exists only in memory.
	 */
	public int mProgress;
	
	 /** 下载速度 */
    public long mSpeedBytes;
    
    
	/**
	 * Like readCount below, kept only in memory; no method here reads or sets it.
	 */
	public boolean isRead = false;
	
	public int readCount = 0;
	
	/**
	 * 虚拟url
	 */
	public String virtualWeburl;
	
	/**
	 * 虚拟系统id
	 */
	public String virtualSiteid;
	
	/**
	 * 虚拟系统页面id
	 */
	public String virtualExtid;
	
	/**
	 * 虚拟系统点播 直播区分
	 */
	public String virtualContenttype;
	
	/**
	 * Loaded with the lenient getColumnIndex lookup, not the throwing one.
	 */
	public String uuid;
	
	/**
	 * 是否是手动暂停  false 系统暂停 true 手动暂停
	 */
	public boolean pausedMnual = false;
	
	/**
	 * This listener and the thread below are runtime-only: no method here loads them or writes
	 * them to JSON.
	 */
	public IAllPausedListener mIAllPausedListener;
	public Thread downloadThread;
	
	/**
	 * Copies the cursor's current row into this object without moving the cursor, so the caller
	 * must position it first; a null cursor leaves every field unchanged. Columns read with
	 * getColumnIndexOrThrow throw IllegalArgumentException when absent, while getColumnIndex
	 * returns -1 for a missing column and passes that index on to the getter.
	 */
	public void buildInfo(Cursor c){
		if(c == null){
			return;
		}
		int idIndex = c.getColumnIndex("_id");
		this.mId = c.getInt(idIndex);
		int mUriIndex = c.getColumnIndex("uri");
		this.mUri = c.getString(mUriIndex);
		mHint = c.getString(c.getColumnIndexOrThrow("hint"));
		mFileName = c.getString(c.getColumnIndexOrThrow("_data"));
		int mMimeTypeIndex = c.getColumnIndex("mimetype");
		this.mMimeType = c.getString(mMimeTypeIndex);
		int mControlIndex = c.getColumnIndex("control");
		// Replaces the default of 1 with the stored control value.
		this.mControl = c.getInt(mControlIndex);
		mTotalBytes = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
		mCurrentBytes = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
		int mTitleIndex = c.getColumnIndex("title");
		this.mTitle = c.getString(mTitleIndex);
		int channelVidIndex = c.getColumnIndex("channel_vid");
		this.channelVid = c.getLong(channelVidIndex);
		int channelPlaycodeIndex = c.getColumnIndex("channel_playcode");
		this.channelPlaycode = c.getString(channelPlaycodeIndex);
		int channelImgurlIndex = c.getColumnIndex("channel_imgurl");
		this.channelImgurl = c.getString(channelImgurlIndex);
		int channelActIndex = c.getColumnIndex("channel_act");
		this.channelAct = c.getString(channelActIndex);
		int channelMarkIndex = c.getColumnIndex("channel_mark");
		this.channelMark = c.getDouble(channelMarkIndex);
		int channelDurationIndex = c.getColumnIndex("channel_duration");
		this.channelDuration = c.getInt(channelDurationIndex);
		int mTotalTimeIndex = c.getColumnIndex("total_time");
		this.mTotalTime = c.getLong(mTotalTimeIndex);
		int channel_typeIndex = c.getColumnIndex("channel_type");
		this.channelType = c.getString(channel_typeIndex);
		int channel_nameIndex = c.getColumnIndex("channel_name");
		this.channelName = c.getString(channel_nameIndex);
		// videoId comes from the playlink_id column, the same key that toLocalString writes.
		int videoIdIndex = c.getColumnIndex("playlink_id");
		this.videoId = c.getLong(videoIdIndex);
		int ftIndex = c.getColumnIndex("ft");
		this.ft = c.getInt(ftIndex);
		int bitrateIndex = c.getColumnIndexOrThrow("video_bitrate");
		this.bitrate = c.getString(bitrateIndex);
		
		int videoTitleIndex = c.getColumnIndex("video_title");
		this.videoTitle = c.getString(videoTitleIndex);
		// The video_sloturl column feeds videoSolturl.
		int videoSolturlIndex = c.getColumnIndex("video_sloturl");
		this.videoSolturl = c.getString(videoSolturlIndex);
		mCookies = c.getString(c.getColumnIndexOrThrow("cookiedata"));
		mUserAgent = c.getString(c.getColumnIndexOrThrow("useragent"));
		mReferer = c.getString(c.getColumnIndexOrThrow("referer"));
		mEtag = c.getString(c.getColumnIndexOrThrow("etag"));
		this.appSid = c.getString(c.getColumnIndex("app_sid"));
		this.appIcon = c.getString(c.getColumnIndex("app_icon"));
		this.appLink = c.getString(c.getColumnIndex("app_link"));
		this.appFinishReport = c.getString(c.getColumnIndex("app_finish_report"));
		// appPackage is read from the notificationpackage column.
		this.appPackage = c.getString(c.getColumnIndex("notificationpackage"));
		this.tjInstall = c.getString(c.getColumnIndex("app_install"));
		this.tjInstallsuc = c.getString(c.getColumnIndex("app_installsuc"));
		// lastControl leaves its -1 default only here.
		this.lastControl = c.getInt(c.getColumnIndex("last_control"));
		this.virtualWeburl = c.getString(c.getColumnIndex("virtual_weburl"));
		this.virtualSiteid = c.getString(c.getColumnIndex("virtual_siteid"));
		this.virtualExtid = c.getString(c.getColumnIndex("virtual_extid"));
		this.virtualContenttype = c.getString(c.getColumnIndex("virtual_contenttype"));
		this.uuid = c.getString(c.getColumnIndex("uuid"));
		// These last four columns are required; a cursor lacking any of them throws here after the
		// earlier fields have already been assigned, leaving the object partly updated.
		this.mLocationCode = c.getString(c.getColumnIndexOrThrow("location_code"));
		this.cid = c.getString(c.getColumnIndexOrThrow("cid"));
		this.ppType = c.getString(c.getColumnIndexOrThrow("ppType"));
		// dateModified, mPackage, videoCount, channelVt, isPlayed, mProgress and playInfo are
		// never assigned here and keep whatever value they had before the call.
		this.mSpeedBytes = c.getLong(c.getColumnIndexOrThrow("download_speed"));
	}
	
	/**
	 * Serializes a fixed subset of fields into a JSON string. dateModified goes out as lastmod,
	 * although buildInfo never loads it. Any exception during the puts is logged, and the keys
	 * already added are still returned.
	 */
	public String toLocalString(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mimetype", mMimeType);
			jsonObject.put("channel_vid", channelVid);
			jsonObject.put("playlink_id", videoId);
			jsonObject.put("title", mTitle);
			jsonObject.put("video_title", videoTitle);
			jsonObject.put("ft", ft);
			jsonObject.put("control", mControl);
			jsonObject.put("channel_duration", channelDuration);
			jsonObject.put("total_bytes", mTotalBytes);
			// The hint key carries mFileName, the save path, not mHint.
			jsonObject.put("hint", mFileName);
			jsonObject.put("video_sloturl", videoSolturl);
			jsonObject.put("channel_type", channelType);
			jsonObject.put("lastmod", dateModified);
			jsonObject.put("channel_name", channelName);
			jsonObject.put("cid", cid);
			jsonObject.put("ppType", ppType);
		} catch (Exception e) {
			LogUtils.error("to local string "+e);
		}
		return jsonObject.toString();
	}
	
	public String getDir(){
		if(!TextUtils.isEmpty(mFileName)){
			// Parent folder of the save path; for example, /sdcard/dl/a.mp4 gives /sdcard/dl. An
			// empty or null name returns null below.
			return new File(mFileName).getParent().toString();
		}
		return null;
	}
	
	@Override
	public String toString() {
		// Lists only identity and playback fields; sizes, progress and app fields are left out.
		return "DownloadInfo [mId=" + mId + ", mUri=" + mUri + ", mHint=" + mHint + ", mFileName=" + mFileName + ", mControl="
				+ mControl + ", channelVid=" + channelVid + ", channelPlaycode=" + channelPlaycode + ", videoId="+ videoId + ", ft=" 
				+ ft + ", playInfo=" + playInfo + ", cid=" + cid + ", ppType=" + ppType + "]";
	}
	
	/**
	 * Sets only mControl; lastControl is not touched, so callers that track the previous state
	 * must set it themselves.
	 */
	public void updateControl(int control) {
		this.mControl = control;
	}
	  
	
	public String playInfo;
	
	/**
	 * 下载超限
	 */
	public boolean reachMaxNumber(){
		// Always false; no count is checked.
		return false;
	}
	
	/**
	 * 检查文件类型是否相同
	 * @param dinfo
	 * @return
	 */
	public boolean typeEquals(DownloadInfo dinfo){
		if(dinfo==null){
			return false;
		}
		// When this task is an APK, a match needs only an equal channelType, and TextUtils.equals
		// treats two nulls as equal. The other task's MIME type is not consulted, so an APK and an
		// mp4 with the same channelType match.
		if("application/vnd.android.package-archive".equals(mMimeType)
				&& TextUtils.equals(dinfo.channelType, channelType)){
			return true;
		}else{
			// Otherwise mp4 and virtual video count as one family: mp4 against video/virtual
			// returns true, while video/dmp or a null MIME type on either side returns false.
			if(("video/mp4".equals(dinfo.mMimeType)||"video/virtual".equals(dinfo.mMimeType))
					&&("video/mp4".equals(mMimeType)||"video/virtual".equals(mMimeType))){
				return true;
			}
			// This branch and the fall-through both return false, so an APK whose channelType
			// differs never matches.
			if("application/vnd.android.package-archive".equals(mMimeType)){
				return false;
			}
		}
		return false;
	}
}
