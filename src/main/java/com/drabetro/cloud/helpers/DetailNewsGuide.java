/*
 * Shows a one-time, full-screen guide dialog over the news detail screen, stepping from a voice
 * hint to an emoji hint. The shown flag in SharePreferenceHelper is set before the dialog is
 * built, so the guide appears at most once even if the user never finishes it.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;

import yugan.jxtvcn.jxntv.R;

public class DetailNewsGuide {

    public static void showDetailNewsGuide(final Activity activity) {
        if (SharePreferenceHelper.hasShowDetailNewsGuide(activity)) {
            return;
        }
        SharePreferenceHelper.setShowDetailNewsGuide(activity, true);
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.detail_news_guide, null);
        dialog.setContentView(view);
        // Back and outside taps cannot close the dialog, so only the guide buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final View guideVoiceLayout = view.findViewById(R.id.guide_voice_layout);
        final View guideEmojiLayout = view.findViewById(R.id.guide_emoji_layout);
        View guide_voice_know = view.findViewById(R.id.guide_voice_know);
        final View guide_emoji_know = view.findViewById(R.id.guide_emoji_know);
        guide_voice_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The emoji step follows only when system comments are open; otherwise this first
                // button ends the guide.
                guideVoiceLayout.setVisibility(View.GONE);
                if (ActivityUtils.isOpenSysComment(activity)) {
                    guideEmojiLayout.setVisibility(View.VISIBLE);
                } else {
                    dialog.dismiss();
                }
            }
        });

        guide_emoji_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides its own button, then dismisses the dialog with the emoji layout left as it
                // is.
                guide_emoji_know.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window fills the screen at 60 percent opacity over a transparent background, letting
        // the detail page show through.
        layoutParams.alpha = 0.6f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

}
