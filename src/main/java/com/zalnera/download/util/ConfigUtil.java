/*
 * Gives the rest of the app typed access to two kinds of settings: values parsed from a JSON file
 * named globalConfig.txt in the app's private files directory, and values kept in
 * SharedPreferences. Every config getter first calls loadGlobalConfig, which parses the file into
 * the static globalConfig and reuses it until reset clears it. The getter then looks up one key
 * and falls back to a hard-coded default when the file, the key or the expected type is missing.
 * Preference accessors use either the store named "config" or the one from
 * PreferencesUtils.getPreferences. Most of them catch failures and log them, and for the "config"
 * store they also delete the key so the next read returns the default. A few setters copy a value
 * from the parsed config into preferences, linking the two stores.
 */
package com.zalnera.download.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.zalnera.videoplayer.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class only through its static methods, and the parsed
 * config lives in one static field shared by every caller in the process.
 */
public final class ConfigUtil {

    /**
     * Values compared against the integer stored under CLDCTRL_WAY; getCloudControl returns
     * CLOUD_CONTROL_IGNORE when that key has never been written.
     */
    public static final int CLOUD_CONTROL_NORMAL = 10;

    public static final int CLOUD_CONTROL_REAL = 11;

    public static final int CLOUD_CONTROL_IGNORE = 12;

    /**
     * Returned by loadGlobalConfig when the file cannot be opened, read or parsed; getTVP2pNetMode
     * is the only method here that checks it, and it turns this value into a -1 result.
     */
    public static final int GLOBALCONFIG_FILE_ERROR = -1;

    /**
     * String play-mode codes stored under the "p2p_playmode" preference; getP2PPlaymode without a
     * default argument falls back to PLAYMODE_CDN.
     */
    public static final String PLAYMODE_CDN = "0";

    public static final String PLAYMODE_OUR = "1";

    public static final String PLAYMODE_RTSP_ES = "2";

    public static final String PLAYMODE_HTTP_M3U8 = "3";

    public static final String PLAYMODE_HTTP_MP4 = "4";

    public static final String PLAYMODE_SOFTDECODE_M3U8 = "5";

    /**
     * Values for the "p2p_level" preference; getP2PLevel returns LEVEL_HIGHPROFILE when nothing is
     * stored.
     */
    public static final String LEVEL_BASELINE = "1";

    public static final String LEVEL_HIGHPROFILE = "2";

    /**
     * Expected values of the "vas_abtest" config key; getVasABTest returns VAS_ABTEST_A when the
     * key is absent, but passes any other string the file holds through unchanged.
     */
    public static final String VAS_ABTEST_A = "a";

    public static final String VAS_ABTEST_B = "b";

    public static final String VAS_ABTEST_C = "c";

    /**
     * Parsed contents of globalConfig.txt, cached for the whole process. It stays null until
     * loadGlobalConfig succeeds, and reset sets it back to null so the next getter rereads the
     * file; if the file changes without a call to reset, readers keep seeing the old values.
     */
    private static JSONObject globalConfig;

    /**
     * Possible values of the "close_Feature" config key read by getExitType, which defaults to
     * EXIT_DIRECTLY.
     */
    public static final int EXIT_DIRECTLY = 0;

    public static final int EXIT_CHECK_UPDATE = 1;

    public static final int EXIT_AD_UPDATE = 2;

    /**
     * Read and written through PreferencesUtils.getPreferences rather than through the store
     * opened by name as "config".
     */
    public static final String TRIBLE_GUIDE = "show_trible_guide";

    public static final String TRIBLE_GUARDE = "show_trible_guarde";

    public static final String BLACK_CHANNELS = "black_channels";

    /**
     * Holds a string; getCldMode returns it, or the caller's phoneinfo argument when the key is
     * missing.
     */
    public static final String CLD_MODE = "cld_mode";

    public static final String ALLOW_MOBILE_AUTO_PLAY = "allow_mobile_auto_play";

    public static final String ALLOW_3G_DOWNLOAD = "allow_3g_download";

    public static final String ALLOW_WIFI_AUTO_PLAY = "allow_wifi_auto_play";

    /**
     * Cloud-control keys read from the PreferencesUtils store, each with its own default: push on,
     * soft show off, update off, push default 1.
     */
    public static final String CLDCTRL_PUSH_GETUI = "cldctrl_push_getui";

    public static final String CLDCTRL_PUSH_DEFAULT = "cldctrl_push_default";

    public static final String CLDCTRL_WAY = "cldctrl_way";

    public static final String CLDCTRL_SOFTSHOW = "cldctrl_softShow";

    public static final String CLDCTRL_UPDATE_360 = "cldctrl_update_360";

    public static final String DLNA_OPERATE_NUM = "dlna_operate_num";

    public static final String SD_MOBILE_SHOW = "sdmobile_show";

    /**
     * Same text as the config key read by getSearchGamePosition, which uses the literal string
     * rather than this constant.
     */
    public static final String SEARCH_GAME_POSITION = "search_game_position";

    /**
     * Values of the "localFullPlayer" config key; getLocalFullPlayer defaults to
     * LOCALFULLPLAYER_TRUE.
     */
    public static final int LOCALFULLPLAYER_FALSE = 0;

