/*
 * Mutable result holder that pairs a file path and output stream with a status code, all set by
 * the constructor and exposed as public fields.
 */
package com.zalnera.download.provider;

import java.io.FileOutputStream;

/** generateSaveFile 的结果：保存路径（下载中为 .pdd 临时文件）及状态，0 成功，492 失败 */
public class DownloadFileInfo {
	public String mFileName;
	public FileOutputStream mStream;
	public int mStatus;

	public DownloadFileInfo(String fileName, FileOutputStream stream, int status) {
		mFileName = fileName;
		mStream = stream;
		mStatus = status;
	}
}
