/*
 * Downloads one task on its own thread using HttpURLConnection. A task without a file name first
 * gets a save file from DownloadHelper, and its final name (the temp name minus TEMP_EXTENSION) is
 * stored in the database. The data then streams into the temp file, resuming with a Range request
 * when that file already holds bytes. Progress is saved and posted at most every 500 ms, and the
 * loop runs only while mControl is 1, so another thread changing mControl stops it after the
 * current read. On completion the temp file is renamed and control 3 is stored; the close callback
 * runs on every exit.
 */
package com.zalnera.download.provider;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalnera.download.extend.DownloadManagerService;
import com.zalnera.videoplayer.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个任务：取流得到的地址（没有时为任务的uri）写入保存路径旁的 .pdd 临时文件，可断点续传，完成后改名；
 * 通过服务的handler发出开始(104)、进度(103)、暂停(108)、空间不足(107)、完成(105)、失败(101)消息
 */
public class DownloadThread extends Thread {
	/**
	 * With this gap, a fast link still causes only about two database writes and two progress
	 * messages per second.
	 */
	private static final long REPORT_INTERVAL = 500;

	private final Context context;
	final DownloadInfo downloadInfo;
	private final Handler handler;

	public DownloadThread(Context context, DownloadInfo info, Handler handler) {
		this.context = context;
		this.downloadInfo = info;
		this.handler = handler;
	}

	@Override
	public void run() {
		DownloadInfo info = downloadInfo;
		try {
			if (TextUtils.isEmpty(info.mFileName)) {
				DownloadFileInfo file = DownloadHelper.generateSaveFile(context,
						(TextUtils.isEmpty(info.mTitle) ? String.valueOf(info.mId) : info.mTitle) + ".mp4",
						info.ft, info.mTotalBytes);
				if (file.mStatus != 0) {
					handler.sendMessage(handler.obtainMessage(101, info.mId, 0));
					return;
				}
				// The helper returns the temp path; cutting TEMP_EXTENSION off its end gives the
				// final name, which stays constant while the temp file grows.
				info.mFileName = file.mFileName.substring(0,
						file.mFileName.length() - DownloadHelper.TEMP_EXTENSION.length());
				ContentValues values = new ContentValues();
				values.put("_data", info.mFileName);
				DownloadHelper.updateStatus(context, info.mId, values);
			}
			handler.sendMessage(handler.obtainMessage(104, info.mId, 0));
			download(info);
		} catch (Exception e) {
			LogUtils.error("download " + info.mId + " failed: " + e);
			handler.sendMessage(handler.obtainMessage(101, info.mId, 0));
		} finally {
			// Runs after success, after an early return and after a failure alike, with the task's
			// current control value.
			new DownloadCloseCallback(this).invoke(info.mControl);
		}
	}

	private void download(DownloadInfo info) throws IOException {
		// A non-empty streaming address takes precedence over the task URI.
		String url = TextUtils.isEmpty(info.channelPlaycode) ? info.mUri : info.channelPlaycode;
		File file = new File(info.mFileName + DownloadHelper.TEMP_EXTENSION);
		// The existing temp file length is the resume offset. A missing file gives 0, so no Range
		// header is sent.
		long current = file.length();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		if (current > 0) {
			connection.setRequestProperty("Range", "bytes=" + current + "-");
		}
		int code = connection.getResponseCode();
		// A 200 reply means the server sent the whole file despite the Range header, so the offset
		// resets to 0 and the file below is opened for overwrite. A 206 reply keeps the offset.
		// Any other code throws, and run reports it as failure 101.
		if (code == HttpURLConnection.HTTP_OK) {
			current = 0;
		} else if (code != HttpURLConnection.HTTP_PARTIAL) {
			throw new IOException("HTTP " + code + " " + url);
		}
		info.mCurrentBytes = current;
		long length = connection.getContentLengthLong();
		// An unknown length (-1) stores a total of 0. Resuming at 1,000 with 4,000 bytes remaining
		// gives a total of 5,000.
		info.mTotalBytes = length >= 0 ? current + length : 0;
		if (DownloadHelper.checkAvailableSize(info.mId, context, info.mFileName,
				info.mTotalBytes - current, false) == DownloadHelper.CHECK_NO_ROOM) {
			handler.sendMessage(handler.obtainMessage(107, progress(info, 0)));
			return;
		}

		long lastReport = System.currentTimeMillis();
		long lastBytes = current;
		float speed = 0;
		try (InputStream in = connection.getInputStream();
				FileOutputStream out = new FileOutputStream(file, current > 0)) {
			byte[] buffer = new byte[8192];
			int n;
			// mControl is checked before every read, so a pause or delete takes effect after at
			// most one more 8 KB block.
			while (info.mControl == 1 && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				info.mCurrentBytes += n;
				long now = System.currentTimeMillis();
				if (now - lastReport >= REPORT_INTERVAL) {
					// Speed is bytes per second over the interval; for example, 400,000 bytes in
					// 500 ms gives 800,000.
					speed = (info.mCurrentBytes - lastBytes) * 1000f / (now - lastReport);
					lastReport = now;
					lastBytes = info.mCurrentBytes;
					info.mSpeedBytes = (long) speed;
					save(info, null);
					handler.sendMessage(handler.obtainMessage(103, progress(info, speed)));
				}
			}
		} finally {
			connection.disconnect();
		}

		// Any value other than 1 returns here without a rename, so the temp file keeps its bytes
		// and a later run resumes from its length.
		if (info.mControl != 1) {
			// 暂停（6）时告知服务已停下；删除（5）时记录已不存在
			if (info.mControl != 5) {
				save(info, null);
				handler.sendMessage(handler.obtainMessage(108, progress(info, 0)));
			}
			return;
		}
		// When the length was unknown, the received count becomes the total, so the final progress
		// report shows a complete download.
		if (info.mTotalBytes <= 0) {
			info.mTotalBytes = info.mCurrentBytes;
		}
		// A rename failure throws, and run reports it as failure 101.
		if (!file.renameTo(new File(info.mFileName))) {
			throw new IOException("cannot rename " + file);
		}
		// Control 3 is set in memory and stored as both control and last_control before the final
		// progress message 103 and then the success message 105.
		info.mControl = 3;
		save(info, 3);
		handler.sendMessage(handler.obtainMessage(103, progress(info, speed)));
		handler.sendMessage(handler.obtainMessage(105, info.mId, 0));
	}

	private DownloadManagerService.DownloadProgress progress(DownloadInfo info, float speed) {
		return new DownloadManagerService.DownloadProgress(info.mId, speed, info.mCurrentBytes,
				info.mTotalBytes, false);
	}

	/** 记录下载进度，control 不为 null 时同时记录任务状态 */
	private void save(DownloadInfo info, Integer control) {
		// The file name, byte counts and speed are written on every call; a null control leaves
		// the stored control columns untouched.
		ContentValues values = new ContentValues();
		values.put("_data", info.mFileName);
		values.put("current_bytes", info.mCurrentBytes);
		values.put("total_bytes", info.mTotalBytes);
		values.put("download_speed", info.mSpeedBytes);
		if (control != null) {
			values.put("control", control);
			values.put("last_control", control);
		}
		DownloadHelper.updateStatus(context, info.mId, values);
	}
}
