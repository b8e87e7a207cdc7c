/*
 * Robolectric tests for several UI helpers, each building its own activity. They check the media
 * pickers' request codes and the permission path that opens video upload. They check how report
 * rows pick a layout and show their pictures and status. They check how the menu update checker
 * compares a stored splash menu with a fresh one and keeps the mark until it is cleared. They also
 * cover the status bar tint, the scroll-top check, and consult titles taken from an intent or a
 * fragment. The tests set static and stored state: MediaPermissionHelper.mediaType, AppData's
 * saved menu and the MenuUpdateChecker singleton. mediaType is put back to 0 at the end of its
 * test.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.BrokeAdapterHelper;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.consult.ConsultTitleHelper;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import yugan.jxtvcn.jxntv.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    /** A screen of the app's template, as the media pickers' callers are. */
    public static class Screen extends BaseActivity {
        @Override
        protected int getLayoutId() {
            // Any existing layout serves: the tests need a BaseActivity instance to start pickers
            // from, not its views.
            return R.layout.tv_program_item;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void afterViewInit() {
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void mediaPickersStartCameraGalleryAndVideoUploadWithTheirRequestCodes() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        ShadowActivity shadow = shadowOf(screen);
        // With true the helper starts the camera capture intent under request code 103; with false
        // it uses request code 104. The test checks only the code for the false case.
        MediaPermissionHelper.pickMedia(screen, new ArrayList<>(), true);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(103, camera.requestCode);
        MediaPermissionHelper.pickMedia(screen, new ArrayList<>(), false);
        assertEquals(104, shadow.getNextStartedActivityForResult().requestCode);

        // mediaType is static; 1 sends the permission path to video upload, and it is reset to 0
        // at the end so other tests see the default.
        MediaPermissionHelper.mediaType = 1;
        MediaPermissionHelper.pickMediaWithPermission(screen, new ArrayList<>(), true, null);
        // Simulates the system granting the camera permission for request 100; the screen's result
        // handling then starts VideoUploadActivity under request code 101.
        screen.onRequestPermissionsResult(100, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult upload = shadow.getNextStartedActivityForResult();
        assertEquals(VideoUploadActivity.class.getName(), upload.intent.getComponent().getClassName());
        assertEquals(101, upload.requestCode);
        assertTrue(upload.intent.getBooleanExtra("isRecord", false));
        // The default passed here is true, so the assertion passes only when the extra is actually
        // present and false.
        assertFalse(upload.intent.getBooleanExtra("isFromNewsBrokeEdit", true));
        MediaPermissionHelper.mediaType = 0;
    }

    @Test
    public void reportRowsShowTheirPicturesAndStatusPill() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        // A report with status 4 and two media URLs; the view type is chosen from the report, so
        // two pictures give a layout where the second gallery slot is shown and the third is
        // hidden.
        BrokeItem report = JSON.parseObject("{\"title\":\"路灯坏了\",\"status\":4,\"datas\":{\"media\":"
                + "[{\"url\":\"http://127.0.0.1/1.jpg\"},{\"url\":\"http://127.0.0.1/2.jpg\"}]}}", BrokeItem.class);
        int type = BrokeAdapterHelper.getItemViewType(report);
        RecyclerViewWithHeaderFooter.BaseViewHolder holder = BrokeAdapterHelper.createViewHolder(parent, type);
        BrokeAdapterHelper.bindViewHolder(holder, report, new NewsBrokeSettingItem(), true);
        TextView status = holder.itemView.findViewById(R.id.broke_news_item_bottom);
        // Status 4 is shown as the handled text in colour color_34d95e.
        assertEquals("已处理", status.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_34d95e), status.getCurrentTextColor());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.broke_news_item_gallery2).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.broke_news_item_gallery3).getVisibility());

        // Removing one of the two media changes the chosen view type to a single-picture layout
        // that has the big picture view.
        report.getDatas().getMedia().remove(1);
        holder = BrokeAdapterHelper.createViewHolder(parent, BrokeAdapterHelper.getItemViewType(report));
        assertTrue(holder.itemView.findViewById(R.id.broke_news_item_big_pic) != null);
    }

    @Test
    public void aMenuIsMarkedUpdatedWhenItsSubMenusChanged() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String menus = "{\"menu\":[{\"menuid\":1,\"haschild\":true,\"submenu\":[{\"siteid\":10034,\"menuid\":11},"
                + "{\"siteid\":10034,\"menuid\":12}]},{\"menuid\":2,\"haschild\":true,\"submenu\":[{\"siteid\":10034,\"menuid\":21}]}]}";
        // Stored menu: menu 1 with submenus 11 and 12, menu 2 with submenu 21. The fresh copy
        // swaps 12 for 13, so only menu 1 has changed submenus.
        AppData.getInstance().save(activity, AppData.SPLASH_MENU, JSON.parseObject(menus, SplashMenuEntity.class));
        MenuUpdateChecker checker = MenuUpdateChecker.getInstance();
        checker.init(activity);
        SplashMenuEntity fresh = JSON.parseObject(menus.replace("\"menuid\":12", "\"menuid\":13"), SplashMenuEntity.class);
        checker.compareSplashMenu(fresh);
        MenuEntity changed = fresh.getMenu().get(0);
        assertTrue(checker.hasUpdate(changed, activity));
        assertFalse(checker.hasUpdate(fresh.getMenu().get(1), activity));
        // Re-initialising the checker from the context keeps the mark, so the update state
        // survives a new init until clearUpdate removes it.
        checker.init(activity);
        assertTrue(checker.hasUpdate(changed, activity));
        checker.clearUpdate(changed, activity);
        assertFalse(checker.hasUpdate(changed, activity));
    }

    @Test
    public void statusBarScrollingAndConsultTitles() {
        // The consult_title extra is what the activity-based title lookup later returns.
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("consult_title", "问政")).setup().get();

        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        // the colour itself is the system's on Android 15 (edge to edge): the icons turn dark, the content fits below
        StatusBarUtil.setStatusBarTint(activity, Color.WHITE, true);
        assertTrue(list.getFitsSystemWindows());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Fifty rows of 100 px make 5000 px of content in an 800 px viewport, so the list
                // can scroll.
                return 50;
            }
        });
        // Measured and laid out by hand, so the rows exist before isTop and scrollBy run.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ScrollableHelper helper = new ScrollableHelper();
        // The helper reads scroll position from whatever view the supplier returns, here the list
        // itself.
        helper.setContainer(() -> list);
        assertTrue(helper.isTop());
        // A 250 px scroll moves the first row partly out of view, so the list is no longer at the
        // top.
        list.scrollBy(0, 250);
        assertFalse(helper.isTop());

        assertEquals("问政", ConsultTitleHelper.getConsultTitle(activity));
        // The fragment is attached with commitNow and given empty arguments, so the lookup finds
        // no title there and falls back to its default text.
        Fragment fragment = new Fragment();
        fragment.setArguments(new Bundle());
        Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class).getSupportFragmentManager()
                .beginTransaction().add(fragment, "consult").commitNow();
        assertEquals("咨询", ConsultTitleHelper.getConsultTitle(fragment));
    }
}
