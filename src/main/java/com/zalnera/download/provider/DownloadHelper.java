/*
 * Static helpers over the download task table reached through DownloadDatabaseHelper. They insert
 * task rows, look rows up by id, playcode, playlink id, channel, app sid or mimetype, change the
 * control column that holds a task's state, and delete rows, in some cases deleting the saved
 * files as well. Before a download starts, check tests the configured directory, free space and
 * network. generateSaveFile then builds a unique temporary file path in the directory chosen by
 * getDownloadPath, relying on reserveUniqueName and isFileExist to skip names already on disk or
 * recorded in the table. The only shared state is the alert listener set through
 * setIDownloadAlertListener and read by check, and most database helpers catch and log exceptions
 * and return a default such as 0, -1, null or 3.
 */
package com.zalnera.download.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalnera.download.database.DownloadDatabaseHelper;
import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.sdk.MediaSDK;
import com.zalnera.videoplayer.DirectoryManager;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadHelper {

    /**
     * Used as the default for the stored directory preference; getDownloadPath compares against it
     * to decide whether to fall back to app storage when it is unavailable.
     */
    public static final String DEFAULT_DIRECTORY = DirectoryManager.DOWNLOAD_DIR;
    /**
     * Quality codes passed as supFt to generateSaveFile and mapped by getFtString to a bracketed
     * label; code 4 has no constant, and any code without a case gets no label.
     */
    public static final int FT_MIDDLE_400 = 0;
    public static final int FT_MIDDLE_600 = 1;
    public static final int FT_HIGH = 2;
    public static final int FT_BD = 3;
    public static final int FT_LOW_300 = 5;
    /**
     * Return codes of checkAvailableSize: NO_ROOM when space is short and no fallback was
     * arranged, NO_ROOM_NO_TOAST when a move to the configured directory was broadcast, HAS_ROOM
     * when the file's own directory has enough space.
     */
    public static final int CHECK_NO_ROOM = 0;
    public static final int CHECK_NO_ROOM_NO_TOAST = 1;
    public static final int CHECK_HAS_ROOM = 2;
    /**
     * Suffix of the file while it is being written; reserveUniqueName creates the empty file with
     * this suffix and generateSaveFile returns a path ending in it, e.g. ".../name.mp4.pdd".
     */
    public static final String TEMP_EXTENSION = ".pdd";

    /**
     * Name of the index file under a root directory to which saveLocal appends one file name per
     * line.
     */
    public static final String LOCAL_FILE_INDEX = ".downloads.index";

    /**
     * 当前正在有效任务
     */
    private static int countActive(Context context, int channelVid) {
        int num = 0;
        try {
            // channelVid -1 means all channels; otherwise the value is concatenated as a quoted
            // literal, e.g. 7 gives "(control == '2' OR control == '4') AND channel_vid == '7'",
            // and the parentheses keep the AND applying to both OR terms.
            String where = channelVid != -1 ? "(control == '2' OR control == '4') AND channel_vid == '"
                    + channelVid + "'"
                    : "control == '2' OR control == '4'";
            Cursor c = DownloadDatabaseHelper.getInstance(context).query(null, where, null, null);
            // Any exception from the query or the count leaves num at 0, so a failure reads the
            // same as no matching rows.
            num = c.getCount();
            c.close();
        } catch (Exception e) {

            LogUtils.error(e.toString(), e);
        }
        return num;
    }

    /**
     * Static and shared by all callers; check invokes it only for a download on a mobile network
     * with only3G set, and while it is null no alert is shown.
     */
    private static IDownloadListener.IDownloadAlertListener alertListener;

    /**
     * 保留唯一名
     */
    private static String reserveUniqueName(Context context, File root, String filename,
            String ext) {

        String name = filename;

        // A candidate name is free only when neither the final file nor its temp sibling with
        // TEMP_EXTENSION exists.
        String path = root.getPath() + File.separator + name + "." + ext;
        String temp = path + TEMP_EXTENSION;
        File file = new File(path);
        File tempFile = new File(temp);

        int duplicate = 0;
        // Each retry is built from the original filename plus a counter, so suffixes never pile
        // up: if "show.mp4" is taken it tries "show(1).mp4", then "show(2).mp4", and so on.
        while (file.exists() || tempFile.exists()) {
            // A temp file whose final file is absent and whose final path is not recorded as any
            // row's _data is treated as a leftover with no task; it is deleted and its name
            // reused, keeping the current duplicate count.
            if (!file.exists() && tempFile.exists()
        	    	&& !isFileExist(context, path))
            {
                LogUtils.error("下载任务不存在，删除文件：" + temp);
                tempFile.delete();
                break;
            }
            name = filename;
            duplicate++;
            path = root.getPath() + File.separator + name + "(" + duplicate + ")" + "." + ext;
            temp = path + TEMP_EXTENSION;
            file = new File(path);
            tempFile = new File(temp);
        }
        // The suffix matches the counter of the path that ended the loop, so the returned name and
        // the created temp file agree.
        if (duplicate > 0)
            name = name + "(" + duplicate + ")";

        try {
            // Creating the empty temp file reserves the name on disk; if it already exists or an
            // IOException occurs the method returns null, which generateSaveFile turns into status
            // 492.
            if (tempFile.createNewFile()) {
                return name;
            }
        } catch (IOException e) {
            LogUtils.error(e.toString(), e);
        }

        return null;
    }

    public static boolean canAllStart(Context context, int channelVid) {
        // True when at least one row has control 2 or 4, limited to channelVid unless it is -1.
        int count = countActive(context, channelVid);
        return count > 0;
    }

    /**
     * 取消下载
     */
    public static void cancelDownload(Context context, long id) {
        // Negative ids are ignored without touching the table.
        if (id < 0)
            return;

        // getDownloadControl also yields 3 for a missing row or a failed query, so only rows found
        // with a control other than 3 are deleted; 3 is the state this method logs as already
        // downloaded.
        int control = getDownloadControl(context, id);
        if (control != 3) {
            try {
                // Only the row is removed here; any file it refers to stays on disk.
                DownloadDatabaseHelper.getInstance(context).delete("_id=?",
                        new String[] {
                            id + ""
                        });
            } catch (Exception e) {

                LogUtils.error("e.getMessage:" + e.getMessage());
            }
        } else {
            LogUtils.error(id + " already downloaded");
        }
    }

    /**
     * 取消下载
     */
    public static void cancelDownloadByChannel(Context context, long channelVid) {
        if (channelVid < 0)
            return;

        try {
            // Removes every row of the channel whose control is not 3, leaving finished rows; the
            // channel id is concatenated into the SQL as a quoted literal.
            DownloadDatabaseHelper.getInstance(context).delete(
                    "channel_vid == '" + channelVid + "' AND control != '3'", null);
        } catch (Exception e) {

            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    public static boolean check(Context context, boolean isDownload, boolean only3G,
            DialogInterface.OnClickListener btnListener, DialogInterface.OnClickListener cancelListener,
            boolean isCancellable)
    {
        // Tests run in a fixed order and the first failure returns false: directory usable, at
        // least 1 MiB free, network present, then the mobile-network restriction.
        String dir = DownloadHelper.getDownloadPath(context);
        // 检测下载目录是否可用
        if (!isDirectoryAvailable(dir)) {
            // For a download the specific toast is shown first; the second toast is shown in
            // either case.
            if (isDownload) {
                Toast.makeText(context, "本地下载目录不存在", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(context, "下载目录不存在,请重新设置", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 检测下载目录剩余空间
        if (isDirectoryFull(context, dir, 0)) {
            if (isDownload) {
                Toast.makeText(context, "本地下载目录容量不足", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        if (NetworkUtils.isNetworkAvailable(context) == false) {
            if (isDownload) {
                Toast.makeText(context, "没有找到网络，去设置一下吧~", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        // With only3G set, any mobile connection blocks the start; the alert with the caller's
        // button listeners appears only for a download with a listener registered, and false is
        // returned either way.
        if (only3G && NetworkUtils.isMobileNetwork(context)) {
            if (isDownload && alertListener != null)
                alertListener.onAlert(context, btnListener, cancelListener, isCancellable);

            return false;
        }

        return true;
    }

    public static int checkAvailableSize(int mid, Context notifContext, String fileName,
            long totalBytes, boolean isUi) {
        // Free space is measured on the volume holding the target file's parent directory, not on
        // the configured download directory.
        String parent = new File(fileName).getParent();
        // On shortage a UI caller gets CHECK_NO_ROOM at once; otherwise the configured directory
        // is tried as a fallback location.
        if (getAvailableSize(notifContext, parent) < totalBytes) {
            LogUtils.error("download aborted - not enough free space");
            if (isUi) {
                return CHECK_NO_ROOM;
            }

            File dir = new File(getDownloadPath(notifContext));
            boolean flag = false;

            // 没有创建默认目录,尝试创建
            if (!dir.isDirectory() && !dir.exists()) {
                if (!dir.mkdirs()) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
                flag = true;
            }

            if (flag) {
                // Here free space must exceed totalBytes, so an exact match falls through to
                // CHECK_NO_ROOM; e.g. 500 MB needed with 2 GB free in the configured directory
                // sends the broadcast and returns CHECK_NO_ROOM_NO_TOAST.
                if (getAvailableSize(notifContext, dir.getPath()) > totalBytes) {
                    Intent intent = new Intent(
                            "android.intent.action.DOWNLOAD_DIRECTORY_CHANGE_PPTV");
                    // The class name makes the intent explicit, so it goes to DownloadReceiver in
                    // this app, carrying mid and the original file path.
                    intent.setClassName(notifContext, DownloadReceiver.class.getName());
                    intent.putExtra("mid", mid);
                    intent.putExtra("file", fileName);
                    notifContext.sendBroadcast(intent);
                    flag = true;
                } else {
                    flag = false;
                }
            }

            if (flag)
                return CHECK_NO_ROOM_NO_TOAST;

            return CHECK_NO_ROOM;
        }
        return CHECK_HAS_ROOM;
    }

    /**
     * 删除下载记录
     */
    public static int delete(Context context, long id) {
        int count = -1;
        try {
            // Returns the number of rows the helper deleted, 0 when no row has the id, or -1 when
            // the delete throws.
            count = DownloadDatabaseHelper.getInstance(context).delete("_id=?",
                    new String[] {
                        id + ""
                    });
        } catch (Exception e) {

            LogUtils.error("e.getMessage:" + e.getMessage());
        }

        return count;
    }

    public static void deleteAllLocal(Context context) {
        try {
            // Removes every row with mimetype video/mp4-local, the type scanLocalFiles inserts;
            // the files themselves stay on disk.
            DownloadDatabaseHelper.getInstance(context).delete(
                    "mimetype = 'video/mp4-local'", null);
        } catch (Exception e) {

            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * 删除已下载文件
     */
    public static void deleteDownloadByChannel(Context context, long channelVid) {
        // Files of finished rows (control 3) are deleted first, while their paths can still be
        // read from _data; the rows are deleted afterwards.
        try {
            Cursor c = DownloadDatabaseHelper.getInstance(context).query(
                    new String[] {
                        "_data"
                    },
                    "channel_vid == '" + channelVid + "' AND " + "control" + " == '3'", null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    String fileName = c.getString(0);
                    // Empty paths are skipped, and the result of File.delete is not checked, so a
                    // file that cannot be deleted leaves no trace.
                    if (!TextUtils.isEmpty(fileName)) {
                        new File(fileName).delete();
                    }
                }
                c.close();
            }
        } catch (Exception e) {

        }

        // Runs even when the first phase failed silently, so rows can be removed while their files
        // remain.
        try {
            DownloadDatabaseHelper.getInstance(context).delete(
                    "channel_vid == '" + channelVid + "' AND " + "control" + " == '3'", null);
        } catch (Exception e) {

            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    /**
     * 删除已下载的任务记录
     */
    public static void deleteDownloadedByID(Context context, DownloadInfo task) {
        try {
            // The extra control condition makes this a no-op for unfinished tasks; a null task
            // throws inside the try and is only logged.
            DownloadDatabaseHelper.getInstance(context).delete(
                    "_id=? AND " + "control" + " == '3'",
                    new String[] {
                        task.mId + ""
                    });
        } catch (Exception e) {

            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    public static void deleteDownloadingByIDs(Context context, int[] ids) {
        if (ids == null)
            return;
        try {
            // One delete per id regardless of control; an exception stops the loop, leaving later
            // ids in the table, and an empty array deletes nothing.
            for (int id : ids) {
                DownloadDatabaseHelper.getInstance(context).delete("_id =?",
                        new String[] {
                            +id + ""
                        });
            }
        } catch (Exception e) {

            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    public static void deleteDynamicDownloadType(Context context) {
        try {
            // Removes every row with mimetype dynamic/download, the same type getShedualTasks
            // filters out.
            DownloadDatabaseHelper.getInstance(context).delete("mimetype=?",
                    new String[] {
                        "dynamic/download"
                    });
        } catch (Exception e) {

            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    /**
     * 删除不存在的视频
     */
    public static void deleteUnExistFile(Context context) {
        // This query runs outside the try, so an exception raised by it reaches the caller; only
        // finished rows with a null or video mimetype are selected, newest lastmod first.
        Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(
                new String[] {
                        "_id", "_data"
                },
                "control == '3' AND (mimetype is null OR "
                        + "mimetype in (?,?,?)" + "  )",
                new String[] {
                        "video/mp4", "video/mp4-local",
                        "video/virtual"
                }, null, null, "lastmod DESC");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        String saveFile = cursor.getString(cursor
                                .getColumnIndexOrThrow("_data"));

                        // A row is removed when its _data is empty or no file exists at that path;
                        // rows whose file is present stay.
                        if (TextUtils.isEmpty(saveFile) || !new File(saveFile).exists()) {
                            DownloadDatabaseHelper.getInstance(context).delete("_id == ?",
                                    new String[] {
                                        downloadId + ""
                                    });
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtils.error("deleteUnExistFile error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int deleteVirtual(Context context, long playlinkId) {
        Cursor cursor = null;
        try {
            long id = -1;
            try {
                // Only the first row with the playlink id is taken, with no ordering given; any
                // further matching rows are left in place.
                cursor = DownloadDatabaseHelper.getInstance(context).query(
                        new String[] {
                                "_id", "control"
                        },
                        "playlink_id =?",
                        new String[] {
                            +playlinkId + ""
                        }, null);
                if (cursor.moveToFirst()) {
                    cursor.getInt(1);

                    id = cursor.getLong(0);
                }
                cursor.close();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            // No match returns 0 without deleting; otherwise the helper's delete count is
            // returned, and any exception also yields 0.
            if (id == -1)
                return 0;

            return DownloadDatabaseHelper.getInstance(context).delete("_id=?",
                    new String[] {
                        id + ""
                    });
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 0;
    }

    /**
     * 生成文件保存路径
     * 
     * @return 状态为0时成功，失败时为492
     * @throws FileNotFoundException
     */
    public static DownloadFileInfo generateSaveFile(Context context, String fileName, int supFt,
            long file_size) throws FileNotFoundException {
        // A name without a dot cannot be split into name and extension and fails with 492, e.g.
        // "clip"; for "My Show.ep1.mp4" the split is at the last dot, giving "My Show.ep1" and
        // "mp4".
        int lastdot = fileName.lastIndexOf(".");
        if (lastdot < 0) {
            return new DownloadFileInfo(null, null, 492);
        }

        LogUtils.error(fileName);

        String fileExt = fileName.substring(lastdot + 1);
        String filename = fileName.substring(0, lastdot);
        File dir = new File(getDownloadPath(context));

        // 没有创建目录,尝试创建
        if (!dir.isDirectory()) {
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtils.error("download aborted - can't create base directory " + dir.getPath());

                Intent intent = new Intent("android.intent.action.DOWNLOAD_NOTEXSIT_PPTV");
                context.sendBroadcast(intent);

                return new DownloadFileInfo(null, null, 492);
            }
        }

        // The check uses file_size alone, without the 1 MiB minimum of isDirectoryFull; a
        // shortfall broadcasts the full-storage action and returns 492.
        if (getAvailableSize(context, dir.getPath()) < file_size) {
            LogUtils.error("download aborted - not enough free space");

            Intent intent = new Intent("android.intent.action.DOWNLOAD_FULL_PPTV");
            context.sendBroadcast(intent);

            return new DownloadFileInfo(null, null, 492);
        }

        // Removes backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
        // pipe and all whitespace, so "My Show.ep1" becomes "MyShow.ep1".
        Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|\\s]");
        Matcher matcher = pattern.matcher(filename);
        String newFilename = matcher.replaceAll("").trim();
        // For quality codes 0, 1, 2, 3 and 5 a bracketed label is appended to the name; any other
        // code leaves it unchanged.
        String ft = getFtString(context, supFt);
        if (ft != null) {
            newFilename = newFilename + ft;
        }
        LogUtils.error("filename:" + newFilename);
        String encFilename;
        LogUtils.error("newFilename:" + newFilename);
        if (newFilename != null) {
            try {
                // UTF-8 URL encoding keeps letters, digits and ". - * _" but turns other
                // characters into %XX sequences, so the brackets of the label become "%5B" and
                // "%5D" and non-ASCII text becomes byte escapes.
                encFilename = URLEncoder.encode(newFilename, "UTF-8");
                newFilename = encFilename;

                // Reserves the name on disk by creating its empty temp file, possibly adding a
                // "(n)" suffix; a null result means no name could be reserved.
                newFilename = reserveUniqueName(context, dir, newFilename, fileExt);
                LogUtils.error("newFilename:" + newFilename);
            } catch (Exception e) {

                LogUtils.error(e.toString(), e);
            }
        }

        if (newFilename == null) {
            return new DownloadFileInfo(null, null, 492);
        }

        // The returned path is the reserved name plus extension plus TEMP_EXTENSION, with status
        // 0; the temp file at that path already exists, empty.
        String path = dir.getPath() + File.separator + newFilename + "." + fileExt;
        return new DownloadFileInfo(path + TEMP_EXTENSION, null, 0);
    }

    public static DownloadInfo getAdDownloadInfoByName(Context context, String name) {
        Cursor cursor = null;
        try {
            // String.valueOf turns a null name into the text "null", so the query still runs and
            // matches a hint of "null".
            String select = "hint=? and mimetype='vas_ad'";
            cursor = DownloadDatabaseHelper.getInstance(context).query(null, select,
                    new String[] { String.valueOf(name) }, null);

            if (cursor == null) {
                return null;
            }

            // The loop returns on its first pass, so at most one row is read; there is no catch,
            // so exceptions reach the caller after the finally closes the cursor.
            while (cursor.moveToNext()) {
                DownloadInfo task = new DownloadInfo();
                task.buildInfo(cursor);
                return task;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public static ArrayList<DownloadInfo> getAllTasks(Context context) {
        Cursor cursor = null;
        try {
            // Reads every row with all columns; the result is an empty list when the table is
            // empty, or null on a null cursor or any exception.
            cursor = DownloadDatabaseHelper.getInstance(context).query(null, null, null, null);

            if (cursor == null) {
                return null;
            }

            ArrayList<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
            while (cursor.moveToNext()) {
                DownloadInfo task = new DownloadInfo();
                task.buildInfo(cursor);
                tasks.add(task);
            }

            return tasks;
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    public static long getAvailableSize(Context context, String directory) {
        StatFs stat_fs_;
        // No exception handling here, so whatever StatFs raises for a bad path reaches the caller.
        stat_fs_ = new StatFs(directory);
        long size_per_block_ = stat_fs_.getBlockSize();
        long blocks_available_ = stat_fs_.getAvailableBlocks();
        long blocks_free_ = stat_fs_.getFreeBlocks();

        // Bytes available to the app: available blocks times block size, computed in long, e.g.
        // 250000 blocks of 4096 bytes gives 1024000000.
        return (blocks_available_ * size_per_block_);
    }

    public static int getCount(Context context, String type) {
        Cursor cursor = null;
        try {
            // Only the type "video/mp4" is counted; any other type returns 0 without a query.
            if ("video/mp4".equals(type)) {
                cursor = DownloadDatabaseHelper.getInstance(context).query(null, "mimetype=?",
                        new String[] {
                            type
                        }, null);
                if (cursor != null) {
                    return cursor.getCount();
                }
            }
        } catch (Exception e) {
            LogUtils.error("get download num " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public static DownloadInfo getDMPDownloadInfo(Context context, String type, String name) {
        Cursor cursor = null;
        try {
            // Takes the first row of mimetype video/dmp with the given channel type and name; null
            // is returned when there is none or on error.
            cursor = DownloadDatabaseHelper.getInstance(context)
                    .query(null, "mimetype=? AND channel_type =?  and  channel_name=?",
                            new String[] { "video/dmp", type, name }, null);
            if (cursor != null && cursor.moveToFirst()) {
                DownloadInfo task = new DownloadInfo();
                // Only id, control, total, speed and current bytes are filled; every other field
                // of the returned task keeps its default.
                task.mId = cursor.getInt(cursor.getColumnIndex("_id"));
                task.mControl = cursor.getInt(cursor.getColumnIndex("control"));
                task.mTotalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
                task.mSpeedBytes = cursor.getLong(cursor.getColumnIndex("download_speed"));
                task.mCurrentBytes = cursor.getLong(cursor.getColumnIndex("current_bytes"));
                return task;
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtils.error(e.toString(), e);
            }
        }
        return null;
    }

    public static int getDMPDownloadedNum(Context context) {
        int num = 0;
        try {
            // Counts finished video/dmp rows; an exception yields 0.
            String where = "control == ?  AND mimetype =?  ";
            String[] args = new String[] {
                    "3", "video/dmp"};
            Cursor c = DownloadDatabaseHelper.getInstance(context).query(null, where, args, null);
            num = c.getCount();
            c.close();
        } catch (Exception e) {

            LogUtils.error(e.toString(), e);
        }
        return num;
    }

    public static int getDMPDownloadingNum(Context context, String type) {
        int num = 0;
        try {
            // Counts unfinished video/dmp rows of one channel type; an exception yields 0.
            String where = "control != ?  AND mimetype =? AND channel_type =?  ";
            String[] args = new String[] {
                    "3", "video/dmp", type};
            Cursor c = DownloadDatabaseHelper.getInstance(context).query(null, where, args, null);
            num = c.getCount();
            c.close();
        } catch (Exception e) {

            LogUtils.error(e.toString(), e);
        }
        return num;
    }

    /**
     * 获取下载任务状态
     */
    public static int getDownloadControl(Context context, long id) {
        // Defaults to 3, so a missing row or a failed query reports the same value as a finished
        // task; cancelDownload depends on this to skip unknown ids.
        int control = 3;
        try {
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(
                    new String[] {
                        "control"
                    },
                    "_id=?",
                    new String[] {
                        id + ""
                    }, null);

            if (cursor.moveToFirst())
                control = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {

            LogUtils.error(e.toString(), e);
        }
        return control;
    }

    /**
     * 获取视频的下载状态
     */
    public static int getDownloadControl(Context context, String channelPlaycode, long playlinkId) {
        int control = 3;
        Cursor c = null;

        try {
            // Matches either the playcode or the playlink id, the latter concatenated as a number;
            // a null playcode becomes the text "null", and the first row returned decides.
            c = DownloadDatabaseHelper.getInstance(context).query(
                new String[] { "control" },
                "channel_playcode=? OR playlink_id==" + playlinkId,
                new String[] { String.valueOf(channelPlaycode) }, null);

            if (c.moveToFirst())
                control = c.getInt(0);

        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (Exception e) {
                LogUtils.error(e.toString(), e);
            }
        }

        return control;
    }
    
    /**
     * 获取视频的下载任务ID
     */
    public static int getDownloadIDByVideo(Context context, String channelPlaycode, long playlinkId) {
        int id = -1;
        Cursor c = null;
        
        try {
            // Same match as getDownloadControl by video; -1 means no row was found or the query
            // failed.
            c = DownloadDatabaseHelper.getInstance(context).query(
                    new String[] { "_id" },
                    "channel_playcode=? OR playlink_id==" + playlinkId,
                    new String[] { String.valueOf(channelPlaycode) }, null);
            
            if (c.moveToFirst())
                id = c.getInt(0);
            
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (Exception e) {
                LogUtils.error(e.toString(), e);
            }
        }
        
        return id;
    }

    /**
     * 获取下载文件根目录
     */
    public static String getDownloadPath(Context context) {
        // Reads the directory stored under STORAGE_DIRECTORY in the private "download"
        // preferences, with DEFAULT_DIRECTORY as the default.
        SharedPreferences preferences = context.getSharedPreferences("download",
                android.content.Context.MODE_PRIVATE);
        String p = preferences.getString("STORAGE_DIRECTORY", DEFAULT_DIRECTORY);
        // 外部存储被拒绝时（未挂载、分区存储），默认目录改在应用自己的存储下
        if (DEFAULT_DIRECTORY.equals(p) && !isDirectoryAvailable(p)) {
            p = context.getFilesDir() + "/pptv_video_sdk/download/";
        }

        return p;
    }

    public static Cursor getDownloadPlayItemCursor(String selInfo, long channelID, Context context) {
        String orderBy = "_id";

        // For selInfo "2" or "3" rows sort by video_title read as an integer before _id, so titles
        // "10", "2", "1" come out 1, 2, 10 rather than in text order.
        if ("2".equals(selInfo)
                || "3".equals(selInfo)) {
            orderBy = " cast(video_title as int), " + orderBy; // sort by numbers ASC
        }

        String where = "channel_vid == ? AND control == '3' AND (mimetype is null OR "
                + "mimetype in (?,?,?)" + "  )";
        // The caller receives the open cursor and must close it.
        return DownloadDatabaseHelper.getInstance(context).query(null, where,
                new String[] {
                        channelID + "", "video/mp4", "video/mp4-local",
                        "video/virtual"
                }, orderBy);
    }

    /**
     * 获取已完成任务列表
     */
    public static ArrayList<DownloadInfo> getFinishedTasks(Context context, String action) {
        Cursor cursor = null;
        try {
            // Reads every row with control 3 into tasks; an empty list means none, null means a
            // null cursor or an exception.
            cursor = DownloadDatabaseHelper.getInstance(context).query(null, "control =? ",
                    new String[] {
                        "3"
                    }, null);

            if (cursor == null) {
                return null;
            }

            ArrayList<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
            while (cursor.moveToNext()) {
                DownloadInfo task = new DownloadInfo();
                task.buildInfo(cursor);
                tasks.add(task);
            }
            return tasks;
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    public static final String getFtString(Context gContext, int ft) {
        String ftString = null;
        // Codes 0 and 5 share the same label; any code without a case leaves ftString null, and
        // null is returned so generateSaveFile appends nothing.
        switch (ft) {
            case FT_MIDDLE_400:
            case FT_LOW_300:
                ftString = "流畅";
                break;
            case FT_MIDDLE_600:
                ftString = "高清";
                break;
            case FT_HIGH:
                ftString = "超清";
                break;
            case FT_BD:
                ftString = "蓝光";
                break;
        }

        // The label is wrapped in square brackets before it is returned.
        if (ftString != null)
            ftString = "[" + ftString + "]";

        return ftString;
    }

    public static String getMIMETypeByID(Context context, long id) {
        String type = null;
        Cursor c = null;
        try {
            // Returns the mimetype of the row with this id, or null when there is no row or the
            // query fails.
            c = DownloadDatabaseHelper.getInstance(context).query(
                    new String[] {
                        "mimetype"
                    },
                    "_id=?",
                    new String[] {
                        id + ""
                    }, null, null, null);

            if (c != null && c.moveToFirst()) {
                type = c.getString(0);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (c != null)
                c.close();
        }

        return type;
    }

    /**
     * 通过ID获取下载任务名
     */
    public static String getNameByID(Context context, long id) {
        String name = null;

        Cursor cursor = null;
        try {
            cursor = DownloadDatabaseHelper.getInstance(context).query(
                    new String[] {
                            "title"
                    }, "_id=?",
                    new String[] {
                        id + ""
                    }, null, null, null);
            // The result of moveToFirst is not checked; with no row the read throws, the exception
            // is logged and name stays null.
            cursor.moveToFirst();
            name = cursor.getString(0);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return name;
    }

    /**
     * 获取预约任务列表
     */
    public static ArrayList<DownloadInfo> getShedualTasks(Context context) {
        Cursor cursor = null;
        try {
            // Selects unfinished rows, then drops those with mimetype dynamic/download or vas_ad
            // in Java; rows with a null mimetype are kept.
            cursor = DownloadDatabaseHelper.getInstance(context).query(null, "control <>? ",
                    new String[] {
                        "3"
                    }, null);

            if (cursor == null) {
                return null;
            }

            ArrayList<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
            while (cursor.moveToNext()) {
                DownloadInfo task = new DownloadInfo();
                task.buildInfo(cursor);
                if (!"dynamic/download".equals(task.mMimeType)
                        && !"vas_ad".equals(task.mMimeType))
                    tasks.add(task);
            }
            return tasks;
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * 获取任务
     */
    public static DownloadInfo getTask(Context context, int id) {
        Cursor cursor = null;
        try {
            // The id is concatenated into the selection; null is returned when no row matches or
            // on error.
            cursor = DownloadDatabaseHelper.getInstance(context).query(null,
                    "_id=" + id, null, null);

            if (!cursor.moveToFirst()) {
                return null;
            }

            DownloadInfo task = new DownloadInfo();
            task.buildInfo(cursor);
            return task;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }
    
    public static DownloadInfo getTaskByAppSid(Context context, String app_sid) {
        Cursor cursor = null;
        try {
            String[] args;
            // Only an unfinished row with this app sid is returned; a finished one yields null.
            String where = "app_sid =?  AND control !=? ";
            args = new String[]{ app_sid, "3"};
            cursor = DownloadDatabaseHelper.getInstance(context).query(null, where, args, null);
            
            if (!cursor.moveToFirst()) {
                return null;
            }
            
            DownloadInfo task = new DownloadInfo();
            task.buildInfo(cursor);
            return task;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        
        return null;
    }

    public static int getVideoDownloadingNum(Context context) {
        int num = 0;
        try {
            // Counts video/mp4 rows with control 1, the value resumeTask writes.
            String where = "control = ?  AND mimetype =? ";
            String[] args = new String[] {
                    "1", "video/mp4"
            };
            Cursor c = DownloadDatabaseHelper.getInstance(context).query(null, where, args, null);
            num = c.getCount();
            c.close();
        } catch (Exception e) {

            LogUtils.error(e.toString(), e);
        }
        return num;
    }

    /**
     * 通过ID获取下载任务的类型
     */
    public static String getVideoTypeByID(Context context, long id) {
        String type = null;
        Cursor c = null;
        try {
            // Returns the channel_type of the row, or null when there is no row or the query
            // fails.
            c = DownloadDatabaseHelper.getInstance(context).query(
                    new String[] {
                        "channel_type"
                    },
                    "_id=?",
                    new String[] {
                        id + ""
                    }, null, null, null);

            if (c != null && c.moveToFirst()) {
                c.moveToFirst();
                type = c.getString(0);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (c != null)
                c.close();
        }

        return type;
    }

    /**
     * 插入下载记录
     */
    public static long insertDownload(Context context, DownloadInfo task) {
        // With no location, location_code is stored as null.
        return insertDownload(context, task, null);
    }

    /**
     * 插入下载记录
     */
    public static long insertDownload(Context context, DownloadInfo task, String location) {

        try {
            ContentValues values = new ContentValues();
            values.put("control", task.mControl);
            values.put("_data", task.mFileName);
            values.put("total_bytes", task.mTotalBytes);
            // A zero dateModified is replaced with the current time on the caller's task object
            // itself, so the caller sees the stored value afterwards.
            if (task.dateModified == 0) {
                task.dateModified = System.currentTimeMillis();
            }
            values.put("lastmod", task.dateModified);
            values.put("mimetype", task.mMimeType);
            values.put("uri", task.mUri);
            values.put("cid", task.cid);
            values.put("ppType", task.ppType);
            values.put("visibility", 1);
            values.put("hint", task.mHint);
            values.put("title", task.mTitle);

            values.put("playlink_id", task.videoId);
            values.put("channel_type", task.channelType);
            values.put("channel_vid", task.channelVid);

            values.put("channel_name", task.channelName);
            values.put("channel_playcode", task.channelPlaycode);
            values.put("channel_imgurl", task.channelImgurl);
            values.put("channel_act", task.channelAct);
            values.put("channel_mark", task.channelMark);
            values.put("channel_duration", task.channelDuration);

            values.put("ft", task.ft);
            values.put("video_title", task.videoTitle);
            values.put("video_sloturl", task.videoSolturl);
            values.put("channel_vt", task.channelVt);

            values.put("app_sid", task.appSid);
            values.put("app_icon", task.appIcon);
            values.put("app_link", task.appLink);
            values.put("app_finish_report", task.appFinishReport);
            // allow_3g records the network type at insert time, 1 on a mobile connection, not any
            // setting on the task.
            values.put("allow_3g", NetworkUtils.isMobileNetwork(context) ? 1 : 0);

            values.put("app_install", task.tjInstall);
            values.put("app_installsuc", task.tjInstallsuc);

            // 虚拟视频下载
            values.put("virtual_weburl", task.virtualWeburl);
            values.put("virtual_siteid", task.virtualSiteid);
            values.put("virtual_extid", task.virtualExtid);
            values.put("virtual_contenttype", task.virtualContenttype);

            values.put("notificationpackage", task.appPackage);
            values.put("location_code", location);
            values.put("read", task.isRead ? 1 : 0);
            
            // An empty uuid is filled with a random one on the caller's task, so the task and the
            // row share the same value.
            if (TextUtils.isEmpty(task.uuid)) {                
                task.uuid = UUID.randomUUID().toString();
            }
            values.put("uuid", task.uuid);
            
            // Returns the helper's new row id, or -1 when building the values or the insert
            // throws.
            long id = DownloadDatabaseHelper.getInstance(context).insert(values);
            LogUtils.error("id:" + id);
            return id;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return -1;
    }

    /**
     * 检测目录是否可用
     */
    public static boolean isDirectoryAvailable(String dirPath) {
        try {
            // Null or empty paths are unavailable.
            if (TextUtils.isEmpty(dirPath))
                return false;

            File dir = new File(dirPath);
            if (dir.isDirectory()) {
                return true;
            } else if (dir.exists() || dir.mkdirs()) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return false;
    }

    /**
     * 检测目录是否已满
     * 
     * @param totalBytes 文件总大小
     */
    public static boolean isDirectoryFull(Context context, String path, long totalBytes) {
        // An unusable directory counts as full.
        if (isDirectoryAvailable(path) == false)
            return true;

        // The threshold is the larger of 1 MiB and totalBytes: 0 needs 1048576 bytes free, a 500
        // MB file needs 500 MB.
        if (getAvailableSize(context, path) < Math.max(1048576L,
                totalBytes)) {
            LogUtils.error("download aborted - not enough free space");
            return true;
        }
        return false;
    }

    /**
     * 判断视频是否存在
     */
    public static boolean isExist(Context context, String channelPlaycode, long playlinkId) {
        Cursor c = null;

        try {
            // True when any row matches the playcode or the playlink id; errors read as not found.
            c = DownloadDatabaseHelper.getInstance(context).query(null,
                    "channel_playcode == ? OR playlink_id == " + playlinkId,
                    new String[] { String.valueOf(channelPlaycode) }, null);
            int count = c.getCount();
            if (count > 0)
                return true;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (Exception e) {
                LogUtils.error(e.toString(), e);
            }
        }
        return false;
    }

    public static boolean isFileExist(Context context, String path) {
        try {
            if (TextUtils.isEmpty(path))
                return false;

            Cursor c = null;
            try {
                // The path is compared in canonical form, so it matches the canonical paths
                // scanLocalFiles stores; a failing getCanonicalPath is logged and reads as not
                // found.
                c = DownloadDatabaseHelper.getInstance(context).query(null, "_data =? ",
                        new String[] { new File(path).getCanonicalPath() }, null);
                int count = c.getCount();
                if (count > 0) {
                    return true;
                }
            } finally {
                if (c != null)
                    c.close();
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return false;
    }

    public static boolean isVirtualExist(Context context, long playlink_id) {
        // Playlink id 0 is treated as no id and returns false without a query.
        if (playlink_id == 0) {
            return false;
        }

        Cursor c = null;
        try {
            c = DownloadDatabaseHelper.getInstance(context)
                    .query(null, "playlink_id=?",
                            new String[] {
                                String.valueOf(playlink_id)
                            },
                            null);

            int count = c.getCount();
            if (count > 0)
                return true;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (Exception e) {
                LogUtils.error(e.toString(), e);
            }
        }

        return false;
    }

    public static DownloadInfo parseCursorToDownloadInfo(Cursor cursor) {
        DownloadInfo task = new DownloadInfo();

        // Reads seven columns from the cursor's current row without moving or closing it; a cursor
        // lacking any of them makes getColumnIndexOrThrow throw.
        task.videoId = cursor.getLong(cursor.getColumnIndexOrThrow("playlink_id"));
        task.channelVid = cursor.getInt(cursor.getColumnIndexOrThrow("channel_vid"));
        task.mFileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));        
        task.channelName = cursor.getString(cursor.getColumnIndexOrThrow("channel_name"));

        task.videoTitle = cursor.getString(cursor.getColumnIndexOrThrow("video_title"));
        task.mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        task.channelType = cursor.getString(cursor.getColumnIndexOrThrow("channel_type"));
        return task;
    }

    /**
     * 暂停下载
     */
    public static void pauseTask(Context context, int downloadId) {
        // Writes control 2 with last_control 2; allow_3g is reset to 0 by updateControl.
        updateControl(context, downloadId, 2);
    }

    /**
     * 继续下载
     */
    public static void resumeTask(Context context, int downloadId) {
        // Writes control 1; allow_3g becomes 1 only if the device is on a mobile connection at
        // this moment.
        updateControl(context, downloadId, 1);
    }

    /**
     * 保存本地文件信息
     */
    public static void saveLocal(Context context, String newFilename, String root) {
        FileWriter writer = null;
        try {
            // The index lives directly under root; it is created if missing, and each call appends
            // one name and a newline.
            File file = new File(root + File.separator + LOCAL_FILE_INDEX);
            if (!file.exists())
                file.createNewFile();

            // The append flag keeps earlier entries; flushing and closing happen in the finally
            // block even when writing fails.
            writer = new FileWriter(file, true);
            writer.write(newFilename);
            writer.write("\n");
        } catch (Exception e) {
            LogUtils.error("save local downloads " + e);
        } finally {
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (Exception e) {
                LogUtils.error("save local downloads close " + e);
            }
        }
    }

    /**
     * 扫描本地文件
     */
    public static void scanLocalFiles(Context context, String targetDirectory) {
        File root = new File(targetDirectory);
        // Only entries accepted by LocalFileFilter are listed; if the directory cannot be listed
        // the array is null and the loop's exception is caught and logged.
        File[] files = root.listFiles(new LocalFileFilter());
        try {
            for (File file : files) {
                String path = file.getCanonicalPath();
                if (path != null)
                    path = path.trim();
                // Files already recorded by canonical path are skipped, so repeated scans do not
                // add duplicate rows.
                if (!isFileExist(context, path)) {
                    DownloadInfo task = new DownloadInfo();
                    task.mMimeType = "video/mp4-local";

                    task.mTitle = file.getName();
                    task.ft = -1;
                    // Each new file is inserted as a finished video/mp4-local row with ft -1 and
                    // channel type local; an exception stops the remaining files from being added.
                    task.mControl = 3;
                    task.mFileName = file.getCanonicalPath();
                    task.channelType = "local";
                    task.dateModified = System.currentTimeMillis();
                    insertDownload(context, task);
                }
            }
        } catch (Exception e) {
            LogUtils.error("download add local error " + e);
        }
    }

    public static void setIDownloadAlertListener(
            IDownloadListener.IDownloadAlertListener downloadAlertListener) {
        // Replaces the listener used by check; passing null stops alerts.
        alertListener = downloadAlertListener;
    }

    public static void setUdpStatus(boolean result) {
        // Passes the text "true" or "false" to MediaSDK under the keys network and status.
        MediaSDK.setStatus("network", "status", String.valueOf(result));

        LogUtils.error("udp status: " + String.valueOf(result));
    }

    public static void umengAPPVideoStatistic(Context context, long videoid, String act,
            String extra1) {
        getVideoTypeByID(context, videoid);

        String mimeType = getMIMETypeByID(context, videoid);
        String notifyTitle = getNameByID(context, videoid);
        if (mimeType != null) {
            mimeType.equals("application/vnd.android.package-archive");
        }
    }

    /**
     * 修改下载状态
     */
    public static int updateControl(Context context, long downloadId, int control) {
        try {
            ContentValues values = new ContentValues();
            values.put("control", control);
            int allow3g = 0;
            // allow_3g is 1 only when resuming (control 1) on a mobile connection; every other
            // update sets it to 0.
            if (control == 1 && NetworkUtils.isMobileNetwork(context))
                allow3g = 1;

            // Every other control value is copied into last_control as is.
            if (control == 6) {
                // 状态6时 last_control 记为暂停状态(2)
                values.put("last_control", 2);
            } else {
                values.put("last_control", control);
            }
            values.put("allow_3g", allow3g);
            // Returns the number of rows updated, or 0 when the update throws.
            return DownloadDatabaseHelper.getInstance(context).update(values,
                    "_id=?", new String[] {
                        downloadId + ""
                    });
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 0;
    }
    
    public static void updateReadStatus(Context context, long channelVid, boolean isRead) {
        ContentValues values = new ContentValues();
        values.put("read", isRead ? 1 : 0);    
        try {
            // Sets read on every row of the channel, whose id is concatenated into the selection;
            // any Throwable is logged and swallowed.
            DownloadDatabaseHelper.getInstance(context).update(values,
                    "channel_vid = " + channelVid, null);                    
        } catch (Throwable e) {
            LogUtils.error("jsmith " + e, e);
        }
    }
    

    /**
     * 更新下载
     */
    public static int updateStatus(Context context, long downloadId, ContentValues values) {
        // Null context or values, or a negative id, return -1 at once; past this guard nothing is
        // caught, so database exceptions reach the caller.
        if (context == null || downloadId < 0 || values == null)
            return -1;

        return DownloadDatabaseHelper.getInstance(context).update(values, "_id=?",
                new String[] {
                    downloadId + ""
                });
    }

    /**
     * 校验本地视频
     */
    public static void verifyLocal(Context context, String root) {

    }
}
