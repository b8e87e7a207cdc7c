package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.OpenCmsClient;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's screen template: {@code setContentView(getLayoutId())}, then {@code initData(Bundle)},
 * {@code initView()} and {@code afterViewInit()}, in that order. The answer to a permission request goes to the
 * callback set with {@link #setPermissionCallback}, with the permissions that were denied (none: all granted).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Activity activity;
    protected ImageLoader imageLoader;
    /**
     * A screen holds one callback; setting another replaces it, and it hears the answer to every
     * request code.
     */
    private BaseFragmentActivity.PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so subclasses' anonymous listeners can reach the screen.
        activity = this;
        imageLoader = ImageLoader.getInstance();
        // The layout is set before the hooks so initView can find its views.
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showToast(int textRes) {
        ToastUtils.show(this, getString(textRes));
    }

    public void showToast(String text) {
        ToastUtils.show(this, text);
    }

    /** Cancels a content request under way (none: nothing to do). */
    public void cancelApiRequest(OpenCmsClient request) {
        if (request != null) {
            request.cancelRequests();
        }
    }

    /** Closes the screen with the closing transition ({@link AnimationUtil}'s type). */
    public void finishActi(Activity activity, int type) {
        activity.finish();
        // The transition is set right after finish() so it applies to this closing.
        AnimationUtil.setActivityAnimation(activity, type);
    }

    public void closeKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void setPermissionCallback(BaseFragmentActivity.PermissionCallback callback) {
        permissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        // grantResults runs in step with permissions. An interrupted request gives empty arrays,
        // so the callback hears an empty list, the same as when all are granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (permissionCallback != null) {
            permissionCallback.noPermission(denied);
        }
    }
}
