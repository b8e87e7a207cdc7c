/*
 * Shared player helpers: the last play-info string, a running total of watch time, a device id
 * generated once and then persisted, and the common fields of playback reports gathered from
 * build, package, network and BipHelper values.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.os.Build;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.DataService;
import com.zalnera.videoplayer.statistics.DacBaseInfo;

import java.util.UUID;

public class UtilMethod {
	private static final String DEVICE_UUID = "device_uuid";

	/** 最近一次取流返回的播放信息 */
	public static String playInfo;

	public static void setPlayInfo(String info) {
		playInfo = info;
	}

	/** 累计观看时长（毫秒） */
	public static void addPlayTime(Context context, long duration) {
		// A null context or non-positive duration is ignored, so this method never lowers the
		// stored total.
		if (context == null || duration <= 0) {
			return;
		}
		long total = ConfigUtil.getPlayTime(context);
		// A negative stored total counts as 0, e.g. -1 plus 5000 stores 5000.
		ConfigUtil.setPlayTime(context, (total < 0 ? 0 : total) + duration);
	}

	/** 设备唯一标识：首次生成后保存在 SDK 配置中 */
	public static String getUUID(Context context) {
		String uuid = ConfigUtil.getPreferences(context).getString(DEVICE_UUID, null);
		// Generated only when no id is saved; commit writes it at once, so later calls and later
		// runs read the same id.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			ConfigUtil.getEditor(context).putString(DEVICE_UUID, uuid).commit();
		}
		return uuid;
	}

	/** PPBox 取流引擎的版本：本机未加载引擎库时为空 */
	public static String getPPBoxVersion(Context context) {
		return "";
	}

	/** 播放上报的公共字段 */
	public static DacBaseInfo getDacBaseInfo(Context context) {
		DacBaseInfo info = new DacBaseInfo();
		// These two are constants, so they do not follow DataCommon.platform.
		info.setInterfaceType(DacBaseInfo.INTERFACETYPE_PLAYBACK);
		info.setClientType(DacBaseInfo.CLIENTTYPE_ANDROIDPHONE);
		info.setVersiontype(BipHelper.s_versiontype);
		info.setImei(BipHelper.s_imei);
		info.setClientVer(PackageUtils.getVersionName(context));
		info.setDevice(Build.MODEL);
		info.setSdkVer(BipHelper.s_appver);
		info.setDistributionId(DataService.getReleaseChannel());
		info.systemVersionName = Build.VERSION.RELEASE;
		info.source = BipHelper.s_source;
		// Empty when Wi-Fi info or its address is unavailable.
		info.mac = NetworkUtils.getMacAddress(context);
		return info;
	}
}
