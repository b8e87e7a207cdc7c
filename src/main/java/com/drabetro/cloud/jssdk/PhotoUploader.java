/*
 * Runs the JS SDK photo flow for a host Activity: it opens a camera or gallery picker, opens
 * picture previews and uploads picked files. showUploadOptions starts PicUploadActivity for a
 * result with request code 202. uploadImages starts one FileUploader upload per path and counts
 * its callbacks down in pendingCount. When the count reaches zero, it posts a photoSelect JSON
 * result to the Handler. The uploading flag is set when a batch starts and cleared in
 * sendUploadResult, and while set it blocks showUploadOptions.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.analytics.FileUploader;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class PhotoUploader {

    private Activity activity;
    private Handler handler;
    /**
     * Results of the current batch, rebuilt on each uploadImages call; only successful uploads are
     * added.
     */
    private List<JsSdkPictureEntity.Imgs> images;
    /**
     * Location taken from the first successful image that had a fix. It is then reused for later
     * images, including those in later batches.
     */
    private JsSdkLocationEntity.JSLocation location;
    private boolean uploading;
    /**
     * Uploads in the current batch still waiting for a success or failure callback.
     */
    private int pendingCount;

    public PhotoUploader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Shows a toast and returns while a batch is uploading. Otherwise option 0 sets isCamera true,
     * option 1 sets it false, and maxCount is passed as the max extra. The picker's result comes
     * back to the activity's onActivityResult with request code 202.
     */
    public void showUploadOptions(final int maxCount) {
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_image));
            return;
        }
        DialogUtils.getInstance(activity)
                .showAlertDialogOption(activity.getString(R.string.open_camera), activity.getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        Intent intent = new Intent(activity, PicUploadActivity.class);
                        switch (position) {
                            case 0:
                                intent.putExtra("isCamera", true);
                                break;
                            case 1:
                                intent.putExtra("isCamera", false);
                                break;
                        }
                        intent.putExtra("max", maxCount);
                        activity.startActivityForResult(intent, 202);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }
                });
    }

    /**
     * Passes the photo list, the start index and the left, top, width and height values;
     * originSize goes under the distance extra.
     */
    public void openPicturePreview(ArrayList<String> photoList, int index, int left,
                                   int top, int width, int height, int originSize, NewItem newItem) {
        Intent intent = new Intent(activity, DetailPicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoList);
        intent.putExtra("index", index);
        intent.putExtra("left", left);
        intent.putExtra("top", top);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("distance", originSize);
        intent.putExtra("newItem", newItem);
        activity.startActivity(intent);
    }

    /**
     * Resets the batch state and starts every upload at once; the result is sent only after the
     * last callback, in whatever order they arrive. Example: 3 paths with 2 successes and 1
     * failure end with pendingCount 0 and a complete result holding 2 images, while 3 failures
     * give a failed result.
     */
    public void uploadImages(final List<String> pathList, final ProgressBar progressBar, int maxCount) {
        uploading = true;
        images = new ArrayList<>();
        pendingCount = pathList.size();
        for (final String filePath : pathList) {
            FileUploader.upload(activity, "image",
                    filePath, filePath, false, new FileUploader.UploadCallback() {
                        @Override
                        public void onSuccess2(FileEntity entity) {
                            pendingCount--;
                            JsSdkPictureEntity.Imgs img = new JsSdkPictureEntity.Imgs();
                            img.setCreateAt(System.currentTimeMillis());
                            img.setSize(FileUtlis.getFileOrFilesSize(entity.getFile_identifier(), 2));
                            img.setUrl(entity.getUrl());

                            // The location is resolved once and reused for the following images
                            if (location == null) {
                                TencentLocation tencentLocation = LocationUtils.getInstance().getLocation();
                                // With no fix yet, this image gets a null location and the next
                                // successful image tries again, because the field stays null.
                                if (tencentLocation == null) {
                                    img.setLocation(null);
                                } else {
                                    location = new JsSdkLocationEntity.JSLocation();
                                    location.setLatitude(tencentLocation.getLatitude());
                                    location.setLongitude(tencentLocation.getLongitude());
                                    location.setCountry(tencentLocation.getNation());
                                    location.setArea(tencentLocation.getDistrict());
                                    location.setCity(tencentLocation.getCity());
                                    // The address joins the parts with no separators, from nation
                                    // down to street number.
                                    location.setAddress(tencentLocation.getNation() +
                                            tencentLocation.getProvince() + tencentLocation.getCity() +
                                            tencentLocation.getDistrict() + tencentLocation.getTown() +
                                            tencentLocation.getVillage() + tencentLocation.getStreet() + tencentLocation.getStreetNo());
                                    img.setLocation(location);
                                }
                            } else {
                                img.setLocation(location);
                            }
                            images.add(img);

                            if (pendingCount == 0) {
                                sendUploadResult(!images.isEmpty());
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed upload still counts toward completion but adds nothing to
                            // images.
                            pendingCount--;
                            if (pendingCount == 0)
                                sendUploadResult(!images.isEmpty());
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize, boolean isDone, String videoId) {
                            // Progress is the share of finished images, not of bytes. With 4 paths
                            // and 1 image done, every byte callback sets 25, whichever file is
                            // reporting.
                            int progress = (images.size() * 100) / pathList.size();
                            progressBar.setProgress(progress);
                        }
                    }, maxCount);
        }
    }

    /**
     * Clears uploading first, so the picker can open again even if serialization then fails.
     * Images are attached only on success; otherwise the status is failed and no list is set.
     */
    private void sendUploadResult(boolean success) {
        uploading = false;
        JsSdkEntity<JsSdkPictureEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("photoSelect");
        JsSdkPictureEntity jsSdkPictureEntity = new JsSdkPictureEntity();
        if (success) {
            jsSdkPictureEntity.setStatus("complete");
            jsSdkPictureEntity.setImgs(images);
        } else {
            jsSdkPictureEntity.setStatus("failed");
        }
        jsSdkEntity.setData(jsSdkPictureEntity);
        try {
            String result = FastJsonTools.createJsonString(jsSdkEntity);
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = result;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
