/*
 * Opens the camera, the image picker or the video upload screen once Android runtime permissions
 * allow it, and chooses which one from static fields shared across calls. The cameraMode, isRecord
 * and mediaType fields are set first and a callback is registered on a BaseActivity. When the
 * activity reports that no permission is missing, the callback reads those fields to pick
 * launchCameraOrGallery or startVideoUpload, so a call made before the callback fires changes what
 * it launches. Request codes are 100 for permissions, 101 for video upload, 103 for the camera and
 * 104 for the image picker.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class MediaPermissionHelper {
    /**
     * File name for the most recent camera launch; each camera launch replaces it with a new name
     * built from the current millisecond time.
     */
    public static String photoFileName;
    public static boolean cameraMode, isRecord;
    /**
     * Picks the branch taken after permissions are granted: 0 opens the camera or gallery, 1 opens
     * video upload, and any other value launches nothing.
     */
    public static int mediaType;
    public static ArrayList<UploadFileEntity> uploadFiles = new ArrayList<>();
    public static ArrayList<String> selectedImagePaths = new ArrayList<>();
    public static ArrayList<FileEntity> selectedFiles = new ArrayList<>();

    /**
     * 注册权限回调，授权后打开相机/相册或视频上传
     */
    public static void pickMediaWithPermission(BaseActivity baseActivity, ArrayList<String> selectedImagePaths, boolean isRecord, final PermissionResultListener listener) {
        // Stored statically because the permission callback reads isRecord later; cameraMode is
        // not set here and keeps its last value.
        MediaPermissionHelper.isRecord = isRecord;
        requestPermissionsThenPick(baseActivity, selectedImagePaths, null, false, listener);
    }



    public static void requestPermissionsThenPick(final BaseActivity activity, final ArrayList<String> path,
                                                  final ArrayList<VideoEntity> videos, final boolean isFromNewsBrokeEdit, final PermissionResultListener listener) {
        // Only registers the callback; no permission request is made here, and the callback runs
        // whenever the activity reports an outcome.
        activity.setPermissionCallback(new BaseFragmentActivity.PermissionCallback() {
            @Override
            public void noPermission(List<String> permission) {
                // An empty missing-permission list means every permission is granted. Only this
                // path launches anything and notifies the listener, so the listener always
                // receives an empty list.
                if (permission.size() == 0) {
                    if (mediaType == 0) {
                        launchCameraOrGallery(activity, path, cameraMode);
                    } else if (mediaType == 1) {
                        startVideoUpload(activity, videos, isRecord, isFromNewsBrokeEdit);
                    }
                    if (listener != null) {
                        listener.onPermissionResult(permission);
                    }
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.get(0))) {
                    ActivityUtils.showPermDialog(activity,R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {

                        }
                    });
                }
            }
        });
    }


    public static void pickMedia(Activity activity, ArrayList<String> selectedImagePaths, boolean cameraMode) {
        MediaPermissionHelper.cameraMode = cameraMode;
        // With an empty array, hasPermissions finds nothing to request and returns true, so the
        // chooser opens at once.
        String[] PERMISSIONS = {};
        if (hasPermissions(activity, PERMISSIONS)) {
            launchCameraOrGallery(activity, selectedImagePaths, cameraMode);
        }
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        //6.0以下不检查权限
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> shouldRequestPermission = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                shouldRequestPermission.add(permission);
            }
        }
        if (shouldRequestPermission.size() > 0) {
            // The whole array is requested, not only the missing entries. Returning false tells
            // the caller to wait for the permission result.
            ActivityCompat.requestPermissions(activity, permissions, 100);
            return false;
        }
        return true;
    }

    public static void launchCameraOrGallery(Activity activity, ArrayList<String> selectedImagePaths, boolean cameraMode) {
        if (cameraMode) {
            photoFileName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(activity, 103, photoFileName);
        } else {
            ActivityUtils.startSelectImageActivity(activity, selectedImagePaths, 104);
        }
    }

    public static void startVideoUpload(Activity activity, ArrayList<VideoEntity> videos, boolean isRecord, boolean isFromNewsBrokeEdit) {
        Intent intent = new Intent(activity, VideoUploadActivity.class);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("isFromNewsBrokeEdit", isFromNewsBrokeEdit);
        intent.putParcelableArrayListExtra("list", videos);
        // The video screen receives a count of 3 under "videoCount" together with the current
        // video list.
        intent.putExtra("videoCount", 3);

        activity.startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    public interface PermissionResultListener {
        void onPermissionResult(List<String> deniedPermissions);
    }
}
