package com.drabetro.cloud.entities;

import java.io.Serializable;

/** A sub-menu of the app's menu: its site, id and type ("" for a blank page). */
public class MenuChildEntity implements Serializable {
    private int siteid;
    private int menuid;
    private String type;

    public int getSiteid() {
        return siteid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
