package org.xutils.common.util;

/** Stand-in (xUtils 3, see org.xutils.x): a request parameter. */
public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
