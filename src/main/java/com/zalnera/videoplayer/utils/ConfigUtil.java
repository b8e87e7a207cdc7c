/*
 * Keeps the player's settings in two places: a JSON document fetched from a server and saved as
 * the private file globalConfig.txt, and a private SharedPreferences store. downloadConfig sends
 * device details to the given URL, normalizes the vas_abtest field, writes the reply to the file
 * and swaps it into the static globalConfig cache. Config getters call loadGlobalConfig first,
 * which parses the file only while the cache is empty, so the file is read once until reset clears
 * the cache. Getters return a fixed fallback when the file, key or value type is missing, and on a
 * failed write most setters remove their key.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigUtil {

	/**
	 * Keys for ad watch timestamps, passed as pref to getLastAdWatchTime and putLastAdWatchTime.
	 */
	public static final String PAUSE_LAST_AD_WATCHTIME = "PAUSE_LAST_AD_WATCHTIME";
	public static final String PLAYER_LAST_AD_WATCHTIME = "PLAYER_LAST_AD_WATCHTIME";
	
	/**
	 * Returned by loadGlobalConfig when globalConfig.txt can't be opened, read or parsed as JSON;
	 * getTVP2pNetMode turns it into -1.
	 */
	public static final int GLOBALCONFIG_FILE_ERROR = -1;

	/**
	 * Name of the private SharedPreferences file used by getPreferences, and so by every
	 * preference getter and setter here except getPPI.
	 */
	public static final String PPTV_SDK_CONFIG_DEFAULT_NAME = "_pptv_play_sdk_config";

	public static final int CATEGORY_DIMENSION_LOCAL = 1;
	public static final int CATEGORY_DIMENSION_CMS = 0;

	public static final int EXIT_DIRECTLY = 0;
	public static final int EXIT_CHECK_UPDATE = 1;
	public static final int EXIT_AD_UPDATE = 2;
	
	public static final String VAS_ABTEST_A = "a";
	public static final String VAS_ABTEST_B = "b";
	public static final String VAS_ABTEST_C = "c";
	
	public static final String BLACK_CHANNELS = "black_channels";
	public static final String CLD_MODE = "cld_mode";
	public static final String CLDCTRL_SOFTSHOW = "cldctrl_softShow";
	public static final String CLDCTRL_UPDATE_360 = "cldctrl_update_360";
	public static final String CLDCTRL_PUSH_GETUI = "cldctrl_push_getui";
	public static final String CLDCTRL_PUSH_DEFAULT = "cldctrl_push_default";
	public static final String CLDCTRL_WAY = "cldctrl_way";	

	public static final String VIDEO_QUALITY_PREF = "VIDEO_QUALITY";
	
	public static final String PPTV_SDK_SO_LIBS_DIR = "pptv_sdk_so_libs_dir";
	

	public static final int VIDEO_HIGH_DENSITY = 1;
	public static final int VIDEO_LOW_DENSITY = 2;

	public static final int DMC_STATUS_DISABLE = 0;
	public static final int DMC_STATUS_ENABLE = 1;
	public static final int DMC_STATUS_LOGIN = 2;
	public static final int DMC_STATUS_VIP = 3;

	/**
	 * Play mode codes are strings, matching the String values setP2PPlaymode stores under
	 * "p2p_playmode".
	 */
	public static final String PLAYMODE_CDN = "0";
	public static final String PLAYMODE_OUR = "1";
	public static final String PLAYMODE_RTSP_ES = "2";
	public static final String PLAYMODE_HTTP_M3U8 = "3";
	public static final String PLAYMODE_HTTP_MP4 = "4";
	public static final String PLAYMODE_SOFTDECODE_M3U8 = "5";

	/**
	 * Parsed copy of globalConfig.txt shared by all config getters. Null means not yet loaded, or
	 * the last load failed, so the next getter tries the file again. downloadConfig replaces it
	 * and reset clears it.
	 */
	private static JSONObject globalConfig = null;

	/**
	 * Fills the cache lazily: returns 0 at once if already loaded, else reads the whole file into
	 * memory and parses it. Any failure (no file yet, I/O error, bad JSON) is logged, leaves the
	 * cache null and yields GLOBALCONFIG_FILE_ERROR. Only getTVP2pNetMode looks at that code; the
	 * other getters test globalConfig for null instead.
	 */
	private static int loadGlobalConfig(Context context) {
		if (globalConfig != null) {
			return 0;
		}
		try {
			FileInputStream inputStream = context.openFileInput(
					"globalConfig.txt");
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// Copies one byte at a time until read returns -1 at end of file; the bytes are
			// decoded with the platform default charset, the same one downloadConfig uses when
			// writing.
			while (true) {
				int b = inputStream.read();
				if (b == -1) {
					break;
				}
				data.write(b);
			}
			String result = data.toString();
			inputStream.close();
			data.close();
			// The cache is set only after parsing succeeds, so bad JSON never leaves a partial
			// object behind.
			globalConfig = new JSONObject(result);
		} catch (Exception ex) {
			LogUtils.error(ex.toString());
			return GLOBALCONFIG_FILE_ERROR;
		}
		return 0;
	}

	/**
	 * Deletes one key from the named store. The getters call it after a read throws, such as a
	 * ClassCastException when the key holds a value of another type, so the next read falls back
	 * to its default instead of failing again. Its own errors are only logged.
	 */
	private static void removePreference(Context context, String name) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.remove(name);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
	}
	
	/**
	 * Fetches the config with a GET to agentUrl, rewrites vas_abtest, then saves the JSON to
	 * globalConfig.txt and installs it as the cache. An empty reply, a network error or a body
	 * that isn't a JSON object ends the call early, so the saved file and cache keep their
	 * previous content.
	 */
	public static void downloadConfig(Context context, String agentUrl, String cblocktype, String cgeoid) {
		try {
			Bundle params = new Bundle();
			// Device type is the manufacturer, model and device names joined with '|'; cblocktype
			// and cgeoid go out as the platform and channel parameters.
			params.putString("devicetype", Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE);
			params.putString("osv", Build.VERSION.RELEASE);
			params.putString("platform", cblocktype);
			params.putString("channel", cgeoid);
			String response = HttpUtils.httpGet(agentUrl,
					HttpUtils.generateQuery(params), 10000, false);
			if (TextUtils.isEmpty(response)) {
				return;
			}

			// Must run before the cache is replaced below: it reads the vas_abtest of the
			// previously saved config, or "a" if there is none.
			String vasABTest = getVasABTest(context);
			JSONObject json = new JSONObject(response);
			// A reply without vas_abtest is treated as "a" for the checks below, though the key is
			// only written in that case when the earlier value was "b".
			String newVasABTest = VAS_ABTEST_A;
			if (json.has("vas_abtest")) {
				newVasABTest = json.getString("vas_abtest");
			}
			// Any value other than a, b or c is stored as "a"; newVasABTest keeps the raw value,
			// so neither later check matches it.
			if (!(VAS_ABTEST_A.equals(newVasABTest) 
					|| VAS_ABTEST_B.equals(newVasABTest)
					|| VAS_ABTEST_C.equals(newVasABTest))) {
				json.put("vas_abtest", VAS_ABTEST_A);
			}
			// A device already in group "b" stays there when the server says "a": previous "b"
			// plus new "a" stores "b".
			if (VAS_ABTEST_B.equals(vasABTest)) {
				if (VAS_ABTEST_A.equals(newVasABTest)) {
					json.put("vas_abtest", VAS_ABTEST_B);
				}
			}
			// "c" is never stored; it is rewritten to "a", even when the previous value was "b".
			// Worked through: previous b and new c gives a; previous a and new b gives b; previous
			// b and new a gives b.
			if (VAS_ABTEST_C.equals(newVasABTest)) {
				json.put("vas_abtest", VAS_ABTEST_A);
			}
			String result = json.toString();
			// MODE_PRIVATE replaces any older file content instead of appending.
			FileOutputStream outputStream = context.openFileOutput(
					"globalConfig.txt", Context.MODE_PRIVATE);
			outputStream.write(result.getBytes());
			outputStream.close();
			// The cache is rebuilt from the written string, so later getters see the normalized
			// vas_abtest without rereading the file.
			globalConfig = new JSONObject(result);
		} catch (Exception e) {
			LogUtils.error("e.getMessage:" + e.getMessage());
		}
	}

	/**
	 * Same pattern as the other config getters: load the cache, walk the nested keys with has
	 * checks, and return the fallback, here 1, when any level is missing or the value can't be
	 * read as an int.
	 */
	public static int get3GP2pNetMode(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("p2p")) {
				JSONObject p2p = globalConfig.getJSONObject("p2p");
				if (p2p.has("3gnetmode")) {
					return p2p.getInt("3gnetmode");
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 1;
	}

	/**
	 * Scans app_recommend in order and returns the url of the first entry whose id equals the
	 * argument. Entries without an id are skipped; a matching entry without a url throws, which
	 * ends the scan and returns null, as does no match at all.
	 */
	public static String getAppRecommendUrl(Context context, int id) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("app_recommend")) {
				JSONArray jar = globalConfig.getJSONArray("app_recommend");
				int length = jar.length();
				for (int i=0; i<length; i++) {
					JSONObject obj = jar.getJSONObject(i);
					if (obj.has("id")) {
						if (id == obj.getInt("id")) {
							return obj.getString("url");
						}
					}
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return null;
	}

	/**
	 * Reads virtual_Channel.sites as a comma-separated list. For "12,34" this returns {"12",
	 * "34"}; pieces are not trimmed, so "12, 34" gives " 34". Null comes back when the object or
	 * list is missing or empty.
	 */
	public static String[] getAvailableSiteId(Context context) {
		try {
			loadGlobalConfig(context);
			if ((globalConfig != null)) {
				JSONObject obj=globalConfig.optJSONObject("virtual_Channel");
				
				if (obj!=null) {
					String sites=obj.optString("sites");
					
					if (!TextUtils.isEmpty(sites) ) {
						return sites.split(",");
					}
				}
			}
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		return null;
	}

	/**
	 * Returns the caller's default for a missing key and, through the catch, also for a null
	 * context or a value of another type.
	 */
	public static String getBlackChannels(Context context,
			String defaultValue) {
		try {
			return getPreferences(context).getString(BLACK_CHANNELS,
					defaultValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public static String getCldMode(Context context, String defaultValue) {
		try {
			return getPreferences(context).getString(CLD_MODE, defaultValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * Has no try block, so a null context or a non-int value under CLDCTRL_WAY throws to the
	 * caller; an absent key gives CLOUD_CONTROL_IGNORE. getPushDefault, isAppRencommendEnabled,
	 * isPushOpen, isUpdate360Open and getVideoQualityPref behave the same way.
	 */
	public static int getCloudControl(Context context) {
		return getPreferences(context).getInt(CLDCTRL_WAY,
				CLOUD_CONTROL_IGNORE);
	}
	
	/**
	 * Falls back to DMC_STATUS_LOGIN, not DMC_STATUS_DISABLE, when the config or key is missing.
	 */
	public static int getDMCStatus(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("dmc_status")) {
				return globalConfig.getInt("dmc_status");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return DMC_STATUS_LOGIN;
	}
	
	public static int getDuration(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("p2p")) {
				JSONObject p2p = globalConfig.getJSONObject("p2p");
				if (p2p.has("Duration")) {
					return p2p.getInt("Duration");
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 300;
	}

	/**
	 * Returns null for a null context; the setters then throw on the first put, which their catch
	 * blocks log.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		if (context == null) {
			return null;
		}
		return getPreferences(context).edit();
	}

	public static int getEpgOpenStatus(Context context) {
		try {
			return getPreferences(context).getInt(
					"EPG_OPEN_STATUS_PREF",
					0);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Copies epgservices into a String array in order. An empty array yields null rather than an
	 * empty array, so callers need a null check for both a missing and an empty list.
	 */
	public static String[] getEpgUrls(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("epgservices")) {
				JSONArray jar = globalConfig.getJSONArray("epgservices");
				if (jar.length() > 0) {
					String[] urls = new String[jar.length()];
					for (int i = 0; i < urls.length; i++) {
						urls[i] = jar.getString(i);
					}
					return urls;
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return null;
	}

	public static int getExitType(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("close_Feature")) {
				return globalConfig.getInt("close_Feature");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return EXIT_DIRECTLY;
	}

	/**
	 * A read that throws also removes the key, so a bad stored value is cleared once and later
	 * reads return the default; most preference getters below follow this pattern.
	 */
	public static String getGeoid(Context context) {
		try {
			return getPreferences(context).getString("geoid", null);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "geoid");
			return null;
		}
	}

	public static int getHttpTimeout(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("http_timeout")) {
				return globalConfig.getInt("http_timeout");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 5;
	}
	
	/**
	 * 获取广告观看时间戳，未记录时返回当前时间（秒）
	 */
	public static Long getLastAdWatchTime(Context context,String pref){
		try {
			SharedPreferences  prefs = getPreferences(context);
			
			// Reached only with a null context, since getPreferences returns null just then; the
			// caller gets 0 rather than the current time.
			if (prefs == null) {
				return 0L;
				
			}
			
			// When nothing is stored the current time in seconds is returned, so an unrecorded key
			// reads as just watched: now minus this value is 0.
			Long t=prefs.getLong(pref,
					System.currentTimeMillis()/1000);
			return t;
			
			
		} catch (Exception ex) {
			LogUtils.error(ex.toString(),ex);
			removePreference(context, pref);
			// A failed read also returns 0 and deletes the key, so the next read falls back to the
			// current time.
			return 0L;
		}
	}

	public static int getLastSelectedDownloadTab(Context context) {
		try {
			return getPreferences(context).getInt("last_selected_download_tab", -1);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "last_selected_download_tab");
			return -1;
		}
	}
	
	public static int getLiveRecommendInterface(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("live_recommend_interface")) {
				return globalConfig.getInt("live_recommend_interface");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return 1;
	}
	
	public static final int LOCALFULLPLAYER_TRUE = 1;
	public static final int LOCALFULLPLAYER_FALSE = 0;
	/**
	 * Returns the raw int from the config, so values other than LOCALFULLPLAYER_TRUE and
	 * LOCALFULLPLAYER_FALSE pass through unchecked; a missing key gives LOCALFULLPLAYER_TRUE.
	 */
	public static int getLocalFullPlayer(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("localFullPlayer")) {
				return globalConfig.getInt("localFullPlayer");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return LOCALFULLPLAYER_TRUE;
	}

	/**
	 * Reads and parses globalConfig.txt on every call without touching the cache, so it returns a
	 * separate object from globalConfig. Returns null when the file is missing or not valid JSON.
	 */
	public static JSONObject getLocalGlobalConfig(Context context) {
		try {
			FileInputStream inputStream = context.openFileInput(
					"globalConfig.txt");
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			while (true) {
				int b = inputStream.read();
				if (b == -1) {
					break;
				}
				data.write(b);
			}
			String result = data.toString();
			inputStream.close();
			data.close();
			return new JSONObject(result);
		} catch (Exception ex) {
			LogUtils.error(ex.toString());
			return null;
		}
	}
	
	public static final String LEVEL_HIGHPROFILE = "2";
	
	public static final int CLOUD_CONTROL_NORMAL = 10;
	public static final int CLOUD_CONTROL_REAL = 11;
	public static final int CLOUD_CONTROL_IGNORE = 12;	

	public static String getMobliePhone(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("mobile_phone")) {
				return globalConfig.getString("mobile_phone");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return "10690000000";
	}
	
	public static final String LEVEL_BASELINE = "1";
	
	public static String getMoblieSms(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("mobile_sms")) {
				return globalConfig.getString("mobile_sms");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return "pptvbd";
	}

	public static int getOnlineDelaySeconds(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("online_delay_seconds")) {
				return globalConfig.getInt("online_delay_seconds");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 10;
	}
	
	public static int getOnlinePeriodMinutes(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("online_period")) {
				return globalConfig.getInt("online_period");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 5;
	}
	
	public static int getP2PDownload(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("download_p2p")) {
				return globalConfig.getInt("download_p2p");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 0;
	}

	public static String getP2PLevel(Context context) {
		try {
			return getPreferences(context).getString(
					"p2p_level", LEVEL_HIGHPROFILE);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "p2p_level");
			return LEVEL_HIGHPROFILE;
		}
	}

	
	/**
	 * Ignores the context and the stored preference and always returns PLAYMODE_HTTP_MP4; the
	 * two-argument overload reads the value saved by setP2PPlaymode.
	 */
	public static String getP2PPlaymode(Context context) {
		return PLAYMODE_HTTP_MP4;
	}

	public static String getP2PPlaymode(Context context,
			String defaultValue) {
		try {
			return getPreferences(context).getString("p2p_playmode",
					defaultValue);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "p2p_playmode");
			return defaultValue;
		}
	}

	public static int getP2pNetMode(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("p2p")) {
				JSONObject p2p = globalConfig.getJSONObject("p2p");
				if (p2p.has("netmode")) {
					return p2p.getInt("netmode");
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 1;
	}

	/**
	 * Reads from the app's default SharedPreferences rather than the store from getPreferences, so
	 * "ppi" lives apart from the other keys in this class.
	 */
	public static String getPPI(Context context) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("ppi", null);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "ppi");
			return null;
		}
	}

	/**
	 * Only a stored 1 counts as true; an absent key or any other int is false.
	 */
	public static boolean getPPPlayer(Context context) {
		try {
			int ret = getPreferences(context).getInt("player", 0);

			return ret == 1 ? true : false;
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "player");
			return false;
		}
	}

	public static String getPlayFailover(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("failover")) {
				JSONObject json = globalConfig.getJSONObject("failover");
				if (json.has("play")) {
					return json.getString("play");
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return null;
	}

	public static String getPlayFirst(Context context) {
		try {
			return getPreferences(context).getString("play_first", null);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "play_first");
			return null;
		}
	}

	/**
	 * -1 marks that no play time has been stored; reset sets it to 0.
	 */
	public static long getPlayTime(Context context) {
		try {
			return getPreferences(context).getLong("play_time", -1);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "play_time");
			return -1;
		}
	}

	public static String[] getPlayUrls(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("playservers")) {
				JSONArray jar = globalConfig.getJSONArray("playservers");
				if (jar.length() > 0) {
					String[] urls = new String[jar.length()];
					for (int i = 0; i < urls.length; i++) {
						urls[i] = jar.getString(i);
					}
					return urls;
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return null;
	}

	public static String getPlayerSoftwareDecode(Context context,
			String defaultValue) {
		try {
			return getPreferences(context).getString("player_software_decode",
					defaultValue);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "player_software_decode");
			return defaultValue;
		}
	}

	/**
	 * Single source for the named private store; a null context yields null, which the getters
	 * with a try block turn into their default.
	 */
	public static SharedPreferences getPreferences(Context context) {
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(PPTV_SDK_CONFIG_DEFAULT_NAME,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * An absent key counts as enabled, since the default 1 equals 1.
	 */
	public static boolean getPushDefault(Context context) {
		return getPreferences(context).getInt(CLDCTRL_PUSH_DEFAULT, 1) == 1;
	}
	
	public static int getPushPeriod(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("push_period")) {
				return globalConfig.getInt("push_period");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 60;
	}

	public static int getQualitySelect(Context context) {
		try {
			return getPreferences(context).getInt("player_quality", 0);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "player_quality");
			return 0;
		}
	}

	public static String getSDKLibsDir(Context context) {
		try {
			return getPreferences(context).getString(PPTV_SDK_SO_LIBS_DIR,"");
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, PPTV_SDK_SO_LIBS_DIR);
		}
		return "";
	}

	public static long getStartTime(Context context) {
		try {
			return getPreferences(context).getLong("start_time", -1);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "start_time");
			return -1;
		}
	}
	
	/**
	 * optInt yields 0 when controlMode can't be read as a number, the same as the fallback, so a
	 * bad value and a missing one look alike.
	 */
	public static int getTVControlMode(Context context){
		try {
			loadGlobalConfig(context);
			if ( (globalConfig != null) && globalConfig.has("controlMode") ) {
				return globalConfig.optInt("controlMode");
			}
			
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		
		return 0;
		
	}
	
	public static int getTVDefaultFt(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("default_ft")) {
				JSONObject json = globalConfig.getJSONObject("default_ft");
				if (json.has("tv")) {
					return json.getInt("tv");
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 2;
	}
	
	/**
	 * Unlike getP2pNetMode, this tells the failure cases apart: -1 when globalConfig.txt can't be
	 * loaded, 0 when it loads but has no p2p.netmode or the value can't be read.
	 */
	public static int getTVP2pNetMode(Context context) {
		try {
			int ret = loadGlobalConfig(context);
			if (GLOBALCONFIG_FILE_ERROR == ret){
				return -1;
			}
			
			if ((null != globalConfig) && globalConfig.has("p2p")) {
				JSONObject p2p = globalConfig.getJSONObject("p2p");
				if (p2p.has("netmode")) {
					return p2p.getInt("netmode");
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return 0;
	}

	public static String getTomp4(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("p2p")) {
				JSONObject p2p = globalConfig.getJSONObject("p2p");
				if (p2p.has("Tomp4")) {
					return p2p.getString("Tomp4");
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return "";
	}

	public static String getUnicomIP(Context context) {
		return null;
	}

	/**
	 * Returns the stored group, which downloadConfig only ever writes as "a" or "b"; "a" also when
	 * no config or key exists.
	 */
	public static String getVasABTest(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("vas_abtest")) {
				return globalConfig.getString("vas_abtest");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return "a";
	}

	/**
	 * A stored value is returned as is; an absent key gives VIDEO_HIGH_DENSITY.
	 */
	public static int getVideoQualityPref(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.getInt(VIDEO_QUALITY_PREF, VIDEO_HIGH_DENSITY);
	}

	/**
	 * Returns null when there is no config, and also when virtual_Channel is absent, since the
	 * call on the null object throws into the catch; when the object exists without
	 * loadingbackgroud, optString gives an empty string.
	 */
	public static String getVirtualADUrl(Context context) {
		try {

			loadGlobalConfig(context);
			if ((globalConfig != null)) {
				JSONObject obj=globalConfig.optJSONObject("virtual_Channel");
				return obj.optString("loadingbackgroud");
			}
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		
		return null;
	}

	/**
	 * Both the log line and the return read interval, so a wifi_manager object without it throws
	 * before returning and 0.0 comes back.
	 */
	public static double getWifiManagerInterval(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig) && globalConfig.has("wifi_manager")) {
				JSONObject json = globalConfig.getJSONObject("wifi_manager");
				LogUtils.info("devtester WIFI_MANAGER_INTERVAL " + json.getDouble("interval"));
				return json.getDouble("interval");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return 0.0;
	}

	public static boolean is3GNoImage(Context context) {
		try {
			return getPreferences(context).getBoolean(
					"SETTINGS_3G_NO_IMAGE", false);
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "SETTINGS_3G_NO_IMAGE");
			return false;
		}
	}

	public static boolean isAllowMobileNetwork(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("network")) {
				JSONObject json = globalConfig.getJSONObject("network");
				if (json.has("allow_chinaunicom_3g")) {
					return json.getBoolean("allow_chinaunicom_3g");
				}
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return true;
	}

	public static boolean isAppRencommendEnabled(Context context) {
		return getPreferences(context).getBoolean(CLDCTRL_SOFTSHOW, true);
	}

	public static boolean isExpassport(Context context) {
		try {
			int ret = getPreferences(context).getInt("expassport", 1);

			return ret == 1 ? true : false;
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "expassport");
			return true;
		}
	}
	
	public static boolean isIResearchOpen(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("iresearch")) {
				return globalConfig.optBoolean("iresearch");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return false;
	}

	/**
	 * A live object without backEnable, or with a non-boolean value, throws and falls to the true
	 * fallback, the same as a missing live object.
	 */
	public static boolean isLiveSeekbackEnable(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("live")) {
				JSONObject ret = globalConfig.getJSONObject("live");
				return ret.getBoolean("backEnable");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return true;
	}

	public static boolean isNewPlayKey(Context context) {
		return true;
	}

	public static boolean isPushOpen(Context context) {
		return getPreferences(context).getBoolean(CLDCTRL_PUSH_GETUI, true);
	}
	
	/**
	 * Enabled for a stored 1 or when the key is absent; any other int disables it, and a value
	 * that can't be read as an int falls back to true.
	 */
	public static boolean isUmengOpen(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("umeng")) {
				return globalConfig.getInt("umeng") == 1;
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return true;
	}

	public static boolean isUpdate360Open(Context context) {
		return getPreferences(context).getBoolean(CLDCTRL_UPDATE_360, false);
	}

	public static boolean isUpdate91Open(Context context) {
		try {
			loadGlobalConfig(context);
			if ((null != globalConfig)
					&& globalConfig.has("update_91")) {
				return globalConfig.getBoolean("update_91");
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}

		return false;
	}

	/**
	 * Enabled only when wifi_manager.enable is 1; a missing object, missing field or non-int value
	 * gives false.
	 */
	public static boolean isWifiManagerEnabled(Context context) {
		try {
			loadGlobalConfig(context);

			if ((null != globalConfig) && globalConfig.has("wifi_manager")) {
				JSONObject json = globalConfig.getJSONObject("wifi_manager");
				LogUtils.info("devtester WIFI_MANAGER_ENABLED " + json.getInt("enable") );
				return json.getInt("enable") == 1 ? true : false;
			}
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
		}
		return false;
	}
	
	/**
	 * 记录广告观看时间戳
	 */
	public static void putLastAdWatchTime(Context context,String pref,long timestamp) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			// Stores the value as a long under the caller's key; getLastAdWatchTime reads it back
			// with getLong, so both calls need the same key, such as PAUSE_LAST_AD_WATCHTIME or
			// PLAYER_LAST_AD_WATCHTIME.
			editor.putLong(pref, timestamp);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, pref);
		}
	}

	public static void putSDKLibsDir(Context context, String dir) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString(PPTV_SDK_SO_LIBS_DIR, dir);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, PPTV_SDK_SO_LIBS_DIR);
		}
	}

	/**
	 * Starts a new session: records the start time, zeroes play time, clears play_first and drops
	 * the cached config so the next config getter rereads globalConfig.txt.
	 */
	public static void reset(Context context) {
		// elapsedRealtime counts milliseconds since boot, so start_time can only be compared with
		// readings of the same clock taken on the same boot.
		setStartTime(context, SystemClock.elapsedRealtime());
		setPlayTime(context, 0);
		// Passing null to putString removes the key, so getPlayFirst returns null afterwards.
		setPlayFirst(context, null);
		globalConfig = null;
	}
	
	public static void set3GNoImage(Context context, boolean enable) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putBoolean("SETTINGS_3G_NO_IMAGE", enable);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "SETTINGS_3G_NO_IMAGE");
		}
	}

	/**
	 * Stores the raw int; isExpassport treats only 1 as true.
	 */
	public static void setExpassport(Context context, int expassport) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putInt("expassport", expassport);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "expassport");
		}
	}

	public static void setGeoid(Context context, String geoid) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("geoid", geoid);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "geoid");
		}
	}

	public static void setLastSelectedDownloadTab(Context context, int tab) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putInt("last_selected_download_tab", tab);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "start_time");
		}
	}

	public static void setP2PLevel(Context context, String level) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("p2p_level", level);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "p2p_level");
		}
	}

	public static void setP2PPlaymode(Context context, String playmode) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("p2p_playmode", playmode);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "p2p_playmode");
		}
	}

	/**
	 * getPPPlayer reads this back as true only for 1.
	 */
	public static void setPPPlayer(Context context, int player) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putInt("player", player);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "player");
		}
	}

	public static void setPlayFirst(Context context, String playfirst) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("play_first", playfirst);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "play_first");
		}
	}

	public static void setPlayTime(Context context, long playtime) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putLong("play_time", playtime);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "play_time");
		}
	}

	public static void setPlayerSoftwareDecode(Context context, String software) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("player_software_decode", software);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "player_software_decode");
		}
	}

	public static void setQualitySelect(Context context, int qualityselect) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putInt("player_quality", qualityselect);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "player_quality");
		}
	}

	/**
	 * Like the other setters, commits synchronously, so the value is written before the call
	 * returns; the boolean result of commit is not checked.
	 */
	public static void setStartTime(Context context, long starttime) {
		try {
			SharedPreferences.Editor editor = getEditor(context);
			editor.putLong("start_time", starttime);
			editor.commit();
		} catch (Exception ex) {
			LogUtils.error(ex.toString(), ex);
			removePreference(context, "start_time");
		}
	}

}
