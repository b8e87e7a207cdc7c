/*
 * Colors the status bar and chooses dark status bar icons for an Activity, picking the technique
 * by API level. setStatusBarTint is the main entry point. It first tries two vendor-specific
 * dark-icon hooks through reflection and falls back to the platform light-status-bar flag. When a
 * hook succeeds on API 19–20, it goes through setStatusBarColor2 to setStatusBarKitKat, which
 * fakes a colored bar with a tagged view in the decor view and pushes the content down. The
 * Activity-based methods return early, or return false or null, for a Context that is not an
 * Activity. The status bar height is read once by reflection and cached in a static field shared
 * by all calls.
 */
package com.drabetro.cloud.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import yugan.jxtvcn.jxntv.R;

public class StatusBarUtil {
    /**
     * Cached status bar height in pixels. 0 means not read yet, so after a failed lookup it stays
     * 0 and the next call tries the reflection again.
     */
    private static int statusBarHeight=0;

    /**
     * 清除 FLAG_TRANSLUCENT_STATUS，由系统绘制状态栏背景并直接设置状态栏颜色
     * 这个方法在API 21 以上有效
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void setStatusBarLollipop(Context activity, int statusColor, boolean fitSystemForTraditional) {
        if (!(activity instanceof Activity)) return;
        Window window = ((Activity) activity).getWindow();
        // The platform applies setStatusBarColor only when the window draws system bar backgrounds
        // and translucent status is not set, so both flags are changed first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this replaces every system UI flag, dropping any
        // light-status-bar or layout-fullscreen flag set earlier by setStatusBarTint or the vendor
        // hooks.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            mChildView.setFitsSystemWindows(fitSystemForTraditional);
            // Dispatches insets again so the changed fitsSystemWindows value is applied to the
            // child.
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    /**
     * 利用WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS设置透明状态栏，
     * 并通过添加一个与statusbar等高的view的方式，模拟改变statusbar的颜色
     * 这个方法在API 19 以上有效
     */
    static void setStatusBarKitKat(Context activity, int statusColor, boolean fitSystemForTraditional) {
        if (!(activity instanceof Activity)) return;
        Activity act = (Activity) activity;
        Window window = act.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        // 获取到状态栏的高度
        int statusHeight = getStatusBarHeight(act);
        // 如果已经添加了statusView,先移除防止重复添加
        removeStatusBarView(act);
        // The child is read before the placeholder is added. The placeholder goes into the decor
        // view, not the content frame, so it never becomes child 0 here.
        View mChildView = mContentView.getChildAt(0);
        // 添加 statusBarView 到布局中
        addStatusBarView(act, statusColor, statusHeight);
        // 为内容视图增加与状态栏等高的上边距
        addTopMargin(mChildView, statusHeight);
        if (mChildView != null) {
            mChildView.setFitsSystemWindows(fitSystemForTraditional);
        }
        // 存在 action bar 时，按其高度设置内容顶部内边距
        final int resourceId = act.getResources().getIdentifier("action_bar", "id", act.getPackageName());
        // The action bar id is resolved by name at runtime; getIdentifier returns 0 when no id of
        // that name exists.
        View mAction = act.findViewById(resourceId);
        if (mAction != null) {
            TypedValue typedValue = new TypedValue();
            if (act.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                // Example: an actionBarSize of 56dp at density 3.0 gives 168 px.
                // setContentTopPadding replaces the content frame's padding rather than adding to
                // it.
                setContentTopPadding(act, TypedValue.complexToDimensionPixelSize(typedValue.data, act.getResources().getDisplayMetrics()));
            }
        }
    }

    // 增加视图的帮助方法，主要是为顶部状态栏预留出空间
    private static void addTopMargin(View title, int statusHeight) {
        if (title == null){
            return;
        }
        // 用 tag 标记，避免重复增加上边距
        if(!"marginAdded".equals(title.getTag())) {
            // The cast needs FrameLayout params and throws ClassCastException for any other kind.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) title.getLayoutParams();
            // Example: a topMargin of 10 px with a status height of 72 px becomes 82 px. The tag
            // set next stops a second call from making it 154. It also replaces any tag the app
            // had stored on this view.
            lp.topMargin += statusHeight;
            title.setLayoutParams(lp);
            title.setTag("marginAdded");
        }
    }

    // 移除已添加的状态栏占位视图
    private static void removeStatusBarView(Context activity) {
        if (!(activity instanceof Activity)) return;
        Window window = ((Activity) activity).getWindow();
        ViewGroup mDecorView = (ViewGroup) window.getDecorView();
        // Matches the tag that addStatusBarView sets. findViewWithTag returns only the first
        // match, so each call removes at most one placeholder.
        View fakeView = mDecorView.findViewWithTag("statusBarView");
        if (fakeView != null) {
            mDecorView.removeView(fakeView);
        }
    }

