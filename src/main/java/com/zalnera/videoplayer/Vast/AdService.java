/*
 * Fetches and prepares video ads for a player. getVastAdInfos reads a playback policy through
 * getAdPolicy, which keeps a disk copy for up to a day, and builds a VAST request URL from that
 * policy plus device, location and user parameters. It parses the response into VastAdInfo objects
 * and passes each one through requestVastThirdAdInfos and then fillAdInfo, in that order, because
 * fillAdInfo reads the third-party ad that the first call attaches to wrapper ads. Ads flagged
 * ignoreAdvert are dropped and play indexes renumbered. Non-2xx responses are reported through
 * clones of the bipLog given to get.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.DataService;
import com.zalnera.videoplayer.DirectoryManager;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickTracking;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.CreativeExtension.Macro;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Extension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.TrackingEvent;
import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.statistics.AdLocation;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.MD5;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.PackageUtils;
import com.zalnera.videoplayer.utils.TimeUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Instances come only from get, and each holds one Context plus an optional error-log template;
 * the static request helpers can be used without an instance.
 */
public class AdService {
	private Context context;
	/**
	 * Template for failure reports: it is cloned and cast to AdErrorLog for each non-2xx response,
	 * and when it is null no report is sent.
	 */
	private BaseBipLog bipLog;

	private AdService(Context context, BaseBipLog bipLog) {
		this.context = context;
		this.bipLog = bipLog;
	}

	/** 广告服务器：系统属性 pptv.ad.host，默认 http://de.ads.example */
	public static String adHost() {
		// The system property is read on every call, so a value set at runtime applies to all
		// later URLs, including the cookie lookup in sendNoticeUrlStatistics.
		return System.getProperty("pptv.ad.host", "http://de.ads.example");
	}

	/**
	 * Builds a new instance on each call; nothing is cached between callers.
	 */
	public static AdService get(Context context, BaseBipLog bipLog) {
		return new AdService(context, bipLog);
	}

