/*
 * Picks the consult screen's title: the text passed in by the caller when it is non-empty,
 * otherwise the app's consult string resource. Activities pass it as the intent extra
 * "consult_title" and fragments as the argument "title", so the two overloads read different keys.
 */
package com.drabetro.cloud.consult;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.cmstopcloud.librarys.utils.StringUtils;

import yugan.jxtvcn.jxntv.R;

public class ConsultTitleHelper
{
    public static String getConsultTitle(Activity activity) {
        String appid = activity.getString(R.string.consult);
        if (activity.getIntent() != null) {
            appid = StringUtils.isEmpty(activity.getIntent().getStringExtra("consult_title")) ? activity.getString(R.string.consult) : activity.getIntent().getStringExtra("consult_title");
        }
        return appid;
    }
    public static String getConsultTitle(Fragment fragment) {
        String appid = fragment.getString(R.string.consult);
        if (fragment.getArguments() != null) {
            appid = StringUtils.isEmpty(fragment.getArguments().getString("title")) ? fragment.getString(R.string.consult) : fragment.getArguments().getString("title");
        }
        return appid;
    }
}
