/*
 * Keeps one shared ListIjkVideoView and moves it into the container view of whichever ListView or
 * RecyclerView row is asked to play. videoPlayerByBlack attaches the player, loads the URL and
 * thumbnail, starts it, and records the row position and the list. The pause, play, position,
 * fullscreen and back-key methods pass through to that player. They return defaults when no player
 * exists or it has been collected. release destroys and detaches the player, while destory also
 * forgets it so the next play call builds a new one.
 */
package com.zt.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class ShortVideoPlayerManager {

    /**
     * Weak references let the lists and the player view be collected with their screen; every
     * getter then returns null instead of keeping them alive.
     */
    private WeakReference<ListView> listViewWeakReference;

    private WeakReference<RecyclerView> recyclerViewWeakReference;

    private WeakReference<ListIjkVideoView> videoViewWeakReference;

    private static ShortVideoPlayerManager instance;

    /**
     * Stays -1 until a video is attached to a row; afterwards it is the adapter position of the
     * last row that received the player.
     */
    public int currPos = -1;

    private int containerId;

    /**
     * Remembered here so that a player created later by videoPlayerByBlack starts with the same
     * mute setting.
     */
    private boolean isMute;

    /**
     * Created on first call and held in a static field, so all callers share one manager and
     * therefore one player view.
     */
    public static ShortVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new ShortVideoPlayerManager();
        }
        return instance;
    }

    public int getCurrPos() {
        return currPos;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
        ListIjkVideoView videoPlayer = getCurrentVideoPlayer();
        if (videoPlayer != null) {
            videoPlayer.setMute(isMute);
        }
    }

    public ListIjkVideoView getCurrentVideoPlayer() {
        return videoViewWeakReference == null ? null : videoViewWeakReference.get();
    }

    /**
     * 非全屏播放
     *
     * @param listView  列表
     * @param pos       视频所在列表的位置
     * @param videoUrl  视频播放地址
     * @param thumbUrl  缩略图地址
     * @param imageLoader universal image loader对象
     */
    public void videoPlayerByBlack(ListView listView, RecyclerView recyclerView, int containerId, int pos,
            String videoUrl, String name, String thumbUrl, ImageLoader imageLoader, boolean showThumb) {
        if (listView == null && recyclerView == null) {
            return;
        }
        // The one player view is reused across rows: an existing one has onDestroy() called before
        // loading the new URL. Otherwise a new one is built with the context of whichever list is
        // non-null.
        ListIjkVideoView videoPlayer = getCurrentVideoPlayer();
        if (videoPlayer == null) {
            videoPlayer = new ListIjkVideoView(getContext(listView, recyclerView));
            videoViewWeakReference = new WeakReference<>(videoPlayer);
        } else {
            videoPlayer.onDestroy();
        }
        videoPlayer.setKeepThumbShow(showThumb);
        videoPlayer.setMute(isMute);

        // The row view is null when the position is not currently laid out, and then nothing is
        // attached or started.
        View itemView = getChildViewAt(listView, recyclerView, pos);
        ViewGroup videoBody = null;

        if (itemView != null) {
            videoBody = (ViewGroup)itemView.findViewById(containerId);
        }

        // currPos only changes when a container was found, but the list references and containerId
        // below are updated either way.
        if (videoBody != null) {
            currPos = pos;
            //避免重复添加播放器容器
            removePlayerFromParent();
            videoBody.addView(videoPlayer);
            videoPlayer.setVideoPath(videoUrl);
            videoPlayer.invalidate();
            // The thumbnail is loaded only for a non-empty URL, so null or "" leaves the thumb
            // view as it was.
            if (thumbUrl != null && thumbUrl.length() > 0) {
                imageLoader.displayImage(thumbUrl, videoPlayer.thumbView);
            }

            // Playback starts through the same handler the start button uses.
            videoPlayer.handleStartBtnClick();
        }
        listViewWeakReference = new WeakReference<>(listView);
        recyclerViewWeakReference = new WeakReference<>(recyclerView);
        this.containerId = containerId;
    }

    public void removePlayerFromParent() {
        ListIjkVideoView videoPlayer = getCurrentVideoPlayer();
        if (videoPlayer != null && videoPlayer.getParent() != null) {
            ((ViewGroup)videoPlayer.getParent()).removeView(videoPlayer);
        }
    }

    /**
     * Relies on at least one list being non-null, which the early return in videoPlayerByBlack
     * guarantees.
     */
    private Context getContext(ListView listView, RecyclerView recyclerView) {
        return listView == null ? recyclerView.getContext() : listView.getContext();
    }

    /**
     * Returns a row only when exactly one list is given; if both are set, it returns null.
     * ListView keeps children for visible rows only, so the child index is pos plus header count
     * minus the first visible position. For example, pos 5 with 1 header and first visible 3 gives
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
     * Unlike release, this also drops the player reference, so the next videoPlayerByBlack call
     * creates a fresh view.
     */
    public void destory() {
        release();
        videoViewWeakReference = null;
    }

    /*释放所有视频资源*/
    public void release() {
        releaseNormal();
    }

    /**
     * The player is destroyed first and then detached, so it leaves its row already stopped.
     */
    private void releaseNormal() {
        ListIjkVideoView videoPlayer = getCurrentVideoPlayer();
        if (videoPlayer != null) {
            videoPlayer.onDestroy(true);
        }
        removePlayerFromParent();
    }

    public void onPause() {
        ListIjkVideoView videoPlayer = getCurrentVideoPlayer();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    public boolean isPlaying() {
        ListIjkVideoView videoPlayer = getCurrentVideoPlayer();
        if (videoPlayer != null) {
            return videoPlayer.isPlaying();
        }
        return false;
    }

    public void onPlay() {
        ListIjkVideoView player = getCurrentVideoPlayer();
        if (player != null) {
            player.handleStartBtnClick();
        }
    }

    public int getCurrentPosition() {
        ListIjkVideoView player = getCurrentVideoPlayer();
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public boolean isFullScreen() {
        ListIjkVideoView player = getCurrentVideoPlayer();
        if (player != null) {
            return player.isFullScreen;
        }
        return false;
    }

    /**
     * In full screen, the fullscreen toggle is run to leave it, and true tells the caller the back
     * press was consumed.
     */
    public boolean onBackKeyPressed() {
        ListIjkVideoView player = getCurrentVideoPlayer();
        if (player != null && player.isFullScreen) {
            player.handleFullScreenBtnClick();
            return true;
        }
        return false;
    }

}
