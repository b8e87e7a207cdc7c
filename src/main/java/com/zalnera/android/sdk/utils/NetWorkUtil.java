/*
 * Reports whether the device has any enabled network interface other than loopback, walking the
 * interface list; a null list or a thrown exception gives false.
 */
package com.zalnera.android.sdk.utils;

import java.net.NetworkInterface;
import java.util.Enumeration;

/** 是否有网络：本机有已启用的非回环网卡 */
public class NetWorkUtil {
	public static boolean isConnected() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (ni.isUp() && !ni.isLoopback()) {
					return true;
				}
			}
		} catch (Exception e) {
			// no interface list: unknown, treated as not connected
		}
		return false;
	}
}
