/*
 * Lets a web page record audio and receive the uploaded result. record opens the recording
 * activity for a result with request code 203. uploadAudio sends a recorded file through
 * FileUploader and drives the progress bar it is given. Both the success and the failure callback
 * build a JsSdkAudioEntity and hand it to sendResult, which serializes it under the method name
 * audioRecord and posts it as message 200 to the handler given at construction. In JsSdkBridge
 * that handler calls uploadAudio for message 203 and forwards message-200 JSON to the page.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.drabetro.cloud.analytics.FileUploader;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;

import yugan.jxtvcn.jxntv.R;

public class AudioBridge {
    private Handler handler;
    private Activity activity;
    private boolean uploading;

    public AudioBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * While uploading is true, only a toast is shown and no recorder is started.
     */
    public void record() {
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_audio));
            return;
        }

        Intent intent = new Intent(activity, BrokeAudioRecordActivity.class);
        activity.startActivityForResult(intent, 203);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * duration is copied into the result unchanged, and the file path is passed as both string
     * arguments of FileUploader.upload that follow the type.
     */
    public void uploadAudio(String filePath, final int duration, final ProgressBar proBar, int apiVersion) {

        FileUploader.upload(activity, "audio", filePath, filePath, false, new FileUploader.UploadCallback() {

            @Override
            public void onSuccess2(FileEntity entity) {
                JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
                audioEntity.setAudioDuration(duration);
                // On success the page gets the uploaded id and URL together with the recorded
                // duration, under status complete.
                audioEntity.setAudioId(entity.getVid());
                audioEntity.setAudioUrl(entity.getUrl());
                audioEntity.setStatus("complete");
                sendResult(audioEntity);
            }

            @Override
            public void onFailure() {
                JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
                // On failure only the status is set, so the page receives no id, URL or duration.
                audioEntity.setStatus("failed");
                sendResult(audioEntity);
            }

            @Override
            public void onProgress(long total, long progress, boolean done, String name) {
                // The multiplication is done in long arithmetic before the int cast, so large byte
                // counts do not overflow. For example, 512 of 2048 gives 25, on the 0 to 100 scale
                // that JsSdkBridge sets as the bar's maximum.
                int currentProgress = (int) (progress * 100L / total);
                proBar.setProgress(currentProgress);
            }
        }, apiVersion);
    }

    /**
     * If serialization throws, the exception is printed and nothing reaches the page.
     */
    private void sendResult(JsSdkAudioEntity audioEntity) {
        JsSdkEntity jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("audioRecord");
        jsSdkEntity.setData(audioEntity);
        try {
            String json = FastJsonTools.createJsonString(jsSdkEntity);
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = json;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
