/*
 * Builds and shows two modal dialogs in code: a prompt asking the user to rate the app, and an
 * update prompt driven by the update entity held in AppData. checkAppUpdate turns the minimum
 * version, the latest version and the installed version name into comparable integers with
 * versionCode, then picks one path. Below the minimum it starts the download at once without a
 * dialog. Below the latest it shows the update dialog, unless that version was ignored before and
 * the update is not forced. Rating choices and ignored versions are recorded through
 * SharePreferenceHelper.
 */
package com.drabetro.cloud.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.UpdateApkManager;
import com.zalnera.videoplayer.utils.PackageUtils;

import yugan.jxtvcn.jxntv.R;

public class AppDialogHelper {

    /**
     * API 16 is needed for View.setBackground. Ignore and both rating buttons record the rate time
     * and version, while the close button only dismisses, so closing leaves nothing stored.
     */
    @TargetApi(16)
    public static void showRatingDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rating_layout, null);
        dialogView.setBackground(ShapeUtils.createRectangleGradientDrawable(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), Color.WHITE));
        dialog.setContentView(dialogView);
        // With back press and outside touches disabled, only the buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // setContentView must come first, because the view was inflated with no parent and only
        // gets layout params once the window adds it.
        ViewGroup.LayoutParams params = dialogView.getLayoutParams();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_245DP);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogView.setLayoutParams(params);

        dialogView.findViewById(R.id.btn_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharePreferenceHelper.setLastRateTimeAndVersionCode(context);
            }
        });
        dialogView.findViewById(R.id.btn_good_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharePreferenceHelper.setLastRateTimeAndVersionCode(context);
                // Good and bad ratings both send the user to the market page.
                openAppMarket(context);
            }
        });
        dialogView.findViewById(R.id.btn_bad_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharePreferenceHelper.setLastRateTimeAndVersionCode(context);
                openAppMarket(context);
            }
        });

        TextView btnClose = (TextView) dialogView.findViewById(R.id.btn_close);
        BgTool.setTextColorAndIcon(context, btnClose, R.string.text_icon_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Opens this package's page through the market: URI scheme; if no app handles it, the
     * exception is caught and a toast is shown instead.
     */
    private static void openAppMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.no_app_market, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns true when an update path took over, either a forced download or a shown dialog, and
     * false when nothing was shown.
     */
    @TargetApi(16)
    public static boolean checkAppUpdate(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
               return false;
        }
        final UpdateAppEntity updateAppEntity = AppData.getInstance().getUpdateAppEntity(activity);
        if (updateAppEntity == null) {
            return false;
        }
        // For example minversion "2.0.0" gives 2000000, appversion "2.1.0" gives 2001000, and an
        // installed "2.0.5" gives 2000005, so only the second branch applies.
        int minversion = versionCode(updateAppEntity.getMinversion());
        final int appversion = versionCode(updateAppEntity.getAppversion());
        int currentVersion = versionCode(PackageUtils.getVersionName(activity));
        if (currentVersion < minversion) {
            // Below the minimum the method still returns true when the download link is empty or
            // the package cannot be installed, even though nothing is started.
            if (!TextUtils.isEmpty(updateAppEntity.getDownload())) {
                if (!UpdateApkManager.canPackageInstall(activity)) {
                    return true;
                }
                UpdateApkManager updateApkManager = new UpdateApkManager(activity, updateAppEntity.getDownload());
                updateApkManager.startUpadateApk();
            }
            return true;
        } else if (currentVersion < appversion) {
            int lastIgnoreUpdateVersionCode = SharePreferenceHelper.getLastIgnoreUpdateVersionCode(activity);
            // A forced update ignores the stored choice. An ignored 2001000 stays quiet, but a
            // later 2002000 no longer matches and shows again.
            if (updateAppEntity.getForce() != 1 && appversion == lastIgnoreUpdateVersionCode) {
                return false;
            }
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_app_update_layout, null);
            dialogView.setBackground(ShapeUtils.createRectangleGradientDrawable(activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), Color.WHITE));
            dialog.setContentView(dialogView);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            ViewGroup.LayoutParams params = dialogView.getLayoutParams();
            params.width = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_280DP);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogView.setLayoutParams(params);

            TextView btnIgnore = (TextView) dialogView.findViewById(R.id.btn_ignore);
            // A forced update hides ignore, not-now and close, leaving only the update button.
            btnIgnore.setVisibility(updateAppEntity.getForce() == 1 ? View.GONE : View.VISIBLE);
            btnIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Stores the numeric code, not the version string, so it can be compared with
                    // appversion on the next check.
                    SharePreferenceHelper.setLastIgnoreUpdateVersionCode(activity, appversion);
                }
            });

            TextView updateVersion = (TextView) dialogView.findViewById(R.id.update_version);
            updateVersion.setText(updateAppEntity.getAppversion());
            TextView updateContent = (TextView) dialogView.findViewById(R.id.update_content);
            updateContent.setText(updateAppEntity.getSummary());
            final ScrollView updateContentScroll = (ScrollView) dialogView.findViewById(R.id.update_content_scroll);
            // Measuring with UNSPECIFIED gives the summary's full natural height before layout.
            // Reaching 88dp or more pins the scroll view to that height so long text scrolls.
            updateContentScroll.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int maxHeight = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_88DP);
            if (updateContentScroll.getMeasuredHeight() >= maxHeight) {
                ViewGroup.LayoutParams scrollParams = updateContentScroll.getLayoutParams();
                scrollParams.height = maxHeight;
                updateContentScroll.setLayoutParams(scrollParams);
            }
            TextView btnFastUpdate = (TextView) dialogView.findViewById(R.id.btn_fast_update);
            btnFastUpdate.setBackground(ShapeUtils.createRectangleGradientDrawable(activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP), TemplateManager.getGradientThemeColor(activity), GradientDrawable.Orientation.LEFT_RIGHT));
            btnFastUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no link or no install permission the click returns early and the dialog
                    // stays open.
                    if (TextUtils.isEmpty(updateAppEntity.getDownload())) {

                        return;
                    }
                    if (!UpdateApkManager.canPackageInstall(activity)) {
                        return;
                    }
                    UpdateApkManager updateApkManager = new UpdateApkManager(activity, updateAppEntity.getDownload());
                    updateApkManager.startUpadateApk();
                    dialog.dismiss();
                    // For a forced update the activity is finished after the download starts, so
                    // the outdated app is not used further.
                    if (updateAppEntity.getForce() == 1) {
                        activity.finish();
                    }
                }
            });
            TextView btnNotUpdateNow = (TextView) dialogView.findViewById(R.id.btn_not_update_now);
            btnNotUpdateNow.setVisibility(updateAppEntity.getForce() == 1 ? View.GONE : View.VISIBLE);
            btnNotUpdateNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView btnClose = (TextView) dialogView.findViewById(R.id.btn_close);
            btnClose.setVisibility(updateAppEntity.getForce() == 1 ? View.GONE : View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            BgTool.setTextColorAndIcon(activity, btnClose, R.string.text_icon_close);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    /** A version "major.minor.patch" as one number that compares as versions do (parts below 1000); 0 for none. */
    private static int versionCode(String version) {
        // split takes a regex, so the dot is escaped; a null version yields no parts.
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        int code = 0;
        try {
            for (int i = 0; i < 3; i++) {
                code = code * 1000 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
            }
        } catch (NumberFormatException e) {
            // Any non-numeric part, such as "1.x.2", makes the whole code 0.
            return 0;
        }
        return code;
    }
}
