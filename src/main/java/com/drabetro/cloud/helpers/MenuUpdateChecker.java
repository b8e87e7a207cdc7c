/*
 * Tracks whether a menu's list of child channels differs from the stored copy, to drive an update
 * indicator. init snapshots the stored indicator and splash-menu entities from AppData.
 * compareIndicators and compareSplashMenu then match fresh data against those snapshots by child
 * site id and menu id, setting a global changed flag or per-menu flags. hasUpdate reads those
 * flags and persists a true flag per menu id through XmlUtils until clearUpdate resets it. init
 * must run before the compare methods, because they use the snapshots and the flag map.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuUpdateChecker {
    private static MenuUpdateChecker instance;

    private IndicatorEntity indicatorEntity;
    private SplashMenuEntity splashMenuEntity;
    private HashMap<Integer, Boolean> menuUpdateFlags;
    /**
     * While true, every menu with children reports an update, whatever the per-menu flags say.
     */
    private boolean indicatorsChanged = false;

    public static MenuUpdateChecker getInstance() {
        if (instance == null) {
            instance = new MenuUpdateChecker();
        }
        return instance;
    }

    public void init(Context mContext) {
        indicatorEntity = AppData.getInstance().getSubEntity(mContext);
        splashMenuEntity = AppData.getInstance().getSplashMenuEntity(mContext);
        menuUpdateFlags = new HashMap<>();
        indicatorsChanged = false;
    }

    public boolean hasUpdate(MenuEntity entity, Context mContext) {
        // A menu without children or with a null submenu never reports an update.
        if (entity == null || !entity.isHaschild() || entity.getSubmenu() == null) {
            return false;
        } else if (indicatorsChanged) {
            return true;
        } else {
            Boolean flag = menuUpdateFlags == null ? null : menuUpdateFlags.get(entity.getMenuid());
            flag = flag == null ? false : flag;
            // A true flag is persisted under "<menuid>_indicator_update", for example
            // "12_indicator_update" for menu 12. The update therefore still shows after init
            // rebuilds the flag map, until clearUpdate writes false.
            if (flag) {
                XmlUtils.getInstance(mContext).saveKey(entity.getMenuid() + "_indicator_update", true);
            }
            return flag || XmlUtils.getInstance(mContext).getKeyBooleanValue(entity.getMenuid() + "_indicator_update", false);
        }
    }

    public void clearUpdate(MenuEntity entity, Context mContext) {
        if (entity != null && entity.isHaschild() && entity.getSubmenu() != null) {
            XmlUtils.getInstance(mContext).saveKey(entity.getMenuid() + "_indicator_update", false);
        }
    }

    public void compareIndicators(IndicatorEntity newIndicators) {
        if (indicatorEntity == null || newIndicators == null) {
            return;
        }
        // Both sides are flattened into one list, so any added, removed or replaced child in
        // recommend or in any group marks every menu as changed.
        indicatorsChanged = !sameChildren(collectChildren(indicatorEntity), collectChildren(newIndicators));
    }

    public void compareSplashMenu(SplashMenuEntity newSplashMenu) {
        if (splashMenuEntity == null || newSplashMenu == null) {
            return;
        }
        // When the indicators already changed, per-menu comparison is skipped, because hasUpdate
        // returns true for all menus anyway.
        if (!indicatorsChanged) {
            HashMap<Integer, List<MenuChildEntity>> oldMap = toMenuChildMap(splashMenuEntity);
            HashMap<Integer, List<MenuChildEntity>> newMap = toMenuChildMap(newSplashMenu);
            // Only menu ids present in the new data are examined. An id missing from the old data
            // gives a null old list, which sameChildren treats as different, so the new menu is
            // flagged true.
            for (Integer menuId : newMap.keySet()) {
                if (sameChildren(oldMap.get(menuId), newMap.get(menuId))) {
                    menuUpdateFlags.put(menuId, false);
                } else {
                    menuUpdateFlags.put(menuId, true);
                }
            }
        }
    }

    /**
     * Compares without regard to order: the sizes must match, and each old child needs some new
     * child with the same site id and menu id. For example, old [(1,5),(1,6)] and new
     * [(1,6),(1,5)] count as the same.
     */
    private boolean sameChildren(List<MenuChildEntity> oldChildren, List<MenuChildEntity> newChildren) {
        if (oldChildren == null) {
            return false;
        }
        if (oldChildren.size() != newChildren.size()) {
            return false;
        }
        for (MenuChildEntity menuChildEntity : oldChildren) {
            boolean have = false;
            for (MenuChildEntity newEntity : newChildren) {
                if (sameChild(menuChildEntity,newEntity)) {
                    have = true;
                }
            }
            if (!have) {
                return false;
            }
        }
        return true;
    }

    private boolean sameChild(MenuChildEntity child1, MenuChildEntity child2){
        return (child1.getSiteid() == child2.getSiteid() && child1.getMenuid() == child2.getMenuid());
    }

    /**
     * Maps each top-level menu id to its submenu list, skipping menus without children or with a
     * null submenu.
     */
    private HashMap<Integer, List<MenuChildEntity>> toMenuChildMap(SplashMenuEntity splashMenuEntity) {
        HashMap<Integer, List<MenuChildEntity>> map = new HashMap<>();
        if (splashMenuEntity == null || splashMenuEntity.getMenu() == null) {
            return map;
        }
        for (MenuEntity menu : splashMenuEntity.getMenu()) {
            if (menu.isHaschild() && menu.getSubmenu() != null) {
                map.put(menu.getMenuid(), menu.getSubmenu());
            }
        }
        return map;
    }

    /**
     * Joins the recommend list with the children of every indicator group into one list for
     * sameChildren.
     */
    private List<MenuChildEntity> collectChildren(IndicatorEntity entity) {
        List<MenuChildEntity> result = new ArrayList<>();
        if (entity == null) {
            return result;
        }
        if (entity.getRecommend() != null) {
            result.addAll(entity.getRecommend());
        }
        if (entity.getList() != null) {
            for (IndicatorEntity.Indicator indicator : entity.getList()) {
                result.addAll(indicator.getChildren());
            }
        }
        return result;
    }
}
