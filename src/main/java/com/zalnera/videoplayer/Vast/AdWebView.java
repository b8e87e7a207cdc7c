/*
 * Shows an ad landing page as a full-screen overlay added to the activity's content view. Opening
 * first removes an existing overlay without notifying anyone. Closing removes the view, destroys
 * its WebView, and tells the listener only when ad playback should resume.
 */
package com.zalnera.videoplayer.Vast;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * 广告落地页：盖在当前界面上的 WebView，右上角有关闭按钮
 */
public class AdWebView extends FrameLayout {
	private final WebView webView;
	private final IAdUiEventListener listener;

	AdWebView(Activity activity, IAdUiEventListener listener) {
		super(activity);
		this.listener = listener;
		webView = new WebView(activity);
		webView.setWebViewClient(new AdWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageButton close = new ImageButton(activity);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new AdWebViewCloseListener(this));
		addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
	}

	/** 在当前界面上打开广告落地页 */
	public static void handleAdClickLink(Activity activity, String url, IAdUiEventListener listener) {
		// A null or finishing activity or an empty url returns at once, and the listener hears
		// nothing.
		if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
			return;
		}
		// Closing an earlier overlay here stays silent, because closeAdWebView passes isToPause as
		// true.
		closeAdWebView(activity);
		AdWebView adWebView = new AdWebView(activity, listener);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(adWebView,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adWebView.webView.loadUrl(url);
		// The listener must be non-null, since it is called without a check.
		listener.onAdWebViewShow();
	}

	/** 关闭落地页，不恢复广告播放 */
	public static boolean closeAdWebView(Activity activity) {
		return closeAdWebView2(activity, true);
	}

	/** 关闭落地页；isToPause 为 false 时通知广告继续播放 */
	public static boolean closeAdWebView2(Activity activity, boolean isToPause) {
		// Only the first AdWebView found is removed; a missing content view ends the loop at once
		// and returns false.
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; content != null && i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdWebView) {
				((AdWebView) content.getChildAt(i)).remove(content, !isToPause);
				return true;
			}
		}
		return false;
	}

	/** 关闭按钮：移除落地页并恢复广告 */
	void removeFromParent(ViewGroup parent) {
		remove(parent, true);
	}

	private void remove(ViewGroup parent, boolean notify) {
		parent.removeView(this);
		// The WebView is destroyed after the view is detached, so this overlay cannot be shown
		// again.
		webView.destroy();
		if (notify) {
			listener.onAdWebViewHidden();
		}
	}
}
