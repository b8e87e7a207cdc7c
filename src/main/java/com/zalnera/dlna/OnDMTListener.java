/*
 * Single callback that delivers the current list of file-transfer devices.
 */
package com.zalnera.dlna;

import java.util.List;

/** 文件传输（DMT）设备列表的变化 */
public interface OnDMTListener {
	void onDeviceListChanged(List<DLNADeviceInfo> devices);
}
