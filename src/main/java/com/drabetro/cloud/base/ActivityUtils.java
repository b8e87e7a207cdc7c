package com.drabetro.cloud.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.activity.OAArticleDetailActivity;
import com.drabetro.cloud.ganyun.activity.OAAtlasDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.helpers.StatusBarUtil;
import com.drabetro.cloud.listener.LoginType;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen starts and switches the app's parts share. The comment switches come from the server's start config,
 * kept in the preferences file {@code app_config}: {@link #KEY_COMMENT_TYPE} 1 the CMS's own comments, 2 Sohu
 * Changyan's, 0 none; {@link #KEY_COMMENT_LOGIN} whether commenting needs a login.
 */
public class ActivityUtils {
    public static final String CONFIG = "app_config";
    public static final String KEY_COMMENT_TYPE = "comment_type";
    public static final String KEY_COMMENT_LOGIN = "comment_need_login";
    /** The action of the account part's login screen (not in this build; nothing opens when it is missing). */
    public static final String ACTION_LOGIN = "yugan.jxtvcn.jxntv.action.LOGIN";

    private static SharedPreferences config(Context context) {
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
    }

    public static boolean isOpenSysComment(Context context) {
        // All three comment switches read with default 1, so until a config is saved the CMS's own
        // comments are on.
        return config(context).getInt(KEY_COMMENT_TYPE, 1) == 1;
    }

    public static boolean isOpenChangYan(Context context) {
        return config(context).getInt(KEY_COMMENT_TYPE, 1) == 2;
    }

    /** Whether commenting is switched on at all (comment type not 0). */
    public static boolean isCanComment(Context context) {
        return config(context).getInt(KEY_COMMENT_TYPE, 1) != 0;
    }

    /** The Intent of the comment floor screen (its extras are the caller's). */
    public static Intent getCommentFloorIntent(Context context) {
        return new Intent(context, CommentFloorListFiveActivity.class);
    }

    /** The theme's main colour. */
    public static int getThemeColor(Context context) {
        // Element 0 of the theme's gradient colours.
        return TemplateManager.getGradientThemeColor(context)[0];
    }

    public static boolean isLoginToSysComment(Context context) {
        return config(context).getBoolean(KEY_COMMENT_LOGIN, false);
    }

    public static void startLoginActivity(Activity activity, LoginType type) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(activity.getPackageName()).putExtra("login_type", type.name());
        // Starts only when an activity in this package answers the action; startActivity would
        // throw ActivityNotFoundException otherwise.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /** Logs the app's user into Changyan under their member id; the callback hears how it went. */
    public static void loginCyanSDK(Context context, CallBack callBack) {
        // With no member id the callback hears error 401 at once and Changyan is never asked.
        if (!AccountUtils.isLogin(context)) {
            callBack.error(new CyanException(401, "not logged in"));
            return;
        }
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = AccountUtils.getMemberId(context);
        // The member id also serves as the nickname.
        info.nickname = info.isv_refer_id;
        CyanSdk.getInstance(context.getApplicationContext()).setAccountInfo(info, callBack);
    }

    /** The app id the comment server files a module's comments under: the module's own id. */
    public static int getModuleAppId(int moduleId) {
        return moduleId;
    }

    /** Opens the detail screen of a news item; {@code from} and {@code position} say where it was tapped. */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item, int from, int position) {
        // setClass replaces any target the caller's Intent had. The extras are written into the
        // caller's Bundle, which is changed.
        intent.setClass(context, DetailNewsItemFiveActivity.class);
        bundle.putSerializable("newItem", item);
        bundle.putInt("from", from);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /** Opens the detail screen of the item at {@code position} of a list. */
    public static void startNewsDetailActivity(Activity activity, int position, List<NewItem> items) {
        startNewsDetailActivity(activity, new Intent(), new Bundle(), items.get(position), 0, position);
    }

    /** Opens an org account's item: a picture set (app id 2) in the set's screen, any other in the article's. */
    public static void startPlatformNewsDetail(Context context, PlatformItem item) {
        Intent intent = new Intent(context, item.getAppid() == 2 ? OAAtlasDetailActivity.class : OAArticleDetailActivity.class);
        intent.putExtra("newItem", item);
        context.startActivity(intent);
    }

    /** Colours the status bar of the screen (dark icons over a light colour). */
    public static void setStatusBarStyle(Activity activity, int color) {
        StatusBarUtil.setStatusBarTint(activity, color, true);
    }

    /** Awards the signed-in member the points of an action ("SYS_LIKE", "SYS_SHARE", ...); none when no one is signed in. */
    public static void getIntegarl(Context context, String action) {
        // Signed out means no request; success and failure are both ignored.
        if (AccountUtils.isLogin(context)) {
            CTMediaCloudRequest.getInstance().requestIntegral(AccountUtils.getMemberId(context), action,
                    new CmsBackgroundSubscriber<String>(context) {
                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    });
        }
    }

    /** Explains a refused permission; OK and Cancel go to the listener. */
    public static void showPermDialog(Activity activity, int messageRes, final DialogUtils.OnAlertDialogListener listener) {
        // Listeners go on the buttons only after show(), because getButton gives null before the
        // dialog is made. Clicks handled this way do not close the dialog; the listener must
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick(dialog, v);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick(dialog, v);
            }
        });
    }

    /** Opens the gallery to pick images; the result comes back with {@code requestCode}. */
    public static void startSelectImageActivity(Activity activity, ArrayList<String> selected, int requestCode) {
        // GET_CONTENT with ALLOW_MULTIPLE lets the picker return several images; the caller reads
        // them from the result.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }
}
