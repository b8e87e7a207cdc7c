package com.drabetro.cloud.entities;

import java.util.List;

/** The app's menus as the start config gives them, beside its other settings. */
public class SplashMenuEntity extends SplashStartEntity {
    /**
     * Null until set, unlike the inherited config, which starts as an empty Config.
     */
    private List<MenuEntity> menu;

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }
}
