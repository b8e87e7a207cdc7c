/*
 * The builder collects a context and an optional view. build() then creates the dialog, drops its
 * title bar and sets the view as its content.
 */
package com.drabetro.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog shown while a screen loads, with the view its builder is given.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public static class LoadingDialogBuilder {
        private final Context context;
        private View view;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context);
            // The feature must be requested before setContentView; Android throws if it is
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Without a view, the dialog has no content of its own.
            if (view != null) {
                dialog.setContentView(view);
            }
            return dialog;
        }
    }
}