    public static final int LOCALFULLPLAYER_TRUE = 1;

    /**
     * getSearchGamePosition's default of 0 equals SEARCH_GAME_DEFAULT; SEARCH_GAME_TOP is the
     * other defined position.
     */
    public static final int SEARCH_GAME_DEFAULT = 0;

    public static final int SDK_MODE_CLOSE = 0;

    public static final int SDK_MODE_OPEN = 1;

    public static final int SEARCH_GAME_TOP = 1;

    /**
     * Values of the "dmc_status" config key; getDMCStatus defaults to DMC_STATUS_ENABLE and
     * returns whatever integer the file holds without range-checking it.
     */
    public static final int DMC_STATUS_DISABLE = 0;

    public static final int DMC_STATUS_ENABLE = 1;

    public static final int DMC_STATUS_LOGIN = 2;

    public static final int DMC_STATUS_VIP = 3;

    /**
     * Each string serves twice: as the name of a child object inside the "discover_reddot" config
     * object, and as the preference key where the matching time is copied.
     */
    public static final String DISCOVER_ACT = "huodong";

    public static final String DISCOVER_MUSIC = "music";

    public static final int CATEGORY_DIMENSION_CMS = 0;

    public static final int CATEGORY_DIMENSION_LOCAL = 1;

    /**
     * Deletes one key from the "config" store. The accessors call it from their catch blocks:
     * SharedPreferences getters throw ClassCastException when the stored value has another type,
     * and removing the key lets the next read return the default. Failures here are only logged.
     */
    private static void removePreference(Context ctx, String key) {
        try {
            // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously and returns only after
            // the change is saved.
            SharedPreferences preferences = ctx.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove(key);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * Returns true when the config's "version" string contains the installed versionName as a
     * substring; for example "5.1.0,5.2.0" with installed "5.1.0" gives true. The non-empty check
     * matters because getVersion returns "" on failure and every string contains "". A missing
     * file or key, or any exception, returns false.
     */
    public static boolean showWorldCup(Context ctx) {
        try {
            loadGlobalConfig(ctx);
            if (globalConfig != null && globalConfig.has("version")) {
                String verName = globalConfig.optString("version");
                String curVerName = getVersion(ctx);
                if (verName != null && !"".equals(curVerName) && verName.contains(curVerName)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return false;
    }

    /**
     * Reads "online_period" as an int, defaulting to 5. org.json getInt also accepts numeric
     * strings and truncates doubles, so "10" gives 10 and 7.9 gives 7. A non-numeric value throws,
     * the catch logs it, and 5 is returned because ret was never reassigned.
     */
    public static int getOnlinePeriodMinutes(Context c) {
        int ret = 5;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("online_period"))
                ret = globalConfig.getInt("online_period");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return ret;
    }

    /**
     * Reads "online_delay_seconds", or 0 when it is absent or unreadable; same fallback pattern as
     * getOnlinePeriodMinutes.
     */
    public static int getOnlineDelaySeconds(Context c) {
        int ret = 0;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("online_delay_seconds"))
                ret = globalConfig.getInt("online_delay_seconds");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return ret;
    }

    /**
     * Returns the "mobile_phone" config string or a built-in default; getString converts any
     * non-null value to text, so a numeric entry still comes back as a string.
     */
    public static String getMobliePhone(Context c) {

        String ret = "106900000000";

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("mobile_phone"))
                ret = globalConfig.getString("mobile_phone");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    /**
     * Same pattern for "mobile_sms", falling back to a built-in keyword.
     */
    public static String getMoblieSms(Context c) {
        String ret = "appbd";
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("mobile_sms"))
                ret = globalConfig.getString("mobile_sms");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    public static String getVasABTest(Context c) {
        String ret = VAS_ABTEST_A;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("vas_abtest"))
                ret = globalConfig.getString("vas_abtest");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    /**
     * optBoolean gives true only for a boolean true or the string "true" in any case; any other
     * value, such as 1, gives false without throwing.
     */
    public static boolean isWebpOpen(Context c) {
        boolean ret = false;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("webp")) {
                ret = globalConfig.optBoolean("webp");
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return ret;
    }

    /**
     * Reads the installed package's versionName through PackageManager with no flags. On any
     * failure it prints the stack trace and returns "", which showWorldCup treats as no version.
     */
    public static String getVersion(Context c) {
        try {
            PackageManager manager = c.getPackageManager();
            PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Seek-back is on by default. When "live" exists but "backEnable" is missing or not
     * boolean-like, getBoolean throws and the default true survives, so only an explicit false in
     * the file turns it off.
     */
    public static boolean isLiveSeekbackEnable(Context c) {
        boolean ret = true;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("live")) {
                JSONObject liveObject = globalConfig.getJSONObject("live");
                ret = liveObject.getBoolean("backEnable");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    /**
     * Reads default_ft.tv and defaults to 2; a "default_ft" object without "tv" keeps 2 without
     * throwing because of the has check.
     */
    public static int getTVDefaultFt(Context c) {
        int ret = 2;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("default_ft")) {
                JSONObject ftObject = globalConfig.getJSONObject("default_ft");
                if (ftObject.has("tv")) ret = ftObject.getInt("tv");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return ret;
    }

    /**
     * Reads a boolean from the "config" store, false when unset. A non-boolean under this key
     * makes getBoolean throw; the key is then removed and false returned.
     */
    public static boolean is3GNoImage(Context c) {
        boolean ret = false;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getBoolean("SETTINGS_3G_NO_IMAGE", false);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "SETTINGS_3G_NO_IMAGE");
        }

        return ret;
    }

    /**
     * Stores the flag with a synchronous commit; if that fails the key is deleted, so a later
     * is3GNoImage returns false.
     */
    public static void set3GNoImage(Context c, boolean newStatus) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("SETTINGS_3G_NO_IMAGE", newStatus);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "SETTINGS_3G_NO_IMAGE");
        }
    }

    /**
     * Allowed by default; only the nested boolean inside the "network" object can change it, and
     * any failure while reading leaves true.
     */
    public static boolean isAllowMobileNetwork(Context c) {
        boolean ret = true;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("network")) {
                JSONObject network = globalConfig.getJSONObject("network");
                if (network.has("allow_chinaunicom_3g")) ret = network.getBoolean("allow_chinaunicom_3g");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    /**
     * Default 15, with the same fallback pattern as getOnlinePeriodMinutes.
     */
    public static int getHttpTimeout(Context c) {
        int ret = 15;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("http_timeout"))
                ret = globalConfig.getInt("http_timeout");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    /**
     * -1 means no start time has been stored. reset writes SystemClock.elapsedRealtime, a
     * millisecond count since boot, so stored values are comparable only within one boot.
     */
    public static long getStartTime(Context c) {
        long ret = -1;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getLong("start_time", -1);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "start_time");
        }

        return ret;
    }

