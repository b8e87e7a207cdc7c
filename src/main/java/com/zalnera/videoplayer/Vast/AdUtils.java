/*
 * Keeps a local cache of ad images and videos: it downloads remote files over HTTP into an ad
 * directory, checks whether cached copies exist, loads them and deletes them. Downloads first
 * write to a temporary ".tmp" name built from the URL's last path segment, and rename it to the
 * real name once the stream ends. A shared static flag, StopDownLoad, lets other code abort a
 * running download. Images are decoded with a sample size chosen from the file size and a byte
 * budget derived from the screen's pixel count, and the size rises after each OutOfMemoryError.
 * The directory fields are static and shared by all methods, and checkAdStorage can redirect them
 * to app-private storage for every later call.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import com.zalnera.videoplayer.DirectoryManager;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.UnicomHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class AdUtils {

	/**
	 * Base path for every cached ad file. Most methods append a file name directly to it, so it
	 * needs a trailing separator, which the fallback path set in checkAdStorage has.
	 */
	private static String adDirectory = DirectoryManager.AD_DIR;
	/** 广告策略的缓存目录 */
	static String vastAdDirectory = DirectoryManager.VAST_AD_DIR;
	
	/**
	 * Checked once per 1024-byte chunk by loadImgFile and downLoadFile(String). When it is true,
	 * the running download deletes its temp file, resets the flag to false and returns failure.
	 * The download loops also set it themselves when their timeout is exceeded.
	 */
	public static boolean StopDownLoad = false;
	
	/**
	 * 根据给定的文件大小和设备最大能加载大小，获得读取图片所需的压缩率
	 * 
	 * @param streamSize
	 * @param context
	 * 
	 * @return 返回当前文件大小下所需的最小压缩率
	 */
	private static int getSampleSize(long streamSize, Context context) {
		// Returns the smallest n with n*n*maxSize >= streamSize, since a sample size of n cuts the
		// pixel count by about n². Example: maxSize 61440 and streamSize 500000 give 61440, then
		// 245760 (n=2), then 552960 (n=3), so the result is 3. A size of 0 gives 1.
		long maxSize = getMaxSize(context);
		int samplesize = 1;
		for (;; samplesize += 1) {
			if (samplesize * samplesize * maxSize >= streamSize) {
				break;
			}
		}
		return samplesize;
	}
	
	/**
	 * 根据给定的流和设备最大能加载大小，解析压缩图片
	 *  
	 * @param data
	 * @param context
	 *            压缩系数尽可能小
	 * 
	 * @return 返回当前解析出来的图片
	 */
	private static Bitmap decodeSampledBitmap(Context context, byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Starts from the computed sample size and adds one after each OutOfMemoryError, calling
		// System.gc between tries. The loop ends only by returning, and decodeByteArray returns
		// null when the bytes are not a decodable image.
		int samplesize = getSampleSize(data.length, context);
		for (;; samplesize++) {
			try {
				opts.inSampleSize = samplesize;
				LogUtils.error("opts.inSampleSize=" + samplesize);
				return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			} catch (OutOfMemoryError e) {
				LogUtils.error(e.toString(), e);
				System.gc();
			}
		}
	}
	
	/**
	 * 获取文件的扩展名
	 * 
	 * @param name 文件名字
	 * 
	 * @return 返回当前文件扩展名
	 */
	private static String getFileExtension(String name) {
		int pos = name.lastIndexOf(".") + 1;
		return name.substring(pos, name.length());
	}
	
	/**
	 * 替换文件的扩展名
	 * 
	 * @param filename 文件名字
	 * @param ext 文件扩展名
	 * 
	 * @return 返回新的文件名字
	 */
	private static String replaceExtension(String filename, String ext) {
		int pos = filename.lastIndexOf(".");
		// Keeps everything up to and including the last dot, then appends ext, e.g. "ad.mp4" with
		// "tmp" gives "ad.tmp". It returns null when the name has no dot, starts with one (pos 0)
		// or ends with one.
		if (pos < filename.length() - 1 && pos > 0) {
			pos += 1;
			String prefix = filename.substring(0, pos);
			return prefix + ext;
		} else {
			LogUtils.error("invalid filename:" + filename);
			return null;
		}
	}
	/**
	 * 从链接中获取文件名
	 * 
	 * @param strHrefUrl 链接url
	 * 
	 * @return 返回文件名字
	 */
	private static String getFileNameFromUrl(String strHrefUrl) {
		String filenameString = null;
		if (strHrefUrl == null || !URLUtil.isValidUrl(strHrefUrl.trim())) {
			return filenameString;
		}
		strHrefUrl = strHrefUrl.trim();
		filenameString = strHrefUrl.substring(strHrefUrl.lastIndexOf("/") + 1);
		return filenameString;
	}

	/**
	 * 创建一个空的.nomedia文件，用来过滤图片,禁止对此文件夹的图片进行扫描
	 * 
	 * @param path 文件路径
	 */
	private static void createNoMediaFile(String path) {
		String strCreateNoMediaFile;
		// The marker name is appended directly, so path must end with a separator. A creation
		// failure is only logged.
		File myCaptureFile = new File(path + ".nomedia");
		if (!myCaptureFile.exists()) {
			try {
				myCaptureFile.createNewFile();
				strCreateNoMediaFile = "nomedia文件创建成功";
				LogUtils.error(strCreateNoMediaFile);
			} catch (IOException e) {
				LogUtils.error(e.toString(),e);
				strCreateNoMediaFile = "nomedia文件创建失败";
				LogUtils.error(strCreateNoMediaFile);
			}
		} else {
			strCreateNoMediaFile = ".nomedia文件存在";
			LogUtils.error(strCreateNoMediaFile);
		}
	}

	/**
	 * 检查SDCARD上是否存在该链接对应的广告文件,不比较大小
	 * 
	 * @param remoteUrl,图片地址
	 * @return 存在,返回true,否则返回false
	 */
	public static boolean compareLocalAdFromRemote(String remoteUrl) {
		if (remoteUrl == null) {
			return false;
		}
		// Checks existence only. The name is everything after the last "/", with no trimming or
		// URL validation. Despite the log text, no size comparison follows, and an existing file
		// returns true.
		String adFilename = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		LogUtils.error("compareLocalAdFromRemote  adFilename:" + adFilename);
		File ad = new File(adDirectory + adFilename);
		if (!ad.exists()) {
			LogUtils.error("zhangsan SD卡上不存在广告" + remoteUrl);
			return false;
		} else {
			LogUtils.error("zhangsan SD卡上存在广告,开始比较大小" + remoteUrl);
		}
		return true;
	}
	
	/**
	 * 检查SDCARD上是否存在该链接对应的文件,跳过大小比较
	 * 
	 * @param remoteUrl,图片地址
	 * @return 存在,返回true,不存在返回false
	 */
	public static boolean compareLocalFileToRemote(String remoteUrl) {
		if (remoteUrl == null) {
			return false;
		}
		// Same name derivation and existence-only test as compareLocalAdFromRemote, with the same
		// results.
		String adFilename = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		LogUtils.error("compareLocalAdFromRemote  adFilename:" + adFilename);
		File ad = new File(adDirectory + adFilename);
		if (!ad.exists()) {
			LogUtils.error("zhangsan SD卡上不存在广告" + remoteUrl);
			return false;
		} else {
			LogUtils.error("zhangsan SD卡上存在广告,开始比较大小" + remoteUrl);
			LogUtils.error("跳过比较大小");
			return true;
		}
	}

	/**
	 * 从SDCARD上加载图片
	 * 
	 * @param context
	 * @param localPath,图片在SDCARD的路径地址
	 * @param len,图片文件的字节长度
	 * @return 图像，如果创建失败返回null
	 */
	public static Bitmap createBitmap(Context context, String localPath, long len) {
		Bitmap bm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Uses the same retry-on-OutOfMemoryError scheme as decodeSampledBitmap but decodes from a
		// file; len only sets the starting sample size. The result is null when decodeFile cannot
		// decode the file.
		int samplesize = getSampleSize(len, context);
		for (;; samplesize++) {
			try {
				opts.inSampleSize = samplesize;
				LogUtils.error("opts.inSampleSize=" + samplesize);
				bm = BitmapFactory.decodeFile(localPath, opts);
				break;
			} catch (OutOfMemoryError e) {
				LogUtils.error(e.toString(),e);
				System.gc();
			}
		}
		return bm;
	}

	/**
	 * 根据屏幕像素数获取可加载图片的最大字节数.
	 */
	public static long getMaxSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example budgets: 320x480 (153600 pixels) or fewer gives 20480 bytes; up to 720x720
		// (518400) gives 61440; anything larger, such as 1080x1920, gives 122880.
		long pixels = metrics.widthPixels * metrics.heightPixels;
		if (pixels <= 320 * 480) {
			return 80 * 256;
		} else if (pixels <= 720 * 720) {
			return 240 * 256;
		} else {
			return 480 * 256;
		}
	}
	
	/**
	 * 创建广告文件夹.
	 * 
	 * @return 如果创建失败返回false
	 */
	public static boolean createNewAdFolder() {
		File file = new File(adDirectory);
		// Returns false only when the path is missing and existSdCard reports no storage. In every
		// other case it writes the .nomedia marker and returns true; a plain file found at the
		// path is deleted in that branch.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
		} else {
			if (existSdCard()) {
				file.mkdirs();
			} else {
				return false;
			}
		}
		createNoMediaFile(adDirectory);
		return true;
	}
	
	/**
	 * 构造文件的Uri.获得Uri 以便在手机文件中查应用所产生的图片
	 * 
	 * @param adFileName
	 * 
	 * @return 返回指向该文件的Uri, 如果失败返回null
	 */

	public static Uri getAdUri(String adFileName) {
		File file = new File(adDirectory + adFileName);
		if (file.exists()) {
			return Uri.parse("file://" + adDirectory + adFileName);
		} else {
			return null;
		}

	}
	
	/**
	 * 构造文件的Uri字符串.获得Uri字符串 以便在手机mediaplayer上播放视频
	 * 
	 * @param adFileName
	 * 
	 * @return 返回指向该文件的Uri字符串 如果失败返回null
	 */
	public static String getAdUriStr(String adFileName) {
		File file = new File(adDirectory + adFileName);
		if (file.exists()) {
			return "file://" + adDirectory + adFileName;
		} else {
			return null;
		}

	}
	
	/**
	 * 检查广告文件夹是否存在,删除该文件夹
	 */
	public static void removeAdFolder() {
		File file = new File(adDirectory);
		if (file.exists()) {
			LogUtils.error("zhangsan removeAdFolder 文件夹已经存在,开始清空");
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// Each direct child is deleted before the folder itself, because File.delete only
				// removes an empty directory.
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
					String strRemoveAd = files[i].getName() + "被删除";
					LogUtils.error(strRemoveAd);
				}
				file.delete();
			}
		}
	}

	/**
	 * 检查SD卡是否存在 .
	 * 
	 * @return 当手机上有SD卡时返回true
	 */
	public static boolean existSdCard() {
		// When adDirectory is not under ROOT_DIR, for example after checkAdStorage switched to app
		// storage, storage counts as available without checking the mount state.
		if (!adDirectory.startsWith(DirectoryManager.ROOT_DIR)) {
			return true; // 已改用应用自己的存储
		}
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * 外部存储被拒绝时（未挂载，或分区存储下无法建目录），广告文件和策略缓存改放到应用自己的存储下
	 */
	static void checkAdStorage(Context context) {
		// Both fields are reset to their defaults first, so every call decides again. mkdirs is
		// tried only when the path is not already a directory, and app storage is used when
		// storage is unmounted or the directory cannot be made.
		adDirectory = DirectoryManager.AD_DIR;
		vastAdDirectory = DirectoryManager.VAST_AD_DIR;
		File dir = new File(adDirectory);
		if (!existSdCard() || !(dir.isDirectory() || dir.mkdirs())) {
			adDirectory = context.getFilesDir() + "/pptv_video_sdk/ad/";
			vastAdDirectory = context.getFilesDir() + "/pptv_video_sdk/vast_ad/";
		}
	}

	/**
	 * 移除SDCARD上的某个广告片
	 * 
	 * @param adName
	 */
	public static void removeAdFile(String adName) {
		String strRemoveFile = "zhangsan removeFile " + adName ;
		LogUtils.debug(strRemoveFile);		
		// adName is relative to adDirectory; failure handlers pass both final and temporary names
		// here.
		File file = new File(adDirectory + adName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 移除SDCARD上的广告片
	 */
	public static boolean removeAdFileInSdcard() {
		if (existSdCard()) {
			// File.delete removes only an empty directory, so this returns false while files
			// remain. It returns true when storage is absent or the folder does not exist.
			File file = new File(adDirectory);
			if(file.exists()) {
				return file.delete();
			}
		}
		return true;
	}
	
	/**
	 * 根据图片url,从sdcard获取广告图像
	 * 
	 * @param remoteUrl,广告图片地址
	 * @param context
	 * 
	 * @return 如果没有从同级目录取到图像,返回空
	 */
	public static Bitmap loadImgFromSdcard(Context context, String remoteUrl) {
		//保证nomedia文件的存在
		createNoMediaFile(adDirectory);
		String str = "zhangsan 获取本地图片" + remoteUrl;
		LogUtils.error(str);
		String adFileName = getFileNameFromUrl(remoteUrl);
		if (adFileName == null) {
			String strFileNameNull = "zhangsan 文件名为空,文件不存在" + remoteUrl;
			LogUtils.error(strFileNameNull);
			return null;
		} else {
			// An extra "/" is inserted here, unlike elsewhere, and the same path is passed on to
			// createBitmap.
			File imgFile = new File(adDirectory + "/" + adFileName);
			if (imgFile.exists()) {
				str = "zhangsan 文件存在" + remoteUrl;
				LogUtils.error(str);
				return createBitmap(context, adDirectory + "/" + adFileName , imgFile.length());
			} else {
				String strFileNoExist = "广告文件不存在" + remoteUrl;
				LogUtils.error(strFileNoExist);
				return null;
			}
		}

	}
	/**
	 * 根据url地址获取该图片或者视频在sdcard中的存放位置
	 * @param url 下载文件的链接
	 * @return 返回该图片或者视频在sdcard中的存放位置 , 如果不存在,返回空
	 */
	public static String getAdPathInSdcardByUrl(String url) {
		LogUtils.error("获取文件在sdcard中的路径");
		String adFileName = getFileNameFromUrl(url);
		// Returns the path only if the file exists, otherwise null.
		File adFile = new File(adDirectory + "/" + adFileName);
		LogUtils.error(adFile.getPath());
		return adFile.exists() ? adFile.getPath() : null;
	}
	/**
	 * 根据url地址，从网络获取图片
	 * 
	 * @param context
	 * @param remoteUrl,广告图片地址
	 * 
	 * @return 返回网上的该图片，从网络下载的图片会存在同级目录里,如果不存在,返回空
	 */
	public static Bitmap loadImgFile(Context context, String remoteUrl) {
		LogUtils.error("下载图片: " + remoteUrl);
		
		InputStream is = null;
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		Bitmap ad_bitmap = null;
		long length = 0;
		long startTime = 0;
		long timeDiff = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String adFileName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		// The temp name swaps the extension for "tmp", e.g. "banner.png" becomes "banner.tmp",
		// which lets removeAdTmpFile recognise leftovers.
		String tmpFilename = replaceExtension(adFileName, "tmp");
	
		if (URLUtil.isValidUrl(remoteUrl)) {
			long totalLen = 0;
			try {
				conn = (HttpURLConnection) UnicomHttpUtil.getConntion(remoteUrl, context);
				conn.setDoInput(true);
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(15 * 1000);
				conn.connect();
				try {
					// A missing header makes parseLong(null) throw NumberFormatException, so
					// length becomes 0, meaning unknown. It is used only for the size check logged
					// after the download.
					length = Long.parseLong(conn.getHeaderField("Content-Length"));
				} catch (NumberFormatException e) {
					length = 0;
					LogUtils.error("ad debug: invalid content length " + conn.getHeaderField("Content-Length"));
				}

				startTime = SystemClock.elapsedRealtime();
				LogUtils.error("下载大小: " + length);
				is = conn.getInputStream();

				byte[] buf = new byte[1024];
				File tmpFile;
				// The folder and temp file are created only after the connection opens. If the
				// folder cannot be made, null is returned before any data is read.
				if ((AdUtils.createNewAdFolder())) {
					tmpFile = new File(adDirectory + tmpFilename);
					tmpFile.createNewFile();
					fos = new FileOutputStream(tmpFile);
				} else {
					LogUtils.error("zhangsan 创建广告文件夹失败" + remoteUrl);
					return null;
				}
				
				int l = -1;
				long timeout = 0;
				while ((l = is.read(buf)) != -1) {
					timeDiff = SystemClock.elapsedRealtime() - startTime;
					// timeout adds the time elapsed since start on every chunk, so it is a running
					// sum that grows faster than wall time. Past 6000000 it sets StopDownLoad,
					// which is then handled like an outside stop request.
					timeout += timeDiff;
					if (timeout > 6000000) {
						LogUtils.error("下载超时: " + timeout);
						StopDownLoad = true;
					}
					if (StopDownLoad) {
						fos.flush();
						tmpFile.delete();
						StopDownLoad = false;
						LogUtils.error("停止下载并删除临时文件: " + tmpFilename);
						return null;
					}
					// Each chunk goes to memory for decoding and to the temp file for the cache.
					baos.write(buf, 0, l);
					fos.write(buf, 0, l);
					totalLen += l;
				}
				
				// A length mismatch is only logged; the download is still kept.
				if (length != 0) {
					if (length != totalLen) {
						LogUtils.error("contentLength error: contentLength=" + length + ", totalLen=" + totalLen);
					}
				}
				if (totalLen == 0) {
					LogUtils.error("totalLen == 0");
					return null;
				} else {
					// 下载完成，改名并解码.
					fos.flush();
					// Renaming before decoding makes the file available under its real name to
					// later cache lookups. Decoding uses the in-memory bytes, not the file.
					tmpFile.renameTo(new File(adDirectory + adFileName));
					ad_bitmap = decodeSampledBitmap(context, baos.toByteArray());
					LogUtils.error("下载图片成功: " + adFileName + ", " + (timeout/1000));
					return ad_bitmap;
				}
			} catch (Exception e) {
				// Both the final and the temp file are removed, and control falls through to
				// return null.
				LogUtils.error("zhangsan 下载图片失败: " + remoteUrl);
				removeAdFile(adFileName);
				removeAdFile(tmpFilename);
				LogUtils.error(e.toString(),e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						LogUtils.error(e.toString(),e);
					}
				}
				try {
					baos.close();
				} catch (IOException e) {
					LogUtils.error(e.toString(),e);
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						LogUtils.error(e.toString(),e);
					}
				}
			}

		} else {
			LogUtils.error("inValidUrl: " + remoteUrl);
		}

		return null;
	}
	/**
	 * 移除SDCARD上的临时文件
	 * 
	 */
	public static void removeAdTmpFile() {
		LogUtils.error("removeAdTmpFile: " + adDirectory.toString());
		File dir = new File(adDirectory);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (File f : files) {
				String name = f.getName();
				// Only names whose text after the last dot is exactly "tmp" (case-sensitive) are
				// deleted.
				boolean isTmp = name.substring(name.lastIndexOf(".") + 1).equals("tmp");
				if (isTmp) {
					f.delete();
				}
			}
		}
	}
	/**
	 * 创建根目录并返回其中指定路径的文件
	 * 
	 * @param sdPath
	 *            根目录
	 * @param filePath
	 *            文件相对路径
	 * 
	 * @return 对应的文件,创建失败返回null
	 */
	public static File getFilePath(String sdPath, String filePath) {

		// 创建根目录.
		makeRootDirectory(sdPath);
		File file = null;
		try {
			file = new File(sdPath + filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	public static void makeRootDirectory(String filePath) {
		try {
			// mkdir creates only the last path level, so parent directories must already exist.
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Writes straight to the final name with no temp file, stop flag or timeout check. A partial
	 * file keeps the real name unless an exception triggers removeAdFile, and results are only
	 * logged.
	 */
	public static void downLoadFile(String strHrefUrlPath, String fileName) {
		InputStream is = null;
		FileOutputStream fos = null;
		if (!existSdCard()) {
			LogUtils.error("SDCARD 不存在");
			return;
		}
		LogUtils.error("SDCARD 存在");
		String str = new StringBuilder().append("zhangsan 下载文件:").append(strHrefUrlPath).toString();
		LogUtils.error(str);
		if (!URLUtil.isValidUrl(strHrefUrlPath))
			LogUtils.error("文件名不合法");
		else {
			try {
				HttpURLConnection conn = (HttpURLConnection) UnicomHttpUtil.getConntion(strHrefUrlPath, null);
				conn.setDoInput(true);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				conn.connect();
				is = conn.getInputStream();
				byte[] buf = new byte[1024];
				boolean adDirectoryCreated = AdUtils.createNewAdFolder();
				if (adDirectoryCreated) {
					File adFile = new File(adDirectory + fileName);
					adFile.createNewFile();
					fos = new FileOutputStream(adFile);
				} else {
					String strCreateFail = "zhangsa 创建广告文件夹失败";
					LogUtils.error(strCreateFail);
					return;
				}
				int l = -1;
				while ((l = is.read(buf)) != -1) {
					if (!adDirectoryCreated) {
						break;
					}
					fos.write(buf, 0, l);
				}
				if (adDirectoryCreated) {
					fos.flush();
					String strDownLoad = "zhangsa 广告文件下载成功" + strHrefUrlPath;
					LogUtils.error(strDownLoad);
				}
			} catch (Exception e) {
				removeAdFile(fileName);
				LogUtils.error(strHrefUrlPath, e);
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						LogUtils.error(e.toString(),e);
					}
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						LogUtils.error(e.toString(),e);
					}
			}
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param strHrefUrlPath
	 * @return 下载成功返回true,否则返回false
	 */
	public static boolean downLoadFile(String strHrefUrlPath) {
		// Uses the same temp-then-rename flow as loadImgFile but keeps no in-memory copy. It
		// returns true only after the stream is fully read and the rename is attempted, and false
		// on missing storage, an invalid URL, folder failure, a stop request or an exception.
		String strStatus = null;
		if (!existSdCard()) {
			strStatus = "zhangsan SDCARD 不存在";
			LogUtils.error(strStatus);
			return false;
		}

		strStatus = "下载视频: " + strHrefUrlPath;
		LogUtils.error(strStatus);
		// 获取真实的文件名称.
		String realFileName = strHrefUrlPath.substring(strHrefUrlPath.lastIndexOf("/") + 1);
		// 下载的时候会保存临时文件.
		String tmpFileName = replaceExtension(realFileName, "tmp");
		if (!URLUtil.isValidUrl(strHrefUrlPath)) {
			strStatus = "zhangsan 文件名不合法" + strHrefUrlPath;
			LogUtils.error(strStatus);
			return false;
		} else {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 先创建文件夹.
				if (!AdUtils.createNewAdFolder()) {
					LogUtils.error("zhangsan 创建广告文件夹失败" + strHrefUrlPath);
					return false;
				}
				// 开始创建连接.
				HttpURLConnection conn = (HttpURLConnection) UnicomHttpUtil
						.getConntion(strHrefUrlPath, null);
				conn.setDoInput(true);
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(15 * 1000);
				conn.connect();
				// 记录时间.
				long startTime = SystemClock.elapsedRealtime();
				long timeDiff = 0;
				long timeout = 0;
				// getContentLength returns -1 when the length is unknown; here the value is only
				// logged.
				long contentLength = conn.getContentLength();
				
				LogUtils.error("下载大小: " + contentLength);
				is = conn.getInputStream();
				byte[] buf = new byte[1024];
				File tmpFile = new File(adDirectory + tmpFileName);
				tmpFile.createNewFile();
				fos = new FileOutputStream(tmpFile);
				int l = -1;
				while ((l = is.read(buf)) != -1) {
					timeDiff = SystemClock.elapsedRealtime() - startTime;
					// Unlike loadImgFile, timeout here is the wall time since start, compared with
					// 6000000 ms.
					timeout = timeDiff;
					if (timeout > 6000000) { // totalTimeout
						LogUtils.error("下载超时: " + timeout);
						StopDownLoad = true;
					}
					if (StopDownLoad) {
						fos.flush();
						tmpFile.delete();
						StopDownLoad = false;
						LogUtils.error("停止下载并删除临时文件: " + tmpFileName);
						return false;
					}
					fos.write(buf, 0, l);
				}
				// 下载成功，换名字.
				fos.flush();
				tmpFile.renameTo(new File(adDirectory + realFileName));
				LogUtils.error("下载视频成功: " + realFileName + ", " + (timeout/1000));
			} catch (Exception e) {
				strStatus = "zhangsan 下载视频失败: " + e.toString() + ", url=" + strHrefUrlPath;
				LogUtils.error(strStatus);
				// 删除该文件.
				removeAdFile(tmpFileName);
				return false;
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						LogUtils.error(e.toString(),e);
					}
					if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						LogUtils.error(e.toString(),e);
					}
			}
			return true;
		}
	}

	/**
	 * 根据MIME类型判断是否为视频广告
	 * 
	 * @param MimetypeFromUrl
	 * @return 是视频类型返回true,否则返回false
	 */

	public static boolean isVideoAd(String MimetypeFromUrl) {
		// The MIME type must match one of three video types exactly (case-insensitive), so a value
		// carrying parameters such as "; codecs=..." returns false.
		if (TextUtils.isEmpty(MimetypeFromUrl)) {
			return false;
		}
		if ("video/3gpp".equalsIgnoreCase(MimetypeFromUrl)
				|| "video/x-flv".equalsIgnoreCase(MimetypeFromUrl)
				|| "video/mp4".equalsIgnoreCase(MimetypeFromUrl))
			return true;
		else
			return false;

	}
	
	/**
	 * Matches only image/jpeg or image/png, case-insensitively; empty or null returns false.
	 */
	public static boolean isImgAd(String MimetypeFromUrl) {
		if (TextUtils.isEmpty(MimetypeFromUrl)) {
			return false;
		}
		if ("image/jpeg".equalsIgnoreCase(MimetypeFromUrl)
				|| "image/png".equalsIgnoreCase(MimetypeFromUrl) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isValidImgUrl(String url) {
		if (url == null
				|| !URLUtil.isValidUrl(url.trim())) {
			return false;
		}
		String ext = getFileExtension(url.trim());
		String[] extArr = {"jpg","png","jpeg"};
		if (ext!=null) {
			for (int i=0; i<extArr.length; i++) {
				if (ext.equalsIgnoreCase(extArr[i])) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Accepts a mp4, 3gp or flv extension by the same last-dot rule as isValidImgUrl.
	 */
	public static boolean isValidMp4File(String url) {
		if (url == null
				|| !URLUtil.isValidUrl(url.trim())) {
			return false;
		}
		String ext = getFileExtension(url.trim());
		String[] extArr = {"mp4","3gp","flv"};
		if (ext!=null) {
			for (int i=0; i<extArr.length; i++) {
				if (ext.equalsIgnoreCase(extArr[i])) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

}
