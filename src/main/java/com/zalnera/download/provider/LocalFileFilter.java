/*
 * Accepts regular files whose name ends in ".mp4" in any letter case; directories and other names
 * are rejected.
 */
package com.zalnera.download.provider;

import java.io.File;
import java.io.FileFilter;

/** 扫描本地目录时选出下载完成的视频文件 */
final class LocalFileFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().toLowerCase().endsWith(".mp4");
	}
}
