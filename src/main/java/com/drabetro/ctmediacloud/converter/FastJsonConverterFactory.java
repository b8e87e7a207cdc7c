/*
 * Turns each Retrofit answer body into whatever type the service method declares, by reading the
 * whole body as text and handing it to fastjson; only answers are converted, request bodies are
 * not.
 */
package com.drabetro.ctmediacloud.converter;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Retrofit converter by fastjson: an answer body becomes the declared type. */
public class FastJsonConverterFactory extends Converter.Factory {
    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws java.io.IOException {
                try {
                    // body.string() loads the whole answer into memory before parsing, and the
                    // finally closes the body even when parsing throws.
                    return JSON.parseObject(body.string(), type);
                } finally {
                    body.close();
                }
            }
        };
    }
}
