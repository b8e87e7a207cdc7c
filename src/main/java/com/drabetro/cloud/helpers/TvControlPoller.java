/*
 * Polls the server for a TV broadcast item's control URL and switches the player to that URL when
 * it differs from the one playing. checkControlUrl issues one request. Success and failure both
 * call schedulePoll, which posts checkControlUrl again after 1000 ms, so polling repeats while the
 * item's play_control is 1. release nulls the item, drops pending posts and cancels the current
 * request, which ends the loop.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.os.Handler;

import com.drabetro.cloud.entities.TvBroadcastControlEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;

public class TvControlPoller {
    private Context context;
    /**
     * Bound to the looper of the thread that constructs the poller, so each poll starts on that
     * thread.
     */
    private Handler handler = new Handler();
    private TvPlayerView playerView;
    private TvBroadcastItemEntity item;
    private OpenCmsClient controlClient;

    public TvControlPoller(Context context, TvPlayerView playerView, TvBroadcastItemEntity item) {
        this.context = context;
        this.playerView = playerView;
        this.item = item;
    }

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            checkControlUrl();
        }
    };

    private void schedulePoll() {
        if (item != null && item.getPlay_control() == 1) {
            // Removing first leaves at most one poll pending, even if schedulePoll runs twice.
            handler.removeCallbacks(pollTask);
            handler.postDelayed(pollTask, 1000);
        }
    }

    public void checkControlUrl() {
        // After release the item is null, so a pending call stops here.
        if (item == null || playerView == null || item.getPlay_control() != 1) {
            return;
        }
        int id = item.getId();
        // Kept so that release can cancel the request.
        controlClient = CTMediaCloudRequest.getInstance().requestTvBroadcastControlUrl(id, TvBroadcastControlEntity.class, new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {
                TvBroadcastControlEntity controlEntity = (TvBroadcastControlEntity) result;
                handleControlEntity(controlEntity);
                schedulePoll();
            }

            public void handleControlEntity(TvBroadcastControlEntity entity) {
                if (entity != null && entity.getControl_url() != null && playerView != null
                        && !entity.getControl_url().equals(playerView.getVideoUrl()) && !item.isPlayBack()) {
                    if (playerView != null) {
                        item.setControl_url(entity.getControl_url());
                        item.setControled(true);
                        // A player that is playing or preparing takes the new path directly;
                        // otherwise the overload with false is used.
                        if (playerView.isPlaying() || playerView.isPreparing()) {
                            playerView.changeVideoPath(entity.getControl_url());
                        } else {
                            playerView.changeVideoPath(entity.getControl_url(), false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                schedulePoll();
            }
        });
    }

    public void release() {
        item = null;
        handler.removeCallbacksAndMessages(null);
        if (controlClient != null) {
            controlClient.cancelRequests();
        }
    }
}
