/*
 * Organization-account variant of the article detail screen: it takes the item from the intent
 * extra "newItem", stamps app id 308 on it and fetches the article by content id with
 * requestOAArticleDetail. On success the bottom bar gets the item before bindNewsDetail shows the
 * article; on failure the loading view shows its failure state.
 */
package com.drabetro.cloud.ganyun.activity;

import android.os.Bundle;

import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * 组织号文章详情页
 */
public class OAArticleDetailActivity extends DetailNewsItemFiveActivity {

    private String contentId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            // Replaces whatever the parent set; the extra must be present, since the next line
            // dereferences it.
            newItem = (NewItem) getIntent().getSerializableExtra("newItem");
            newItem.setAppid(308);
            contentId = newItem.getContentid();
        }
    }

    @Override
    protected void requestDetail() {
        loadingView.startLoading();
        detailRequest = CTMediaCloudRequest.getInstance().requestOAArticleDetail(AccountUtils.getMemberId(this), newItem.getContentid(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {

            @Override
            public void onSuccess(NewsDetailEntity newsDetailEntity) {
                showDetail(newsDetailEntity);
            }

            public void showDetail(NewsDetailEntity newsDetailEntity) {
                bottomView.setNewItem(newItem);
                bindNewsDetail(newsDetailEntity);
            }

            @Override
            public void onFailure(String message) {
                loadingView.showLoadFailed();
            }
        });
    }
    public String getContentId() {
        return contentId;
    }
}
