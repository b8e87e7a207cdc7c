package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** A menu of the app's navigation: its id, name and sub-menus. */
public class MenuEntity implements Serializable {
    private int menuid;
    private String name;
    private String thumb;
    private boolean haschild;
    private List<MenuChildEntity> submenu;

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
    }

    /** The menu's picture. */
    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
