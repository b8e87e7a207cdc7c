package com.drabetro.ctmediacloud.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON to beans and back, by fastjson: fields map by name.
 */
public class FastJsonTools {
    public static <T> T createJsonBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