    // 添加状态栏占位视图
    private static View addStatusBarView(Context activity, int statusColor, int statusHeight) {
        if (!(activity instanceof Activity)) return null;
        Window window = ((Activity) activity).getWindow();
        ViewGroup mDecorView = (ViewGroup) window.getDecorView();

        View statusBarView = new View(activity);
        // Full-width and exactly statusHeight tall. If the height lookup failed, the view is 0 px
        // tall and cannot be seen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(statusColor);
        statusBarView.setTag("statusBarView");
        // Added as the decor view's last child, so it draws over the top of the content.
        mDecorView.addView(statusBarView);
        return statusBarView;
    }


    /**
     * Dispatches by API level: 21 and up colors the system-drawn bar, 19–20 uses the placeholder
     * view, and below 19 nothing happens.
     */
    static void setStatusBarColor2(Context activity, int statusColor, boolean fitSystemForTraditional) {
        if (!(activity instanceof Activity)) return;
        Activity act = (Activity) activity;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            setStatusBarLollipop(act, statusColor, fitSystemForTraditional);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarKitKat(act, statusColor, fitSystemForTraditional);
        }
    }


    /**
     * 设置沉浸式
     *
     * @param statusColor 状态栏的颜色
     */
    public static void setStatusBarTint(Context activity, int statusColor, boolean fitSystemForTraditional) {
        if (!(activity instanceof Activity)) return;
        Activity act = (Activity) activity;
        /**
         *  先尝试小米、魅族的状态栏深色模式，
         *  都不支持时使用系统的浅色状态栏标志
         */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Short-circuit: the second vendor hook runs only if the first returns false. Either
            // one returning true skips the platform flags below.
            if (!setMiuiStatusBarDarkMode(act, true) && !setMeizuStatusBarDarkMode(act, true)) {
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The light-status-bar flag asks for dark icons, and layout-fullscreen lets the
                // content draw under the bar.
                act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                if(Build.VERSION.SDK_INT>=23) {
                    act.getWindow().setStatusBarColor(statusColor);
                }

                // 5.x 不支持浅色状态栏图标，改用半透明深色背景
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    act.getWindow().setStatusBarColor(act.getResources().getColor(R.color.color_68000000));
                }
            } else {
                // A vendor hook succeeded. On 21 and up the bar is colored directly; on 19–20 the
                // placeholder approach is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    act.getWindow().setStatusBarColor(statusColor);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    StatusBarUtil.setStatusBarColor2(act, statusColor, fitSystemForTraditional);
                }
            }
            // Runs on every path through the API 19+ branch, so the content's first child ends up
            // with fitsSystemWindows equal to the argument whichever technique was used.
            ViewGroup mContentView = (ViewGroup) act.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(fitSystemForTraditional);
                ViewCompat.requestApplyInsets(mChildView);
            }
        }
    }

    /**
     * 设置状态栏深色浅色切换（MIUI）
     */
    static boolean setMiuiStatusBarDarkMode(Context activity, boolean darkmode) {
        if (!(activity instanceof Activity)) return false;
        Activity act = (Activity) activity;
        Class<? extends Window> clazz = act.getWindow().getClass();
        try {
            // When the vendor class is absent this throws before any window flag changes; the
            // catch below turns that into false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the flag in both cases; the first is the flag to turn dark
            // mode on, or 0 to turn it off.
            extraFlagField.invoke(act.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置状态栏深色浅色切换（Flyme）
     */
    static boolean setMeizuStatusBarDarkMode(Context activity, boolean darkmode) {
        if (!(activity instanceof Activity)) return false;
        Activity act = (Activity) activity;
        boolean result = false;
        try {
            // Set before the reflective lookups, so this flag stays in place even when they fail
            // and false is returned; setStatusBarTint then overwrites it.
            act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            // Both fields are looked up on the platform LayoutParams class; getDeclaredField
            // throws NoSuchFieldException where they do not exist.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Example: with value 4 and bit 1, dark mode gives 5; clearing from 5 gives 4, and
            // other bits are kept.
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Hands the changed params back to the window so it applies them.
            act.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static void setContentTopPadding(Context activity, int paddingTop) {
        if (!(activity instanceof Activity)) return;
        Activity act = (Activity) activity;
        ViewGroup mContentView = (ViewGroup) act.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // Left, right and bottom padding are set to 0; only the given top value is kept.
        mContentView.setPadding(0, paddingTop, 0, 0);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        try {
            // Looks up the internal resource id by reflection, then converts it to pixels with the
            // caller's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            // On any failure the cache stays 0, so callers get 0.
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
