/*
 * Binds a list of video entries into one of two row layouts, and the constructor fixes which one
 * for the whole adapter: when viewType is 2 each row uses black_video_item with a 16:9 video area,
 * otherwise item_view_pager. Every bind stamps the current member id and site id onto the entry
 * and then checks the local zans table to decide whether the like counter is highlighted. A like
 * tap sends the remote digg request, and on success it records the entry in that table and marks
 * it liked, so later binds and taps treat it as already liked. Follow taps go to an
 * OnItemChildClickListener with the row position, and an "UPDATE_ATTENTION" payload refreshes only
 * the follow control.
 */
package com.drabetro.cloud.blackvideoList.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.blackvideoList.entity.VideoListEntity;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.events.DatabaseManager;
import com.drabetro.cloud.helpers.ShareDialogs;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class BlackVideoAdapter extends BaseRecyclerViewAdapter<VideoListEntity.ListsBean> {
    /**
     * Fixed per adapter instance, not per row: createItemViewHolder ignores its own viewType
     * argument and reads this field, so every row of one adapter shares one layout.
     */
    private int viewType;
    private int siteId;
    private Context context;
    private OnItemChildClickListener listener;
    /**
     * Resolved once in the constructor, then used both as the like counter's text color and as the
     * like icon's color filter.
     */
    private int highlightColor, normalColor;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Every bind goes through bindPayloads, which hands a payload-free bind to the base class
        // and treats a non-empty payload list as a partial update.
        bindPayloads((RecyclerViewWithHeaderFooter.BaseViewHolder) holder, position, payloads);
    }

    public BlackVideoAdapter(Context context, int siteId, int viewType) {
        super(context);
        this.context = context;
        this.siteId = siteId;
        this.viewType = viewType;
        highlightColor = context.getResources().getColor(R.color.color_F5964F);
        normalColor = context.getResources().getColor(R.color.color_ffffff);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The value 2 selects the black layout; any other value selects the pager layout, and the
        // holder type below must match it because bindItemViewHolder casts on the same test.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(this.viewType == 2 ? R.layout.black_video_item :
                R.layout.item_view_pager, parent, false);
        return this.viewType == 2 ? new BlackVideoViewHolder(itemView) : new PagerViewHolder(itemView);
    }
    @Override
    public void bindItemViewHolder(final RecyclerViewWithHeaderFooter.BaseViewHolder holder, final int position) {
        final VideoListEntity.ListsBean bean = dataList.get(position);
        // Member id and site id are written onto the entry before hasZanned, because the query
        // uses them as parameters, and saveZan later stores the entry with these same values.
        bean.setMemberid(AccountUtils.getMemberId(context));
        bean.setSiteid(siteId);
        boolean hasZaned = hasZanned(bean);
        // The in-memory liked flag is overwritten from the database on each bind, so it matches
        // what was stored even if the entry was reloaded from the server.
        bean.setZan(hasZaned);
        if (viewType == 2) {
            final BlackVideoViewHolder viewHolder = (BlackVideoViewHolder) holder;
            viewHolder.title.setText(bean.getAccount_name());
            viewHolder.tvTitle.setText(bean.getTitle());

            viewHolder.digCount.setTextColor(hasZaned ? highlightColor : normalColor);
            viewHolder.digIcon.setColorFilter(hasZaned ? highlightColor : normalColor);

            ImageLoader.getInstance().displayImage(bean.getAvatar(), viewHolder.videoImg, ImageOptionsUtils.getHeadOptions());

            ImageLoader.getInstance().displayImage(bean.getThumb(), viewHolder.thumb, ImageOptionsUtils.getOptions(R.drawable.loading_default_bg));
            // Shares is a string: an empty value or "0" shows the fixed label, and any other value
            // is shown as it is, for example "12" shows 12.
            viewHolder.shareCount.setText(TextUtils.isEmpty(bean.getShares()) || TextUtils.equals("0", bean.getShares()) ? "分享" : bean.getShares());
            // Comments and digg are numbers: zero shows the fixed label, otherwise the number, so
            // 5 comments shows "5".
            viewHolder.commentCount.setText(bean.getComments() == 0 ? "评论" : "" + bean.getComments());
            viewHolder.digCount.setText(bean.getDigg() == 0 ? "点赞" : "" + bean.getDigg());
            // The overlay image is hidden for entries flagged white and shown for all others.
            viewHolder.bacAlpha.setVisibility(bean.isWhite() ? View.GONE : View.VISIBLE);
            updateAttention(viewHolder.attention, bean);
            viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareNews(bean);
                }
            });
            viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openComments(bean);
                }
            });
            viewHolder.digLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zanBlackVideo(bean, viewHolder);
                }
            });
            viewHolder.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is the one passed to this bind, captured by the listener,
                        // so the callback receives the adapter position at bind time.
                        listener.onItemChildClick(v,position);
                    }
                }
            });
            viewHolder.accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAccountDetail(bean);
                }
            });
            // The account area is shown only for entries whose app id is 308.
            viewHolder.accountView.setVisibility(bean.getAppid() == 308 ?  View.VISIBLE : View.GONE);
        } else {
            final PagerViewHolder viewHolder = (PagerViewHolder) holder;
            // For app id 308 the title line shows the account name and the content line shows the
            // title; for other entries they show the title and the summary.
            viewHolder.title.setText(bean.getAppid() == 308 ? bean.getAccount_name() : bean.getTitle());
            viewHolder.content.setText(bean.getAppid() == 308 ? bean.getTitle() : bean.getSummary());
            viewHolder.digCount.setTextColor(hasZaned ? highlightColor : normalColor);
            viewHolder.digIcon.setColorFilter(hasZaned ? highlightColor : normalColor);
            ImageLoader.getInstance().displayImage(bean.getAvatar(), viewHolder.videoImg, ImageOptionsUtils.getHeadOptions());
            ImageLoader.getInstance().displayImage(bean.getThumb(), viewHolder.thumb);
            viewHolder.shareCount.setText(TextUtils.isEmpty(bean.getShares()) || TextUtils.equals("0", bean.getShares()) ? "分享" : bean.getShares());
            viewHolder.commentCount.setText(bean.getComments() == 0 ? "评论" : "" + bean.getComments());
            viewHolder.digCount.setText(bean.getDigg() == 0 ? "点赞" : "" + bean.getDigg());
            // In this layout the share and comment count text views take the taps themselves,
            // while the black layout uses the surrounding LinearLayouts.
            viewHolder.shareCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareNews(bean);
                }
            });
            viewHolder.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openComments(bean);
                }
            });
            viewHolder.ganyunZanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zanPagerVideo(bean, viewHolder);
                }
            });
            viewHolder.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v,position);
                    }
                }
            });
            viewHolder.videoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAccountDetail(bean);
                }
            });
            viewHolder.videoImg.setVisibility(bean.getAppid() == 308 ?  View.VISIBLE : View.GONE);
            // The follow icon is visible only while is_sub is 0; the black layout always shows its
            // follow text and restyles it through updateAttention instead.
            viewHolder.attention.setVisibility(bean.getIs_sub() == 0 ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * A tap on an already-liked entry only shows the zan_over toast; otherwise the digg request
     * carries content id, site id and member id as strings. On success the counter shows the
     * stored digg plus one, for example 7 becomes 8, the like is saved locally and the entry is
     * marked liked. On failure only a toast appears and the entry stays unliked, so a later tap
     * retries.
     */
    private void zanBlackVideo(final VideoListEntity.ListsBean bean, final BlackVideoViewHolder holder) {
        if (!bean.isZan()) {
            CTMediaCloudRequest.getInstance()
                    .requestDigg(bean.getContentid() + "", siteId + "", AccountUtils.getMemberId(context),
                            new CmsSubscriber<String>(mContext) {
                                @Override
                                public void onSuccess(String s) {
                                    holder.digCount.setText((bean.getDigg() + 1) + "");
                                    // Saving here lets hasZanned find the entry by content id,
                                    // site id and member id on the next bind.
                                    saveZan(bean);
                                    holder.digCount.setTextColor(highlightColor);
                                    holder.digIcon.setColorFilter(highlightColor);
                                    ToastUtils.show(context, context.getString(R.string.zan_success));
                                    bean.setZan(true);
                                }

                                @Override
                                public void onFailure(String s) {
                                    ToastUtils.show(mContext, context.getString(R.string.zan_fail));
                                }
                            });
        } else {
            ToastUtils.show(context, context.getString(R.string.zan_over));
        }
    }

    /**
     * A new DatabaseManager is created on each call; any exception is printed and swallowed, so a
     * failed save leaves only the in-memory liked flag set.
     */
    private void saveZan(VideoListEntity.ListsBean bean) {
        DatabaseManager manager = new DatabaseManager<>(context);
        try {
            manager.save(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the zans table holds at least one row matching the entry's content id,
     * site id and member id; a null result, an empty result or any exception gives false.
     */
    private boolean hasZanned(VideoListEntity.ListsBean bean) {
        DatabaseManager manager = new DatabaseManager<>(context);
        try {
            List<VideoListEntity.ListsBean> users = manager.query("SELECT * from zans where contentid =? and " +
                    "siteid =? and memberid =?", new String[]{bean.getContentid() + "", bean.getSiteid() + "", bean.getMemberid()}, VideoListEntity.ListsBean.class);
            return users != null && users.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same like flow as zanBlackVideo but for the pager holder; here the success toast is shown
     * before the entry is saved.
     */
    private void zanPagerVideo(final VideoListEntity.ListsBean bean, final PagerViewHolder holder) {
        if (!bean.isZan()) {
            CTMediaCloudRequest.getInstance()
                    .requestDigg(bean.getContentid() + "", siteId + "", AccountUtils.getMemberId(context),
                            new CmsSubscriber<String>(mContext) {
                                @Override
                                public void onSuccess(String s) {
                                    holder.digCount.setText((bean.getDigg() + 1) + "");
                                    holder.digCount.setTextColor(highlightColor);
                                    holder.digIcon.setColorFilter(highlightColor);
                                    ToastUtils.show(context, context.getString(R.string.zan_success));
                                    saveZan(bean);
                                    bean.setZan(true);
                                }

                                @Override
                                public void onFailure(String s) {
                                    ToastUtils.show(mContext, context.getString(R.string.zan_fail));
                                }
                            });
        } else {
            ToastUtils.show(context, context.getString(R.string.zan_over));
        }
    }

    // Partial refresh: the "UPDATE_ATTENTION" payload only updates the attention state
    public void bindPayloads(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position, List<Object> payloads) {
        // With no payloads the base class performs the bind, which leads to bindItemViewHolder.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (int i = 0; i < payloads.size(); i++) {
                // Payloads are cast to String, and strings other than "UPDATE_ATTENTION" fall
                // through the switch and are ignored.
                String payload = (String) payloads.get(i);
                switch (payload) {
                    case "UPDATE_ATTENTION":
                        if (viewType == 2) {
                            // Black layout: the follow text is restyled from the entry now in
                            // dataList, so the caller must change is_sub before notifying with
                            // this payload.
                            updateAttention((TextView) holder.itemView.findViewById(R.id.tv_attention),
                                    dataList.get(position));
                        } else {
                            // Pager layout: the follow icon is hidden without looking at is_sub.
                            ImageView attention = holder.itemView.findViewById(R.id.iv_attention);
                            attention.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Opens the account detail screen with the account id passed as the string extra "accountid",
     * then applies activity animation 0.
     */
    private void openAccountDetail(VideoListEntity.ListsBean bean) {
        Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", bean.getAccountId() + "");
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context,0);
    }

    class BlackVideoViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView tvTitle, shareCount, commentCount, attention;
        private TextView digCount, title;
        private CircleImageView videoImg;
        private View accountView, videoContainer;
        private ImageView thumb;
        private LinearLayout commentLayout, shareLayout, digLayout, accountLayout;
        private ImageView digIcon, bacAlpha;

        public BlackVideoViewHolder(View itemView) {
            super(itemView);
            bacAlpha = itemView.findViewById(R.id.bac_alpha);
            // The title view's id comes from the com.zt.player resource class, not the app's own
            // R.
            title = itemView.findViewById(com.zt.player.R.id.title);
            videoImg = itemView.findViewById(R.id.video_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            shareCount = itemView.findViewById(R.id.tv_share_count);
            attention = itemView.findViewById(R.id.tv_attention);
            commentCount = itemView.findViewById(R.id.tv_comment_count);
            digCount = itemView.findViewById(R.id.tv_dig_count);
            digIcon = itemView.findViewById(R.id.iv_b_dig);
            shareLayout = itemView.findViewById(R.id.ll_share);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            digLayout = itemView.findViewById(R.id.ll_dig);
            accountLayout = itemView.findViewById(R.id.ll_account);
            accountView = itemView.findViewById(R.id.account_view);
            thumb = itemView.findViewById(R.id.iv_video_thumb);
            videoContainer = itemView.findViewById(R.id.video_container);
            // Video area spans the screen width at a 16:9 ratio
            int screenWidth = ScreenUtils.getScreenWidth(itemView.getContext());
            // Integer division truncates: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.
            int height = screenWidth * 9 / 16;
            videoContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, height));
        }
    }

    /**
     * Opens the comment list with the content id as "topicSourceId", the site id as
     * "share_site_id" and the entry's app id as "app_id", where an app id of 0 is sent as 4.
     */
    private void openComments(VideoListEntity.ListsBean bean) {
        Intent intent = new Intent(mContext, CommentFloorListFiveActivity.class);
        intent.putExtra("topicSourceId", "" + bean.getContentid());
        intent.putExtra("app_id", bean.getAppid() == 0 ? 4 : bean.getAppid());
        intent.putExtra("share_site_id", "" + siteId);
        mContext.startActivity(intent);
    }

    /**
     * Builds a NewsDetailEntity that shares the video URL as its link and the thumbnail as its
     * image, with app id 0 replaced by 4, and shows the share dialog with no bottom view.
     */
    private void shareNews(VideoListEntity.ListsBean bean) {
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setTitle(bean.getTitle());
        newsDetailEntity.setShare_url(bean.getVideo_url());
        newsDetailEntity.setSummary(bean.getSummary());
        newsDetailEntity.setShare_image(bean.getThumb());
        newsDetailEntity.appId = bean.getAppid() == 0 ? 4 : bean.getAppid();
        ShareDialogs.showFiveShareActionDialog(mContext, newsDetailEntity, (FiveNewsDetailBottomView) null);
    }

    class PagerViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView title, shareCount, commentCount, content;
        private TextView digCount;
        private ImageView thumb, attention;
        private CircleImageView videoImg;
        private LinearLayout ganyunZanLayout;
        private ImageView digIcon;
        private ProgressBar loading;

        public PagerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            videoImg = itemView.findViewById(R.id.video_img);
            content = itemView.findViewById(R.id.tv_content);
            shareCount = itemView.findViewById(R.id.tv_share_count);
            commentCount = itemView.findViewById(R.id.tv_comment_count);
            digCount = itemView.findViewById(R.id.tv_dig_count);
            attention = itemView.findViewById(R.id.iv_attention);
            thumb = itemView.findViewById(R.id.img_thumb);
            digIcon = itemView.findViewById(R.id.iv_v_dig);
            loading = itemView.findViewById(com.lzy.widget.R.id.loading);
            ganyunZanLayout = itemView.findViewById(R.id.ll_ganyun_zan);
        }
    }

    /**
     * May be left null, in which case follow taps do nothing.
     */
    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }
    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    /**
     * Not following (is_sub 0): the add_ganyun icon is placed left of the text "关注". Any other
     * value: the icon is cleared, the text becomes "已关注" and the text turns gray.
     */
    public void updateAttention(TextView attention, VideoListEntity.ListsBean bean) {
        if (bean.getIs_sub() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.add_ganyun);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            attention.setCompoundDrawables(drawable, null, null, null);
            attention.setText("关注");
        } else {
            attention.setCompoundDrawables(null, null, null, null);
            attention.setText("已关注");
            attention.setTextColor(Color.GRAY);
        }
    }
}
