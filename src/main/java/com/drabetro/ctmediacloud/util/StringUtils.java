package com.drabetro.ctmediacloud.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** Text helpers of the CMS client. */
public class StringUtils {
    public static boolean isEmpty(String text) {
        // Text made only of whitespace counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /** The url with the parameters appended as its query (URL-encoded), for logs and GET links. */
    public static String getUrlWithQueryString(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Joins with '&' when the url already has a query. For example, "/p" with a=1 and b="x y"
        // gives "/p?a=1&b=x+y".
        StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value is written as the text "null".
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // Not reached in practice, since every Java platform supports UTF-8.
            throw new IllegalStateException(e);
        }
        // Drops the '&' left after the last pair.
        return query.substring(0, query.length() - 1);
    }
}