    /**
     * Overwrites the stored start time; if the write fails the key is removed, and getStartTime
     * then returns -1.
     */
    public static void setStartTime(Context c, long curTime) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong("start_time", curTime);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "start_time");
        }
    }

    /**
     * Uses the same -1 sentinel as getStartTime; reset stores 0 here, so 0 marks a reset and -1 a
     * value never written.
     */
    public static long getPlayTime(Context c) {
        long ret = -1;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getLong("play_time", -1);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "play_time");
        }

        return ret;
    }

    public static void setPlayTime(Context c, long curTime) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong("play_time", curTime);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "play_time");
        }
    }

    /**
     * Returns null when no geoid has been stored, or when the stored value is not a string and the
     * read throws.
     */
    public static String getGeoid(Context c) {
        String ret = null;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getString("geoid", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "geoid");
        }

        return ret;
    }

    /**
     * Stores the argument under "geoid"; a null argument removes the key, because putString with
     * null acts as remove.
     */
    public static void setGeoid(Context c, String ip) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("geoid", ip);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "geoid");
        }
    }

    /**
     * Stored as an int; isExpassport treats only 1 as true.
     */
    public static void setExpassport(Context c, int newStatus) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("expassport", newStatus);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "expassport");
        }
    }

    /**
     * An absent key defaults to 1 and so to true; any other stored int, such as 0 or 2, gives
     * false. On a type mismatch the key is removed, but ret keeps its initial true.
     */
    public static boolean isExpassport(Context ctx) {
        boolean ret = true;

        try {
            SharedPreferences preferences = ctx.getSharedPreferences("config", 0);
            ret = preferences.getInt("expassport", 1) == 1 ? true : false;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(ctx, "expassport");
        }

        return ret;
    }

    /**
     * Any exception from the store reaches the caller. Only a stored 1 means true; an absent key
     * gives 0 and so false.
     */
    public static boolean isShowMobile(Context ctx) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
        return preferences.getInt(SD_MOBILE_SHOW, 0) == 1 ? true : false;
    }

    /**
     * Reads a boolean config key; getBoolean throws on a non-boolean value, and the catch leaves
     * false.
     */
    public static boolean isShowSamsungS6(Context ctx) {
        boolean ret = false;

        try {
            ret = false;
            loadGlobalConfig(ctx);
            if (globalConfig != null && globalConfig.has("samsung_s6"))
                ret = globalConfig.getBoolean("samsung_s6");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    /**
     * An absent key shows the guide; it stays shown until closeTribleGuide writes false.
     */
    public static boolean showTribleGuide(Context ctx) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
        return preferences.getBoolean(TRIBLE_GUIDE, true);
    }

    public static void closeTribleGuide(Context c) {

        SharedPreferences preferences = PreferencesUtils.getPreferences(c);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(TRIBLE_GUIDE, false);
        edit.commit();
    }

    /**
     * Same one-way flag as showTribleGuide, under its own key and cleared by closeTribleGuarde.
     */
    public static boolean showTribleGuarde(Context ctx) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
        return preferences.getBoolean(TRIBLE_GUARDE, true);
    }

    public static void closeTribleGuarde(Context c) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(c);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(TRIBLE_GUARDE, false);
        edit.commit();
    }

    /**
     * -1 when no tab has been saved; the stored index is returned without a bounds check.
     */
    public static int getLastSelectedDownloadTab(Context c) {
        int ret = -1;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getInt("last_selected_download_tab", -1);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "last_selected_download_tab");
        }

        return ret;
    }

    public static void setLastSelectedDownloadTab(Context c, int selectedTab) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("last_selected_download_tab", selectedTab);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "start_time");
        }
    }

    /**
     * Defaults to true when unset but returns false when reading throws, so a corrupt value is
     * treated differently from a missing one.
     */
    public static boolean isExitDownload(Context c) {
        boolean ret = true;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getBoolean("exit_download", true);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "exit_download");
            ret = false;
        }

        return ret;
    }

    public static void setExitDownload(Context c, boolean newStatus) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("exit_download", newStatus);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "exit_download");
        }
    }

    /**
     * Reads p2p.netmode, or 0 when the file, object or field is missing. getTVP2pNetMode differs
     * by reporting a missing file as -1.
     */
    public static int getP2pNetMode(Context c) {
        int ret = 0;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("p2p")) {
                JSONObject p2p = globalConfig.getJSONObject("p2p");
                if (p2p.has("netmode")) ret = p2p.getInt("netmode");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    /**
     * Reads the "3gnetmode" field of the same p2p object, with the same 0 default.
     */
    public static int get3GP2pNetMode(Context c) {
        int ret = 0;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("p2p")) {
                JSONObject p2p = globalConfig.getJSONObject("p2p");
                if (p2p.has("3gnetmode")) ret = p2p.getInt("3gnetmode");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    /**
     * Constant true; the Context is not read.
     */
    public static boolean isNewPlayKey(Context c) {
        return true;
    }

    // m3u8 转 mp4 开关
    public static String getTomp4(Context c) {
        // Empty string when the p2p object or its Tomp4 field is absent, or when reading fails.
        String ret = "";

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("p2p")) {
                JSONObject p2p = globalConfig.getJSONObject("p2p");
                if (p2p.has("Tomp4")) ret = p2p.getString("Tomp4");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    public static int getDuration(Context c) {
        // Default 300 for p2p.Duration, kept on any missing key or read failure.
        int ret = 300;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("p2p")) {
                JSONObject p2p = globalConfig.getJSONObject("p2p");
                if (p2p.has("Duration")) ret = p2p.getInt("Duration");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    public static int getTVP2pNetMode(Context c) {
        int ret = -1;

        try {
            // The loader's status becomes the provisional result: 0 when the config is cached or
            // parses now, GLOBALCONFIG_FILE_ERROR otherwise. Traces: an unreadable file returns
            // -1; a config without p2p returns 0; p2p with netmode 3 returns 3; p2p without
            // netmode keeps the 0 from the loader.
            ret = loadGlobalConfig(c);
            if (ret == GLOBALCONFIG_FILE_ERROR) return -1;

            if (globalConfig != null && globalConfig.has("p2p")) {
                JSONObject p2p = globalConfig.getJSONObject("p2p");
                if (p2p.has("netmode")) ret = p2p.getInt("netmode");
            } else {
                ret = 0;
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    /**
     * Stores the level string as given; it is not checked against the LEVEL_* values.
     */
    public static void setP2PLevel(Context c, String level) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("p2p_level", level);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "p2p_level");
        }
    }

    public static String getP2PLevel(Context c) {
        // LEVEL_HIGHPROFILE is both the initial value and the getString default, so an absent key
        // and a failed read both return it.
        String ret = LEVEL_HIGHPROFILE;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getString("p2p_level", ret);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "p2p_level");
        }

        return ret;
    }

    // 获取本地点播视频P2P播放参数。0：CDN 1：P2P 2：Rtsp 3: m3u8
    public static String getP2PPlaymode(Context c) {
        return getP2PPlaymode(c, PLAYMODE_CDN);
    }

    /**
     * Returns defaultString when the key is absent or a read error occurs; the one-argument form
     * passes PLAYMODE_CDN.
     */
    public static String getP2PPlaymode(Context c, String defaultString) {
        String ret = defaultString;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getString("p2p_playmode", ret);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "p2p_playmode");
        }

        return ret;
    }

    // 设置 CDN P2P 播放
    public static void setP2PPlaymode(Context c, String playMode) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("p2p_playmode", playMode);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "p2p_playmode");
        }
    }

    // 获取软解码 Player 开关
    public static String getPlayerSoftwareDecode(Context c, String defaultString) {
        // The caller supplies the default; on a read error the key is removed and that default is
        // returned.
        String ret = defaultString;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getString("player_software_decode", ret);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "player_software_decode");
        }

        return ret;
    }

    /**
     * Writes under "player_software_decode", a separate key from "p2p_playmode".
     */
    public static void setPlayerSoftwareDecode(Context c, String playMode) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("player_software_decode", playMode);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "player_software_decode");
        }
    }

    /**
     * Returns wifi_manager.interval as a double, or 0 when it is absent. getDouble is called
     * twice, once for the log message and once for the result, so a missing interval throws before
     * the assignment and 0 is returned.
     */
    public static double getWifiManagerInterval(Context c) {
        double interval = 0;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("wifi_manager")) {
                JSONObject wifi_manager = globalConfig.getJSONObject("wifi_manager");
                LogUtils.info("zhangsan WIFI_MANAGER_INTERVAL " + wifi_manager.getDouble("interval"));
                interval = wifi_manager.getDouble("interval");
                return interval;
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return interval;
    }

    // 获取 wifi_manager 是否打开 0：关闭 1：打开
    public static boolean isWifiManagerEnabled(Context c) {
        // Only an int value of exactly 1 enables the manager. The int is read once for logging and
        // again for the result, and any failure leaves 0 and so false.
        int enable = 0;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("wifi_manager")) {
                JSONObject wifi_manager = globalConfig.getJSONObject("wifi_manager");
                LogUtils.info("zhangsan WIFI_MANAGER_ENABLED " + wifi_manager.getInt("enable"));
                enable = wifi_manager.getInt("enable");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return enable == 1 ? true : false;
    }

    // 获取本地点播视频是否打开
    public static int getLocalFullPlayer(Context c) {
        // Defaults to LOCALFULLPLAYER_TRUE; the raw int from the file is returned unchecked.
        int fullPlayer = LOCALFULLPLAYER_TRUE;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("localFullPlayer")) {
                fullPlayer = globalConfig.getInt("localFullPlayer");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return fullPlayer;
    }

    // 获取直播推荐接口
    public static int getLiveRecommendInterface(Context c) {
        // Default 1 when the key is absent or unreadable.
        int live_recommend_interface = 1;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("live_recommend_interface")) {
                live_recommend_interface = globalConfig.getInt("live_recommend_interface");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return live_recommend_interface;
    }

    // 获取离线下载模式
    public static int getP2PDownload(Context c) {
        // Default 0 when "download_p2p" is absent or unreadable.
        int p2pDownload = 0;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("download_p2p")) {
                p2pDownload = globalConfig.getInt("download_p2p");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return p2pDownload;
    }

    public static int getDMCStatus(Context c) {
        int DMC_Status = DMC_STATUS_ENABLE;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("dmc_status")) {
                DMC_Status = globalConfig.getInt("dmc_status");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return DMC_Status;
    }

    // 播放failover
    public static String getPlayFailover(Context c) {
        // Returns the failover.play string, or null when the file, the object or the field is
        // missing.
        String failover = null;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("failover")) {
                JSONObject fail = globalConfig.getJSONObject("failover");
                if (fail.has("play")) failover = fail.getString("play");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return failover;
    }

    // EPG failover
    public static String getEPGFailover(Context c) {
        // Same lookup for failover.epg, also null when anything is missing.
        String failover = null;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("failover")) {
                JSONObject fail = globalConfig.getJSONObject("failover");
                if (fail.has("epg")) failover = fail.getString("epg");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return failover;
    }

    // 获取退出方式
    public static int getExitType(Context c) {
        // The raw int is returned unchecked, so a value outside the EXIT_* range reaches the
        // caller as it is.
        int ret = EXIT_DIRECTLY;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("close_Feature")) {
                ret = globalConfig.getInt("close_Feature");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return ret;
    }

    // 获取 playserver url 前缀
    public static String[] getPlayUrls(Context c) {
        // Copies the playservers array into a String[] in order. An empty array yields null, not a
        // zero-length array, so callers see null for both a missing list and an empty one.
        String[] urls = null;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("playservers")) {
                JSONArray servers = globalConfig.getJSONArray("playservers");
                int size = servers.length();
                if (size > 0) {
                    urls = new String[size];
                    for (int i = 0; i < urls.length; i++) {
                        urls[i] = servers.getString(i);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return urls;
    }

    // 获取 epgserver url 前缀
    public static String[] getEpgUrls(Context c) {
        // Same conversion as getPlayUrls for the epgservices array; an empty array also gives
        // null.
        String[] urls = null;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("epgservices")) {
                JSONArray servers = globalConfig.getJSONArray("epgservices");
                if (servers.length() > 0) {
                    urls = new String[servers.length()];
                    for (int i = 0; i < urls.length; i++) {
                        urls[i] = servers.getString(i);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return urls;
    }

    // 获取 startlogo url
    public static String getAppStartLogo(Context c) {
        // Empty string when "startlogo" is absent or unreadable.
        String url = "";
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("startlogo")) {
                url = globalConfig.getString("startlogo");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return url;
    }

    // 分享有奖 url
    public static String getRewardShareUrl(Context c) {
        // Empty string when the key is absent; errors are logged without the stack trace.
        String url = "";
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("reward_share_url")) {
                url = globalConfig.getString("reward_share_url");
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return url;
    }

    // 推荐应用 url
    public static String getAppRecommendUrl(Context c, int tag) {
        // Scans app_recommend in order and returns the url of the first object whose id equals
        // tag; entries without id are skipped. For example, [{id:1,url:"a"},{id:2,url:"b"}] with
        // tag 2 returns "b". No match leaves null, and a non-object element before the match makes
        // getJSONObject throw, which also returns null.
        String url = null;

        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("app_recommend")) {
                JSONArray array = globalConfig.getJSONArray("app_recommend");
                for (int i = 0, size = array.length(); i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object.has("id") && tag == object.getInt("id")) {
                        url = object.getString("url");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return url;
    }

    // 屏蔽提示UI开关
    public static boolean isBlockTipEnable(Context c) {
        // Any nonzero int enables the tip, so 2 gives true; 0, an absent key or a failure gives
        // false.
        boolean enable = false;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("block_tip")) {
                enable = globalConfig.getInt("block_tip") == 0 ? false : true;
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return enable;
    }

    /**
     * Raw int, 0 when the key is absent or unreadable.
     */
    public static int getSearchGamePosition(Context c) {
        int position = 0;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("search_game_position")) {
                position = globalConfig.getInt("search_game_position");
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return position;
    }

    /**
     * Always false; the Context is not read.
     */
    public static boolean isShowLaunchGame(Context c) {
        boolean show = false;
        return show;
    }

    /**
     * Returns the time last copied by setDiscoverActTimeLocal, or "" when none is stored.
     */
    public static String getDiscoverActTimeLocal(Context c) {
        SharedPreferences sp = PreferencesUtils.getPreferences(c);
        return sp.getString(DISCOVER_ACT, "");
    }

    public static String getDiscoverMusicTimeLocal(Context c) {
        SharedPreferences sp = PreferencesUtils.getPreferences(c);
        return sp.getString(DISCOVER_MUSIC, "");
    }

    /**
     * Copies the current music red-dot time from the config into preferences. When the config
     * hides it, getDiscoverMusicTime returns null, putString with null removes the key, and
     * getDiscoverMusicTimeLocal then returns "".
     */
    public static void setDiscoverMusicTimeLocal(Context c) {
        String musicTime = getDiscoverMusicTime(c);
        SharedPreferences sp = PreferencesUtils.getPreferences(c);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(DISCOVER_MUSIC, musicTime);
        edit.commit();
    }

    /**
     * Same copy for the activity time under DISCOVER_ACT.
     */
    public static void setDiscoverActTimeLocal(Context c) {
        String actTime = getDiscoverActTime(c);
        SharedPreferences sp = PreferencesUtils.getPreferences(c);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(DISCOVER_ACT, actTime);
        edit.commit();
    }

    /**
     * Uses opt* lookups, so a wrong type yields null instead of an exception. A time is returned
     * only when discover_reddot.huodong.isShow is true; a missing time field then gives "". In
     * every other case the result is null.
     */
    public static String getDiscoverActTime(Context c) {
        String actTime = null;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("discover_reddot")) {
                JSONObject jsonObject = globalConfig.optJSONObject("discover_reddot");
                if (jsonObject != null) {
                    JSONObject huodong = jsonObject.optJSONObject(DISCOVER_ACT);
                    if (huodong != null && huodong.optBoolean("isShow")) {
                        actTime = huodong.optString("time");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return actTime;
    }

    /**
     * Same lookup as getDiscoverActTime, but under the DISCOVER_MUSIC child.
     */
    public static String getDiscoverMusicTime(Context c) {
        String musicTime = null;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("discover_reddot")) {
                JSONObject jsonObject = globalConfig.optJSONObject("discover_reddot");
                if (jsonObject != null) {
                    JSONObject huodong = jsonObject.optJSONObject(DISCOVER_MUSIC);
                    if (huodong != null && huodong.optBoolean("isShow")) {
                        musicTime = huodong.optString("time");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return musicTime;
    }

    // 获取818活动红点控制
    public static String get818ActTime(Context ctx) {
        // Same lookup under the sn818 child, with the same null and "" outcomes.
        String sn818 = null;
        try {
            loadGlobalConfig(ctx);
            if (globalConfig != null && globalConfig.has("discover_reddot")) {
                JSONObject jsonObject = globalConfig.optJSONObject("discover_reddot");
                if (jsonObject != null) {
                    JSONObject huodong = jsonObject.optJSONObject("sn818");
                    if (huodong != null && huodong.optBoolean("isShow")) {
                        sn818 = huodong.optString("time");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return sn818;
    }

    /**
     * Reads the value stored by set818ActTimeLocal; "" when nothing is stored.
     */
    public static String get818ActTimeLocal(Context ctx) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
        return preferences.getString("sn818", "");
    }

    /**
     * As with the discover setters, a null time from get818ActTime removes the key instead of
     * storing a string.
     */
    public static void set818ActTimeLocal(Context ctx) {
        String sn818Time = get818ActTime(ctx);
        SharedPreferences sp = PreferencesUtils.getPreferences(ctx);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("sn818", sn818Time);
        edit.commit();
    }

    /**
     * Follows the same optBoolean rules as isWebpOpen: only true or "true" turn it on.
     */
    public static boolean isIResearchOpen(Context c) {
        boolean openr = false;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("iresearch")) {
                openr = globalConfig.optBoolean("iresearch");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return openr;
    }

    /**
     * Loads the cache on demand and returns 0 when globalConfig is usable, GLOBALCONFIG_FILE_ERROR
     * otherwise. A failed load leaves globalConfig null, so every later getter retries the file
     * until a parse succeeds; once set, the cache is kept until reset.
     */
    private static int loadGlobalConfig(Context c) {
        // Returning early here means a cached config is never compared with the file again.
        if (globalConfig != null) return 0;

        FileInputStream input = null;
        try {
            input = c.openFileInput("globalConfig.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            // Copies the file one byte at a time into memory; ByteArrayOutputStream.toString
            // decodes the bytes with the platform default charset, which is UTF-8 on Android.
            while ((b = input.read()) != -1)
                out.write(b);
            String content = out.toString();
            input.close();
            out.close();
            // Assigned only after the whole text parses, so a malformed file leaves the cache null
            // rather than partial; the JSON root must be an object or the constructor throws.
            globalConfig = new JSONObject(content);
            return 0;
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return GLOBALCONFIG_FILE_ERROR;
    }

    /**
     * Parses the same file again on every call and returns a new JSONObject without touching the
     * cache, so changes a caller makes to the result do not reach the other getters. Returns null
     * on any failure.
     */
    public static JSONObject getLocalGlobalConfig(Context c) {
        FileInputStream input = null;
        try {
            input = c.openFileInput("globalConfig.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = input.read()) != -1)
                out.write(b);
            String content = out.toString();
            input.close();
            out.close();
            return new JSONObject(content);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return null;
    }

    /**
     * Mobile-network download is off until setMobileDownloadEnabled writes true.
     */
    public static boolean isMobileDownloadEnabled(Context c) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(c);
        return preferences.getBoolean(ALLOW_3G_DOWNLOAD, false);
    }

    public static void setMobileDownloadEnabled(Context c, boolean enable) {

        SharedPreferences preferences = PreferencesUtils.getPreferences(c);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(ALLOW_3G_DOWNLOAD, enable);
        edit.commit();
    }

    /**
     * Mobile autoplay is off by default; Wi-Fi autoplay below defaults to on.
     */
    public static boolean isMobileAutoplayEnabled(Context c) {

        SharedPreferences preferences = PreferencesUtils.getPreferences(c);
        return preferences.getBoolean(ALLOW_MOBILE_AUTO_PLAY, false);
    }

    public static void setMobileAutoplayEnabled(Context c, boolean enable) {

        SharedPreferences preferences = PreferencesUtils.getPreferences(c);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(ALLOW_MOBILE_AUTO_PLAY, enable);
        edit.commit();
    }

    public static boolean isWifiAutoplayEnabled(Context c) {

        SharedPreferences preferences = PreferencesUtils.getPreferences(c);
        return preferences.getBoolean(ALLOW_WIFI_AUTO_PLAY, true);
    }

    public static void setWifiAutoplayEnabled(Context c, boolean enable) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(c);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(ALLOW_WIFI_AUTO_PLAY, enable);
        edit.commit();
    }

    /**
     * The phoneinfo argument serves as the default and is returned unchanged when the key is
     * missing or the read fails.
     */
    public static String getCldMode(Context c, String phoneinfo) {
        try {
            SharedPreferences preferences = PreferencesUtils.getPreferences(c);
            phoneinfo = preferences.getString(CLD_MODE, phoneinfo);
        } catch (Exception e) {
            // fall back to the given default
        }
        return phoneinfo;
    }

    /**
     * Same default-on-failure shape as getCldMode; failures are not logged.
     */
    public static String getBlackChannels(Context ctx, String defaultChannel) {
        String ret = defaultChannel;
        try {
            SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
            ret = preferences.getString(BLACK_CHANNELS, ret);
        } catch (Exception e) {
            // fall back to the given default
        }
        return ret;
    }

    /**
     * Returns CLOUD_CONTROL_IGNORE, 12, when the key has never been written; any exception reaches
     * the caller.
     */
    public static int getCloudControl(Context ctx) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
        return preferences.getInt(CLDCTRL_WAY, CLOUD_CONTROL_IGNORE);
    }

    /**
     * Only a stored 1 means true, and an absent key defaults to 1.
     */
    public static boolean getPushDefault(Context ctx) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
        int way = preferences.getInt(CLDCTRL_PUSH_DEFAULT, 1);
        return way == 1 ? true : false;
    }

    /**
     * Default 60 when "push_period" is absent or unreadable.
     */
    public static int getPushPeriod(Context c) {
        int period = 60;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("push_period")) {
                period = globalConfig.getInt("push_period");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return period;
    }

    /**
     * Push is on by default; the two cloud-control flags below default to off.
     */
    public static boolean isPushOpen(Context ctx) {
        return PreferencesUtils.getPreferences(ctx).getBoolean(CLDCTRL_PUSH_GETUI, true);
    }

    public static boolean isAppRencommendEnabled(Context ctx) {
        return PreferencesUtils.getPreferences(ctx).getBoolean(CLDCTRL_SOFTSHOW, false);
    }

    public static boolean isUpdate360Open(Context ctx) {
        return PreferencesUtils.getPreferences(ctx).getBoolean(CLDCTRL_UPDATE_360, false);
    }

    /**
     * A missing key or non-boolean value leaves false.
     */
    public static boolean isUpdate91Open(Context ctx) {
        boolean ret = false;
        try {
            loadGlobalConfig(ctx);
            if (globalConfig != null && globalConfig.has("update_91")) {
                ret = globalConfig.getBoolean("update_91");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return ret;
    }

    /**
     * On by default. When the key is present, only the int 1 keeps it on, so 0 or 2 turn it off; a
     * non-numeric value throws and leaves true.
     */
    public static boolean isUmengOpen(Context ctx) {
        boolean ret = true;
        try {
            loadGlobalConfig(ctx);
            if (globalConfig != null && globalConfig.has("umeng")) {
                ret = globalConfig.getInt("umeng") == 1 ? true : false;
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return ret;
    }

    /**
     * Writes to the PreferencesUtils store, so failures are only logged and no key is removed.
     */
    public static void setDlnaLog(Context ctx, boolean open) {
        try {
            SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("settings_dlna_log", open);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    public static boolean dlnaLogEnable(Context ctx) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
        return preferences.getBoolean("settings_dlna_log", false);
    }

    /**
     * Overwrites the stored count with num; nothing is added to the previous value, so
     * getDlnaOperate returns the last num written.
     */
    public static void increaseDlnaOprate(Context ctx, int num) {
        try {
            SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(DLNA_OPERATE_NUM, num);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * 0 when no count has been written.
     */
    public static int getDlnaOperate(Context ctx) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(ctx);
        return preferences.getInt(DLNA_OPERATE_NUM, 0);
    }

    /**
     * Stored as an int; getPPPlayer treats only 1 as true.
     */
    public static void setPPPlayer(Context c, int special) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("player", special);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "player");
        }
    }

    /**
     * An absent key gives 0 and so false; on a type mismatch the key is removed and false
     * returned.
     */
    public static boolean getPPPlayer(Context c) {
        boolean ret = false;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getInt("player", 0) == 1 ? true : false;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "player");
        }

        return ret;
    }

    /**
     * Passing null, as reset does, removes the key because putString with null acts as remove, so
     * getPlayFirst returns null afterwards.
     */
    public static void setPlayFirst(Context c, String playFirst) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("play_first", playFirst);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "play_first");
        }
    }

    /**
     * Null when unset or after reset.
     */
    public static String getPlayFirst(Context c) {
        String ret = null;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getString("play_first", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "play_first");
        }

        return ret;
    }

    /**
     * Same null-removes behaviour as setPlayFirst, under "epg_first".
     */
    public static void setEPGFirst(Context c, String epgFirst) {
        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("epg_first", epgFirst);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "epg_first");
        }
    }

    public static String getEPGFirst(Context c) {
        String ret = null;

        try {
            SharedPreferences preferences = c.getSharedPreferences("config", 0);
            ret = preferences.getString("epg_first", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(c, "epg_first");
        }

        return ret;
    }

    /**
     * Starts a new session. It records the current uptime as the start time, zeroes play time,
     * clears both first-choice strings, and drops the cached config so the next getter rereads
     * globalConfig.txt. Each preference write commits synchronously before the cache is cleared.
     */
    public static void reset(Context c) {
        setStartTime(c, SystemClock.elapsedRealtime());
        setPlayTime(c, 0);
        setPlayFirst(c, null);
        setEPGFirst(c, null);
        globalConfig = null;
    }

    /**
     * Always null; the Context is not read.
     */
    public static String getUnicomIP(Context c) {
        return null;
    }

    /**
     * optString gives "" for a missing or null value, the same as the initial default.
     */
    public static String getAppStartManualUrl(Context ctx) {
        String ret = "";
        try {
            loadGlobalConfig(ctx);
            if (globalConfig != null && globalConfig.has("start_manual_h5")) {
                ret = globalConfig.optString("start_manual_h5");
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return ret;
    }

    /**
     * optInt yields 0 for a non-numeric value instead of throwing, which matches the 0 default.
     */
    public static int getTVControlMode(Context c) {
        int controlMode = 0;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("controlMode")) {
                controlMode = globalConfig.optInt("controlMode");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return controlMode;
    }

    // 获取会员购买的支付方式
    public static String getVipBuyPayWay(Context c) {
        // Null when the key is absent; when it is present, optString returns the text, or "" if
        // the value is JSON null.
        String payWay = null;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null && globalConfig.has("vip_buy_pay_way")) {
                payWay = globalConfig.optString("vip_buy_pay_way", "");
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e), e);
        }
        return payWay;
    }

    // 虚拟频道加载背景图片
    public static String getVirtualADUrl(Context ctx) {
        // Reads virtual_Channel.loadingbackgroud; optString gives "" when that field is missing
        // from the object.
        String adUrl = null;
        try {
            loadGlobalConfig(ctx);
            if (globalConfig != null) {
                JSONObject virtualChannel = globalConfig.optJSONObject("virtual_Channel");
                adUrl = virtualChannel.optString("loadingbackgroud");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return adUrl;
    }

    // 虚拟频道可用的站点信息
    public static String[] getAvailableSiteId(Context c) {
        // Splits the comma-separated sites string, so "3,7,12" becomes ["3","7","12"]. Parts are
        // not trimmed, so "3, 7" yields "3" and " 7".
        String[] id = null;
        try {
            loadGlobalConfig(c);
            if (globalConfig != null) {
                JSONObject virtualChannel = globalConfig.optJSONObject("virtual_Channel");
                String sId = virtualChannel.optString("sites");
                id = sId.split(",");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return id;
    }
}
