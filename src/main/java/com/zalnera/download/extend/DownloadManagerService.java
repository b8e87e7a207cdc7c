/*
 * Runs the download queue as a bound Android service. Each task is a DownloadInfo kept in taskMap,
 * with its listener and optional notification handler in tables keyed by the same task id. The
 * add, resume and pause paths take or give back a running slot per MIME type through acquireQuota
 * and releaseQuota, and a DownloadThread is started only when a slot is granted. The threads
 * report back through the service handler, which leads to the onStart, onPause, onSuccess and
 * onFailure callbacks. Those callbacks free slots, wake tasks waiting in pendingTasks, and tell
 * the registered listeners.
 */
package com.zalnera.download.extend;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.download.provider.DownloadNotification;
import com.zalnera.download.provider.DownloadReceiver;
import com.zalnera.download.provider.DownloadThread;
import com.zalnera.download.util.ConfigUtil;
import com.zalnera.download.util.PreferencesUtils;
import com.zalnera.videoplayer.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class DownloadManagerService extends Service {
    // Maximum number of tasks running at the same time, per task type
    private int maxVideoTasks = 100;
    /**
     * Static limits shared by all instances: at most one sender, one receiver and one dynamic
     * download run at once, while videos get the instance limit of 100.
     */
    private static int maxSenderTasks = 1;
    private static int maxReceiverTasks = 1;
    private static int maxDynamicTasks = 1;

    /**
     * Running-slot counters, one per type group; acquireQuota raises them and releaseQuota lowers
     * them but never below zero.
     */
    private int senderTaskCount = 0;
    private int receiverTaskCount = 0;
    private int videoTaskCount = 0;
    private int dynamicTaskCount = 0;

    /**
     * Tasks found still pausing (control 6) during a non-forced resumeAllTaskLocal; onPause wakes
     * at most one of them each time a pause completes.
     */
    ArrayList<DownloadInfo> pendingTasks = new ArrayList<DownloadInfo>();

    /** {@link android.content.BroadcastReceiver} to watch for connectivity changes. */
    private BroadcastReceiver receiver = new DownloadReceiver();

    /**
     * Null after onUnbind, which is why every later use checks it first.
     */
    DownloadNotification notification;
    /**
     * taskMap, listeners and notificationHandlers are all keyed by the int task id, which is the
     * database id assigned in addTaskLocal.
     */
    SortedHashTable<Integer, DownloadInfo> taskMap;
    Context context;
    Hashtable<Integer, IDownloadListener> listeners;
    Hashtable<Integer, BaseNotificationHandler> notificationHandlers;
    private DownloadBinder binder;
    Handler handler = new ServiceHandler(this);

    /**
     * Delegates to DownloadHelper; nothing in this service reads it.
     */
    static int getCount(Context context, String type) {
        return DownloadHelper.getCount(context, type);
    }

    // Returns 1 if a running slot for the task's type was taken, 0 otherwise.
    private int acquireQuota(DownloadInfo info) {
        // Both video MIME types share one counter. For example, with maxSenderTasks at 1, the
        // first sender task moves senderTaskCount from 0 to 1 and gets 1; a second sender finds 1
        // < 1 false and gets 0. Unknown types always get 0, so they never start a thread here.
        if ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType)) {
            if (videoTaskCount < maxVideoTasks) {
                videoTaskCount++;
            } else {
                return 0;
            }
        } else if ("transfer/receiver".equals(info.mMimeType)) {
            if (receiverTaskCount < maxReceiverTasks) {
                receiverTaskCount++;
            } else {
                return 0;
            }
        } else if ("transfer/sender".equals(info.mMimeType)) {
            if (senderTaskCount < maxSenderTasks) {
                senderTaskCount++;
            } else {
                return 0;
            }
        } else if ("dynamic/download".equals(info.mMimeType)) {
            if (dynamicTaskCount < maxDynamicTasks) {
                dynamicTaskCount++;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
        return 1;
    }

    /** 一个任务的下载进度，随服务handler的消息传递 */
    public static class DownloadProgress {
        /**
         * Task id the progress belongs to; the other fields are copied from DownloadInfo when a
         * pause message is built.
         */
        public final int id;
        public final float speed;
        public final long current;
        public final long total;
        /**
         * Every caller in this service passes false.
         */
        public final boolean pauseWhenMobile;

        /**
         * Instances are sent as the obj of handler messages 102 and 103.
         */
        public DownloadProgress(int id, float speed, long current, long total, boolean pauseWhenMobile) {
            this.id = id;
            this.speed = speed;
            this.current = current;
            this.total = total;
            this.pauseWhenMobile = pauseWhenMobile;
        }
    }

    /** 删除任务，deleteFile 为 true 时同时删除已下载的文件（及下载中的临时文件） */
    final long deleteTaskLocal(int taskId, boolean deleteFile) {
        // The task is fetched before removal because removeTaskLocal drops it from taskMap, and
        // its file name is still needed afterwards.
        DownloadInfo info = getTask(taskId);
        long result = removeTaskLocal(taskId, true);
        if (deleteFile && info != null && !TextUtils.isEmpty(info.mFileName)) {
            // Both the finished file and the same path with DownloadHelper.TEMP_EXTENSION are
            // deleted, so a partly written download goes too.
            new File(info.mFileName).delete();
            new File(info.mFileName + DownloadHelper.TEMP_EXTENSION).delete();
        }
        return result;
    }

    /**
     * Returns -1 on every path, including when the id is unknown.
     */
    final long removeTaskLocal(int taskId, boolean refresh) {
        if (taskMap == null || taskMap.get(taskId) == null) {
            if (refresh) {
                refreshTaskKeys();
            }
            return -1L;
        }
        DownloadInfo info = taskMap.get(taskId);
        // Only a running task holds a slot, so releasing for any other state would lower another
        // task's count.
        if (info.mControl == 1) {
            releaseQuota(info);
        }
        // Incomplete means fewer bytes than the total or none at all. For example, 50 of 100 bytes
        // counts as incomplete, but 100 of 100 does not, so a finished task keeps its control
        // value and its database row.
        if (info.mCurrentBytes < info.mTotalBytes || info.mCurrentBytes <= 0) {
            info.updateControl(5);
        }
        taskMap.remove(taskId);
        // A custom notification handler, when present, replaces the shared DownloadNotification,
        // so only one of the two is cleaned up.
        if (notificationHandlers != null && notificationHandlers.get(taskId) != null) {
            notificationHandlers.remove(taskId);
        } else if (notification != null) {
            notification.cancelNotification(info.mId);
        }
        if (context != null
                && taskId >= 0
                && (info.mCurrentBytes < info.mTotalBytes || info.mCurrentBytes <= 0)) {
            // Negative ids are never deleted from the database, and neither are finished
            // downloads, so completed entries survive removal from the queue.
            DownloadHelper.delete(context, taskId);
        }
        // Message 100 carries the removed id in arg1.
        handler.sendMessage(handler.obtainMessage(100, taskId, 0));

        if (refresh) {
            refreshTaskKeys();
        }
        return -1L;
    }

    // When "restored" is set the task already has a database id, otherwise it is inserted first.
    long addTaskLocal(DownloadInfo info, IDownloadListener listener, boolean restored) {
        // Without a context, info and listener nothing happens and -1 is returned. The slot is
        // taken before the id is known, and it is not given back if the insert fails.
        if (context != null && info != null && listener != null) {
            info.mControl = acquireQuota(info);
            long id;
            if (restored) {
                id = info.mId;
            } else {
                // A new task is inserted first, and the database id it gets becomes the task id.
                id = DownloadHelper.insertDownload(context, info);
            }
            LogUtils.error("addTaskLocal id =" + id);
            // A negative id means the insert failed: the task is neither stored nor started, but
            // message 106 is still sent and the negative id is returned.
            if (id >= 0L) {
                // The long id is narrowed to int and written back into info, so all later lookups
                // use that value.
                int taskId = info.mId = (int) id;
                taskMap.put(taskId, info);
                listeners.put(info.mId, listener);
                if (1 == info.mControl) {
                    // The thread keeps a reference on the info so the running download can be
                    // reached from the task.
                    DownloadThread thread = new DownloadThread(context, info, handler);
                    info.downloadThread = thread;
                    thread.start();
                } else if (info.mControl == 2) {
                    info.updateControl(2);
                }
                // The starting state is saved as lastControl and persisted, so resumeAllTaskLocal
                // can later restart tasks whose last state was running.
                info.lastControl = info.mControl;
                DownloadHelper.updateControl(context, id, info.lastControl);
            }
            handler.sendMessage(handler.obtainMessage(106, info.mId, 0, info));
            LogUtils.error("mCurrentTask.size() = " + taskMap.size());
            return id;
        }
        return -1L;
    }

    /**
     * Only the "video" type matches anything, taking both video MIME types; any other type string
     * gives an empty list. It returns null when taskMap or its key list is missing.
     */
    ArrayList<DownloadInfo> getTasksByType(String type) {
        ArrayList<DownloadInfo> result = new ArrayList<DownloadInfo>();
        if (taskMap != null) {
            ArrayList<Integer> keys = taskMap.getKeys();
            if (keys == null) {
                return null;
            }
            int size = keys.size();
            DownloadInfo info = null;
            int taskId;
            for (int i = 0; i < size; i++) {
                taskId = -1;
                try {
                    // A key that cannot be unboxed leaves taskId at -1, and the check below skips
                    // it.
                    taskId = keys.get(i).intValue();
                } catch (Exception ignored) {
                }
                if (taskId < 0) {
                    continue;
                }
                info = taskMap.get(taskId);
                if (info != null) {
                    if ("video".equals(type) && ("video/mp4".equals(info.mMimeType)
                            || "video/virtual".equals(info.mMimeType))) {
                        result.add(info);
                    }
                }
            }
        } else {
            return null;
        }
        return result;
    }

    final void refreshTaskKeys() {
        if (taskMap == null) {
            return;
        }
        ArrayList<Integer> keys = taskMap.getKeys();
        if (keys == null) {
            return;
        }
        keys.size();
    }

    /**
     * Does nothing for an unknown id or for a task that is still pausing (control 6); that task is
     * picked up again through pendingTasks once onPause runs.
     */
    void resumeTaskLocal(int taskId) {
        LogUtils.error("download resumeTaskLocal");

        if (taskMap == null || taskMap.get(taskId) == null) {
            return;
        }
        DownloadInfo info = taskMap.get(taskId);
        if (info == null) {
            return;
        }
        if (info.mControl == 6) {
            return;
        }
        // If no slot is free, ret is 0: no thread starts, but the 0 is still stored as lastControl
        // and persisted below.
        int ret = acquireQuota(info);
        if (ret == 1) {
            info.updateControl(1);
            // A new DownloadThread is created on each resume; unlike addTaskLocal, it is not
            // stored in info.downloadThread.
            new DownloadThread(context, taskMap.get(taskId), handler).start();
            LogUtils.error("download resumeTaskLocal run " + info.mId);

            if (context != null) {
                DownloadHelper.resumeTask(context, taskId);
            }
        }
        info.lastControl = ret;
        DownloadHelper.updateControl(context, taskId, info.lastControl);
    }

    /**
     * The listener gets the fraction currentSize / totalSize, so 25 of 100 gives 0.25. A total of
     * zero yields NaN or Infinity by float division.
     */
    void updateProgress(int taskId, float speed, float currentSize, float totalSize) {
        if (listeners != null) {
            IDownloadListener listener = listeners.get(taskId);
            if (listener != null) {
                listener.onProgress(taskId, speed, currentSize / totalSize);
            }
            // Notifications are refreshed only while bytes are moving, so a speed of zero or less
            // leaves them as they are.
            if (!(speed <= 0.0F)) {
                BaseNotificationHandler notificationHandler = notificationHandlers.get(taskId);
                if (notificationHandler != null) {
                    // A task with its own handler never updates the shared DownloadNotification.
                    notificationHandler.makeNotification();
                    return;
                }
                DownloadInfo info = taskMap.get(taskId);
                if (info != null && notification != null) {
                    notification.updateNotification(info);
                }
            }
        }
    }

    // Without "force" only a running task is paused.
    void pauseTaskLocal(int taskId, boolean pausedMnual, boolean force) {
        // The task is only marked as pausing (control 6) here; its slot is freed later, in
        // onPause, once the thread reports back.
        if (taskMap != null && taskMap.get(taskId) != null) {
            DownloadInfo info = taskMap.get(taskId);
            if (!force && 1 != info.mControl) {
                LogUtils.error("download will not pause");
                return;
            }
            info.updateControl(6);
            info.pausedMnual = pausedMnual;
            // Message 103 always carries zero speed and the current byte counts.
            handler.sendMessage(handler.obtainMessage(103,
                    new DownloadProgress(info.mId, 0.0F, info.mCurrentBytes, info.mTotalBytes, false)));
            if (notificationHandlers != null && notificationHandlers.get(taskId) != null) {
                notificationHandlers.remove(taskId);
            } else if (notification != null) {
                notification.cancelNotification(info.mId);
            }
            // A forced pause also sends message 102 with the same progress.
            if (force) {
                handler.sendMessage(handler.obtainMessage(102,
                        new DownloadProgress(taskId, 0.0F, info.mCurrentBytes, info.mTotalBytes, false)));
            }
        }
    }

    /**
     * The type only gates the whole call: with "video", every running task is paused, whatever its
     * MIME type. Unlike pauseTaskLocal, control goes straight to 2 and the slot is freed at once,
     * without waiting for onPause.
     */
    void pauseAllTasksLocal(String type, boolean manual) {
        if (taskMap != null) {
            ArrayList<Integer> keys = taskMap.getKeys();
            if (keys != null) {
                int size = keys.size();
                for (int i = 0; i < size; i++) {
                    DownloadInfo info = taskMap.get(keys.get(i));
                    if (info != null && info.mControl == 1) {
                        if ("video".equals(type)) {
                            info.updateControl(2);
                            releaseQuota(info);
                            if (notificationHandlers != null
                                    && notificationHandlers.get(info.mId) != null) {
                                notificationHandlers.remove(info.mId);
                            } else if (notification != null) {
                                notification.cancelNotification(info.mId);
                            }
                            handler.sendMessage(handler.obtainMessage(102,
                                    new DownloadProgress(info.mId, info.mSpeedBytes,
                                            info.mCurrentBytes, info.mTotalBytes, false)));
                            if (manual) {
                                refreshTaskKeys();
                            }
                        }
                        // A manual call records lastControl 2 on each running task even when type
                        // is not "video"; the value is kept in memory only and is not persisted.
                        if (manual) {
                            info.lastControl = 2;
                        }
                    }
                }
            }
        }
    }

    /**
     * With force, every task that is not running is set to control 2, and video tasks are resumed
     * whatever their lastControl. Without force, tasks still pausing are deferred to pendingTasks,
     * and only tasks whose lastControl is 1 are resumed.
     */
    void resumeAllTaskLocal(boolean force) {
        LogUtils.error("download resumeAllTaskLocal " + force);
        if (taskMap != null) {
            ArrayList<Integer> keys = taskMap.getKeys();
            if (keys != null) {
                if (pendingTasks != null) {
                    // The pending list is rebuilt on every call, so tasks deferred by an earlier
                    // call are forgotten.
                    pendingTasks.clear();
                }
                int size = keys.size();
                for (int i = 0; i < size; i++) {
                    DownloadInfo info = taskMap.get(keys.get(i));
                    if (info != null) {
                        LogUtils.error("download resume all status " + info.channelVid + "   " + info.mId + "   "
                                + info.mControl);
                        if (info.mControl != 1) {
                            // Tasks still pausing are remembered and resumed once their pause completes
                            if (!force && info.mControl == 6 && pendingTasks != null) {
                                pendingTasks.add(info);
                                LogUtils.error("download has pending " + info.mTitle);
                                continue;
                            }
                            LogUtils.error("download resume all paused " + info.mId);
                            info.updateControl(2);
                        }
                        if ((info.lastControl == 1
                                || force && ("video/mp4".equals(info.mMimeType)
                                        || "video/virtual".equals(info.mMimeType)))
                                && info.mControl != 1) {
                            // resumeTaskLocal takes the slot itself, so when the limit is reached
                            // the remaining candidates stay at control 2.
                            resumeTaskLocal(info.mId);
                        }
                    }
                }
            }
        }
    }

    /**
     * With pausedMnual set, only the two video MIME types are touched; otherwise every task is.
     * Tasks that are not running and not pausing are moved to control 2 at once, and message 103
     * is sent with zero current bytes.
     */
    void pauseAllTasksLocal(boolean pausedMnual, IAllPausedListener mIAllPausedListener) {
        if (taskMap != null) {
            ArrayList<Integer> keys = taskMap.getKeys();
            if (keys != null) {
                int size = keys.size();
                ArrayList<DownloadInfo> runningTasks = new ArrayList<DownloadInfo>();
                for (int i = 0; i < size; i++) {
                    DownloadInfo info = taskMap.get(keys.get(i));
                    if (info != null && (pausedMnual
                            && ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType))
                            || !pausedMnual)) {
                        if (info.mControl != 6) {
                            if (info.mControl == 1) {
                                // Running tasks are gathered first and marked in a second pass, so
                                // the first pass sees each task's state before this call.
                                runningTasks.add(info);
                            } else {
                                LogUtils.error("download pauseAllTasksLocal paused " + info.mId);
                                info.updateControl(2);
                                if (pausedMnual) {
                                    info.lastControl = 2;
                                    // A manual pause persists lastControl 2, so a later non-forced
                                    // resumeAllTaskLocal will not restart this task.
                                    DownloadHelper.updateControl(context, info.mId, info.lastControl);
                                }
                                handler.sendMessage(handler.obtainMessage(103,
                                        new DownloadProgress(info.mId, info.mSpeedBytes, 0L,
                                                info.mTotalBytes, false)));
                            }
                        }
                        // Notifications are cancelled for every matching task, including ones
                        // already pausing.
                        if (notification != null) {
                            notification.cancelNotification(info.mId);
                        }
                    }
                }
                boolean pausing = false;
                for (DownloadInfo info : runningTasks) {
                    if (info != null) {
                        // Each running task gets the same listener. onPause calls it when a
                        // manually paused task finishes pausing, and onSuccess calls it when the
                        // task completes instead, so with several running tasks it can be called
                        // more than once.
                        info.updateControl(6);
                        info.pausedMnual = pausedMnual;
                        info.mIAllPausedListener = mIAllPausedListener;
                        LogUtils.error("download pauseAllTasksLocal pausing " + info.mId);
                        pausing = true;
                    }
                }
                // Nothing is still running, so the listener is told right away
                if (!pausing && mIAllPausedListener != null) {
                    // The 5 ms delay keeps the callback out of the caller's stack; it arrives
                    // through the handler's looper.
                    handler.postDelayed(new AllPausedRunnable(this, mIAllPausedListener), 5L);
                }
            }
        }
    }

    DownloadInfo getTask(int taskId) {
        if (taskMap != null) {
            return taskMap.get(taskId);
        }
        return null;
    }

    /**
     * Null is ignored, unknown types change no counter, and counters stay at zero or above, so
     * freeing a slot twice cannot go negative.
     */
    final void releaseQuota(DownloadInfo info) {
        if (info == null) {
            return;
        }
        if ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType)) {
            if (videoTaskCount > 0) {
                videoTaskCount--;
            }
        } else if ("transfer/receiver".equals(info.mMimeType)) {
            if (receiverTaskCount > 0) {
                receiverTaskCount--;
            }
        } else if ("transfer/sender".equals(info.mMimeType)) {
            if (senderTaskCount > 0) {
                senderTaskCount--;
            }
        } else if ("dynamic/download".equals(info.mMimeType)) {
            if (dynamicTaskCount > 0) {
                dynamicTaskCount--;
            }
        }
    }

    /**
     * Key of the boolean preference that onSuccess checks before showing a toast for a finished
     * mp4.
     */
    public static final String DOWNLOAD_FINISHED_RECEIVED_PREF = "DOWNLOAD_FINISHED_RECEIVED_PREF";

    public static boolean isDownloadFininshedReceived(Context context) {
        // If the preference has never been set, the value comes from ConfigUtil.getPushDefault.
        return PreferencesUtils.getPreferences(context).getBoolean(
                DOWNLOAD_FINISHED_RECEIVED_PREF, ConfigUtil.getPushDefault(context));
    }

    /**
     * Only "video" has any effect, and it then removes every task in the map, whatever its MIME
     * type. Unlike removeTaskLocal, no database row is deleted here, and each listener is dropped
     * without an onDelete call.
     */
    public void deleteAllTasksLocal(String type, boolean refresh) {
        if (taskMap != null) {
            ArrayList<Integer> removeKeys = new ArrayList<Integer>();
            ArrayList<Integer> keys = taskMap.getKeys();
            if (keys == null) {
                return;
            }
            int size = keys.size();
            DownloadInfo info = null;
            for (int i = 0; i < size; i++) {
                info = taskMap.get(keys.get(i));
                if (info != null) {
                    if ("video".equals(type)) {
                        info.updateControl(5);
                        if (listeners != null) {
                            listeners.remove(info.mId);
                        }
                        if (notificationHandlers != null
                                && notificationHandlers.get(info.mId) != null) {
                            notificationHandlers.remove(info.mId);
                        } else if (notification != null) {
                            notification.cancelNotification(info.mId);
                        }
                        if (taskMap != null) {
                            // Ids are collected and removed after the loop, so taskMap is not
                            // changed while its key list is being walked.
                            removeKeys.add(info.mId);
                            if (info.mControl == 1) {
                                releaseQuota(info);
                            }
                        }
                        handler.sendMessage(handler.obtainMessage(100, info.mId, 0));
                        if (refresh) {
                            refreshTaskKeys();
                        }
                    }
                }
            }
            for (int key : removeKeys) {
                taskMap.remove(key);
            }
        }
    }

    /**
     * An id array to delete downloading tasks.
     *
     * @param ids The id array will be deleted.
     */
    public void deleteAllTasksLocal(int ids[]) {
        // Only ids currently in taskMap are removed from memory (each through removeTaskLocal),
        // but the database delete below gets the whole array, so rows of ids not loaded are
        // deleted too.
        if (ids == null) {
            return;
        }
        ArrayList<Integer> keys = new ArrayList<Integer>();
        if (taskMap != null) {
            for (int id : ids) {
                if (taskMap.get(id) != null) {
                    keys.add(id);
                }
            }
        }
        for (int key : keys) {
            removeTaskLocal(key, true);
        }

        if (context != null) {
            DownloadHelper.deleteDownloadingByIDs(context, ids);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The binder is created in onCreate; before that this returns null.
        return binder;
    }

    @Override
    public void onCreate() {
        // Order matters: every table and the notification must exist before TaskLoaderRunnable
        // runs, and it runs synchronously on this thread through run(), not on a new thread.
        super.onCreate();
        binder = new DownloadBinder(this);
        listeners = new Hashtable<Integer, IDownloadListener>();
        context = this;
        taskMap = new SortedHashTable<Integer, DownloadInfo>();
        notification = new DownloadNotification(this);
        if (notification.mNotificationMgr != null) {
            // Clears any notifications left over before tasks are loaded again.
            notification.mNotificationMgr.cancelAll();
        }
        notificationHandlers = new Hashtable<Integer, BaseNotificationHandler>();
        new TaskLoaderRunnable(this).run();

        try {
            IntentFilter filter = new IntentFilter();
            // The receiver watches connectivity changes, device shutdown and the end of a media
            // scan.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SHUTDOWN);
            filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            registerReceiver(receiver, filter);
        } catch (IllegalArgumentException e) {
            // A failed registration is only logged; the service keeps running without the
            // receiver.
            LogUtils.error("download e.getMessage:" + e.getMessage());
        }
    }

    /**
     * Only forwards to the listener; the task's map entry, slot and notification are left alone.
     */
    public void onDelete(int taskId) {
        if (listeners == null) {
            return;
        }
        IDownloadListener listener = listeners.get(taskId);
        if (listener != null) {
            listener.onDelete(taskId);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught here so that super.onDestroy still runs.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtils.error("download e.getMessage:" + e.getMessage());
        }
        super.onDestroy();
    }

    public void onFailure(int taskId, int errorCode) {
        LogUtils.error("download onfail");
        if (listeners == null) {
            return;
        }
        IDownloadListener listener = listeners.get(taskId);
        if (listener != null) {
            listener.onFailure(taskId, errorCode);
            if (taskMap != null && taskMap.get(taskId) != null) {
                DownloadInfo info = taskMap.get(taskId);
                // For APK, "vas_ad" and dynamic downloads, the failure is final for the callbacks:
                // the handler and listener are dropped, so later events for this id reach no one.
                if ("application/vnd.android.package-archive".equals(info.mMimeType)
                        || "vas_ad".equals(info.mMimeType) || "dynamic/download".equals(info.mMimeType)) {
                    if (notificationHandlers != null
                            && notificationHandlers.get(taskId) != null) {
                        notificationHandlers.remove(taskId);
                    }
                    listeners.remove(taskId);
                }
            }
        }
        // Runs synchronously, and for every failure once the listener table exists, even when no
        // listener was registered.
        new DelayedPauseRunnable(this, taskId).run();
    }

    /**
     * bWake skips all follow-up work after the slot is freed: no persistence, no all-paused
     * callback and no pending-task wake-up.
     */
    public void onPause(int taskId, float speed, float currentSize, float totalSize,
            boolean bWake) {
        LogUtils.error("download onPause " + videoTaskCount);
        if (listeners == null) {
            return;
        }
        DownloadInfo info = null;
        // taskMap is not null-checked; it is set together with listeners in onCreate.
        info = taskMap.get(taskId);
        if (info != null) {
            info.updateControl(2);
            LogUtils.error("download onPause " + info.mTitle);
        }
        IDownloadListener listener = listeners.get(taskId);
        if (listener != null) {
            listener.onPause(taskId);
        }
        if (info != null) {
            // The slot taken when the task started is given back here, which is what lets a
            // pending task take it.
            releaseQuota(info);
            if (bWake) {
                return;
            }
            // A manual pause persists lastControl 2, calls the all-paused listener once, and
            // clears it so it cannot fire again for this task.
            if (info.pausedMnual) {
                info.pausedMnual = false;
                info.lastControl = 2;
                DownloadHelper.updateControl(context, info.mId, info.lastControl);
                refreshTaskKeys();
                if (info.mIAllPausedListener != null) {
                    info.mIAllPausedListener.onAllPaused();
                    info.mIAllPausedListener = null;
                }
            } else if (pendingTasks != null) {
                int size = pendingTasks.size();
                DownloadInfo pendingTask;
                boolean isGroup;
                for (int i = 0; i < size; i++) {
                    pendingTask = pendingTasks.get(i);
                    // isGroup is true only when both the pending task and the paused task are
                    // videos, so either video type can take the other's freed slot.
                    isGroup = "video/mp4".equals(pendingTask.mMimeType)
                            || "video/virtual".equals(pendingTask.mMimeType);
                    isGroup = isGroup
                            && ("video/mp4".equals(info.mMimeType) || "video/virtual"
                                    .equals(info.mMimeType));
                    if (pendingTask != null
                            && (info.mMimeType != null && info.mMimeType
                                    .equals(pendingTask.mMimeType) || isGroup)
                            && DownloadHelper.check(context, false, false, null, null,
                                    false)) {
                        new WakeUpRunnable(this, pendingTask).run();
                        pendingTasks.remove(i);
                        // Only the first matching pending task is woken, which matches the single
                        // slot just freed; the break also avoids walking the list after an element
                        // was removed.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only forwards to the listener; the slot was taken earlier, in addTaskLocal or
     * resumeTaskLocal.
     */
    public void onStart(int taskId) {
        if (listeners == null) {
            return;
        }
        IDownloadListener listener = listeners.get(taskId);
        if (listener != null) {
            listener.onStart(taskId);
        }
    }

    @Override
    public void onStart(Intent intent, int flag) {
        super.onStart(intent, flag);
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        // do nothing
        return super.onStartCommand(intent, i, j);
    }

    /**
     * Cleanup runs in a fixed order: free the slot and remove the task, fire any all-paused
     * listener, clean up the notification, then call the listener's onSuccess and drop it. The
     * database row is kept.
     */
    public void onSuccess(int taskId) {
        if (listeners == null) {
            return;
        }

        if (taskMap != null) {
            DownloadInfo info = taskMap.get(taskId);
            // The info may be null here; releaseQuota ignores it.
            releaseQuota(info);
            taskMap.remove(taskId);
            if (info != null && info.mIAllPausedListener != null) {
                info.mIAllPausedListener.onAllPaused();
                info.mIAllPausedListener = null;
            }
            if (info != null && "video/mp4".equals(info.mMimeType)
                    && isDownloadFininshedReceived(context)) {
                Toast.makeText(context, info.mTitle, Toast.LENGTH_SHORT).show();
            }
        }
        if (notificationHandlers != null && notificationHandlers.get(taskId) != null) {
            notificationHandlers.remove(taskId);
        } else if (notification != null) {
            notification.cancelNotification(taskId);
        }
        IDownloadListener listener = listeners.get(taskId);
        if (listener != null) {
            listener.onSuccess(taskId);
            listeners.remove(taskId);
        }
        refreshTaskKeys();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cancels every notification and drops the manager reference, so the null checks elsewhere
        // stop further notification updates.
        if (notification != null && notification.mNotificationMgr != null) {
            notification.mNotificationMgr.cancelAll();
            notification = null;
        }
        // Runs synchronously before the superclass handles the unbind.
        new ClearRunnable(this).run();
        return super.onUnbind(intent);
    }

}
