/*
 * Tests the app-update and rating dialogs of AppDialogHelper under Robolectric. announce stores an
 * update entity in AppData, and checkAppUpdate then compares its appversion with the installed
 * version name and returns whether it showed a dialog, which ShadowDialog hands back for
 * inspection. The cases show that an ignored optional version stays silent, that a forced update
 * still appears and hides both dismiss buttons, and that an older or equal version shows nothing.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.UpdateAppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import yugan.jxtvcn.jxntv.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppDialogHelperTest {
    /**
     * Saves an announcement under AppData.UPDATE_APP for the next checkAppUpdate to read. Only
     * appversion and force vary between calls.
     */
    private static void announce(Activity activity, String version, int force) {
        UpdateAppEntity update = new UpdateAppEntity();
        update.setMinversion("2.0.0");
        update.setAppversion(version);
        update.setSummary("修复了一些问题");
        update.setDownload("http://127.0.0.1/jxntv.apk");
        update.setForce(force);
        AppData.getInstance().save(activity, AppData.UPDATE_APP, update);
    }

    /**
     * Returns the visibility constant of the view with this id inside the dialog.
     */
    private static int shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndAnOlderNone() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        announce(activity, "2.10.0", 0);
        // Together with the 2.9.1 case below, this only holds if versions are compared part by
        // part as numbers. 10 > 9 there, while as plain strings "2.10.0" sorts before "2.9.1".
        assertTrue(AppDialogHelper.checkAppUpdate(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.10.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        // Ignoring closes the dialog and makes the same optional version return false on the next
        // check.
        dialog.findViewById(R.id.btn_ignore).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AppDialogHelper.checkAppUpdate(activity));

        // The same version announced as forced shows again despite the earlier ignore.
        announce(activity, "2.10.0", 1);
        assertTrue(AppDialogHelper.checkAppUpdate(activity));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, shown(forced, R.id.btn_ignore));
        assertEquals(View.GONE, shown(forced, R.id.btn_not_update_now));
        forced.dismiss();

        // Clears ShadowDialog's record so the null check below sees only what the next call shows.
        ShadowDialog.reset();
        announce(activity, "2.9.1", 0);
        assertFalse(AppDialogHelper.checkAppUpdate(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // Raises the installed version to the announced one, so even a forced update shows
        // nothing: only a strictly newer version counts.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.10.0";
        announce(activity, "2.10.0", 1);
        assertFalse(AppDialogHelper.checkAppUpdate(activity));
    }

    @Test
    public void ratingOpensTheAppsPageInTheMarket() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppDialogHelper.showRatingDialog(activity);
        // The good-rate button is expected to start an ACTION_VIEW intent for the market details
        // page of this package.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_good_rate).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=yugan.jxtvcn.jxntv", market.getDataString());
    }
}
