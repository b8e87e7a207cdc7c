/*
 * Customises the NewsContainers tab screen with a FiveNewsPageAdapter, its own layout, a white tab
 * bar and tab text sizes that can be recomputed on text-size events. When the start
 * configuration's isattention flag is 1, menuHandler inserts an extra attention tab at the front
 * of menuList. In that case afterViewInit also asks the server whether there are attention updates
 * for the current member and flags the tab strip when there are. initData installs menuHandler
 * after the superclass setup, and afterViewInit picks the first selected tab from the same flag.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.widget.TextView;

import com.drabetro.cloud.adapters.FiveNewsPageAdapter;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DensityUtil;

import yugan.jxtvcn.jxntv.R;

public class FiveHomeNewsContainers extends NewsContainers {
    @Override
    protected NewsPageAdapter createPageAdapter() {
        // The title falls back in this order: pageTitle, then menuEntity's name, then an empty
        // string. For example, a null pageTitle and a menuEntity named News give News.
        return new FiveNewsPageAdapter(getChildFragmentManager(), menuList,
                pageTitle == null ? menuEntity == null ? "" : menuEntity.getName() : pageTitle, changeViewByLink);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        FontSizeHelper.register(this);
        // Each message rebuilds the pager from menuList, first inserting the attention tab at
        // index 0 when the start configuration enables it, and then refreshes the tab strip. It
        // returns early while the activity is finishing, so no views are touched during teardown.
        menuHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (currentActivity.isFinishing()) return;
                SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
                if (splashStartEntity != null && splashStartEntity.getConfig().getIsattention() == 1) {
                    MenuChildEntity attentionEntity = new MenuChildEntity();
                    attentionEntity.setName(getResources().getString(R.string.attention_label));
                    attentionEntity.setAppid(3008);
                    attentionEntity.setType("app");
                    attentionEntity.setHome(true);
                    menuList.add(0, attentionEntity);
                }
                pageAdapter.setMenuList(menuList);
                // getFragmentAt(0) can return null, and in that case currentFragment keeps its
                // previous value.
                if (pageAdapter.getFragmentAt(0) != null) {
                    currentFragment = pageAdapter.getFragmentAt(0);
                }
                tabStrip.notifyDataSetChanged();
            }
        };
    }

    private void checkAttentionUpdate() {
        class xx extends CmsSubscriber<PlatformCommon> {

            public xx(Context context) {
                super(context);
            }

            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                handleAttentionUpdate(platformCommon);
            }

            public void handleAttentionUpdate(PlatformCommon platformCommon){
                // Only a data value of 1 sets hasAttentionUpdate and refreshes the strip; any
                // other value, or a failed request, changes nothing.
                int hasUpdated = platformCommon.getData();

                if (hasUpdated == 1) {
                    hasAttentionUpdate = true;
                    tabStrip.setUpdateNum(0);
                    tabStrip.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

        }

        // Sends the member id from AccountUtils and parses the reply as PlatformCommon.
        CTMediaCloudRequest.getInstance().requestMyAttentionUpdate(AccountUtils.getMemberId(currentActivity),
                PlatformCommon.class,new xx(currentActivity));
    }

    /**
     * Styles the tab bar with a white background and the small add icon on addMenuButton, then
     * applies the current tab text sizes.
     */
    @Override
    protected void initTabBar() {
        tabBar.setBackgroundColor(Color.WHITE);
        BgTool.setTextColorAndIcon(currentActivity, (TextView) addMenuButton,
                R.string.text_icon_small_add);
        updateTextSize();
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity message) {
        updateTextSize();
    }

    /**
     * Converts the sp_17 and sp_19 dimensions from pixels back to sp for the unselected and
     * selected tabs, so the sizes follow the current resources.
     */
    private void updateTextSize() {
        FontSizeHelper.getTitleTextSize(currentActivity);
        tabStrip.setUnSelectTextSize(
                DensityUtil.px2sp(getContext(),
                        getContext().getResources().getDimension(R.dimen.sp_17)));
        tabStrip.setSelectTextSize(
                DensityUtil.px2sp(getContext(),
                        getContext().getResources().getDimension(R.dimen.sp_19)));
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(currentActivity);

        // With the attention flag on, menuHandler places the attention tab at index 0, so item 1
        // is the tab after it once inserted; otherwise the first tab is selected.
        if (startEntity != null && startEntity.getConfig().getIsattention() == 1) {
            checkAttentionUpdate();
            if (tabStrip != null) {
                tabStrip.setCurrentItem(1);
            }
        } else {
            if (tabStrip != null) {
                tabStrip.setCurrentItem(0);
            }
        }
    }
}
