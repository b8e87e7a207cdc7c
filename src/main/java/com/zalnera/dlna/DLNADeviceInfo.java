/*
 * Mutable pair of a device uuid and its display name, one for each row in the service's device
 * lists.
 */
package com.zalnera.dlna;

/** 局域网中的一个 DLNA 设备 */
public class DLNADeviceInfo {
	public String uuid;
	public String friendlyName;

	public DLNADeviceInfo(String uuid, String friendlyName) {
		this.uuid = uuid;
		this.friendlyName = friendlyName;
	}
}
