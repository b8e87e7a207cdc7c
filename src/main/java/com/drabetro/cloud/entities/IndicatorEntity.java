package com.drabetro.cloud.entities;

import java.util.List;

/** The channel tabs the reader can pick from: the recommended ones and the groups of the others. */
public class IndicatorEntity {
    /**
     * The recommended tabs, outside any group.
     */
    private List<MenuChildEntity> recommend;
    private List<Indicator> list;

    public List<MenuChildEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<MenuChildEntity> recommend) {
        this.recommend = recommend;
    }

    public List<Indicator> getList() {
        return list;
    }

    public void setList(List<Indicator> list) {
        this.list = list;
    }

    /**
     * A group holds just its tabs; no group name is kept.
     */
    public static class Indicator {
        private List<MenuChildEntity> children;

        public List<MenuChildEntity> getChildren() {
            return children;
        }

        public void setChildren(List<MenuChildEntity> children) {
            this.children = children;
        }
    }
}
