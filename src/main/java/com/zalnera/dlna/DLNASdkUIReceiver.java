/*
 * Connects app code with a background DLNA service through Android intents. The static helpers
 * each put an integer command code under "key" and an argument Bundle under "value" into an
 * explicit Intent with the ACTION_CMD action, then hand it to DLNASdkService through startService.
 * Replies come back as ACTION_CALLBACK broadcasts, and onReceive sorts them by key range. It
 * forwards them to the DMR, DMC and DMP listeners held by PPTVSdkMgr, rebroadcasts DMT events as
 * ACTION_DMT, or reports device-list changes. Most DMC replies, and the playback position loop,
 * are posted as messages numbered 2000 to 2500 on the shared static mHandler. DMC_Seek,
 * DMC_ChangeFt and that handler also share the static position fields.
 */
package com.zalnera.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.videoplayer.utils.LogUtils;

import java.util.List;

public class DLNASdkUIReceiver extends BroadcastReceiver {
	/**
	 * Public action strings for broadcasts. Of these, this class itself sends only ACTION_DMT,
	 * from onReceive for callback keys 121 to 140, so anyone listening must match the string value
	 * exactly.
	 */
	public static final String ACTION_DMC = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMC"; 
	
	public static final String ACTION_DMS = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMS"; 
	
	public static final String ACTION_DMS_DEVICE_CHANGED = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMS_DEVICE_CHANGED"; 
	
	public static final String ACTION_DMR_DEVICE_CHANGED = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMR_DEVICE_CHANGED"; 
	
	public static final String ACTION_DMR = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMR"; 
	
	public static final String ACTION_DMT_DEVICE_CHANGED = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_MT_DEVICE_CHANGED"; 
	
	public static final String ACTION_DMT = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMT"; 
	
	public static final String ACTION_DMP = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMP"; 
	
	public static final String ACTION_RECEIVER_ADD_TRANSPORT_FILE = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_RECEIVER_ADD_TRANSPORT_FILE"; 
	
	public static final String ACTION_RECEIVER_REMOVE_TRANSPORT_FILE = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_RECEIVER_REMOVE_TRANSPORT_FILE";
	
	public static final String ACTION_SENDER_DEVICE_CONNECTED = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_SENDER_DEVICE_CONNECTED";
	
	public static final String ACTION_SENDER_DEVICE_DISCONNECT = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_SENDER_DEVICE_DISCONNECT";
	
	public static final String ACTION_RECEIVER_DEVICE_CONNECTED = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_RECEIVER_DEVICE_CONNECTED";
	
	public static final String ACTION_RECEIVER_DEVICE_DISCONNECT = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_RECEIVER_DEVICE_DISCONNECT";
	

	/**
	 * Volatile, so a write made on the caller's thread is seen by code that reads it on another
	 * thread. DMC_ChangeFt sets it back to false each time a new URI is staged.
	 */
	static volatile boolean mSeekForChangeFt = false;

	/**
	 * Starts at -1. DMC_Seek stores the requested target here before it lowers the value it
	 * actually sends, so a request for 30 stores 30 but sends 29.
	 */
	static volatile long mSeekPosition = -1;

	/**
	 * Set only by DMC_ChangeFt, from the position PPTVSdkMgr reports. onReceive checks it for zero
	 * to decide whether a STOPPED state cancels the pending 2000 position messages. Until
	 * DMC_ChangeFt runs it stays 0, so every STOPPED cancels them.
	 */
	static volatile long mHistoryPosition;

	static boolean mMute = false;

	static long mVolume = 0;

	/**
	 * Starts at NO_MEDIA_PRESENT, the UPnP AVTransport state with no media loaded. This is the
	 * same set of state strings that DMC_Seek and onReceive compare against.
	 */
	static String mTransportState = "NO_MEDIA_PRESENT";

	/**
	 * Holds the URI given to DMC_ChangeFt. That method sends only a stop command, so the URI stays
	 * here rather than going to the service.
	 */
	static String mUri = null;

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that first initializes
	 * this class. Every removeMessages call below matches on the message number alone, so it
	 * clears pending messages for all devices, not just one.
	 */
	static Handler mHandler = new CallbackHandler();

