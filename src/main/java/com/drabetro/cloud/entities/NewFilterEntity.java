package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One filter row of the filter screen: its type (region, vtype or showTime) and its values, the chosen one
 * flagged 1.
 */
public class NewFilterEntity {
    /**
     * One of region, vtype or showTime.
     */
    private String type;
    private List<FilterTitle> values;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FilterTitle> getValues() {
        return values;
    }

    public void setValues(List<FilterTitle> values) {
        this.values = values;
    }

    /** One value of a row: its label, the video category it belongs to (genres), and 1 when chosen. */
    public static class FilterTitle {
        /**
         * 1 marks the chosen value of the row.
         */
        private int flag;
        private String title;
        /**
         * Set on genre values: the video category the value belongs to.
         */
        private String category;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
