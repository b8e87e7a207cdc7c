package com.drabetro.ctmediacloud.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * JSON to beans and back, by fastjson: fields map by name; an object met twice is written twice (plain JSON, no
 * {@code $ref}).
 */
public class FastJsonTools {
    public static <T> T createJsonBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String createJsonString(Object object) {
        // With detection off, an object that refers back to itself recurses until the stack
        // overflows.
        return JSON.toJSONString(object, SerializerFeature.DisableCircularReferenceDetect);
    }
}