	/**
	 * Starts the service without an action or command code, so no command is queued. uninitSdk
	 * below stops it again with stopService.
	 */
	public static void initSdk(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		context.startService(intent);
	}
	
	public static void uninitSdk(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		context.stopService(intent);
	}
	
	/**
	 * Every command helper has this shape. An explicit Intent goes to DLNASdkService with the
	 * ACTION_CMD action, a numeric code under "key" and the arguments in a Bundle under "value".
	 * startService creates the service if it is not running and hands the intent to
	 * onStartCommand. Nothing is returned, and any result arrives later. Here code 70 carries the
	 * friendly name, uuid and logo path.
	 */
	public static void startDMS(Context context, String name, String uuid, String logo) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 70);
		Bundle b = new Bundle();
		b.putString("friendName", name);
		b.putString("uuid", uuid);
		b.putString("logoPath", logo);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	/**
	 * Code 71 is sent with no "value" extra, so the service gets no argument bundle for this
	 * command.
	 */
	public static void stopDMS(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 71);
		context.startService(intent);		
	}
	
	/**
	 * Code 72 adds a path and code 73 below removes one. Both put the path under the same "path"
	 * key.
	 */
	public static void DMS_AddVirtualPath(Context context, String path) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 72);
		Bundle b = new Bundle();
		b.putString("path", path);
		intent.putExtra("value", b);
		context.startService(intent);	
	}
	
	public static void DMS_RemoveVirtualPath(Context context, String path) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 73);
		Bundle b = new Bundle();
		b.putString("path", path);
		intent.putExtra("value", b);
		context.startService(intent);	
	}
	
	/**
	 * The port travels as a long under "port" with code 161. StopHttpServer below sends code 162
	 * with an empty bundle.
	 */
	public static void StartHttpServer(Context context, long port) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 161);
		Bundle b = new Bundle();
		b.putLong("port", port);
		intent.putExtra("value", b);
		context.startService(intent);	
	}
	
	public static void StopHttpServer(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 162);
		Bundle b = new Bundle();
		intent.putExtra("value", b);
		context.startService(intent);	
	}
	
	/**
	 * Code 163 asks for the URL of a file. The method returns nothing, so the URL itself can only
	 * come back asynchronously.
	 */
	public static void GetServerFileUrl(Context context, String filePath) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 163);
		Bundle b = new Bundle();
		b.putString("filepath", filePath);
		intent.putExtra("value", b);
		context.startService(intent);	
	}

	/**
	 * The DMC getters use codes 51 to 55 (position, state, volume, mute, caps), and each carries
	 * only the device uuid.
	 */
	public static void DMC_GetVolume(Context context, String deviceId) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 53);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	public static void DMC_GetState(Context context, String deviceId) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 52);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	public static void DMC_GetPosition(Context context, String deviceId) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 51);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	public static void DMC_GetMute(Context context, String deviceId) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 54);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	public static void DMC_GetCaps(Context context, String deviceId) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 55);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}

	/**
	 * Code 43 sends the target device uuid and the media URI together in one bundle.
	 */
	public static void DMC_SetUri(Context context, String deviceId, String uri) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 43);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		b.putString("uri", uri);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	public static void DMC_Pause(Context context, String deviceId) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 45);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	/**
	 * After queuing the play command (code 44), it posts a 2000 message for this device straight
	 * away. Any pending 2000 message is removed first, so only one is queued at a time.
	 */
	public static void DMC_Play(Context context, String deviceId) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 44);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
		// 2000: position update message
		Message msg = new Message();
		msg.what = 2000;
		msg.obj = deviceId;
		mHandler.removeMessages(2000);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Code 46 stops playback, and the pending 2000 messages are then dropped for every device, not
	 * only deviceId.
	 */
	public static void DMC_Stop(Context context, String deviceId) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 46);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
		mHandler.removeMessages(2000);
	}
	
	/**
	 * Reads the transport state and duration straight from PPTVSdkMgr and seeks only when the
	 * state is PLAYING or PAUSED_PLAYBACK and the duration is above 0. Otherwise the call does
	 * nothing and mSeekPosition keeps its old value. The state string must be non-null, because
	 * equals is called on it.
	 */
	public static void DMC_Seek(Context context, String deviceId, long progress) {
		String status = PPTVSdkMgr.getInstance().DMC_GetTransportState(deviceId);
		long duration = PPTVSdkMgr.getInstance().DMC_GetDuration(deviceId);
		if ((status.equals("PLAYING") || status.equals("PAUSED_PLAYBACK")) && duration > 0)
		{
			mSeekPosition = progress;

			// A progress of 30 is sent as 29, while 0 stays 0, so the value sent is never
			// negative. mSeekPosition already holds the undecremented request.
			if (progress >= 1)
				progress--;

			Intent intent = new Intent(context, DLNASdkService.class);
			intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
			intent.putExtra("key", 47);
			Bundle b = new Bundle();
			b.putLong("position", progress);
			b.putString("uuid", deviceId);
			intent.putExtra("value", b);
			context.startService(intent);
		}
	}
	
	/**
	 * The volume travels as a long under "volume" (code 48), and mute as a boolean under "mute"
	 * (code 49) below.
	 */
	public static void DMC_SetVolume(Context context, String deviceId, long volume) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 48);
		Bundle b = new Bundle();
		b.putLong("volume", volume);
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	public static void DMC_SetMute(Context context, String deviceId, boolean mute) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 49);
		Bundle b = new Bundle();
		b.putBoolean("mute", mute);
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}

	/**
	 * Stages a new URI and saves the current position in mHistoryPosition before sending code 46,
	 * the same stop code DMC_Stop uses. Unlike DMC_Stop, it does not clear the pending 2000
	 * messages. If the saved position is 120, a later STOPPED callback leaves position updates
	 * running; if it is 0, they are cancelled.
	 */
	public static void DMC_ChangeFt(Context context, String deviceId, String uri) {
		mUri = uri;
		mHistoryPosition = PPTVSdkMgr.getInstance().DMC_GetPosition(deviceId);
		mSeekForChangeFt = false;
		
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 46);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}

	/**
	 * Codes 41 and 42 start and stop the controller side, each with an empty bundle.
	 */
	public static void startDMC(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 41);
		Bundle b = new Bundle();
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	public static void stopDMC(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 42);
		Bundle b = new Bundle();
		intent.putExtra("value", b);
		context.startService(intent);
	}

	/**
	 * Code 2 asks for a device refresh. Any change is reported back through callback keys 101 and
	 * 102 in onReceive.
	 */
	public static void refreshDevices(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 2);
		Bundle b = new Bundle();
		intent.putExtra("value", b);
		context.startService(intent);
	}

	/**
	 * Code 21 starts the DMT side with the same name, uuid and logo fields that startDMS uses.
	 * stopDMT below sends code 22.
	 */
	public static void startDMT(Context context, String name, String uuid, String logo) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 21);
		Bundle b = new Bundle();
		b.putString("friendName", name);
		b.putString("uuid", uuid);
		b.putString("logoPath", logo);
		intent.putExtra("value", b);
		
		context.startService(intent);
	}

	public static void stopDMT(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 22);
		Bundle b = new Bundle();
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	/**
	 * Codes 170 and 171 start and stop the DMP side.
	 */
	public static void startDMP(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 170);
		Bundle b = new Bundle();
		intent.putExtra("value", b);
		context.startService(intent);
	}

	public static void stopDMP(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 171);
		Bundle b = new Bundle();
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	/**
	 * Code 172. Note that the forced flag is stored under the bundle key "enforce", not "forced".
	 */
	public static void DMP_Browse(Context context, String deviceId, String objectId, long index, long count, boolean forced)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 172);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		b.putString("objectid", objectId);
		b.putLong("index", index);
		b.putLong("count", count);
		b.putBoolean("enforce", forced);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	/**
	 * Code 28. The transport state is an int, while speed, total size and received size are passed
	 * as strings.
	 */
	public static void DMT_receiverUpdateTransportFile(Context context, String transportId, int transportState, String TransportSpeed, String TransportTotalSize, String TransportReceiveSize)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 28);
		Bundle b = new Bundle();
		b.putString("transportId", transportId);
		b.putInt("TransportState", transportState);
		b.putString("TransportSpeed", TransportSpeed);
		b.putString("TransportTotalSize", TransportTotalSize);
		b.putString("TransportReceiveSize", TransportReceiveSize);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	/**
	 * Code 24 disconnects a sender device and code 23 below connects one. Each sends only the
	 * uuid.
	 */
	public static void DMT_senderDisconnect(Context context, String deviceId)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 24);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	public static void DMT_senderConnect(Context context, String deviceId)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 23);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	

	/**
	 * Code 26 removes a transfer and code 27 below asks for its info. Both identify the transfer
	 * by device uuid plus transportId.
	 */
	public static void DMT_senderRemoveTransportFile(Context context, String deviceId, String transportId)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 26);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		b.putString("transportId", transportId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	public static void DMT_senderGetTransportFileInfo(Context context, String deviceId, String transportId)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 27);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		b.putString("transportId", transportId);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	/**
	 * Code 25. isFilePath travels as the boolean "isfilepath", next to the file path, display name
	 * and thumbnail path.
	 */
	public static void DMT_senderAddTransportFile(Context context, String deviceId, String transportId, String filePath, String fileName, String thumbFilePath, boolean isFilePath)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 25);
		Bundle b = new Bundle();
		b.putString("uuid", deviceId);
		b.putString("transportId", transportId);
		b.putString("filepath", filePath);
		b.putString("filename", fileName);
		b.putString("thumbfilepath", thumbFilePath);
		b.putBoolean("isfilepath", isFilePath);
		intent.putExtra("value", b);
		context.startService(intent);
	}

	/**
	 * Code 3 starts the renderer and adds a "caps" string to the usual name, uuid and logo fields.
	 */
	public static void startDMR(Context context, String name, String uuid, String logo, String caps) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 3);
		Bundle b = new Bundle();
		b.putString("friendName", name);
		b.putString("uuid", uuid);
		b.putString("logoPath", logo);
		b.putString("caps", caps);
		intent.putExtra("value", b);
		context.startService(intent);
	}

	/**
	 * Codes 4 and 7 (stopDMR, DMR_Pause) send no "value" bundle, while codes 6 and 8 send an empty
	 * one.
	 */
	public static void stopDMR(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 4);
		context.startService(intent);
	}

	public static void DMR_Play(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 6);
		Bundle b = new Bundle();
		intent.putExtra("value", b);
		context.startService(intent);
	}

	public static void DMR_Pause(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 7);
		context.startService(intent);
	}

	public static void DMR_Stop(Context context) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 8);
		Bundle b = new Bundle();
		intent.putExtra("value", b);
		context.startService(intent);
	}

	/**
	 * Code 9. Unlike DMC_Seek, there is no state check and no decrement: the position is sent as
	 * given.
	 */
	public static void DMR_Seek(Context context, long progress) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 9);
		Bundle b = new Bundle();
		b.putLong("position", progress);
		intent.putExtra("value", b);
		context.startService(intent);
	}

	public static void DMR_SetVolume(Context context, long volume) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 10);
		Bundle b = new Bundle();
		b.putLong("volume", volume);
		intent.putExtra("value", b);
		context.startService(intent);
	}

	public static void DMR_SetMute(Context context, boolean mute) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 11);
		Bundle b = new Bundle();
		b.putBoolean("mute", mute);
		intent.putExtra("value", b);
		context.startService(intent);
	}

	/**
	 * Code 12 reports the media duration under "duration" as a long.
	 */
	public static void DMR_SetTotalTime(Context context, long time) {
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		intent.putExtra("key", 12);
		Bundle b = new Bundle();
		b.putLong("duration", time);
		intent.putExtra("value", b);
		context.startService(intent);
	}
	
	/**
	 * A linear scan that returns the first entry whose uuid equals deviceId, or null for an empty
	 * list or no match. receiverList and each entry's uuid must be non-null. A null deviceId never
	 * matches.
	 */
	public static DLNADeviceInfo getReceiverDevice(List<DLNADeviceInfo> receiverList, String deviceId)
	{
		for (int i = 0; i < receiverList.size(); i++) {
			DLNADeviceInfo r = receiverList.get(i);
			if (r.uuid.equals(deviceId)) {
				return r;
			}
		}
		return null;
	}

	public DLNASdkUIReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent)
			return;

		String action = intent.getAction();
		// 广播类型
		if ("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK".equals(action)) {
			
			// A missing key defaults to -1, which falls in no range and is silently ignored. The
			// branches that read from b assume the service always attaches the bundle.
			int key = intent.getIntExtra("key", -1);
			Bundle b = intent.getBundleExtra("value");
			
			// Keys 103 to 110 are renderer events. With no DMR listener set, the event is dropped.
			// Key 110 is in range but has no case, so it is only logged as unknown.
			if (key >= 103 && key <= 110)
			{
				
				OnDMRListener l = PPTVSdkMgr.getInstance().getOnDMRListener(); 
				if (l == null) {
					return;
				}
				
				switch (key) {
				case 103:
				{
					l.onPlay();
				}
				break;
				
				case 104:
				{
					l.onPause();
				}
				break;
				
				case 105:
				{
					l.onStop();
				}
				break;
				
				case 106:
				{
					long position = b.getLong("position");
					l.onSeek(position);
				}
				break;
				
				case 108:
				{
					boolean mute = b.getBoolean("mute");
					l.onSetMute(mute);
				}
				break;
				
				case 107:
				{
					long volume = b.getLong("volume");
					l.onSetVolume(volume);
				}
				break;
				
				case 109:
				{
					String uri = b.getString("uri");
					String urlTitle = b.getString("urltitle");
					String remoteIp = b.getString("remoteip");
					// A null title or remote IP becomes "" before reaching the listener. A missing
					// mediatype reads as 0, getInt's default.
					l.onSetURI(uri, urlTitle == null ? "" : urlTitle, remoteIp == null ? "" : remoteIp, b.getInt("mediatype"));
				}
				break;
				
				default:
					Log.e("dlna_sdk", "unknown key=" + key);
					break;
				}
			}
			else if (key >= 141 && key <= 150)
			{	
				OnDMCListener l = PPTVSdkMgr.getInstance().getOnDMCListener(); 
				if (l == null)
					return;
				
				switch (key) {
				case 142:
				{
					String deviceId = b.getString("uuid");
					long volume = b.getLong("volume");
					
					// The message comes from the shared pool via obtainMessage. Removing earlier
					// 2400 messages first leaves at most one pending volume update, carrying the
					// newest value.
					Message msg = mHandler.obtainMessage(2400);
					msg.getData().putLong("volume", volume);
					msg.obj = deviceId;
					mHandler.removeMessages(2400);
					mHandler.sendMessage(msg);
				}
				break;
				
				case 143:
				{
					String deviceId = b.getString("uuid");
					boolean mute = b.getBoolean("mute");
					
					// Same pattern for mute: at most one pending 2500 message, with the latest
					// value in its data bundle.
					Message msg = mHandler.obtainMessage(2500);
					msg.getData().putBoolean("mute", mute);
					msg.obj = deviceId;
					mHandler.removeMessages(2500);
					mHandler.sendMessage(msg);
				}
				break;
				
				case 145:
				{
					String deviceId = b.getString("uuid");
					String uri = b.getString("uri");
					// A null URI becomes "" before it is posted as message 2300, the same way caps
					// is handled for 2200 below.
					uri = uri == null ? "" : uri;
					
					Message msg = mHandler.obtainMessage(2300);
					msg.getData().putString("uri", uri);
					msg.obj = deviceId;
					mHandler.removeMessages(2300);
					mHandler.sendMessage(msg);
				}
				break;
				
				case 148:
				{
					String deviceId = b.getString("uuid");
					String caps = b.getString("caps");
					caps = caps == null ? "" : caps;
					
					Message msg = mHandler.obtainMessage(2200);
					msg.getData().putString("caps", caps);
					msg.obj = deviceId;
					mHandler.removeMessages(2200);
					mHandler.sendMessage(msg);
				}
				break;
				
				case 149:
				{
					String deviceId = b.getString("uuid");
					int error = b.getInt("error");
					
					// The error code rides in arg1 of message 2100. When it is 0, a 2000 message
					// for the same device is also posted, starting position updates.
					Message msg = mHandler.obtainMessage(2100);
					msg.obj = deviceId;
					msg.arg1 = error;
					mHandler.removeMessages(2100);
					mHandler.sendMessage(msg);
					
					if (error == 0) {
						Message msg2 = mHandler.obtainMessage(2000);
						msg2.obj = deviceId;
						mHandler.removeMessages(2000);
						mHandler.sendMessage(msg2);
					}
				}
				break;
				
				// Key 144 carries a state change. The listener is told first. PLAYING then
				// restarts the 2000 messages, STOPPED may cancel them, and any other state, such
				// as PAUSED_PLAYBACK, leaves them unchanged.
				case 144:
				{
					String deviceId = b.getString("uuid");
					String state = b.getString("state");
					state = state == null ? "" : state;
					
					l.onPlayStateChanged(deviceId, state);
					Message msg = null;
					if (state.equals("PLAYING")) {
						msg = new Message();
						msg.what = 2000;
						msg.obj = deviceId;
						mHandler.removeMessages(2000);
						mHandler.sendMessage(msg);
					}
					else if (state.equals("STOPPED")) {
						// A nonzero mHistoryPosition, set by DMC_ChangeFt, keeps position messages
						// queued across the stop that DMC_ChangeFt itself sends.
						if (mHistoryPosition == 0) {
							mHandler.removeMessages(2000);
						}
					}
				}
				break;
				default:
					LogUtils.error("unknown callback for dmc: " + key);
					return;
				}
			}
			else if (key >= 180 && key <= 190)
			{
				OnDMPListener l = PPTVSdkMgr.getInstance().getOnDMPListener(); 
				if (l == null) {
					return;
				}
				
				switch (key) {
				case 182:
				{
					String deviceId = b.getString("uuid");
					String objectId = b.getString("item_id");
					String updateId = b.getString("update_id");
					
					l.OnContainerChanged(deviceId, objectId, updateId);
				}
				break;
				
				case 181:
				{
					String deviceId = b.getString("uuid");
					long folderCount = b.getLong("count");
					long totalmatches = b.getLong("total");
					// The service's "success" flag is what reaches the listener as its refresh
					// argument.
					boolean refresh = b.getBoolean("success");
					String objectId = b.getString("objectid");
					String fileListJson = b.getString("filelistjson");
					
					DLNASdkDMSItemInfo[] items;
					// If the file-list JSON fails to parse, the stack trace is printed and
					// onBrowse is never called, so the listener gets no result for this browse.
					try {
						items = DLNASdkService.FileItemArrayFromJson(fileListJson);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					l.onBrowse(refresh, deviceId, objectId, folderCount, totalmatches, items);
				}
				break;
				
				default: {
					LogUtils.error("unknown callback for dmp: " + key);
					return;
				}
				}
			}
			else if (key >= 121 && key <= 140)
			{
				Bundle msg = new Bundle(b);
				Intent intent1 = new Intent(DLNASdkUIReceiver.ACTION_DMT);
				intent1.putExtra("key", key);
				intent1.putExtra("value", msg);
				context.sendBroadcast(intent1);
			}
			else if (key == 101 || key == 102)
			{
				int deviceType = b.getInt("devicetype");

				if (deviceType == 1) {
					OnDMCListener l = PPTVSdkMgr.getInstance().getOnDMCListener(); 
					if (l != null) {
						l.onDeviceListChanged(DLNASdkService.mDMRList);
					}
				}
				else if (deviceType == 2) {
					
					OnDMPListener l = PPTVSdkMgr.getInstance().getOnDMPListener(); 
					if (l != null) {
						l.onDeviceListChanged(DLNASdkService.mDMSList);
					}
				}
				else if (deviceType == 3) {
					
					OnDMTListener l = PPTVSdkMgr.getInstance().getOnDMTListener(); 
					if (l != null) {
						l.onDeviceListChanged(DLNASdkService.mDMTList);
					}
				}
				else {
					LogUtils.error("unknown devicetype=" + deviceType);
				}
			}
		}
	}
}
