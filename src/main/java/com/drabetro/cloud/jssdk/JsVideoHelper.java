/*
 * Lets the web side pick a video, uploads it, and hands the outcome back as JSON.
 * chooseVideoSource asks whether to record or use the gallery, then starts VideoUploadActivity for
 * a result. uploadVideo takes a VideoEntity, makes a base64 thumbnail, and uploads the file
 * through FileUploader. Its success and failure callbacks both build a JsSdkVideoEntity and pass
 * it to sendResultToJs, which posts it to the caller's Handler as message 200. The thumb field
 * carries the thumbnail from uploadVideo into its success callback.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.analytics.FileUploader;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkVideoEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;

import yugan.jxtvcn.jxntv.R;

public class JsVideoHelper {

    private Handler handler;
    private Activity activity;
    /**
     * Base64 thumbnail of the video being uploaded, written before the upload starts and read
     * later by the success callback; it is an empty string when no frame could be taken.
     */
    private String thumb;
    /**
     * While true, chooseVideoSource shows a toast and opens no picker.
     */
    private boolean uploading;

    public JsVideoHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void chooseVideoSource() {

        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_video));
            return;
        }
        DialogUtils.getInstance(activity).showAlertDialogOption(activity
                        .getString(R.string.open_video),
                activity.getString(R.string.open_video_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int selectedIndex) {
                        Intent intent = new Intent(activity, VideoUploadActivity.class);
                        // Option 0 sets "isRecord" to true to record a new video and option 1 sets
                        // it to false to pick from the gallery; any other index starts the
                        // activity without the extra.
                        switch (selectedIndex) {
                            case 0:
                                intent.putExtra("isRecord", true);
                                break;
                            case 1:
                                intent.putExtra("isRecord", false);
                                break;
                        }
                        // The result arrives in the host activity's onActivityResult under request
                        // code 204.
                        activity.startActivityForResult(intent, 204);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }
                });
    }

    public void uploadVideo(final VideoEntity video, final ProgressBar progressBar, int requestCode) {
        Bitmap videoBitmap = AppImageUtils.getVideoBitmap(video.getPath(), 800, 600);
        // Reset on every upload so that if no frame can be extracted, an earlier video's thumbnail
        // is not sent again.
        thumb = "";
        if (videoBitmap != null) {
            thumb = AppImageUtils.bitmapToBase64(videoBitmap);
        }
        FileUploader.upload(activity, "video", video.getPath(),
                video.getPath(), false,
                new FileUploader.UploadCallback() {

                    @Override
                    public void onSuccess2(FileEntity fileEntity) {
                        JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                        videoEntity.setVideoDuration(video.getDuration());
                        videoEntity.setVideoId(fileEntity.getVid());
                        videoEntity.setVideoUrl(fileEntity.getUrl());
                        videoEntity.setStatus("complete");
                        videoEntity.setThumb(thumb);
                        sendResultToJs(videoEntity);
                    }

                    @Override
                    public void onProgress(long totalSize,
                                           long currentSize, boolean isCompleted, String s) {
                        // Multiplying before dividing keeps integer division from rounding down to
                        // 0, e.g. 350 of 1000 bytes gives 350 * 100 / 1000 = 35.
                        long progress = currentSize * 100 / totalSize;
                        progressBar.setProgress((int) progress);
                    }

                    @Override
                    public void onFailure() {
                        JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                        // A failure result carries only the status; id, url, duration and thumb
                        // stay unset.
                        videoEntity.setStatus("failed");
                        sendResultToJs(videoEntity);
                    }

                }, requestCode);
    }


    /**
     * Wraps the entity under method "videoSelect" and serializes it; if serialization throws, the
     * error is printed and no message is sent, so the page gets no reply.
     */
    private void sendResultToJs(JsSdkVideoEntity videoEntity) {
        JsSdkEntity<JsSdkVideoEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("videoSelect");
        jsSdkEntity.setData(videoEntity);

        try {
            String result = FastJsonTools.createJsonString(jsSdkEntity);
            // obtainMessage takes a pooled Message whose target is already this handler.
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = result;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
