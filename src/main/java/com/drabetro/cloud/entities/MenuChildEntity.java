package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A sub-menu of the app's menu: its site, id, type ("" for a blank page), name, module ({@code appid}) and whether
 * it belongs to the home page.
 */
public class MenuChildEntity implements Serializable {
    private int siteid;
    private int menuid;
    private String type;
    private String name;
    private int appid;
    private boolean home;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public boolean isHome() {
        return home;
    }

    public void setHome(boolean home) {
        this.home = home;
    }
}
