/*
 * Callback for a login attempt: onSuccess carries no data, and onFail carries a numeric error code
 * and a description.
 */
package com.zalnera.videoplayer.interfaces;

public interface PPTVLoginListener {
	public void onSuccess();

	public void onFail(int errorCode, String desc);
}
