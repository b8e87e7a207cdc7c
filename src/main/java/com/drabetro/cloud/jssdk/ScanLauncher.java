/*
 * Opens a scanner screen for the JS SDK and picks the screen by template level. A level of 5 or
 * higher gets FiveScannerActivity with scanning from pictures enabled and a frame sized from
 * dimension resources. Lower levels get the zbar CaptureActivity.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.zbar.lib.CaptureActivity;

import yugan.jxtvcn.jxntv.R;

public class ScanLauncher {

    private Activity activity;

    public ScanLauncher(Activity activity) {
        this.activity = activity;
    }

    public void openScanner() {
        boolean isHasPort = TemplateManager.getTemplates(activity) >= 5;
        Intent intent;
        if (isHasPort) {
            intent = new Intent(activity, FiveScannerActivity.class);
        } else {
            intent = new Intent(activity, CaptureActivity.class);
        }
        // Both scanners get the isFromJsSdk flag.
        intent.putExtra("isFromJsSdk", true);
        if (isHasPort) {
            intent.putExtra("is_enable_scan_from_pic", true);
            // Top padding uses DIMEN_180DP, and both width and height use DIMEN_200DP, each
            // converted to pixels by getDimensionPixelSize.
            intent.putExtra("scan_frame_top_padding", activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
            intent.putExtra("scan_frame_width", activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
            intent.putExtra("scan_frame_height", activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        }
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

}
