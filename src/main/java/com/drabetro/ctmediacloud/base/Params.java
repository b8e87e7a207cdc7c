package com.drabetro.ctmediacloud.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one CMS request, as text; a null value is left out.
 */
public class Params {
    /**
     * Insertion order is kept, so the query lists the parameters in the order they were put.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public Params put(String key, Object value) {
        if (value != null) {
            // Putting a key again replaces its value but keeps its first position. A null value
            // leaves any earlier value in place.
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public Map<String, String> getUrlParams() {
        return params;
    }
}
