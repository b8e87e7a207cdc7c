/*
 * Click handler that detaches the ad web view from its parent through removeFromParent; a click
 * does nothing when the view has no parent or the parent is not a ViewGroup.
 */
package com.zalnera.videoplayer.Vast;

import android.view.View;
import android.view.ViewGroup;

final class AdWebViewCloseListener implements View.OnClickListener {

    final AdWebView adWebView;

    AdWebViewCloseListener(final AdWebView adWebView) {
        super();
        this.adWebView = adWebView;
    }

    @Override
    public final void onClick(final View view) {
        if (adWebView.getParent() != null) {
            if (adWebView.getParent() instanceof ViewGroup) {
                final ViewGroup parent = (ViewGroup) adWebView.getParent();
                adWebView.removeFromParent(parent);
            }
        }
    }
}
