/*
 * A serializable bean pairing an area tab's id with its display name; both are strings and stay
 * null until their setters run.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/** An area tab of the org accounts' home page. */
public class PublicPlatformAreaList implements Serializable {
    private String area_id;
    private String name;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
