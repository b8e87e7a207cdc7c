/*
 * Redirect policy for Apache HttpClient that declines every redirect, so the 3xx response itself
 * reaches the caller.
 */
package com.zalnera.videoplayer.utils;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 不跟随重定向，以便读取原始响应头（如 Location）
 */
@SuppressWarnings("deprecation")
class NoRedirectHandler implements RedirectHandler {

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) {
		// Only asked for once a redirect is requested, which this handler never does.
		return null;
	}
}
