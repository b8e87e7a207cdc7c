package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A sub-menu of the app's menu: its site, id, type ("" for a blank page; "share_menu" a menu of another site,
 * {@code share_menu_id} on {@code share_menu_site_id}), name, module ({@code appid}), whether it belongs to the home
 * page, its parent menu, its list and the ids of its slide and content.
 */
public class MenuChildEntity implements Serializable {
    /**
     * siteid is an int here, while NewItem keeps it as a String.
     */
    private int siteid;
    private int menuid;
    /**
     * An empty string means a blank page; "share_menu" means share_menu_id and share_menu_site_id
     * name the menu to show.
     */
    private String type;
    private String name;
    private int appid;
    private boolean home;
    private int listid;
    private int parentid;
    /**
     * Meaningful for a "share_menu" type; 0 until set.
     */
    private int share_menu_id;
    private int share_menu_site_id;
    /**
     * Slider and Content are Serializable too: serializing this object writes them, and a field
     * object that isn't serializable would throw NotSerializableException.
     */
    private Slider slider;
    private Content content;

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

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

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

    public Slider getSlider() {
        return slider;
    }

    public void setSlider(Slider slider) {
        this.slider = slider;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /** The menu's slide (banner) list. */
    public static class Slider implements Serializable {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /** The menu's content (its own item). */
    public static class Content implements Serializable {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
