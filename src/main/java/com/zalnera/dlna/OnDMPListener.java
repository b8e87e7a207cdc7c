/*
 * Callbacks for browsing media servers: server list changes, container updates, and each page of a
 * browse with its count, total and items.
 */
package com.zalnera.dlna;

import java.util.List;

/** 本机作为播放端（DMP）时，媒体服务器及其目录的变化 */
public interface OnDMPListener {
	void onDeviceListChanged(List<DLNADeviceInfo> devices);

	void OnContainerChanged(String uuid, String objectId, String updateId);

	void onBrowse(boolean success, String uuid, String objectId, long count, long total, DLNASdkDMSItemInfo[] items);
}
