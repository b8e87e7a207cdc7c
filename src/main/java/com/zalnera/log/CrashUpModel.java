/*
 * Holds the report server's JSON reply about whether and how to upload a crash file.
 */
package com.zalnera.log;

import com.zalnera.videoplayer.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashUpModel {
	public boolean result;
	public String message;
	public String display;
	public boolean fulldump;
	public String fulldumpurl;
	public String fulldumpreport;
	public boolean updump;
	public String upurl;
	public int uptype;
	
	
	/**
	 * Fills this object's fields and returns it; missing keys leave false, an empty string or 0.
	 * Only the JSONObject constructor can throw, so malformed input changes no field and returns
	 * null.
	 */
	public CrashUpModel getCrashUpModel(String rstString) {
		try {
			JSONObject json = new JSONObject(rstString); 
			result = json.optBoolean("result");
			message = json.optString("message");
			display = json.optString("display");
			fulldump = json.optBoolean("fulldump");
			fulldumpurl = json.optString("fulldumpurl");
			fulldumpreport = json.optString("fulldumpreport");
			updump = json.optBoolean("updump");
			uptype = json.optInt("uptype");
			upurl = json.optString("upurl");
			return this;
		} catch (JSONException e) {
			LogUtils.error("logdebug "+e);
		}
		return null;
	}

}