	/**
	 * Buffers the whole entity in memory in 512-byte reads and decodes it with the platform
	 * default charset; no status code is checked, so an error page comes back as text.
	 */
	private static String readResponseBody(HttpResponse httpResponse) throws IOException {
		InputStream is = httpResponse.getEntity().getContent();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			data.write(buffer, 0, len);
		}
		return new String(data.toByteArray());
	}

	/**
	 * Flattens one parsed ad into the fields the player reads. INLINE_FIRST ads take their media
	 * file, duration, trackers and first creative extension from the InLine. WRAPPER_FIRST ads
	 * take trackers and extension from the Wrapper, but media and duration only from the
	 * third-party ad, whose URLs first get the wrapper's macros. Only the first creative and first
	 * extension are read. Any exception is logged and swallowed, so the ad may be left partly
	 * filled.
	 */
	private void fillAdInfo(VastAdInfo vastAdInfo,
			List<VastAdInfo> backupAdList, int index, boolean isbackup) {
		VastAdInfo.InLine.Creative.Linear.MediaFile currentMediaFile = null;
		int duration = 0;
		VastAdInfo backupAd = null;
		// Set before the try block, so the index and backup flag hold even when filling fails
		// later.
		vastAdInfo.playIndex = index;
		vastAdInfo.isbackup = isbackup;
		try {
			if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.INLINE_FIRST
					&& vastAdInfo.getInLine() != null) {
				List<String> impressions = vastAdInfo.getInLine()
						.getImpressions();
				if (impressions != null && !impressions.isEmpty()) {
					vastAdInfo.impressions.addAll(impressions);
				}
				List<Creative> creatives = vastAdInfo.getInLine()
						.getCreatives();
				if (creatives != null && !creatives.isEmpty()) {
					Linear linear = creatives.get(0).getLinear();
					if (linear != null && linear.getMediaFiles() != null
							&& !linear.getMediaFiles().isEmpty()) {
						currentMediaFile = linear.getMediaFiles().get(0);
						if (linear.getDuration() != null) {
							duration = TimeUtil.getSeconds(linear.getDuration());
						}
						if (linear.getTrackingEvents() != null) {
							vastAdInfo.trackingEvents.addAll(
									linear.getTrackingEvents());
						}
						if (linear.getClickTrackings() != null) {
							vastAdInfo.clickTrackings.addAll(
									linear.getClickTrackings());
						}
						if (linear.getVideoClicks() != null) {
							vastAdInfo.videoClicks.addAll(
									linear.getVideoClicks());
						}
						if (linear.getCreativeExtensions() != null
								&& !linear.getCreativeExtensions().isEmpty()) {
							Linear.CreativeExtension ext = linear
									.getCreativeExtensions().get(0);
							vastAdInfo.sdkMonitor = ext.getSdkMonitor();
							vastAdInfo.mute = ext.getMute();
							vastAdInfo.owner = ext.getOwner();
							vastAdInfo.ignoreAdvert = ext.getIgnoreAdvert();
							vastAdInfo.isOral = ext.isOraAd();
							vastAdInfo.adUi = ext.getUi();
							vastAdInfo.noAdReturnNoticeUrl = ext
									.getNoAdReturnNoticeUrl();
							vastAdInfo.macros = ext.getMacros();
						}
					}
				}
				// Pairing is by position: ad i takes backup i. Backups themselves (isbackup true)
				// never look up another backup, so the recursion below is one level deep.
				if (backupAdList != null && index < backupAdList.size()
						&& !isbackup && !vastAdInfo.isOral) {
					backupAd = backupAdList.get(index);
				}
			} else if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.WRAPPER_FIRST
					&& vastAdInfo.getWrapper() != null) {
				List<String> impressions = vastAdInfo.getWrapper()
						.getImpressions();
				if (impressions != null && !impressions.isEmpty()) {
					vastAdInfo.impressions.addAll(impressions);
				}
				List<Creative> creatives = vastAdInfo.getWrapper()
						.getCreatives();
				if (creatives != null && !creatives.isEmpty()) {
					Linear linear = creatives.get(0).getLinear();
					if (linear != null) {
						if (linear.getTrackingEvents() != null) {
							vastAdInfo.trackingEvents.addAll(
									linear.getTrackingEvents());
						}
						if (linear.getClickTrackings() != null) {
							vastAdInfo.clickTrackings.addAll(
									linear.getClickTrackings());
						}
						if (linear.getVideoClicks() != null) {
							vastAdInfo.videoClicks.addAll(
									linear.getVideoClicks());
						}
						if (linear.getCreativeExtensions() != null
								&& !linear.getCreativeExtensions().isEmpty()) {
							Linear.CreativeExtension ext = linear
									.getCreativeExtensions().get(0);
							vastAdInfo.sdkMonitor = ext.getSdkMonitor();
							vastAdInfo.mute = ext.getMute();
							vastAdInfo.owner = ext.getOwner();
							vastAdInfo.ignoreAdvert = ext.getIgnoreAdvert();
							vastAdInfo.isOral = ext.isOraAd();
							vastAdInfo.adUi = ext.getUi();
							vastAdInfo.noAdReturnNoticeUrl = ext
									.getNoAdReturnNoticeUrl();
							vastAdInfo.macros = ext.getMacros();
						}
					}
				}

				// Attached by requestVastThirdAdInfos; when that has not run or found nothing, the
				// wrapper ad keeps no media file and playMode is left untouched.
				VastAdInfo thirdAdInfo = vastAdInfo.getThirdAdInfo();
				if (thirdAdInfo != null) {
					List<String> thirdImpressions = thirdAdInfo.getInLine()
							.getImpressions();

					if (thirdImpressions != null && !thirdImpressions.isEmpty()) {
						ArrayList<Macro> macros = vastAdInfo.macros;
						
						// Macros come from the wrapper's extension read above. Replacement edits
						// the third-party ad's own impression list in place before those strings
						// are copied over.
						replaceMacros(macros, thirdImpressions);

						vastAdInfo.impressions.addAll(thirdImpressions);
					}
					List<Creative> thirdCreatives = thirdAdInfo.getInLine()
							.getCreatives();

					if (thirdCreatives != null && !thirdCreatives.isEmpty()) {
						Linear linear = thirdCreatives.get(0).getLinear();

						if (linear != null && linear.getMediaFiles() != null
								&& !linear.getMediaFiles().isEmpty()) {
							currentMediaFile = linear.getMediaFiles().get(0);

							if (linear.getDuration() != null) {
								duration = TimeUtil.getSeconds(linear
										.getDuration());
							}
							
							ArrayList<Macro> macros = vastAdInfo.macros;
							List<TrackingEvent> trackingEvents = linear.getTrackingEvents();
							// Each tracking URL is wrapped in a one-element list so replaceMacros
							// can be reused, and the result is written back into the same
							// TrackingEvent.
							if (macros != null && trackingEvents != null) {
								final int trackingEventCnt = trackingEvents.size();
								for (int i = 0; i < trackingEventCnt; i++) {
									TrackingEvent trackingEvent = trackingEvents.get(i);
									if (trackingEvent != null) {
										ArrayList<String> strDest = new ArrayList<String>();
										strDest.add(trackingEvent.getTracking());
										replaceMacros(macros, strDest);
										trackingEvent.setTracking(strDest.get(0));
									}
								}
								
							}
							vastAdInfo.trackingEvents.addAll(
									linear.getTrackingEvents());
							
							// Same in-place substitution for click-tracking URLs; a null macro
							// list leaves them unchanged.
							replaceClickTrackingMacros(vastAdInfo.macros, linear.getClickTrackings());
							
							vastAdInfo.clickTrackings.addAll(
									linear.getClickTrackings());

							vastAdInfo.videoClicks.addAll(
									linear.getVideoClicks());
 
						}
					}

				}

				if (backupAdList != null && index < backupAdList.size()
						&& !isbackup && !vastAdInfo.isOral) {
					backupAd = backupAdList.get(index);
				}
			}
			if (currentMediaFile != null) {
				// TODO TEST USE	
				if (useTestImage) {
					currentMediaFile.type = "image/jpeg";
					currentMediaFile.url = "http://10.200.142.38/4k-1.jpg";
					useTestImage = false;
					duration = 15;
				}
				
				vastAdInfo.currentMediaFile = currentMediaFile;
				vastAdInfo.duration = duration;
				// Mode needs a URL that URLUtil accepts plus a type AdUtils recognises. Image is
				// checked before video, and anything else becomes UNKNOW.
				if (currentMediaFile.getUrl() != null
						&& URLUtil.isValidUrl(currentMediaFile.getUrl())
						&& AdUtils.isImgAd(currentMediaFile.getType())) {
					vastAdInfo.playMode = VastAdInfo.PlayMode.IMAGE;
				} else if (currentMediaFile != null
						&& currentMediaFile.getUrl() != null
						&& URLUtil.isValidUrl(currentMediaFile.getUrl())
						&& AdUtils.isVideoAd(currentMediaFile.getType())) {
					vastAdInfo.playMode = VastAdInfo.PlayMode.VIDEO;
				} else {
					vastAdInfo.playMode = VastAdInfo.PlayMode.UNKNOW;
				}
			}

			// The backup is filled with isbackup true, and any zero durations become 15 seconds.
			// The backup's duration is then capped at the main ad's: main 30 with backup 0 gives
			// backup 15; main 10 with backup 20 gives backup 10.
			if (backupAd != null) {
				fillAdInfo(backupAd, backupAdList, index, true);
				if(vastAdInfo.duration==0){
					vastAdInfo.duration=15;
				}
				if(backupAd.duration==0){
					backupAd.duration=15;
				}
				
				backupAd.duration = vastAdInfo.duration > backupAd.duration ? backupAd.duration
						: vastAdInfo.duration;
				vastAdInfo.setBackupAd(backupAd);
			}

		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
	}
	
	/**
	 * Each macro name is used as a case-insensitive regular expression and each value as a
	 * replacement string, so characters such as $ or \ in a value are special. Macros apply in
	 * list order, so later ones see earlier results. For example, a name of __TS__ with a value of
	 * 123 turns a?t=__ts__ into a?t=123.
	 */
	private static void replaceMacros(final ArrayList<Macro> macros,
			List<String> strDest) {
		if (macros != null && strDest != null) {
			final int macroCnt = macros.size();
			for (int i = 0; i < macroCnt; i++) {
				final int destCnt = strDest.size();
				for (int j = 0; j < destCnt; j++) {
					String strResult = strDest.get(j).replaceAll(
							"(?i)" + macros.get(i).name,
							macros.get(i).value);
					strDest.set(j, strResult);
				}
			}
		}
		
	}
	
	/**
	 * Applies replaceMacros to each non-null click-tracking URL through a one-element list and
	 * stores the result back.
	 */
	private static void replaceClickTrackingMacros(final ArrayList<Macro> macros,
			List<ClickTracking> clickTracking) {
		if (macros != null && clickTracking != null) {
			final int cnt = clickTracking.size();
			for (int i = 0; i < cnt; i++) {
				ClickTracking ct = clickTracking.get(i);
				if (ct != null) {
					ArrayList<String> url  = new ArrayList<String>();
					url.add(ct.getClickTrackingUrl());
					replaceMacros(macros, url);
					ct.setClickTrackingUrl(url.get(0));
				}
			}
		}
	}

	public String doAdHttpGetRequest(String url) throws ClientProtocolException, IOException {
		return doAdHttpGetRequest(context, url);
	}

	/**
	 * Sends a GET with the player user agent through the client from HttpRequestUtil and stores
	 * the response cookies before the body is read, so later requests to the same host carry them.
	 */
	public static String doAdHttpGetRequest(Context context, String url) throws ClientProtocolException,
			IOException {
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("user-agent", NetworkUtils.USER_AGENT);
		HttpResponse response = HttpRequestUtil.getHttpClient(context, url, httpGet).execute(httpGet);
		CookieUtils.setCookie(context, url, response);
		
		return readResponseBody(response);
	}

	/**
	 * Unlike doAdHttpGetRequest this throws no checked exception. Callers read getErrorCode on the
	 * returned model as an HTTP status, treating 200–299 as success, and getData as the body.
	 */
	public static BaseLocalModel doAdHttpGetRequest2(Context context, String url) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("user-agent", NetworkUtils.USER_AGENT);
		
		return HttpUtils.httpGet2(context, url, null, 5000, true,
				headers, true, null, null, 0, false, false);
	}
	
	public BaseLocalModel doAdHttpGetRequest2(String url) {
		return doAdHttpGetRequest2(context, url);
	}

	public String doAdRequest(String url) throws ClientProtocolException, IOException {
		return doAdRequest(context, url);
	}

	/**
	 * Caches responses on disk under vastAdDirectory, named by the MD5 of the URL. A copy younger
	 * than a day is read instead of the network. With no SD card, or when the directory cannot be
	 * created, it falls back to a plain uncached request.
	 */
	public static String doAdRequest(Context context, String url) throws ClientProtocolException, IOException {
		if (!AdUtils.existSdCard()) {
			return doAdHttpGetRequest(context, url);
		}

		String content = null;
		File tmpFile = null;

		File file = new File(AdUtils.vastAdDirectory);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				return doAdHttpGetRequest(context, url);
			}
		}
		String filePath = AdUtils.vastAdDirectory + MD5.MD5_32(url);

		tmpFile = new File(filePath);
		if (tmpFile.exists() && !TimeUtil.longerThanOneDay(tmpFile.lastModified())) { 
			content = getAdPolicyFromLocal(tmpFile);
		} else {
			content = getAdPolicyFromServer(context, url, tmpFile);
		}
		return content;
	}

	/**
	 * Joins lines without separators, so newlines in the stored text are dropped; an empty file
	 * yields an empty string.
	 */
	public static String getAdPolicyFromLocal(File file) throws IOException {
		String content = "";
		InputStreamReader reader = null;
		BufferedReader buffer = null;
		String tmp = "";
		try {
			reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			buffer = new BufferedReader(reader);

			while ((tmp = buffer.readLine()) != null) {
				content += tmp;
			}
		} finally {
			if (buffer != null) {
				buffer.close();
			}
			if (reader != null) {
				reader.close();
			}
		}
		return content;
	}

	/**
	 * Caches the body only when it contains POLICY_TAG. Otherwise it returns the existing file
	 * whatever its age, or null if none exists, so an unusable response never overwrites a stored
	 * copy.
	 */
	public static String getAdPolicyFromServer(Context context, String url, File file) throws ClientProtocolException,
			IOException {
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("user-agent", NetworkUtils.USER_AGENT);
		HttpClient httpClient = HttpRequestUtil.getHttpClient(context, url, httpGet);
		HttpResponse httpResponse = httpClient.execute(httpGet);
		CookieUtils.setCookie(context, url, httpResponse);
		InputStream is = httpResponse.getEntity().getContent();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			data.write(buffer, 0, len);
		}
		String tmp = new String(data.toByteArray());
		String content;
		if (tmp != null && tmp.contains(POLICY_TAG)) {
			// Update ad policy locally
			content = tmp;

			OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			BufferedWriter buf = new BufferedWriter(os);
			buf.write(content);
			buf.close();
		} else {
			if (file.exists()) {
				content = getAdPolicyFromLocal(file);
			} else {
				content = null;
			}

		}

		return content;
	}

	/**
	 * Substring a server response must contain before getAdPolicyFromServer caches it.
	 */
	public static final String POLICY_TAG = "Policy";

	public static String getAdPolicyStr(Context context) throws ClientProtocolException, IOException {
		// Builds the same URL as getAdPolicy, so both share one cache file through the MD5-named
		// path.
		StringBuffer baseUrl = new StringBuffer(adHost() + "/policy/v1.0/player?format=xml&platform=aph");

		baseUrl.append("&channel=" + DataService.getReleaseChannel());
		LogUtils.error(baseUrl.toString());

		return doAdRequest(context, baseUrl.toString());


	}

	/**
	 * get vast policy for an ad position, from the local copy while it is
	 * less than a day old, else from the server
	 * @param position
	 *            the ad position
	 * @param programVideoLength
	 *            the length of whole program
	 * @param watchTimeSinceLastAd
	 *            the period from start of playing point to last ad point
	 * @param localPlay
	 *            whether the program is played locally
	 * @return the parsed vast policy, or null if no policy content is available
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public VastAdPolicy getAdPolicy(String position, long programVideoLength, long watchTimeSinceLastAd, boolean localPlay)
	throws ClientProtocolException, IOException{
		LogUtils.info("adlog: getAdPolicy---local: " + localPlay);
		// Pause ads use a fixed policy string and never touch the network or the cache.
		if (position.equals(AdPosition.VAST_PAUSE_AD)) {
			VastAdPolicy advp = new VastAdPolicy();
			advp.policystr = VastAdPolicyParser.PAUSE_AD_POLICY;
			return advp;
		}
		
		String vastAdPolicyContent = null;
		StringBuffer sb = new StringBuffer(adHost() + "/policy/v1.0/player?format=xml&platform=aph");
		sb.append("&channel=" + DataService.getReleaseChannel());
		String vastAdPolicyUrl = sb.toString();
		LogUtils.info("adlog: policy url: " + vastAdPolicyUrl);
		
		File tmpFile = null;
		File file = new File(AdUtils.vastAdDirectory);
		// The result of mkdirs is not checked; lookups then go through the same file path either
		// way.
		if (!file.exists())
			file.mkdirs();
		
		String filePath = AdUtils.vastAdDirectory + MD5.MD5_32(vastAdPolicyUrl);

		tmpFile = new File(filePath);
		
		if (tmpFile.exists() && !TimeUtil.longerThanOneDay(tmpFile.lastModified())) {
			vastAdPolicyContent = getAdPolicyFromLocal(tmpFile);
		} else {
			vastAdPolicyContent = getAdPolicyFromServer(context, vastAdPolicyUrl, tmpFile);
		}

		// Null only when the server response lacks POLICY_TAG and no cached copy exists.
		if (vastAdPolicyContent == null)
			return null;

		VastAdPolicyParser policyParser = new VastAdPolicyParser(
				programVideoLength, watchTimeSinceLastAd, position, vastAdPolicyContent, localPlay);
		return policyParser.parsePolicy();
	}

	
	
	//TODO TEST USE
	private boolean useTestImage = false;

	/**
	 * Returns null when there is no policy, when the policy is NO_STRATEGY, or when requesting or
	 * parsing throws. Otherwise it returns a new list of filled ads that are not ignored, indexed
	 * from zero.
	 */
	public ArrayList<VastAdInfo> getVastAdInfos(String position, AdParam adparam) {
		ArrayList<VastAdInfo> vastAdInfos = null;
		try {
			LogUtils.error("VideoLength=" + adparam.getProgramVideoLength() + ", WatchTimeSinceLastAd="
					+ adparam.getWatchTimeSinceLastAd());

			VastAdPolicy vastAdPolicy = this.getAdPolicy(position, adparam.getProgramVideoLength(), 
					adparam.getWatchTimeSinceLastAd(), adparam.localPlay);

			if (vastAdPolicy == null || vastAdPolicy.policystr == null) {
				LogUtils.error("vastAdPolicy == null || vastAdPolicy.policystr == null");
				return null;
			}

			// Trimmed before the NO_STRATEGY comparison and before it is appended below as a raw
			// query fragment, so it must already be in key=value form joined by ampersands.
			vastAdPolicy.policystr = vastAdPolicy.policystr.trim();
			if (vastAdPolicy.policystr.equals(VastAdPolicyParser.NO_STRATEGY)) { // no strategy
				LogUtils.error("vastAdPolicy.policystr==NO_STRATEGY");
				return null;
			}

			// 获取广告VAST地址
			StringBuffer baseUrl = new StringBuffer(adHost() + "/addelivery/vast/3.0draft/");

			baseUrl.append("?");
			baseUrl.append("pos=" + position);

			baseUrl.append("&vvid=" + adparam.getVvid());

			if (!TextUtils.isEmpty(adparam.getClid()))
				baseUrl.append("&clid=" + adparam.getClid());

			// use column id if exists, else use channel id
			baseUrl.append("&chid=" + (TextUtils.isEmpty(adparam.getSid()) ? adparam.getChid() : adparam.getSid()));

			// When getSid is non-empty, chid carries the sid and sid carries the channel id;
			// otherwise both carry the channel id.
			baseUrl.append("&sid=" + adparam.getChid());

			baseUrl.append("&" + vastAdPolicy.policystr);

			baseUrl.append("&platform=32");

			baseUrl.append("&appid=" + context.getPackageName());

			baseUrl.append("&latitude=" + AdLocation.getinstance().getLatitude());

			baseUrl.append("&longitude=" + AdLocation.getinstance().getLongitude());

			baseUrl.append("&accuracy=" + AdLocation.getinstance().getAccuracy());

			// An exception here stops the remaining appends but not the request, so later
			// parameters such as vlen may be missing from the URL.
			try {				
				baseUrl.append("&bra=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
				baseUrl.append("&mod=" + URLEncoder.encode(Build.MODEL, "UTF-8"));
				baseUrl.append("&ver=" + 
						URLEncoder.encode(PackageUtils.getVersionName(context), "UTF-8"));
				baseUrl.append("&o=" + URLEncoder.encode(DataService.getReleaseChannel(), "UTF-8"));
				baseUrl.append("&did=" + NetworkUtils.getMacAddressPure(context));
				baseUrl.append("&make=" + 
						URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));		
				baseUrl.append("&language=" + URLEncoder.encode(DeviceInfo.getLanguage(), "UTF-8"));
				baseUrl.append("&dpid=" + URLEncoder.encode(DeviceInfo.getAndroidID(context), "UTF-8"));
				baseUrl.append("&model=" + URLEncoder.encode(Build.MODEL, "UTF-8"));
				baseUrl.append("&osver=" + Build.VERSION.RELEASE);
				baseUrl.append("&dnt=0");
				baseUrl.append("&carrier=" + DeviceInfo.getISP(context));
				baseUrl.append("&os=android");
				baseUrl.append("&osv=" + Build.VERSION.RELEASE);
				baseUrl.append("&connectiontype=" + NetworkUtils.getConnectionType(context));
				baseUrl.append("&devicetype=1");
				baseUrl.append("&mac=" + NetworkUtils.getMacAddressPure(context));
				baseUrl.append("&js=1");
				baseUrl.append("&flashver=");
				// The program length is appended right after vlen= and becomes its value.
				baseUrl.append("&vlen=");

				baseUrl.append(adparam.getProgramVideoLength());
			} catch (Exception e) {
				LogUtils.error("baseUrl.append error: " + e.toString());
			}

			// add user name
			if (!BipHelper.s_userKind.equals("0")
					&& !TextUtils.isEmpty(BipHelper.s_userName)) {
				baseUrl.append("&username=" + BipHelper.s_userName);
			}

			baseUrl.append("&resolution=" + DeviceInfo.getDisplayWidth(context)
					+ "X" + DeviceInfo.getDisplayHeight(context));

			// 获取广告
			String queryPara = baseUrl.toString();
			LogUtils.error("ad url: " + queryPara);
			
			
			// A null result leaves the content empty, and the parser then receives an empty
			// string.
			BaseLocalModel result = doAdHttpGetRequest2(queryPara);
			String vastAdContent = "";
			if (result != null) {
				vastAdContent = result.getData() != null ? result.getData() : "";
				LogUtils.error("vastAdContent=" + vastAdContent);
			}

			
			if (result != null) {
				//send error report
				if (result.getErrorCode() >= 200 && result.getErrorCode() < 300) {
					// sucess
				} else {
					if (bipLog != null) {
						// A status of 0 gets an extra log line with the URL before the common
						// REQ_VAST_FAIL report is sent.
						if (result.getErrorCode() == 0) {
							LogUtils.error("adlog: request vast http status code is 0 happened, vast url : " + queryPara);
						}
						// error
						try {
							AdErrorLog aelog = (AdErrorLog) bipLog.clone();
							aelog.setErrorType(AdErrorEnum.REQ_VAST_FAIL.val());
							aelog.setCnt(0);
							aelog.setReqUrl(queryPara);
							aelog.setRspCode(String.valueOf(result.getErrorCode()));
							aelog.sendLog(context);
						} catch(CloneNotSupportedException e) {
							LogUtils.error("clone error log obj fails");
						}
			
					}
				}
			}			
			
			
			VastAdInfoParser adInfoParser = new VastAdInfoParser(vastAdContent);
			vastAdInfos = adInfoParser.parse();
		} catch (Exception e) {
			LogUtils.error("vastAdInfos Exception: " + e.toString());
			vastAdInfos = null;
		}

		if (vastAdInfos == null) {
			LogUtils.error("vastAdInfos == null");
			return null;
		}

		// Backups come only from the first extension of the first ad and are shared by index
		// across all ads in fillAdInfo; a null list from the extension is tolerated there.
		List<VastAdInfo> backupAdList = new ArrayList<VastAdInfo>();

		if (vastAdInfos != null && !vastAdInfos.isEmpty()) {
			VastAdInfo vastAdInfo = vastAdInfos.get(0);
			if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.INLINE_FIRST) {
				if (vastAdInfo.getInLine() != null
						&& vastAdInfo.getInLine().getExtensions() != null
						&& !vastAdInfo.getInLine().getExtensions().isEmpty()) {
					List<Extension> extList = vastAdInfo.getInLine().getExtensions();
					backupAdList = extList.get(0).getBackupAdList();
				}
			} else if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.WRAPPER_FIRST) {
				if (vastAdInfo.getWrapper() != null
						&& vastAdInfo.getWrapper().getExtensions() != null
						&& !vastAdInfo.getWrapper().getExtensions().isEmpty()) {
					List<Extension> extList = vastAdInfo.getWrapper().getExtensions();
					backupAdList = extList.get(0).getBackupAdList();
				}
			}
		}
		
		final int vastAdInfosCnt = vastAdInfos.size();
		
		// The third-party fetch must come first, because fillAdInfo reads getThirdAdInfo for
		// WRAPPER_FIRST ads.
		for (int i = 0; i < vastAdInfosCnt; i++ ) {
			VastAdInfo vastAdInfo = vastAdInfos.get(i);
			requestVastThirdAdInfos(vastAdInfo, adparam);
			
			fillAdInfo(vastAdInfo, backupAdList, i, false);
		}
		
		// filter ads, remove the ads which need to ignore 
		ArrayList<VastAdInfo> filterAdInfos = new ArrayList<VastAdInfo>();
		for (int i = 0; i < vastAdInfosCnt; i++ ) {
			VastAdInfo vastAdInfo = vastAdInfos.get(i);
			if (vastAdInfo.ignoreAdvert == 0) {
				filterAdInfos.add(vastAdInfo);
			} else {
				LogUtils.error("ignoreAdvert: " + i);
			}
		}
		
		// readjust the index for the ads
		final int filterAdInfosCnt =  filterAdInfos.size();
		// Renumbers the kept ads, and their backups with them. Ads 0, 1 and 2 with ad 1 ignored
		// become 0 and 1.
		for (int i = 0; i < filterAdInfosCnt; i++ ) {
			VastAdInfo vastAdInfo = filterAdInfos.get(i);
			vastAdInfo.playIndex = i;
			if (vastAdInfo.getBackupAd() != null) {
				vastAdInfo.getBackupAd().playIndex = i;
			}
		}
		
		return filterAdInfos;
	}

	/**
	 * For a wrapper, fetches its VASTAdTagURI, attaches the first parsed ad as the third ad, sends
	 * the matching notices and then recurses into the first backup ad. For an inline ad it only
	 * recurses into the first backup. Network work is synchronous, so recursion depth follows the
	 * backup chain.
	 */
	public void requestVastThirdAdInfos(VastAdInfo vastAdInfo, final AdParam adParam) {		
		VastAdInfo.InLine.Creative.Linear.Wrapper wrapper = vastAdInfo.getWrapper();

		if (wrapper != null) { 
			final String vastAdTagUri = wrapper.getVastAdTagUri();
			String vastAdContent = "";

			BaseLocalModel result = doAdHttpGetRequest2(vastAdTagUri);
			if (result != null) {
				vastAdContent = result.getData() != null ? result.getData() : "";
				if (result.getErrorCode() >= 200 && result.getErrorCode() < 300) {
					// success
				} else {
					// error
					if (bipLog != null) {
						try {
							AdErrorLog aelog = (AdErrorLog) bipLog.clone();
							aelog.setErrorType(AdErrorEnum.REQ_THIRD_VAST_FAIL.val());
							aelog.setCnt(0);
							aelog.setReqUrl(vastAdTagUri);
							aelog.setRspCode(String.valueOf(result.getErrorCode()));
							aelog.sendLog(context);
						} catch(Exception e) {
							LogUtils.error("clone error log obj fails");
						}
					}
				}
			}
			VastAdInfoParser adInfoParser = new VastAdInfoParser(vastAdContent);
			ArrayList<VastAdInfo> thirdVastAdInfos =  adInfoParser.parse();
			
			if (thirdVastAdInfos != null && !thirdVastAdInfos.isEmpty()) {
				vastAdInfo.setThirdAdInfo(thirdVastAdInfos.get(0));
			}

			
			// The no-return notice needs a non-empty tag URI plus empty content or no parsed ads.
			// A missing creative or extension throws, and the exception is logged without stopping
			// the steps that follow.
			if ((TextUtils.isEmpty(vastAdContent) || thirdVastAdInfos == null || thirdVastAdInfos.size() == 0) 
					&& !TextUtils.isEmpty(vastAdTagUri)) {
				try {
					sendNoticeUrlStatistics(adParam, wrapper.getCreatives()
							.get(0).getLinear().getCreativeExtensions().get(0).
							getNoAdReturnNoticeUrl(), vastAdInfo);
				} catch (Exception e) {
					LogUtils.info("adlog: send no return url error : " + e.getMessage());
				}
			}

			// monitor wrapper: the backup notice is only sent when its query marks an existing backup ad
			try {
				String noticeUrl = null;
				// Failure here also covers an empty tag URI. A null or malformed notice URL makes
				// new URI throw, which is logged and skips the notice.
				if (TextUtils.isEmpty(vastAdTagUri) || TextUtils.isEmpty(vastAdContent) || thirdVastAdInfos == null || thirdVastAdInfos.size() == 0) {
					noticeUrl = wrapper
							.getCreatives().get(0).getLinear().getCreativeExtensions().get(0).
							getWrapperBackupNoticeUrl();
					URI uri  = new URI(noticeUrl);
					LogUtils.error("uri--query: " + uri.getQuery());
					String str = uri.getQuery();
					boolean existBackupAd1 = false;
					if (!TextUtils.isEmpty(str)) {
						final String[] splitExistBackupAd= str.split("&");
						if (splitExistBackupAd != null) {
							final int cntEb = splitExistBackupAd.length;
							// Only an exact parameter matches, ignoring case. A query of
							// a=1&existBackupAd=1 sends the notice, while existBackupAd=0 or
							// existBackupAd=10 does not.
							for (int i = cntEb - 1; i >= 0; i--) {
								if (splitExistBackupAd[i].equalsIgnoreCase("existBackupAd=1")) {
									existBackupAd1 = true;
									break;
								}
							}
						}
					}
					if (existBackupAd1) {
						sendNoticeUrlStatistics(adParam, noticeUrl, vastAdInfo);
					}
				} else {
					// On a successful third-party fetch the fill notice is sent without checking
					// its query.
					noticeUrl = wrapper
							.getCreatives().get(0).getLinear().getCreativeExtensions().get(0).
							getWrapperFillNoticeUrl();
					sendNoticeUrlStatistics(adParam, noticeUrl, vastAdInfo);	
				}
				
			} catch (Exception e) {
				LogUtils.info("adlog: send wrapper url error : " + e.getMessage());
			}
			
			List<Extension> extList = wrapper.getExtensions();
			if (extList != null && !extList.isEmpty()) {
				// Only the first backup is resolved; that call can itself recurse into that
				// backup's own first backup.
				List<VastAdInfo> backupAdList = extList.get(0).getBackupAdList();
				if (backupAdList != null && !backupAdList.isEmpty()) {
					VastAdInfo backupAd = backupAdList.get(0);
					LogUtils.debug("adlog: " + backupAd.getId());
					requestVastThirdAdInfos(backupAd, adParam);
				}
			}
		} else {
			VastAdInfo.InLine inline = vastAdInfo.getInLine();
			if (inline != null) {
				List<Extension> extList = inline.getExtensions();
				if (extList != null && !extList.isEmpty()) {
					List<VastAdInfo> backupAdList = extList.get(0).getBackupAdList();
					if (backupAdList != null && !backupAdList.isEmpty()) {
						VastAdInfo backupAd = backupAdList.get(0);
						LogUtils.debug("adlog: " + backupAd.getId());
						requestVastThirdAdInfos(backupAd, adParam);
					}
				}
			}
		}
	}
	
	/**
	 * send a notice url to the monitor, with an error log for preroll ads
	 * @param adParam - the ad request parameters
	 * @param nrurl - the notice url to send
	 * @param vastAdInfo - the wrapper ad whose sdk monitor is used
	 */
	protected void sendNoticeUrlStatistics(final AdParam adParam, final String nrurl, VastAdInfo vastAdInfo) {

		if (vastAdInfo == null || adParam == null || nrurl == null)
			return;
		
		BaseBipLog bb = null;
		// Only preroll ads get an AdErrorLog carrying the aduid cookie stored for the delivery
		// URL; for other positions a null log is passed to the monitor.
		if (adParam.getAdId().equals(AdPosition.VAST_PREROLL_AD)) {
			bb = new AdErrorLog();
			String aduid = CookieUtils.getCookieByKey(context, adHost() + "/addelivery/vast/3.0draft/", "aduid");				
			
			bb.setAdUid(aduid);
						
			if (adParam != null)
				bb.setVvid(adParam.getVvid());
			
			bb.setPlatform(BipHelper.s_appplt);
			bb.setPositionId(AdPosition.VAST_PREROLL_AD);
			bb.setOsv(android.os.Build.VERSION.RELEASE);
			bb.setVer(DeviceInfo.getAppVersionName(context));
			bb.setMake(Build.MANUFACTURER);		
								
            bb.setAreaCode(AdLocation.getinstance().getCityCode());
		}
		
		LogUtils.info("adlog: send no return url : " + nrurl);
		// Read from the wrapper's first creative extension, so the ad must be a wrapper with at
		// least one creative and extension.
		VastAdInfo.InLine.Creative.Linear.CreativeExtension ext = vastAdInfo
				.getWrapper().getCreatives().get(0).getLinear()
				.getCreativeExtensions().get(0);
		
		// A null extension sends an empty sdkMonitor string.
		String sdkMonitor = ext == null ? "" : ext.getSdkMonitor();

		SendMonitorRequest2.sendMonitor(context, bb, nrurl, sdkMonitor, false);
	}
}
