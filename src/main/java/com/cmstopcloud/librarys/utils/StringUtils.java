package com.cmstopcloud.librarys.utils;

/** The CmsTop library's text helpers: the CMS client's {@link com.drabetro.ctmediacloud.util.StringUtils}. */
public class StringUtils extends com.drabetro.ctmediacloud.util.StringUtils {
}
