/*
 * Sends a crash file to a server as a multipart POST, by one of two routes. The Bundle route asks
 * the report host's up.do endpoint whether to upload and to which URL. The string route builds a
 * query, encodes it with PPTVBase64Encoding and posts to the upload host directly. Both end in
 * upload, which returns true only when the whole response was read without an exception.
 */
package com.zalnera.log;

import android.os.Bundle;

import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.PPTVBase64Encoding;
import com.zalnera.videoplayer.utils.UnicomHttpUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class CrashReportHandler {

	// 从 1601-01-01 (Windows FILETIME) 到 1970-01-01 (Unix) 的毫秒差
	public static final long UNIX_FILETIME_MILLISECOND_DIFF = 11644473600000L;
	/**
	 * Separates the multipart parts; the same value must appear in the Content-Type header and in
	 * the body markers for the form to be split correctly.
	 */
	public static final String BOUNDARY = "---------7d4a6d158c9";

	/** 崩溃上报的检查服务器：系统属性 pptv.report.host，默认 http://report.example */
	static String reportHost() {
		return System.getProperty("pptv.report.host", "http://report.example");
	}

	/** 崩溃文件的上传服务器：系统属性 pptv.upload.host，默认 http://upload.example */
	static String uploadHost() {
		return System.getProperty("pptv.upload.host", "http://upload.example");
	}
	
	/**
	 * Uploads only when the JSON reply has result and updump true and uptype 2, and then posts to
	 * the returned upurl; any other reply gives false. Malformed JSON makes getCrashUpModel return
	 * null, and reading its fields then throws into the catch, which also yields false.
	 */
	private static boolean checkAndUpload(Bundle params, File file){
		try {
			String rstString = HttpUtils.httpGets(reportHost() + "/up.do", params);
			CrashUpModel model = new CrashUpModel();
			model = model.getCrashUpModel(rstString);
			if(!model.result){
				return false;
			}
			if(!model.updump){
				return false;
			}
			if(model.uptype == 2){
				return upload(model.upurl, file);
			}
		} catch (Exception e) {
			 LogUtils.error(e.toString().trim(),e);
		}
		return false;
	}
	
	/**
	 * Joins the values as key=value pairs separated by & in whatever order keySet yields, such as
	 * platform=a&gid=b, then puts the encoded string after up.php? on the upload host. The
	 * devicetype argument is sent as mac and fver as ec.
	 */
	private static boolean uploadWithParams(String platform, String gid, String pid, String sver, String devicetype, String keyword, String fver, File file){
		try {
			Bundle params = new Bundle();
			params.putString("platform", platform);
			params.putString("gid", gid);
			params.putString("pid", pid);
			params.putString("version", sver);
			params.putString("mac", devicetype);
			params.putString("reason", keyword);
			params.putString("ec", fver);
			LogUtils.error("CrashHandler:params::"+params);
			StringBuffer url = new StringBuffer();
			int index = 0;
			for(String key : params.keySet()){
				if(index>0){
					url.append("&");
				}
				url.append(key+"="+params.getString(key));
				index++;
			}
			LogUtils.error("加密前:: "+url.toString().trim());
			String encodeURL = uploadHost() + "/upload/up.php?"+PPTVBase64Encoding.encode(url.toString().trim(), "ENCODE_KEY_PLACEHOLDER");
			LogUtils.error("CrashLog_url:: " + uploadHost() + "/upload/up.php?"+url.toString().trim());
			LogUtils.error("CrashLog_url:: "+encodeURL);
			return upload(encodeURL, file);
		} catch (Exception e) {
			 LogUtils.error(e.toString().trim(),e);
		}
		return false;
	}
	
	public static boolean postCrashReport(Bundle params, File file) {
		return checkAndUpload(params, file);
	}
	
	public static boolean postCrashReport(String platform, String gid, String pid, String sver, String devicetype, String keyword, String fver, File file) {
		return uploadWithParams(platform, gid, pid, sver, devicetype, keyword, fver, file);
	}
	
	
	
	
	/**
	 * Writes the body as --BOUNDARY CRLF, then the part headers naming the field file and the
	 * file's own name, a blank line, the raw file bytes, a CRLF, and finally the closing
	 * --BOUNDARY-- marker. The response body is only logged.
	 */
	public static boolean upload(String actionUrl, File uploadFile) {
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) UnicomHttpUtil.getConntion(actionUrl, null);
			// 设置是否从httpUrlConnection读入，默认情况下是true;
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			// Post 请求不能使用缓存
			urlConnection.setUseCaches(false);
			// Ten-second connect and read limits; a timeout throws into the catch and returns
			// false.
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			// 设定请求的方法为"POST"，默认是GET
			urlConnection.setRequestMethod("POST");

			// 设置请求头参数
			urlConnection.setRequestProperty("connection", "Keep-Alive");
			urlConnection.setRequestProperty("Charsert", "UTF-8");
			urlConnection.setRequestProperty("Content-Type","multipart/form-data; boundary=" + BOUNDARY);

			// 输出表单
			OutputStream outputSteam = new DataOutputStream(urlConnection.getOutputStream());

			StringBuilder sb = new StringBuilder();
			sb.append("\r\n");
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("--\r\n");
			// Built first but written last, after the file bytes and their trailing CRLF.
			byte[] end_data = sb.toString().getBytes();
			sb = null;

			String fname = uploadFile.getName();
			sb = new StringBuilder();
			sb.append("Content-Disposition: form-data;");
			sb.append("name=\"file\";");

			sb.append("filename=\"");
			sb.append(fname);
			sb.append("\"\r\n");
			String params = sb.toString();
			sb = null;
			params += "Content-Type:"+ "application/octet-stream" + "\r\n\r\n";
			// 头字符串转字节数组
			byte[] file_begin_bytes = params.getBytes();

			sb = new StringBuilder();
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			String common_head_str = sb.toString();
			sb = null;
			// 发送文件名等参数
			outputSteam.write(common_head_str.getBytes());
			outputSteam.write(file_begin_bytes);
			// 发送文件
			DataInputStream fin = new DataInputStream(new FileInputStream(uploadFile));
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fin.read(buffer)) != -1) {
				outputSteam.write(buffer, 0, length);
			}
			outputSteam.write("\r\n".getBytes());

			fin.close();
			// 写数据结束标志
			outputSteam.write(end_data);
			outputSteam.flush();
			outputSteam.close();
			// 处理返回的数据
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			StringBuilder result2 = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				result2.append(line + "\n");
			}
			reader.close();
			LogUtils.info("logdebug 响应："+result2.toString().trim());
		} catch (Exception e) {
			LogUtils.info("logdebug:" + e);
			return false;
		}
		return true;
	}
}
