/*
 * Builds an interface report from a base report by copying its fields, setting the type to
 * INTERFACETYPE_INTERFACE, and adding device, SDK, distribution and error keys after the base keys
 * when filled.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

public class DacInterfaceInfo extends DacBaseInfo {
	public static final int ERR_NO_RESPONSE = 1;

	public static final int ERR_SERVER = 2;

	public static final int ERR_DATA = 3;

	public static final int ERR_DATA_DEFICIENT = 4;

	public static final int ERR_TIMEOUT = 5;

	public String errorCode;

	public String errorReason;

	public DacInterfaceInfo(DacBaseInfo dacBaseInfo) {
		super(dacBaseInfo);

		// Runs after the copy, so it replaces whatever type the source report had.
		setInterfaceType(INTERFACETYPE_INTERFACE);
	}

	@Override
	public String fill() {
		// super.fill clears the maps first, so the keys added here follow the base keys in order.
		StringBuffer strb = new StringBuffer(super.fill());

		// Falls back to imei when mac is empty; if imei is also null, F is left out.
		fill("F", TextUtils.isEmpty(mac) ? imei : mac, strb);
		fill("G", device, strb);
		if (!TextUtils.isEmpty(sdkVer)) {
			fill("H", sdkVer, strb);
		}
		if (!TextUtils.isEmpty(distributionId)) {
			fill("I", distributionId, strb);
		}
		if (!TextUtils.isEmpty(errorCode)) {
			fill("Y", errorCode, strb);
		}
		if (!TextUtils.isEmpty(errorReason)) {
			fill("U", errorReason, strb);
		}

		return strb.toString();
	}
}
