/*
 * Keeps one shared VerticalFullscreenVideoView and moves it into the container view of whichever
 * ListView or RecyclerView row is asked to play. videoPlayerbyVertical attaches the player, loads
 * the URL and thumbnail, starts it, and records the row position and the list. The pause, play,
 * position, fullscreen and back-key methods act on that player. They return defaults once it is
 * gone or was never created. release destroys and detaches it, while destory also forgets it.
 * Unlike the other list manager, this one keeps no mute state and empties the whole container
 * before adding the player.
 */
package com.zt.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class VerticalVideoPlayerManager {

    /**
     * Weak references so this singleton never keeps a list or the player view alive; the getters
     * return null after collection.
     */
    private WeakReference<ListView> listViewWeakReference;

    private WeakReference<RecyclerView> recyclerViewWeakReference;

    private WeakReference<VerticalFullscreenVideoView> verticalVideoViewWeakReference;

    /**
     * Stays -1 until a video is attached; afterwards it is the adapter position of the row holding
     * the player.
     */
    public int currPos = -1;

    private int containerId;

    private static VerticalVideoPlayerManager instance;

    /**
     * Built on first call and kept in a static field, so every caller shares the same player view.
     */
    public static VerticalVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VerticalVideoPlayerManager();
        }
        return instance;
    }

    public int getCurrPos() {
        return currPos;
    }

    /**
     * 非全屏播放
     *
     * @param listView     列表
     * @param pos          视频所在列表的位置
     * @param videoUrl     视频播放地址
     * @param thumbUrl     缩略图地址
     * @param imageLoader  universal image loader对象
     */
    public void videoPlayerbyVertical(ListView listView, RecyclerView recyclerView, int containerId, int pos,
            String videoUrl, String name, String thumbUrl, ImageLoader imageLoader, boolean showThumb) {
        if (listView == null && recyclerView == null) {
            return;
        }
        // Reuses the existing player after calling onDestroy() on it; otherwise a new view is
        // built with the context of the non-null list.
        VerticalFullscreenVideoView videoPlayer = getCurrentVerticalVideoPlayer();
        if (videoPlayer == null) {
            videoPlayer = new VerticalFullscreenVideoView(getContext(listView, recyclerView));
            verticalVideoViewWeakReference = new WeakReference<>(videoPlayer);
        } else {
            videoPlayer.onDestroy();
        }
        videoPlayer.setKeepThumbShow(showThumb);

        // Null when the row at pos is not laid out, in which case nothing is attached or started.
        View itemView = getChildViewAt(listView, recyclerView, pos);
        ViewGroup videoBody = null;

        if (itemView != null) {
            videoBody = (ViewGroup)itemView.findViewById(containerId);
        }

        // When no container is found, currPos stays unchanged, yet the list references and
        // containerId below are still overwritten.
        if (videoBody != null) {
            currPos = pos;
            //避免重复添加播放器容器
            removePlayerFromParentV();
            // After detaching the player from its old row, any other children of this container
            // are cleared too, so the player is its only child.
            videoBody.removeAllViews();
            videoBody.addView(videoPlayer);
            videoPlayer.setVideoPath(videoUrl);
            videoPlayer.invalidate();
            // TextUtils.isEmpty treats both null and "" as no thumbnail, leaving the thumb view
            // unchanged.
            if (!TextUtils.isEmpty(thumbUrl)) {
                imageLoader.displayImage(thumbUrl, videoPlayer.thumbView);
            }

            // Starts playback through the start-button handler, the same call onPlay uses.
            videoPlayer.handleStartBtnClick();
        }
        listViewWeakReference = new WeakReference<>(listView);
        recyclerViewWeakReference = new WeakReference<>(recyclerView);
        this.containerId = containerId;
    }

    public void removePlayerFromParentV() {
        VerticalFullscreenVideoView verticalVideoPlayer = getCurrentVerticalVideoPlayer();
        if (verticalVideoPlayer != null && verticalVideoPlayer.getParent() != null) {
            ((ViewGroup)verticalVideoPlayer.getParent()).removeView(verticalVideoPlayer);
        }
    }

    /**
     * Safe to dereference only because videoPlayerbyVertical returns early when both lists are
     * null.
     */
    private Context getContext(ListView listView, RecyclerView recyclerView) {
        return listView == null ? recyclerView.getContext() : listView.getContext();
    }

    /**
     * Gives a row only when exactly one list is passed. The ListView index converts the adapter
     * position into a child of the visible rows: pos 5 with 1 header and first visible 3 gives
     * child 3.
     */
    private View getChildViewAt(ListView listView, RecyclerView recyclerView, int pos) {
        if (listView == null && recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            return layoutManager.findViewByPosition(pos);
        } else if (listView != null && recyclerView == null) {
            return listView.getChildAt(pos + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        }
        return null;
    }

    public ListView getListView() {
        return listViewWeakReference == null ? null : listViewWeakReference.get();
    }

    public RecyclerView getRecyclerView() {
        return recyclerViewWeakReference == null ? null : recyclerViewWeakReference.get();
    }

    /**
     * Drops the player reference after releasing it, so the next videoPlayerbyVertical call
     * creates a new view.
     */
    public void destory() {
        release();
        verticalVideoViewWeakReference = null;
    }

    /*释放所有视频资源*/
    public void release() {
        releaseVerticalVideoView();
    }

    /**
     * Destroys the player before detaching it, so it leaves its row already stopped.
     */
    private void releaseVerticalVideoView() {
        VerticalFullscreenVideoView videoPlayer = getCurrentVerticalVideoPlayer();
        if (videoPlayer != null) {
            videoPlayer.onDestroy(true);
        }
        removePlayerFromParentV();
    }

    public void onPause() {
        VerticalFullscreenVideoView verticalVideoPlayer = getCurrentVerticalVideoPlayer();
        if (verticalVideoPlayer != null) {
            verticalVideoPlayer.pause();
        }
    }

    public boolean isPlaying() {
        VerticalFullscreenVideoView verticalVideoPlayer = getCurrentVerticalVideoPlayer();
        if (verticalVideoPlayer != null) {
            return verticalVideoPlayer.isPlaying();
        }
        return false;
    }

    public void onPlay() {
        VerticalFullscreenVideoView verticalVideoPlayer = getCurrentVerticalVideoPlayer();
        if (verticalVideoPlayer != null) {
            verticalVideoPlayer.handleStartBtnClick();
        }
    }

    public int getCurrentPosition() {
        VerticalFullscreenVideoView verticalVideoPlayer = getCurrentVerticalVideoPlayer();
        if (verticalVideoPlayer != null) {
            return verticalVideoPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isFullScreen() {
        VerticalFullscreenVideoView verticalVideoPlayer = getCurrentVerticalVideoPlayer();
        if (verticalVideoPlayer != null) {
            return verticalVideoPlayer.isFullScreen;
        }
        return false;
    }

    /**
     * In full screen, the fullscreen toggle is used to exit, and true reports the back press as
     * handled.
     */
    public boolean onBackKeyPressed() {
        VerticalFullscreenVideoView verticalVideoPlayer = getCurrentVerticalVideoPlayer();
        if (verticalVideoPlayer != null && verticalVideoPlayer.isFullScreen) {
            verticalVideoPlayer.handleFullScreenBtnClick();
            return true;
        }
        return false;
    }

    public VerticalFullscreenVideoView getCurrentVerticalVideoPlayer() {
        return verticalVideoViewWeakReference == null ? null : verticalVideoViewWeakReference.get();
    }

}
