/*
 * Drives quality reporting for a player through a process-wide singleton. Callers run init, then
 * setPlayXml, then setParams, because setParams needs both the context and the parsed play
 * description. onStatus reacts to numeric player events: 1300 starts a periodic QosReporter on a
 * Timer, and 1500 cancels it and sends a final report on a new thread. Delay and stuck events feed
 * two StallTrackers, whose figures are copied into one QosInfo that the manager and the active
 * reporter both modify.
 */
package com.ixraren.qos;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixraren.qos.util.LogUtil;
import com.ixraren.qos.xml.BoxPlay2;
import com.ixraren.qos.xml.BoxPlay2Parser;

import java.io.File;
import java.util.Timer;

public class QosManager {
	/**
	 * Base directory on external storage; init creates its ".local/" subfolder.
	 */
	public static final String SDK_DIR = Environment
			.getExternalStorageDirectory() + "/pptv_video_sdk/";
	private static QosManager instance = null;

	/**
	 * True between a start and an end event, so an end without a matching start is ignored.
	 */
	private boolean delayStarted = false;
	private boolean stuckStarted = false;
	private QosInfo info = new QosInfo();
	private QosReporter reporter = null;
	private Timer timer = null;
	private StallTracker delayStats = new StallTracker();
	private StallTracker stuckStats = new StallTracker();
	private BoxPlay2 boxPlay = null;
	private Context context = null;
	private String host = null;

	private QosManager() {
	}

	/**
	 * Creates the instance lazily on first call, rechecking under the class lock before
	 * constructing.
	 */
	public static QosManager getInstance() {
		if (instance == null) {
			synchronized (QosManager.class) {
				if (instance == null) {
					instance = new QosManager();
				}
			}
		}
		return instance;
	}

	/**
	 * A missing or empty parameter becomes "" when optional; when mandatory it throws a
	 * RuntimeException naming the key, which aborts setParams partway through.
	 */
	private static String getQueryParam(Uri uri, String key, boolean isOptional)
			throws Exception {
		String value = uri.getQueryParameter(key);
		if (TextUtils.isEmpty(value)) {
			if (isOptional) {
				value = "";
			} else {
				throw new RuntimeException(key + " is null");
			}
		}
		return value;
	}

