package com.drabetro.cloud.entities;

import java.util.List;

/** The app's menus as the start config gives them. */
public class SplashMenuEntity {
    private List<MenuEntity> menu;

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }
}
