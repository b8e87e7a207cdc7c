package com.drabetro.ctmediacloud.base;

/**
 * The API's answer envelope read as a bean: {@code {"state": true, "data": {"common": ...}}}, where {@code common}
 * is the answer of the request's module (kept as its JSON text).
 */
public class BaseResultEntity {
    private boolean state;
    private Data data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Kept as a String, so each module's answer stays JSON text for the caller to parse into
         * its own type.
         */
        private String common;

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }
    }
}
