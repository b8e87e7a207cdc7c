/*
 * Keeps player and download settings in Android SharedPreferences. Static helpers take a Context
 * and read or write the shared "pptv" preference file directly. An instance made by getInstance
 * reads the "download" file and forwards other settings to ConfigUtil. The software-decode flag is
 * stored together with the app version name and the Android release, so it lapses when either one
 * changes. Every write uses commit, which blocks until the file is written, and its boolean result
 * is ignored.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnera.videoplayer.utils.ConfigUtil;
import com.zalnera.videoplayer.utils.LogUtils;

public final class DownloadConfig {
  public static final int SDK_MODE_OPEN=1;
  public static final int SDK_MODE_CLOSE=0;

  public static final int CATEGORY_DIMENSION_CMS = 0;
  public static final int CATEGORY_DIMENSION_LOCAL = 1;

  public static final String FIRST_PROMPT = "first_prompt";
  public static final String PROMPT_1 = "prompt_1";
  public static final String PROMPT_2 = "prompt_2";
  public static final String PROMPT_3 = "prompt_3";
  public static final String PROMPT_4 = "prompt_4";
  public static final String PROMPT_5 = "prompt_5";

  public static final int DMC_STATUS_DISABLE = 0;
  public static final int DMC_STATUS_ENABLE = 1;
  public static final int DMC_STATUS_LOGIN = 2;
  public static final int DMC_STATUS_VIP = 3;

  /**
   * Defaults used when the download file has no maxRunCount or maxTaskCount entry.
   */
  private final int defaultMaxRunCount = 1;
  private final int defaultMaxTaskCount = 99;

  /**
   * Reads the stored volume, or 30 when none has been saved.
   */
  public static int getDMCVolume(Context context) {
    return context.getSharedPreferences("pptv", Context.MODE_PRIVATE).getInt(
            "KEY_DMC_VOLUME", 30);
  }

  public static int getLastQualitySelect(Context context) {
    return context.getSharedPreferences("pptv", Context.MODE_PRIVATE).getInt("player_quality", 0);
  }

  public static long getLastTipTime(Context context) {
    return context.getSharedPreferences("pptv", Context.MODE_PRIVATE).getLong("game_tip", 0);
  }
  public static long getPushTime(Context context) {
    return context.getSharedPreferences("pptv", Context.MODE_PRIVATE).getLong("push_time", 0);
  }
  /**
   * Returns whether the key named by version was already set, and sets it if not. The first call
   * for a key therefore returns false, and every later call returns true.
   */
  public static boolean hasPrompt(Context context, String version) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("pptv", Context.MODE_PRIVATE);
    boolean b = sharedPreferences.getBoolean(version, false);
    if (!b) {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putBoolean(version, true);
      editor.commit();
    }
    return b;
  }

  public static boolean isRemoteBind(Context context) {
    return context.getSharedPreferences("pptv", Context.MODE_PRIVATE).getBoolean("KEY_REMOTE_BIND",
            false);
  }

  /**
   * Returns true when the stored version_name or release differs from the app's current version
   * name or Android release; setCompatibility writes those two values. The variable named
   * manufacturerName holds the OS release string. If the package lookup throws, the error is
   * logged and the comparison uses the initial default.
   */
  public static final boolean needCheck(Context context) {
    String applicationVersion = "";
    try {
      applicationVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
     LogUtils.error(e.toString(), e);
    }

	String manufacturerName = android.os.Build.VERSION.RELEASE;

    SharedPreferences preferences = context.getSharedPreferences("pptv", Context.MODE_PRIVATE);
    String savedApplicationVersion = preferences.getString("version_name", "");
    String savedManufacturerName = preferences.getString("release", "");
    return !savedApplicationVersion.equals(applicationVersion)
    		|| !savedManufacturerName.equals(manufacturerName);
  }

  /**
   * Makes the same comparison as needCheck, but against the software_decode_ keys written by
   * setSoftwareDecodeCompatibility, so the two stamps are tracked independently.
   */
  public static final boolean needCheckSoftwareDecode(Context context) {
	String applicationVersion = "";
	try {
	  applicationVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	} catch (Exception e) {
	  LogUtils.error(e.toString(), e);
	}
	
	String manufacturerName = android.os.Build.VERSION.RELEASE;
	
	SharedPreferences preferences = context.getSharedPreferences("pptv", Context.MODE_PRIVATE);
	String savedApplicationVersion = preferences.getString("software_decode_version_name", "");
	String savedManufacturerName = preferences.getString("software_decode_release", "");
	return !savedApplicationVersion.equals(applicationVersion)
	    		|| !savedManufacturerName.equals(manufacturerName);
  }

  /**
   * Returns false regardless of the context or any stored value.
   */
  public static final boolean getCompatibility(Context context) {
    return false;
  }

  /**
   * Creates a new instance on each call; instances share no state except the underlying preference
   * files.
   */
  public static DownloadConfig getInstance(Context context) {
    return new DownloadConfig(context);
  }

  /**
   * Returns the stored flag only when neither the app version nor the Android release has changed
   * since it was saved; otherwise it returns false. For example, a flag set true on release 9
   * reads false after an update to 10, until setSoftwareDecodeCompatibility is called again.
   */
  public static final boolean getSoftwareDecodeCompatibility(Context context) {
    if (needCheckSoftwareDecode(context)) {
      return false;
    }
    return context.getSharedPreferences("pptv", Context.MODE_PRIVATE).getBoolean(
            "software_decode_compatibility", false);
  }

  /**
   * Stores the flag together with the current version name and release, which makes needCheck
   * return false until either of them changes.
   */
  public static final void setCompatibility(Context context, boolean compatibility) {
  	String applicationVersion = "";
  	try {
  	  applicationVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
  	} catch (Exception e) {
  	  LogUtils.error(e.toString(), e);
  	}
  	
  	String manufacturerName = android.os.Build.VERSION.RELEASE;
  	
  	SharedPreferences.Editor editor = context.getSharedPreferences("pptv",
              Context.MODE_PRIVATE).edit();
  	editor.putString("version_name", applicationVersion);
  	editor.putString("release", manufacturerName);
  	editor.putBoolean("player_compatibility", compatibility);
  	editor.commit();
  }

  public static void setDMCVolume(Context context, int volume) {
    SharedPreferences.Editor editor = context.getSharedPreferences("pptv",
            Context.MODE_PRIVATE).edit();
    editor.putInt("KEY_DMC_VOLUME", volume);
    editor.commit();
  }

  public static void setPushTime(Context context, long time) {
    SharedPreferences.Editor editor = context.getSharedPreferences("pptv",
            Context.MODE_PRIVATE).edit();
    editor.putLong("push_time", time);
    editor.commit();
  }

  /**
   * Written under player_quality, the key that getLastQualitySelect reads with a default of 0.
   */
  public static void setQualitySelect(Context context, int select) {
    SharedPreferences.Editor editor = context.getSharedPreferences("pptv",
            Context.MODE_PRIVATE).edit();
    editor.putInt("player_quality", select);
    editor.commit();
  }

  public static void setRemoteBind(Context context, boolean bind) {
    SharedPreferences.Editor editor = context.getSharedPreferences("pptv",
            Context.MODE_PRIVATE).edit();
    editor.putBoolean("KEY_REMOTE_BIND", bind);
    editor.commit();
  }

  public static final void setSoftwareDecodeCompatibility(Context context, boolean compatibility) {
	String applicationVersion = "";
	try {
	  applicationVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	} catch (Exception e) {
	  LogUtils.error(e.toString(), e);
	}
	
	String manufacturerName = android.os.Build.VERSION.RELEASE;
	
	SharedPreferences.Editor editor = context.getSharedPreferences("pptv",
            Context.MODE_PRIVATE).edit();
	editor.putString("software_decode_version_name", applicationVersion);
	editor.putString("software_decode_release", manufacturerName);
	editor.putBoolean("software_decode_compatibility", compatibility);
	editor.commit();
  }

  public static void setTipTime(Context context) {
    SharedPreferences.Editor editor = context.getSharedPreferences("pptv",
            Context.MODE_PRIVATE).edit();
    // Stamps the current wall-clock time in milliseconds; getLastTipTime returns 0 before the
    // first call.
    editor.putLong("game_tip", System.currentTimeMillis());
    editor.commit();
  }

  private Context context;

  private SharedPreferences preferences;
  /**
   * Keeps the application context rather than the caller's, so the instance does not hold a
   * reference to an activity.
   */
  private DownloadConfig(Context context) {
    this.context = context.getApplicationContext();
    preferences = this.context.getSharedPreferences("download", Context.MODE_PRIVATE);
  }

  /**
   * Always returns CATEGORY_DIMENSION_CMS; CATEGORY_DIMENSION_LOCAL is never returned here.
   */
  public final int getCategoryDimension() {
    return CATEGORY_DIMENSION_CMS;
  }

  public final int getDMCStatus() {
    return ConfigUtil.getDMCStatus(context);
  }

  public final String getGeoid() {
    return ConfigUtil.getGeoid(context);
  }
  
  public final int getLiveRecommendInterface() {
	  return ConfigUtil.getLiveRecommendInterface(context);
  }

  /**
   * Falls back to 1 running task when no value is stored; getMaxTaskCount likewise falls back to
   * 99.
   */
  public final int getMaxRunCount() {
    return preferences.getInt("maxRunCount", defaultMaxRunCount);
  }

  public final int getMaxTaskCount() {
    return preferences.getInt("maxTaskCount", defaultMaxTaskCount);
  }

  public final int getP2PDownload() {
    return ConfigUtil.getP2PDownload(context);
  }

  public final long getPlayTime() {
    return ConfigUtil.getPlayTime(context);
  }

  public final int getPushPeriod() {
    return ConfigUtil.getPushPeriod(context);
  }

  public final long getStartTime() {
    return ConfigUtil.getStartTime(context);
  }

  /**
   * Returns true in every case.
   */
  public final boolean is3GPrompt() {
    return true;
  }

  public final boolean isAllowMobileNetwork() {
    return ConfigUtil.isAllowMobileNetwork(context);
  }

  public final boolean isDMCEnable() {
    return preferences.getBoolean("dmc_enable", true);
  }
  
  public final boolean isPushOpen() {
    return ConfigUtil.isPushOpen(context);
  }

  /**
   * Returns true only when ConfigUtil's DMC status is anything other than DMC_STATUS_DISABLE and
   * the local dmc_enable flag, which is true by default, is set.
   */
  public final boolean isStartDMC() {
    return ConfigUtil.getDMCStatus(context) != DMC_STATUS_DISABLE && isDMCEnable();
  }

  /**
   * One-shot check: it reads user_manual, then always writes the marker 18. The first call returns
   * true and later calls return false, and any stored value other than 18 also yields true once.
   */
  public final boolean isUserManual() {
	  int value = preferences.getInt("user_manual", 0);
	  SharedPreferences.Editor editor = preferences.edit();
	  editor.putInt("user_manual", 18);
	  editor.commit();
	  return value != 18;
  }
  
  public final void reset() {
    ConfigUtil.reset(context);
  }

  public final void setDMCEnable(boolean enable) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("dmc_enable", enable);
    editor.commit();
  }

  public final void setPlayTime(long time) {
    ConfigUtil.setPlayTime(context, time);
  }

  public final void setStartTime(long time) {
    ConfigUtil.setStartTime(context, time);
  }

  /**
   * Writes the path under STORAGE_DIRECTORY in the download file, not the pptv file.
   */
  public final void setStorageDirectory(String storage) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("STORAGE_DIRECTORY", storage);
    editor.commit();
  }

}
