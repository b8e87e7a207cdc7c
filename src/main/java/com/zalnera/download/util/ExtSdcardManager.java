/*
 * Finds a directory for offline downloads on removable storage. getSdcards asks the storage
 * manager, through reflection, for its volume paths and volume list and pairs them by index.
 * getExtAppExtDir takes the first removable volume, builds its
 * Android/data/com.zalnera.androidphone directory and returns that path, falling back to INTERNAL
 * or null.
 */
package com.zalnera.download.util;

import android.content.Context;

import com.zalnera.videoplayer.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * 离线下载外置SD卡管理
 * 
 */
public class ExtSdcardManager {

	/**
	 * {@link #getExtAppExtDir(Context)}内置
	 */
	public static final String INTERNAL = "internal";
	
	/**
	 * 获取SD卡列表
	 */
	private static Sdcard[] getSdcards(Context context) {

		Sdcard[] ret = null;
		
		try {
			Object storageManager = context.getSystemService(Context.STORAGE_SERVICE);

			// 获取sdCard的路径和内部存储的路径
			Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
			String[] paths = (String[]) getVolumePaths.invoke(storageManager);

			// Sized by the path count. A slot stays null when its volume reports a null path or
			// removable flag, and an exception partway through leaves the later slots null while
			// the array is still returned.
			ret = new Sdcard[paths.length];

			// 通过反射获取系统的StorageVolume列表
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			Object volumes = getVolumeList.invoke(storageManager);
			// 通过反射获取isRemovable，getPath函数
			Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			for (int i = 0; i < paths.length; i++) {
				// Volume i is paired with path i, so both lists must share order and the volume
				// list must be at least as long.
				Object resultIsRemovable = isRemovable.invoke(Array.get(volumes, i));
				Object resultPath = getPath.invoke(Array.get(volumes, i));
				if (resultPath == null) {
					continue;
				}

				if (resultIsRemovable == null) {
					continue;
				}

				ret[i] = new Sdcard((String) resultPath, (Boolean) resultIsRemovable);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error("get sdcard " + e);
		}

		
		
		return ret;
	}

	/**
	 * 获取外置（可拆卸）SD卡应用外部存储
	 */
	public static String getExtAppExtDir(Context context) {
		
		// null means there is no external files directory or no volume list; INTERNAL means
		// volumes exist but none gave an existing directory.
		if(context == null || context.getExternalFilesDir(null) == null) {
			return null;
		}
		
		Sdcard[] sdcards = getSdcards(context);
		
		if(sdcards == null) {
			return null;
		}
		
		int sdcardCount = sdcards.length;

		if(sdcardCount <= 0) {
			return null;
		}
		
		for(int i = 0; i < sdcardCount; i++) {
			if(sdcards[i] != null && sdcards[i].external) {
				String path = sdcards[i].path;
				
				try {
					String[] dirs = { "/Android", "/data", "/com.zalnera.androidphone" };
					for(String dir : dirs) {
						// path grows one level per step. For example, /storage/card becomes
						// /storage/card/Android, then .../Android/data, then
						// .../data/com.zalnera.androidphone, and each missing level is created
						// with mkdir.
						path += dir;
						File pathFile = new File(path);
						if(!pathFile.exists()) {
							pathFile.mkdir();
						}
					}
				} catch(Exception e) {
					LogUtils.error("path get ext app error");
				}
				
				// Returns only if the final directory exists after creation; otherwise the next
				// removable volume is tried.
				if(new File(path).exists()) {
					LogUtils.error("path ext app dir " + path);
					return path;
				}
			}
		}
		
		return INTERNAL;
	}
	
}
