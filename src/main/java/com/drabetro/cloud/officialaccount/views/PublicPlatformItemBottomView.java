/*
 * Renders the footer of a feed item with a share control and a like control. bindData shows the
 * item's share and like counts and rebuilds the NewsDetailEntity used for sharing from the item's
 * share image, share URL and title. Clicks on either area go to onClick, which switches on the
 * view id. With no PlatformNewsEntity set, a share click opens ShareDialogs with that entity. A
 * like click raises the shown count by one, colours it and its icon, and sends a praise request
 * through CTMediaCloudRequest.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.helpers.ShareDialogs;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;

import yugan.jxtvcn.jxntv.R;

public class PublicPlatformItemBottomView extends LinearLayout implements View.OnClickListener {
    /**
     * Called on a share click only in the branch of onClick where a PlatformNewsEntity is present.
     */
    public OnDetailShareClickListener shareListener;

    public OnDetailShareClickListener getOnDetailShareClickListener() {
        return shareListener;
    }

    public void setOnDetailShareClickListener(OnDetailShareClickListener shareListener) {
        this.shareListener = shareListener;
    }


    private Context context;
    private TextView shareIconView;
    private TextView shareCountView;
    private TextView praiseIconView;
    private TextView praiseCountView;
    /**
     * Read once in initView. The like count and icon switch to this colour when tapped.
     */
    private int highlightColor;
    private NewItem item;

    private PlatformNewsEntity platformNewsEntity;

    private NewsDetailEntity detailEntity;

    /**
     * Returns the share entity built by the last bindData, or null before the first bind.
     */
    public NewsDetailEntity getNewsDetailEntity() { return detailEntity;}

    public PublicPlatformItemBottomView(Context context) {
        this(context, null);
    }

    public PublicPlatformItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicPlatformItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.public_platform_item_style_bottom, this);
        shareIconView = (TextView) findViewById(R.id.tv_icon_share);
        praiseIconView = (TextView) findViewById(R.id.tv_icon_zan);
        shareCountView = (TextView) findViewById(R.id.tv_share);
        praiseCountView = (TextView) findViewById(R.id.tv_zan);
        BgTool.setTextColorAndIcon(getContext(), shareIconView, R.string.text_icon_five_share);
        BgTool.setTextColorAndIcon(getContext(), praiseIconView, R.string.text_icon_comment_support);
        // The whole forward and like rows are clickable, not just their icons.
        findViewById(R.id.ll_forward).setOnClickListener(this);
        findViewById(R.id.ll_zan).setOnClickListener(this);
        highlightColor = getResources().getColor(R.color.color_F5964F);
    }

    public void bindData(NewItem item) {
        this.item = item;
        int shareCount = item.getShare();
        int praiseCount = item.getPraise();
        // A zero count shows a label instead of "0". For example, a share count of 0 shows the
        // platform_share string, and 12 shows "12".
        shareCountView.setText(shareCount == 0 ? getResources().getString(R.string.platform_share) : shareCount + "");
        praiseCountView.setText(praiseCount == 0 ? getResources().getString(R.string.thumb_up) : praiseCount + "");
        // Passing null makes the share entity come from this item's own fields.
        setNewsDetailEntity(null);
    }

    private void setNewsDetailEntity(PlatformNewsEntity platformNewsEntity) {
        // A new entity is made on every call, so share data from a previously bound item never
        // carries over.
        detailEntity = new NewsDetailEntity();
        if (platformNewsEntity == null) {
            detailEntity.setShare_image(item.getShareimg());
            detailEntity.setShare_url(item.getShareurl());
            detailEntity.setTitle(item.getTitle());
            // The summary is set to the title as well.
            detailEntity.setSummary(item.getTitle());
        } else {
            detailEntity = platformNewsEntity.getContent();
            detailEntity.setSummary(platformNewsEntity.getAccount().getDesc());
            // 设置APPID
            detailEntity.appId = 308;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_forward: //分享
                if (platformNewsEntity == null) {
                    // The cast needs the view's context to be an Activity.
                    ShareDialogs.showShareDialog((Activity) getContext(), detailEntity);
                } else {
                    if (shareListener != null) {
                        shareListener.onShare();
                    }
                }
                break;
            case R.id.ll_zan: //点赞
                int praiseCount;
                if (platformNewsEntity == null) {
                    praiseCount = item.getPraise();
                } else {
                    praiseCount = platformNewsEntity.getContent().getDigg();
                }
                // The shown count is the item's praise plus one; for example, 4 becomes "5". The
                // item's stored praise value itself is not changed here.
                praiseCountView.setText((++praiseCount) + "");
                praiseCountView.setTextColor(highlightColor);
                praiseIconView.setTextColor(highlightColor);
                // The request is sent after the display has already been updated.
                praise();
                break;
        }
    }

    /**
     * Uses the content id of the bound item when no PlatformNewsEntity is present, and sends it to
     * praiseOA.
     */
    private void praise() {
        String contentId = platformNewsEntity == null ? item.getContentid() : platformNewsEntity.getContent()
                                                                                               .getContentid();
        CTMediaCloudRequest.getInstance()
                           .praiseOA(contentId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(context) {
                               @Override
                               public void onSuccess(PlatformCommon entity) {
                                   handleResult(entity);
                               }

                               public void handleResult(PlatformCommon entity) {
                               }

                               @Override
                               public void onFailure(String message) {
                               }
                           });
    }

    /**
     * Lets a host handle share taps itself instead of the built-in dialog.
     */
    public interface OnDetailShareClickListener {
        public void onShare();
    }
}
