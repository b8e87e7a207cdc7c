package com.cmstopcloud.librarys.utils;

/** The CmsTop library's JSON helpers: the CMS client's {@link com.drabetro.ctmediacloud.util.FastJsonTools}. */
public class FastJsonTools extends com.drabetro.ctmediacloud.util.FastJsonTools {
    /** A JSON object's members by name. */
    public static java.util.HashMap<String, Object> createJsonToHashMap(String json) {
        // The anonymous TypeReference subclass keeps the generic map type for fastjson.
        return com.alibaba.fastjson.JSON.parseObject(json, new com.alibaba.fastjson.TypeReference<java.util.HashMap<String, Object>>() {
        });
    }

}
