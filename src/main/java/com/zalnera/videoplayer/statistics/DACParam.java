/*
 * Holds the query parameters of one report URL as strings, read once in the constructor by parsing
 * the URL and looking up a fixed set of parameter names.
 */
package com.zalnera.videoplayer.statistics;

import android.net.Uri;

public class DACParam {

	public String errorcode;

	public String downloadexception;

	public String resonsecode;

	public String reqdomain;

	public String requri;

	public String xcache;

	public String contentlength;

	public String cachecontrol;

	public String expires;

	public String date;

	public String failcode;

	public String detailcost;

	public String playcost;

	public String unicomplaycost;

	public String overstep;

	/**
	 * A null URL returns early and leaves every field null, the same as a URL that carries none of
	 * these parameters.
	 */
	public DACParam(String url) {
		if (url == null) {
			return;
		}

		// A parameter missing from the query gives null for its field, so callers must handle null
		// per field.
		Uri uri = Uri.parse(url);
		errorcode = uri.getQueryParameter("errorcode");
		downloadexception = uri.getQueryParameter("downloadexception");
		resonsecode = uri.getQueryParameter("resonsecode");
		reqdomain = uri.getQueryParameter("reqdomain");
		requri = uri.getQueryParameter("requri");
		xcache = uri.getQueryParameter("xcache");
		contentlength = uri.getQueryParameter("contentlength");
		cachecontrol = uri.getQueryParameter("cachecontrol");
		expires = uri.getQueryParameter("expires");
		date = uri.getQueryParameter("date");
		failcode = uri.getQueryParameter("failcode");
		detailcost = uri.getQueryParameter("detailcost");
		playcost = uri.getQueryParameter("playcost");
		unicomplaycost = uri.getQueryParameter("unicomplaycost");
		overstep = uri.getQueryParameter("overstep");

	}

}
