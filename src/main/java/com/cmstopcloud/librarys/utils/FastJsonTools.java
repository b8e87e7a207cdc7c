package com.cmstopcloud.librarys.utils;

/** The CmsTop library's JSON helpers: the CMS client's {@link com.drabetro.ctmediacloud.util.FastJsonTools}. */
public class FastJsonTools extends com.drabetro.ctmediacloud.util.FastJsonTools {
}
