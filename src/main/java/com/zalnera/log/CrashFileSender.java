/*
 * Background thread that uploads and deletes saved crash files ending in .log from the manager's
 * log directory, at most four per run. Clearing LogManager.sendingThread when done lets
 * sendCrashReportsToServer start another sender later.
 */
package com.zalnera.log;

import android.content.Context;

import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

import java.io.File;

final class CrashFileSender extends Thread {
  final LogManager manager;
  
  CrashFileSender(final LogManager logManager) {
    super();
    this.manager = logManager;
  }

  @Override
  public final void run() {
    sendCrashFiles(manager.context, manager.logDir, ".log");
    LogManager.sendingThread = null;
  }
  
  private static void sendCrashFiles(final Context context, final String filesDirectory,
    final String suffix) {
    try {
      // listFiles returns null if the directory can't be read, and the next check treats that like
      // no files.
      final File[] crFiles = new File(filesDirectory).listFiles(new SuffixFilter(suffix));
      if (crFiles != null && crFiles.length > 0) {
        LogUtils.error("crFiles.length::"+crFiles.length);
        int count = 0;
        final int maxBatchSize = 4;
        File files[] = crFiles;
        for (File file : files) {
          // Upload only over a non-mobile connection; the file is deleted either way
          if (NetworkUtils.isNetworkAvailable(context)
            && !NetworkUtils.isMobileNetwork(context)) {
            LogManager.uploadFile(context, file);
          }
          file.delete();
          LogUtils.error("发送crash log结束！！！！！！！");
          ++count;
          // Stops after min(4, file count) files: with 7 files the run ends after the fourth, and
          // the other three wait for a later send.
          if (count >= Math.min(maxBatchSize, crFiles.length)) {
            return;
          }
        }
      }
    } catch (Exception e) {
      LogUtils.error(e.toString(), e);
    }
  }
}
