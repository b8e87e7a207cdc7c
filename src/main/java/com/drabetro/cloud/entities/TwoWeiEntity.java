/*
 * Holds a list of account entries, each a MetaData with name, icon, page address and WeChat id,
 * all plain strings set and read as stored.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/** The recommended Weibo or WeChat accounts. */
public class TwoWeiEntity {
    private List<MetaData> list;

    public List<MetaData> getList() {
        return list;
    }

    public void setList(List<MetaData> list) {
        this.list = list;
    }

    /**
     * Static, so an entry holds no reference to a TwoWeiEntity and can be built on its own.
     */
    public static class MetaData {
        private String name;
        private String icon;
        private String url;
        /**
         * Null until set; nothing here ties it to url or requires either one to be present.
         */
        private String wechatid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWechatid() {
            return wechatid;
        }

        public void setWechatid(String wechatid) {
            this.wechatid = wechatid;
        }
    }
}
