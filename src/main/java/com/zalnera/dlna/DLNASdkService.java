/*
 * An Android service that owns the DLNA stack. It initialises the stack when created, releases it
 * when destroyed, and runs integer-keyed commands that arrive as ACTION_CMD intents or as direct
 * calls from this package. Every stack callback is rebroadcast within this app as ACTION_CALLBACK
 * with the same key and bundle. For device-list callbacks 101 and 102, the static list for the
 * reported device type is refilled first. The service also turns a media server's JSON listing
 * into item objects.
 */
package com.zalnera.dlna;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zalnera.videoplayer.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * DLNA 服务：执行 DLNASdkUIReceiver 发来的命令（ACTION_CMD，key/value），交给 DLNA 协议栈；
 * 协议栈的回调以 ACTION_CALLBACK 广播（key/value）发回 DLNASdkUIReceiver，并维护设备列表
 */
public class DLNASdkService extends Service implements DLNASdk.Listener {
	public static final String ACTION_CMD = "com.zalnera.dlna.DLNASdkService.ACTION_CMD";
	public static final String ACTION_CALLBACK = "com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK";

	/**
	 * Other classes read these static lists directly. On each device-list callback the matching
	 * list is cleared and rebuilt in place, so the list objects stay the same while their contents
	 * change.
	 */
	public static List<DLNADeviceInfo> mDMRList = new ArrayList<DLNADeviceInfo>();
	public static List<DLNADeviceInfo> mDMSList = new ArrayList<DLNADeviceInfo>();
	public static List<DLNADeviceInfo> mDMTList = new ArrayList<DLNADeviceInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The stack gets this service as its listener, so its callbacks arrive in onCallback.
		DLNASdk.init(this);
	}

	@Override
	public void onDestroy() {
		DLNASdk.uninit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or another action is ignored. A missing key defaults to -1, which reaches
		// the default branch and is only logged.
		if (intent != null && ACTION_CMD.equals(intent.getAction())) {
			execute(intent.getIntExtra("key", -1), intent.getBundleExtra("value"));
		}
		// With START_NOT_STICKY, a killed service is not recreated unless start intents are still
		// pending.
		return START_NOT_STICKY;
	}

	/** 执行一条命令（键值见 DLNASdkUIReceiver） */
	static void execute(int key, Bundle b) {
		// The uuid is read once for every command. A null bundle works only for commands that read
		// nothing but the uuid; any command that reads another extra needs a bundle.
		String uuid = b == null ? null : b.getString("uuid");
		switch (key) {
		// Keys 2 and 41 both trigger a device refresh.
		case 2:
		case 41:
			DLNASdk.refresh();
			break;
		case 3:
			DLNASdk.startDMR(b.getString("friendName"), uuid, b.getString("caps"));
			break;
		case 4:
			DLNASdk.stopDMR();
			break;
		case 6:
			DLNASdk.rendererPlayed();
			break;
		case 7:
			DLNASdk.rendererPaused();
			break;
		case 8:
			DLNASdk.rendererStopped();
			break;
		case 9:
			DLNASdk.rendererSought(b.getLong("position"));
			break;
		case 10:
			DLNASdk.rendererVolume(b.getLong("volume"));
			break;
		case 11:
			DLNASdk.rendererMute(b.getBoolean("mute"));
			break;
		case 12:
			DLNASdk.rendererTotalTime(b.getLong("duration"));
			break;
		case 43:
			DLNASdk.setUri(uuid, b.getString("uri"));
			break;
		case 44:
			DLNASdk.play(uuid);
			break;
		case 45:
			DLNASdk.pause(uuid);
			break;
		case 46:
			DLNASdk.stop(uuid);
			break;
		case 47:
			DLNASdk.seek(uuid, b.getLong("position"));
			break;
		case 48:
			DLNASdk.setVolume(uuid, b.getLong("volume"));
			break;
		case 49:
			DLNASdk.setMute(uuid, b.getBoolean("mute"));
			break;
		case 52:
			DLNASdk.reportState(uuid);
			break;
		case 53:
			DLNASdk.reportVolume(uuid);
			break;
		case 54:
			DLNASdk.reportMute(uuid);
			break;
		case 55:
			DLNASdk.reportCaps(uuid);
			break;
		case 70:
			DLNASdk.startDMS(b.getString("friendName"), uuid);
			break;
		case 71:
			DLNASdk.stopDMS();
			break;
		default:
			LogUtils.error("dlna command not supported by the stack: " + key);
			break;
		}
	}

	@Override
	public void onCallback(int key, Bundle value) {
		// Device type 1 selects renderers and 2 selects servers; any other value, for example 3,
		// refills the transfer list. Each row returned by getDevices holds the uuid at index 0 and
		// the name at index 1.
		if (key == 101 || key == 102) {
			int type = value.getInt("devicetype");
			List<DLNADeviceInfo> list = type == 1 ? mDMRList : type == 2 ? mDMSList : mDMTList;
			list.clear();
			for (String[] device : DLNASdk.getDevices(type)) {
				list.add(new DLNADeviceInfo(device[0], device[1]));
			}
		}
		// setPackage keeps delivery within this app. The bundle is forwarded unchanged, so
		// receivers read the same keys the stack wrote.
		Intent intent = new Intent(ACTION_CALLBACK).setPackage(getPackageName());
		intent.putExtra("key", key);
		intent.putExtra("value", value);
		sendBroadcast(intent);
	}

	/** 媒体服务器目录的 JSON（[{id, title, url, container}]）转为目录项 */
	public static DLNASdkDMSItemInfo[] FileItemArrayFromJson(String json) throws Exception {
		// The array length sets the result length. Missing fields become "" or false through the
		// opt getters, while malformed JSON or an element that is not an object throws to the
		// caller.
		JSONArray array = new JSONArray(json);
		DLNASdkDMSItemInfo[] items = new DLNASdkDMSItemInfo[array.length()];
		for (int i = 0; i < items.length; i++) {
			JSONObject o = array.getJSONObject(i);
			items[i] = new DLNASdkDMSItemInfo();
			items[i].objectId = o.optString("id");
			items[i].title = o.optString("title");
			items[i].url = o.optString("url");
			items[i].isContainer = o.optBoolean("container");
		}
		return items;
	}
}
