/*
 * Reads and writes two cached values on a short-lived background HandlerThread per call: a map
 * from integer ids to booleans, and a list of played id strings. Each method builds a storage key
 * from its arguments, runs the AppUtil load or save on that thread, and then quits the thread.
 * Reads hand the result to the caller's Handler as a Message, with what 101 for the map and 103
 * for the list. A read and a save with the same arguments use the same key.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缓存工具
 */

public class MediaCacheHelper {

  public static void readLiveCache(final Context context, final String suffix, final String subFix, final String mediaType, final int menuId, final Handler callback) {
    HandlerThread handlerThread = new HandlerThread("read_likes_cache");
    handlerThread.start();
    final Handler handler = new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // An empty suffix drops that segment. With subFix "a", mediaType "video" and menuId 7,
        // suffix "" gives "all_media_live_a_video_7", and suffix "s" gives
        // "all_media_live_s_a_video_7".
        String key = StringUtils.isEmpty(suffix) ? "all_media_live_" + subFix + "_" + mediaType + "_" + menuId : "all_media_live_" + suffix + "_" + subFix + "_" + mediaType + "_" + menuId;
        Message mMessage = Message.obtain();
        mMessage.what = 101;
        // The receiver has to cast obj back to the HashMap type that saveLiveCache stores under
        // this key.
        mMessage.obj = AppUtil.loadDataFromLocate(context, key);
        // The result goes to the caller's Handler, so it is handled on that Handler's thread
        // rather than this background one.
        callback.sendMessage(mMessage);
        // Quitting after this single message ends the thread, so every call starts and stops its
        // own thread.
        handlerThread.quit();
      }
    };
    // The empty message carries no data; it only triggers handleMessage on the background looper.
    handler.sendEmptyMessage(0);
  }

  public static void saveLiveCache(final Context context, final String suffix, final String subFix, final String mediaType, final int menuId, final HashMap<Integer, Boolean> likeMap) {
    HandlerThread handlerThread = new HandlerThread("save_likes_cache");
    handlerThread.start();
    final Handler handler = new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String key = StringUtils.isEmpty(suffix) ? "all_media_live_" + subFix + "_" + mediaType + "_" + menuId : "all_media_live_" + suffix + "_" + subFix + "_" + mediaType + "_" + menuId;
        AppUtil.saveDataToLocate(context, key, likeMap);
        handlerThread.quit();
      }
    };
    handler.sendEmptyMessage(0);
  }

  public static void readAudioCache(final Context context, final String suffix, final String mediaType, final Handler callback) {
    HandlerThread handlerThread = new HandlerThread("read_audio_played_cache");
    handlerThread.start();
    final Handler handler = new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The audio key has no subFix or menuId and ends in "_audio". For example, suffix "s" and
        // mediaType "m" give "all_media_live_s_m_audio".
        String key = StringUtils.isEmpty(suffix) ? "all_media_live_" + mediaType + "_audio" : "all_media_live_" + suffix + "_" + mediaType + "_audio";
        Message mMessage = Message.obtain();
        mMessage.what = 103;
        // The receiver casts this to the ArrayList of played ids that saveAudioCache stores under
        // the same key.
        mMessage.obj = AppUtil.loadDataFromLocate(context, key);
        callback.sendMessage(mMessage);
        handlerThread.quit();
      }
    };
    handler.sendEmptyMessage(0);
  }

  public static void saveAudioCache(final Context context, final String suffix, final String mediaType, final ArrayList<String> playedIds) {
    HandlerThread handlerThread = new HandlerThread("save_likes_cache");
    handlerThread.start();
    final Handler handler = new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String key = StringUtils.isEmpty(suffix) ? "all_media_live_" + mediaType + "_audio" : "all_media_live_" + suffix + "_" + mediaType + "_audio";
        AppUtil.saveDataToLocate(context, key, playedIds);
        handlerThread.quit();
      }
    };
    handler.sendEmptyMessage(0);
  }
}
