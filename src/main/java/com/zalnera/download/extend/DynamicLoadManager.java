/*
 * Locates and verifies plugin files for the device's CPU family by reading a cached configuration
 * from the app-private file configcenter.txt. A single instance from getInstance fixes the CPU
 * family and the base directory filePath, which is the app data directory plus "/arm" or "/x86".
 * Every plugin query reloads the configuration and picks the block for that family. Within it, the
 * query takes the array named by the plugin type's jsonKey and maps each entry's link to a file
 * name under filePath. The existence checks look for a link ending in .apk as the same name with
 * .zip, and isExist also compares each file's MD5 with the entry's checksum.
 */
package com.zalnera.download.extend;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zalnera.videoplayer.DirectoryManager;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.MD5;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicLoadManager {

	private Context appContext;

	/**
	 * Set once in the constructor from getCpuArch; it selects which block of the configuration
	 * every query reads.
	 */
	private String cpuArch;

	/**
	 * Created lazily by getInstance and stays null until the first call.
	 */
	public static DynamicLoadManager instance = null;

	/**
	 * 云配置中心地址（系统属性 pptv.config.host 可改）
	 */
	public static final String CONFIG_CENTER_URL = System.getProperty("pptv.config.host", "http://config-center.example") + "/generalConfig";

	/**
	 * CPU类型 arm
	 */
	public static final String CPU_ARM = "arm";
	
	/**
	 * CPU类型 x86
	 */
	public static final String CPU_X86 = "x86";
	
	/**
	 * /data/data/PACKAGENAME/cpu型号，如arm
	 */
	public String filePath = null;
	
	/**
	 * 更新模式 普通
	 */
	public static final int UPDATE_MODE_GENERAL = 0;
	
	/**
	 * 更新模式 强制
	 */
	public static final int UPDATE_MODE_FORCE = 1;
	
	public static final String TEMP = ".temp";
	
	private DynamicLoadManager(Context context) {
		this.appContext = context;
		cpuArch = getCpuArch();
		// Example: a data directory of /data/data/pkg on an ARM device gives /data/data/pkg/arm,
		// and all local plugin paths are resolved against it.
		this.filePath = appContext.getApplicationInfo().dataDir + "/" + cpuArch;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the context from the
	 * first call is kept and later arguments are ignored.
	 */
	public synchronized static DynamicLoadManager getInstance(Context context) {

		if (instance == null) {
			instance = new DynamicLoadManager(context);
		}

		return instance;
	}

	/**
	 * 打印根目录下so库及插件文件的MD5值
	 */
	public static void printSoFilesMD5() {

		// Each call logs the MD5 from generateMD5, or an empty string when that file is missing
		// from DirectoryManager.ROOT_DIR.
		LogUtils.error(generateMD5("libppbox-armandroid-r4-gcc44-mt-1.1.0.so"));
		LogUtils.error(generateMD5("libppbox_jni-armandroid-r4-gcc44-mt-1.1.0.so"));
		LogUtils.error(generateMD5("libppbox-android-x86-gcc44-mt-1.1.0.so"));
		LogUtils.error(generateMD5("libppbox_jni-android-x86-gcc44-mt-1.1.0.so"));
		LogUtils.error(generateMD5("pptv_cloud.apk"));
	}

	/**
	 * 计算根目录下指定文件的MD5值，文件不存在时返回空字符串
	 * 
	 * @param soFile
	 *            文件名
	 */
	public static String generateMD5(String soFile) {
		// Stays empty when the file is missing, so callers must treat an empty result as an absent
		// file rather than as a checksum.
		String md5 = "";

		String filePath = DirectoryManager.ROOT_DIR + "/";

		File tempfile = new File(filePath + soFile);

		if (!tempfile.exists()) {
			LogUtils.error("devlog " + "SD卡上不存在so" + soFile);
			return md5;
		} else {
			LogUtils.error("devlog SD卡上存在" + soFile);
		}

		md5 = MD5.MD5_32(tempfile);

		LogUtils.error("devlog md5:" + md5);
		return md5;
	}

	/**
	 * 
	 * 获得cpu型号，当前直接获取是否包含arm，否则默认是x86
	 * 
	 */
	public static String getCpuArch() {
		String cpuType = null;
		// An empty ABI falls back to arm. For example, "armeabi-v7a" gives arm, while "x86_64" or
		// any other ABI without "arm" in it gives x86.
		if (TextUtils.isEmpty(Build.CPU_ABI)) {
			cpuType = CPU_ARM;
		} else {
			String cpuAbi = Build.CPU_ABI.toLowerCase();
			if (cpuAbi.contains("arm")) {
				cpuType = CPU_ARM;
			} else {
				cpuType = CPU_X86;
			}
		}
		return cpuType;
	}

	/**
	 * 获取云配置中心上配置的所有内嵌插件信息
	 * 
	 */
	private static JSONObject loadConfigCenter(Context context) {

		// Remains null in each of these cases: a read or parse failure, an empty file, a
		// resultcode other than 1, an empty configvalue or no dependencies key. Callers treat null
		// as no configuration.
		JSONObject configjson_dependencies = null;

		FileInputStream fis = null;

		BufferedInputStream bis = null;

		try {
			fis = context.openFileInput("configcenter.txt");
			bis = new BufferedInputStream(fis);
			StringBuffer sb = new StringBuffer();
			int len = 0;
			byte[] buff = new byte[512];
			// Reads in 512-byte chunks until end of stream and turns each chunk into text with the
			// platform default charset.
			while ((len = bis.read(buff)) != -1) {
				sb.append(new String(buff, 0, len));
			}
			String json = sb.toString();
			if (!TextUtils.isEmpty(json)) {

				// 获取云配置中心上每个按类型分类的URL地址
				JSONObject object = new JSONObject(json);

				int rescode = object.optInt("resultcode");
				// 判断结果是否正常
				if (rescode == 1) {
					// configvalue is itself a JSON document stored as a string, so it is parsed a
					// second time to reach dependencies.
					String configvalue = object.optString("configvalue");
					if (!TextUtils.isEmpty(configvalue)) {
						// 获取插件相关的url地址
						JSONObject configJson = new JSONObject(configvalue);
						if (configJson.has("dependencies")) {
							configjson_dependencies = configJson.getJSONObject("dependencies");
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.error(e.toString());
		} finally {
			// Each close is wrapped on its own, so a failure closing one stream does not skip
			// closing the other.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					LogUtils.error(String.valueOf(e));
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					LogUtils.error(String.valueOf(e));
				}
			}
		}

		return configjson_dependencies;
	}

	/**
	 * 检查本地文件的完整性
	 * 
	 * @param checkSum
	 *            云配置中的MD5值
	 * @param downloadUrl
	 *            文件的下载地址，本地文件名由其得出
	 */
	private boolean checkLocalFile(String checkSum, String downloadUrl) {

		try {
			if (TextUtils.isEmpty(downloadUrl)) {
				return false;
			}
			// The local name is the text after the last slash of the link, and an .apk name is
			// stored as .zip. For example, a link ending in /player.apk is checked as
			// filePath/player.zip.
			String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
			if(filename.toLowerCase().endsWith(".apk")){
				filename = filename.substring(0,filename.lastIndexOf("."))+".zip";
			}
			LogUtils.info("devlog filename:"+filename);
			File file = new File(filePath, filename);
			// 判断本地是否有这个文件
			if (!file.exists()) {
				LogUtils.info("devlog SD卡上不存在:" + filename);
				return false;
			} else {
				LogUtils.info("devlog SD卡上存在该文件,开始比较大小");
				// 比较本地计算出的md5值和云配置在的md5值是否相同
				String localMD5 = MD5.MD5_32(file);
				LogUtils.info("devlog localMD5:"+localMD5);
				// Matches only when the lower-cased checksum equals the string MD5.MD5_32 returns;
				// any exception is caught and reported as false.
				if (checkSum.toLowerCase().equals(localMD5)) {
					LogUtils.info("devlog check:success");
					return true;
				} else {
					LogUtils.info("devlog check:fail");
					return false;
				}
			}
		} catch (Exception ex) {
			LogUtils.error(String.valueOf(ex));
			return false;
		}

	}
	
	/**
	 * 检查本地文件的完整性
	 */
	protected boolean check(String path, String checkSum) {

		if (TextUtils.isEmpty(path)) {
			return false;
		}

		// path is taken relative to filePath, unlike checkLocalFile, which derives the name from a
		// link; a missing file returns false without hashing.
		File file = new File(filePath + "/"+ path);
		// 判断本地是否有这个文件
		if (file.exists()) {
			String localMD5 = MD5.MD5_32(file);
			if (checkSum.toLowerCase().equals(localMD5)) {
				LogUtils.error("devlog_download_file_check:success");
				return true;
			} else {
				LogUtils.error("devlog_download_file_check:fail");
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 获取插件本地路径，若存在对应的zip文件则返回zip路径
	 */
	public String getPluginFullName(PluginType type){
		try {
			String fullName = getPluginOriginName(type);
			if(!TextUtils.isEmpty(fullName)){
				// Example: an origin of filePath/player.apk returns filePath/player.zip when that
				// zip exists and the .apk path otherwise; a null origin comes back as null.
				if(fullName.toLowerCase().endsWith(".apk")){
					String zipName = fullName.substring(0,fullName.lastIndexOf("."))+".zip";
					if(new File(zipName).exists()){
						return zipName;
					}
				}
			}
			return fullName;
		} catch (Exception e) {
            LogUtils.error(e+"");
            return null;
		}
	}
	
	/**
	 * 获取原始名称
	 */
	public String getPluginOriginName(PluginType type){
		try {
			JSONObject config_json = loadConfigCenter(appContext);
			// 配置按cpu型号分类
			if (config_json != null && config_json.has(cpuArch)) {
				JSONObject jsonObject = config_json.getJSONObject(cpuArch);
				JSONArray jsonArray = jsonObject.optJSONArray(type.jsonKey);
				// Returns the path for the first entry whose link ends in .apk, keeping the .apk
				// name. Other entries are skipped, and null is returned if none qualifies or
				// anything throws.
				for(int i=0;i<jsonArray.length();i++){
					JSONObject json = jsonArray.optJSONObject(i);
					if(json != null){
						String downLoadUrl = json.optString("link");
						if(!TextUtils.isEmpty(downLoadUrl)){
							if(downLoadUrl.toLowerCase().endsWith(".apk")){
								String filename = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
								return filePath+ "/" + filename;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.error(e + "");
		}
		return null;
	}
	
	/**
	 * 判断插件文件是否存在,并且进行MD5校验
	 */
	public boolean isExist(PluginType type){
		try {
			JSONObject config_json = loadConfigCenter(appContext);
			// 配置按cpu型号分类
			if (config_json != null && config_json.has(cpuArch)) {
				JSONObject jsonObject = config_json.getJSONObject(cpuArch);
				JSONArray jsonArray = jsonObject.optJSONArray(type.jsonKey);
				if(jsonArray != null){
					int count = 0;
					for(int i=0;i<jsonArray.length();i++){
						// Each entry must exist under filePath and match its checksum. The result
						// is true only when count reaches the array length, so an empty array
						// yields true.
						JSONObject json = jsonArray.getJSONObject(i);
						if(json != null){
							String checkSum = json.optString("checksum"); 		
							String downLoadUrl = json.optString("link");							
							if(checkLocalFile(checkSum,downLoadUrl)){
								count++;
							}
						}
					}
					return count == jsonArray.length();
				}
			}
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return false;
	}
	
	/**
	 * 判断插件文件是否存在
	 */
	public boolean isLocalExist(PluginType type){
		try {
			JSONObject config_json = loadConfigCenter(appContext);
			// 配置按cpu型号分类
			if (config_json != null && config_json.has(cpuArch)) {
				JSONObject jsonObject = config_json.getJSONObject(cpuArch);
				JSONArray assetsJsonArray = jsonObject.optJSONArray(type.jsonKey);
				if(assetsJsonArray != null){
					int count = 0;
					for(int i=0;i<assetsJsonArray.length();i++){
						JSONObject json = assetsJsonArray.getJSONObject(i);
						if(json != null){						
							String downLoadUrl = json.optString("link");							
							// Unlike isExist, this returns false at the first entry with an empty
							// link or a missing file, and it checks existence only, without MD5.
							if(TextUtils.isEmpty(downLoadUrl)){
								return false;
							}
							String filename = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
							if(filename.toLowerCase().endsWith(".apk")){
								filename = filename.substring(0,filename.lastIndexOf("."))+".zip";
							}
							// 判断本地是否有这个文件
							File file = new File(filePath, filename);
							if(!file.exists()){
								return false;
							}
							count++;
						}
					}
					// Reached only when every entry's file exists, so an empty array also yields
					// true here.
					return count == assetsJsonArray.length();
				}				
			}
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return false;
	}

}