	public void onStatus(int status) {
		LogUtil.logError("status=" + status);
		switch (status) {
		case 1000:
			break;

		case 1100:
			// Stores the event time; event 1300 later turns it into a duration.
			info.loadStartTime = SystemClock.elapsedRealtime();
			break;

		case 1300:
			// Converts the stored start into elapsed milliseconds, e.g. 1100 at 10000 and 1300 at
			// 12500 give 2500. If 1100 never arrived, the value stays 0.
			if (info.loadStartTime != 0) {
				info.loadStartTime = SystemClock.elapsedRealtime()
						- info.loadStartTime;
			}
			info.initialLoadTime = 1;

			// Cancels any previous reporter and timer so a repeated 1300 does not leave two
			// periodic reports running.
			if (reporter != null) {
				reporter.cancel();
				reporter = null;
			}

			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			// Clears both trackers and all counters so the new playback session starts from zero.
			delayStats.reset();
			stuckStats.reset();
			delayStarted = false;
			stuckStarted = false;
			info.delayCount = 0;
			info.delayDuration = 0;
			info.stuckCount = 0;
			info.stuckDuration = 0;
			info.playStatus = "1";
			reporter = new QosReporter();
			reporter.configure(context, host, boxPlay, info);
			timer = new Timer();
			// Runs the first report immediately, then every 300000 ms (five minutes) on the timer
			// thread.
			timer.schedule(reporter, 0, 5 * 60 * 1000);
			if (reporter != null) {
				reporter.setStatus("4");
			}
			break;

		case 1400:
			if (reporter != null) {
				reporter.setStatus("3");
			}
			break;

		case 1500:
			// Acts only while a periodic timer is active, so a 1500 without a preceding 1300 sends
			// nothing.
			if (timer != null) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// Closes any stall still open so its duration is included in the final figures
				// below.
				onDelayChanged(false);
				onStuckChanged(false);
				info.delayCount = delayStats.getCount();
				info.delayDuration = delayStats.getTotalDuration();
				info.stuckCount = stuckStats.getCount();
				info.stuckDuration = stuckStats.getTotalDuration();
				info.maxBufferTime = stuckStats.getMaxDuration();
				info.continuousBufferCount = stuckStats.getMaxConsecutive();
				info.playStatus = "5";
				// A fresh reporter has a zero baseline, so this one-off report sends the tracker
				// figures as they stand; it runs once on its own thread rather than on the timer.
				reporter = new QosReporter();
				reporter.configure(context, host, boxPlay, info);
				new Thread(reporter).start();
			}
			break;

		default:
			break;
		}
	}

	public void init(Context ctx, String host) {
		LogUtil.logError("init: version=" + getVersion());
		this.context = ctx;
		this.host = host;
		// mkdir creates only the last directory level, not missing parents.
		String dir = SDK_DIR + ".local/";
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdir();
		}
	}

	public void setPlayXml(String xml) throws Exception {
		LogUtil.logError("xml=" + xml);
		// The parsed result is required by setParams and by every reporter; a parse failure
		// propagates to the caller.
		boxPlay = new BoxPlay2Parser(context).parse(xml);
	}

	public void onStuckChanged(boolean start) {
		LogUtil.logError("start=" + start);
		if (start) {
			// A start also switches the reporter status to "2" while the stall lasts.
			stuckStarted = start;
			stuckStats.start();
			if (reporter != null) {
				reporter.setStatus("2");
			}
		}
		// Copies the cumulative tracker figures into the shared info so the next report sees them,
		// then restores status "4".
		if (stuckStarted && !start) {
			stuckStarted = false;
			stuckStats.stop();
			info.stuckCount = stuckStats.getCount();
			info.stuckDuration = stuckStats.getTotalDuration();
			info.maxBufferTime = stuckStats.getMaxDuration();
			info.continuousBufferCount = stuckStats.getMaxConsecutive();
			if (reporter != null) {
				reporter.setStatus("4");
			}
			LogUtil.logError("stuck_count=" + info.stuckCount
					+ ", stuck_duration_sum=" + info.stuckDuration);
		}
	}

	/**
	 * Called by QosReporter after each send; it clears only the maxima and leaves counts and
	 * totals intact.
	 */
	public void resetStuckStats() {
		if (stuckStats != null && info != null) {
			stuckStats.resetMaxima();
			info.maxBufferTime = stuckStats.getMaxDuration();
			info.continuousBufferCount = stuckStats.getMaxConsecutive();
		}
	}

	public void setParams(String param) throws Exception {
		LogUtil.logError("param=" + param);
		if (boxPlay == null || context == null) {
			throw new RuntimeException("please call init and setPlayXml first");
		}

		// Prefixing a dummy scheme and path lets Uri parse the raw query string.
		Uri uri = Uri.parse("pptv://player/?" + param);
		// mandatory parameters
		info.tunnelName = getQueryParam(uri, "tunnel", false);
		info.viewId = getQueryParam(uri, "vvid", false);
		info.playerType = getQueryParam(uri, "plt", false);
		info.viewStartType = getQueryParam(uri, "vst", false);
		info.deviceId = getQueryParam(uri, "deviceid", false);
		info.deviceType = getQueryParam(uri, "devicetype", false);
		info.terminalCategory = getQueryParam(uri, "terminalCategory", false);
		info.formatType = getQueryParam(uri, "ft", false);
		info.swType = getQueryParam(uri, "swtype", false);
		info.controlMode = getQueryParam(uri, "controlmode", false);
		info.serialNumber = getQueryParam(uri, "serial", false);
		info.apkName = getQueryParam(uri, "apkname", false);
		info.appId = getQueryParam(uri, "appid", false);

		info.romVersion = getQueryParam(uri, "romver", true);
		info.romChannel = getQueryParam(uri, "romchannel", true);
		info.categoryId = getQueryParam(uri, "categoryid", true);
		info.categoryName = getQueryParam(uri, "categoryname", true);
		info.userType = getQueryParam(uri, "usertype", true);
		info.userId = getQueryParam(uri, "userid", true);
		info.traceId = getQueryParam(uri, "traceid", true);

		// A non-numeric ft throws NumberFormatException after the mandatory fields have already
		// been set.
		int ft = Integer.parseInt(info.formatType);
		info.bandwidth = boxPlay.getDt(ft).bwt;
		info.serverHost = boxPlay.getDt(ft).sh;
		info.channelId = boxPlay.channel.id;
		info.channelName = boxPlay.channel.name;
		// Video type "4" selects mode "2", which enables buffer statistics and the start-time
		// computation in reports; any other type gives "0".
		info.playMode = boxPlay.channel.videoType.equals("4") ? "2" : "0";
		info.version = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
	}

	/**
	 * Mirrors onStuckChanged for the delay tracker, without the longest-duration or consecutive
	 * figures.
	 */
	public void onDelayChanged(boolean start) {
		LogUtil.logError("start=" + start);
		if (start) {
			delayStarted = start;
			delayStats.start();
			if (reporter != null) {
				reporter.setStatus("2");
			}
		}
		if (delayStarted && !start) {
			delayStarted = false;
			delayStats.stop();
			info.delayCount = delayStats.getCount();
			info.delayDuration = delayStats.getTotalDuration();
			if (reporter != null) {
				reporter.setStatus("4");
			}
			LogUtil.logError("d_count=" + info.delayCount + ", d_s_time="
					+ info.delayDuration);
		}
	}

	public String getVersion() {
		return "1.0.20171115.0";
	}

}
