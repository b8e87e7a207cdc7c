/*
 * Defines storage paths for the player, most under one root folder on external storage. It
 * provides getters that first remove the deprecated log and image folders, then make sure the
 * current folder exists before returning its absolute path. delAllFile is the recursive deleter
 * that these getters call before they create their folders.
 */
package com.zalnera.videoplayer;

import android.os.Environment;

import com.zalnera.videoplayer.utils.LogUtils;

import java.io.File;

public class DirectoryManager {

    /**
     * Evaluated once when the class loads, so the root reflects the external storage directory at
     * that moment. Every other path here, except DOWNLOAD_DIR_91, is built from it.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() +"/pptv_video_sdk/";
    public static final String DOWNLOAD_DIR_91 = "/pptv/download/91/";
    public static final String AD_DIR = ROOT_DIR +"ad/" ;
    public static final String DOWNLOAD_DIR = ROOT_DIR + "download/" ;
    public static final String PAD_DOWNLOAD_DIR = ROOT_DIR + "download/pad/";
    @Deprecated
    public static final String APP_DOWNLOAD_DIR = ROOT_DIR + "app/";
    private static final String appLogDir = ROOT_DIR + ".log/";
    public static final String CHECK_LOG_DIR = ROOT_DIR + ".checklog/";
    public static final String PLAYER_CHECK_LOG = CHECK_LOG_DIR + "player.log";
    public static final String SUBTITLE_DIR = ROOT_DIR + "subtitles/";
    private static final String padAppLogDir = ROOT_DIR + ".log/pad/";
    @Deprecated
    private static final String oldLogDir = ROOT_DIR + "log/";
    public static final String IMAGE_DIR = ROOT_DIR + ".image/";
    public static final String VAST_AD_DIR = ROOT_DIR +"vast_ad/" ;
    @Deprecated
    private static final String oldImageDir = ROOT_DIR + "image/";
    public static final String PLAYER_TMP_LOG = ROOT_DIR + "tmp/";

    /**
     * Deletes path recursively. A plain file is removed at once; a folder has its files removed,
     * its subfolders emptied by recursion and removed, and is then removed itself. A missing path
     * does nothing, and failed deletes are ignored. Any exception, such as the one that follows
     * when File.list returns null on an I/O error, is caught and logged with the path.
     */
    public static void delAllFile(String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                return;
            }
            if (dir.isFile()) {
                dir.delete();
                return ;
            }

            String[] tempList = dir.list();
            File temp = null;
            for (int i = 0; i < tempList.length; i++) {
                temp = new File(dir, tempList[i]);
                if (temp.isFile()) {
                    temp.delete();
                }
                if (temp.isDirectory()) {
                    delAllFile(temp.getAbsolutePath());
                    temp.delete();
                }
            }
            dir.delete();
        }catch (Exception e){
            LogUtils.error(path,e);
        }
    }

    /**
     * Removes the deprecated log folder first, then creates .log if it is absent. The mkdirs
     * result is not checked, so the path is returned even if creation failed.
     */
    public static final String getAppLogPath() {
        delAllFile(oldLogDir);
        File logFile = new File(appLogDir);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
        return logFile.getAbsolutePath();
    }

    public static final String getImageDir() {
        delAllFile(oldImageDir);
        File imageFile = new File(IMAGE_DIR);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        return  imageFile.getAbsolutePath();
    }

    /**
     * Returns the absolute path of .cache/mp4 under the root, or an empty string when a file
     * standing in its place cannot be deleted or mkdirs fails. An existing folder is returned as
     * is; an existing file is deleted and the folder is created.
     */
    public static String getMp4CacheDir() {
        File mp4CacheDir = new File(ROOT_DIR,".cache/mp4");
        if (mp4CacheDir.exists()) {
            if (mp4CacheDir.isDirectory()) {
                return mp4CacheDir.getAbsolutePath();
            } else if (mp4CacheDir.isFile()) {
                boolean success = mp4CacheDir.delete();
                if (!success) {
                    return "";
                }
            }
        }

        boolean success = mp4CacheDir.mkdirs();
        return success ? mp4CacheDir.getAbsolutePath() : "";
    }

    /**
     * Follows the same steps as getAppLogPath but for the pad log folder; it clears the deprecated
     * log folder, not the pad one.
     */
    public static final String getPadAppLogPath() {
        delAllFile(oldLogDir);
        File logFile = new File(padAppLogDir);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
        return logFile.getAbsolutePath();
    }
}
