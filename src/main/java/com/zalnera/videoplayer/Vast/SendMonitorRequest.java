/*
 * Sends ad tracking URLs. The static sendMonitor methods split a '|'-joined list and pass each URL
 * to VastAdMonitor.sendMonitorReq, starting a thread of this class only for URLs where that call
 * returns false. On that thread, run splits its URL again and doRequest fetches each piece with up
 * to three attempts. When all attempts fail and a log record was attached, a copy of the record is
 * filled with the error details and sent.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.LogUtils;

import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * @ClassName: SendMonitorRequest.java
 * @Description: 发送监测URL请求线程
 */
public class SendMonitorRequest extends Thread {
	private String url = null ; 
	private Context context = null ; 
	private BaseBipLog bipLog = null;
	/**
	 * Built per instance from the current host. It matches URLs that start with that host and
	 * carry act=1000 after '?' or '&', e.g. host + '/x?a=1&act=1000'.
	 */
	private Pattern jpUrlPattern = Pattern.compile("^" + Pattern.quote(jpHost()) + ".*[?&]act=1000.*");

	/** jp 日志服务器：系统属性 pptv.monitor.host，默认 http://jp.as.video.example */
	static String jpHost() {
		// The host is read from a system property on every call, falling back to a fixed default.
		return System.getProperty("pptv.monitor.host", "http://jp.as.video.example");
	}

	public SendMonitorRequest(String url , Context context) {
		this.url = url ; 
		this.context = context ; 
	}
	
	public SendMonitorRequest(String url , Context context, BaseBipLog bipLog) {
		this.url = url ; 
		this.context = context ; 
		this.bipLog = bipLog;
	}
	
	/**
	 * @Title: sendMonitor
	 * @Description: 发送监测URL请求,适用于无需加上参数的发送
	 * @param context
	 * @param url      起监测作用的url，如果有多个监测url，一般形成urlA|urlB|urlC类似这个地址
	 * @param outer    渠道方提供的包名类名用以发送原生样式的广告告诉sdk
	 */
	public static void sendMonitor(Context context, String url, String outer, boolean forceSoftSend) {
		if (TextUtils.isEmpty(url)) {
			return ; 
		}
		String[] urls = splitUrls(url);
		for (String track : urls) {
			// 尝试adlib方式发送
			if (!VastAdMonitor.sendMonitorReq(context, track, outer, forceSoftSend)) {//尝试soft方式发送
				new SendMonitorRequest(track, context).start();
			}
		}
	}
	
	public static void sendMonitor(Context context, BaseBipLog bipLog, String url, String outer, boolean forceSoftSend, String rmUrl) {
		if (TextUtils.isEmpty(url)) {
			return ; 
		}
		String[] urls = splitUrls(url);
		for (String track : urls) {
			//尝试adlib方式发送
			if (!VastAdMonitor.sendMonitorReq(context, track, outer, forceSoftSend)) {//尝试soft的发送方式
				SendMonitorRequest request = null;
				if (!TextUtils.isEmpty(track) && !TextUtils.isEmpty(rmUrl)) {
					//尝试拼上参数发送，编码rmUrl
					String encodeUrl = URLEncoder.encode(rmUrl);
					// The [RMURL] marker in the track URL is replaced by the URL-encoded rmUrl. In
					// both branches the request keeps bipLog for failure reporting.
					track = track.replace("[RMURL]", encodeUrl);
					request = new SendMonitorRequest(track, context, bipLog);
				}else {
					request = new SendMonitorRequest(track, context, bipLog);
				}
				request.start();
			}
		}
	}
	/**
	 * 对接收到的URL进行分割
	 * 
	 * @param urls
	 *            分割前的URL
	 * @return url数组
	 */
	public static String[] splitUrls(String urls) {
		if (TextUtils.isEmpty(urls)) {
			return null;
		}
		// String.split drops trailing empty pieces, so 'a|b|' gives two URLs. Empty input returns
		// null, which both callers avoid by checking for emptiness first.
		return urls.split("\\|");
	}

	public void doRequest(String url) {
		try {
			final int loop = 3;
			BaseLocalModel baseLocalModel = null;
			for (int i = 0; i < loop; i++) {
				baseLocalModel = HttpUtils.httpGetForAD(this.context, url, true);
				// Success is a 2xx status; the loop stops at the first one, with no pause between
				// attempts.
				if (baseLocalModel != null && (baseLocalModel.getErrorCode() < 300 && baseLocalModel.getErrorCode() >= 200)) {
					break;
				} else {
					LogUtils.error("SendMonitorRequest httpGetForAD failed: retry=" + i + ", url=" + url);
				}
			}
			// baseLocalModel holds the last attempt, so this is the inverse of the success test
			// applied to the final result.
			if (baseLocalModel == null || baseLocalModel.getErrorCode() >= 300 || baseLocalModel.getErrorCode() < 200) { // httpGetForAD请求失败
				if (bipLog != null) {
					try {
						// The record is cloned so the shared bipLog stays unchanged. If it is not
						// an AdErrorLog, the cast throws and the outer catch logs it.
						AdErrorLog adErrorLog = (AdErrorLog) bipLog.clone();
						boolean isJpRequest = (url != null && url.startsWith(jpHost()));
						if (isJpRequest) { // 针对jp的请求进行的日志上报
							adErrorLog.setErrorType(AdErrorEnum.REQ_JP_FAIL.val());
							// Only jp requests that also match the act=1000 pattern set cnt to 1.
							boolean isHoverAd = (url != null && jpUrlPattern.matcher(url).matches());
							if (isHoverAd) {
								adErrorLog.setCnt(1);
							}
						} else { // 监测URL日志上报
							adErrorLog.setErrorType(AdErrorEnum.REQ_THIRD_MONITOR_FAIL.val());
						}
						adErrorLog.setReqUrl(url);
						if (baseLocalModel != null) {
							adErrorLog.setRspCode(baseLocalModel.getErrorCode() + "");
						}
						adErrorLog.sendLog(context);
					} catch (CloneNotSupportedException cloneException) {
						LogUtils.error("adlog: clone ad log fails, message:" + cloneException.getMessage());
					}
				}
			}
		} catch (Exception e) {
			LogUtils.error("adlog: 发送第三方检测失败" + url);
			LogUtils.error(e.toString(), e);
		}
	}

	public void run() {
		try{
			if( url == null || url.equals( "" ) ) 
				return;
			String[] urls = splitUrls( url );
			for(int i = 0 ; i < urls.length ; i ++) {
				LogUtils.debug("zhangsan monitor:" + i + "---" + urls[i]);
				doRequest(urls[i]);
			}
		} catch( Exception e ) {
			LogUtils.debug("发送第三方检测失败");
			LogUtils.error(e.toString(), e );
		}
	}
}
