/*
 * Organization-account gallery detail screen that also lets the user follow or unfollow the
 * publishing account from the top view. requestDetail loads the gallery with requestOAAtlasDetail
 * and binds it. When the top view is a PublicPlatformNewsDetailTopView, bindTopView shows the
 * account and its current follow state. Taps on the follow control pass through onSubscribeClick
 * to subscribe or unsubscribe, and the subscribing flag allows one such request at a time; both
 * request handles are cancelled in onDestroy.
 */
package com.drabetro.cloud.ganyun.activity;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.GalleryDetailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import yugan.jxtvcn.jxntv.R;

/**
 * 组织号图集详情页
 */
public class OAAtlasDetailActivity extends DetailPicItemFiveActivity implements PublicPlatformNewsDetailTopView.OnSubscribeClickListener {

    private OpenCmsClient unsubscribeRequest;
    private OpenCmsClient subscribeRequest;
    /**
     * True while a follow or unfollow request is running; every outcome of either request resets
     * it.
     */
    private boolean subscribing;

    private String contentId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            newItem = (NewItem) getIntent().getSerializableExtra("newItem");
            // App id 308 here matches the value getAppId returns.
            newItem.setAppid(308);
            contentId = newItem.getContentid();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_aty_altas_detail;
    }

    @Override
    protected int getAppId() {
        return 308;
    }

    @Override
    protected void initTopView() {
        // The top view is cast to the base type; the follow features below apply only if it is
        // actually a PublicPlatformNewsDetailTopView.
        detailTopView = (FiveNewsDetailTopView) findView(R.id.five_detail_news_top_view);
    }

    @Override
    protected void bindTopView() {
        if (detailEntity == null) {
            return;
        }
        if (detailTopView instanceof PublicPlatformNewsDetailTopView) {
            PublicPlatformNewsDetailTopView topView = (PublicPlatformNewsDetailTopView) detailTopView;
            topView.setAccount(detailEntity.getAccount(),getTopInfo(detailEntity));
            topView.setTopCenterVisibility(View.VISIBLE);
            topView.showSubscribeView();
            topView.setOnSubscribeClickListener(this);
            // Without account data the follow control is shown but its state is left unset.
            if (detailEntity.getAccount() == null)
                return;
            // An issubscribed value of 1 shows the followed state; any other value shows not
            // followed.
            updateSubscribeView(detailEntity.getAccount().getIssubscribed() == 1);
        }
    }

    @Override
    protected void reloadDetail() {
        // Ignores repeated reloads while a load is already running.
        if (loadingView.isLoading())
            return;
        loadingView.startLoading();
        // Resets the picture info with 0 and an empty string before fetching again.
        updatePicInfo(0, "");
        requestDetail();
    }

    @Override
    protected void requestDetail() {
        loadingView.startLoading();
        detailRequest = CTMediaCloudRequest.getInstance().requestOAAtlasDetail(AccountUtils.getMemberId(this), newItem.getContentid(), GalleryDetailEntity.class, new CmsSubscriber<GalleryDetailEntity>(this) {

            @Override
            public void onSuccess(GalleryDetailEntity galleryDetailEntity) {
                showDetail(galleryDetailEntity);
            }

            public void showDetail(GalleryDetailEntity galleryDetailEntity) {
                bottomView.setNewItem(newItem);
                bindGalleryDetail(galleryDetailEntity);
            }

            @Override
            public void onFailure(String message) {
                loadingView.showLoadFailed();
            }
        });
    }

    @Override
    public void onSubscribeClick(boolean isSubscribed) {
        // Taps are dropped while a request is running or before account data exists, since both
        // calls need the account id.
        if (subscribing || detailEntity == null || detailEntity.getAccount() == null)
            return;
        // The view passes its current state, so a followed account is unfollowed and an unfollowed
        // one is followed.
        if (isSubscribed)
            unsubscribe();
        else
            subscribe();
    }

    private void updateSubscribeView(boolean isSubscribed) {
        if (detailTopView instanceof PublicPlatformNewsDetailTopView) {
            ((PublicPlatformNewsDetailTopView) detailTopView).setSubscribeState(isSubscribed, getResources().getColor(R.color.color_7fffffff), getResources().getColor(R.color.color_ffffff));
        }
    }

    public void subscribe() {
        subscribing = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(this), detailEntity.getAccount().getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                handleSubscribeResult(platformCommon);
            }

            public void handleSubscribeResult(PlatformCommon platformCommon) {
                // A data value of 1 means the follow took effect and the view switches to
                // followed; any other value leaves the view as it is and shows the
                // attentioned_label message.
                if (platformCommon.getData() == 1) {
                    updateSubscribeView(true);
                    showToast(R.string.attention_success);
                } else {
                    showToast(R.string.attentioned_label);
                }
                subscribing = false;
            }

            @Override
            public void onFailure(String error) {
                showToast(R.string.attention_fail);
                subscribing = false;
            }
        });
    }

    public void unsubscribe() {
        subscribing = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(this), detailEntity.getAccount().getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                handleUnsubscribeResult(platformCommon);
            }

            public void handleUnsubscribeResult(PlatformCommon platformCommon) {
                if (platformCommon != null) {
                    // Same convention for unfollowing: 1 switches the view to not followed; a null
                    // result changes nothing but still clears the flag.
                    if (platformCommon.getData() == 1) {
                        updateSubscribeView(false);
                        showToast(R.string.attention_cancel_success);
                    } else {
                        showToast(R.string.attention_cancel_fail);
                    }
                }
                subscribing = false;
            }

            @Override
            public void onFailure(String error) {
                showToast(R.string.attention_cancel_fail);
                subscribing = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both follow request handles are cancelled with the screen; either may still be null if
        // no tap occurred.
        cancelApiRequest(subscribeRequest);
        cancelApiRequest(unsubscribeRequest);
    }

    public String getContentId() {
        return contentId;
    }

}
