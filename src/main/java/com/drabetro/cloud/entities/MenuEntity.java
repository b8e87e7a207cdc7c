/*
 * Describes one navigation menu as plain data: what kind it is, what it opens (a module by appid,
 * a url or a page source) and, for a shared menu, where that menu lives. Sub-menus are
 * MenuChildEntity entries. Since those are Serializable too, a whole menu with its sub-menus can
 * be serialized together.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** A menu of the app's navigation: its id, name and sub-menus. */
public class MenuEntity implements Serializable {
    private int menuid;
    private String name;
    private String thumb;
    /**
     * Set independently of submenu, so nothing here keeps the flag in step with the list; a true
     * flag does not ensure the list is non-null.
     */
    private boolean haschild;
    private List<MenuChildEntity> submenu;
    private String type;
    private int appid;
    private String url;
    /**
     * Kept as text and passed on unchanged; NewItem carries a field of the same name.
     */
    private String pageSource;
    /**
     * With share_menu_site_id, this mirrors the same pair on MenuChildEntity; both stay 0 until
     * set.
     */
    private int share_menu_id;
    private int share_menu_site_id;

    /** The menu's kind: "app", "link", "stream", "share_menu" (another site's menu), ... */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /** A "share_menu" menu's menu and site on the other site. */
    public int getShare_menu_id() {
        return share_menu_id;
    }

    public void setShare_menu_id(int share_menu_id) {
        this.share_menu_id = share_menu_id;
    }

    public int getShare_menu_site_id() {
        return share_menu_site_id;
    }

    public void setShare_menu_site_id(int share_menu_site_id) {
        this.share_menu_site_id = share_menu_site_id;
    }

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
