/*
 * Builds and binds the public-platform versions of the news rows. The three-picture, big-picture
 * and side-picture holders each find by id a title view, picture views, a read mark, a platform
 * header and a platform bottom bar in their layout, and code 4 reuses the shared platform row
 * holder. createViewHolder picks the holder from the view type, and bindViewHolder recomputes the
 * style from the item to choose its cast, so the two must agree. Only the side-picture holder
 * moves its bottom bar, depending on whether the item has a thumbnail and how many lines the title
 * takes.
 */
package com.drabetro.cloud.officialaccount;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.views.NewPublicPlatformItemTopView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformItemBottomView;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.drabetro.cloud.views.NewsItemReadedMarkView;
import com.drabetro.cloud.views.NewsListPlatformViewHolder;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import yugan.jxtvcn.jxntv.R;

public class PlatformItemHelper extends FiveNewsItemUtils
{
    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType)
    {
        // Any code other than 0, 2 or 4 falls back to the side-picture layout, so a new style code
        // without a case here renders as a side-picture row.
        switch(viewType)
        {
            case 0://三图
                View galleryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_platform_item_gallery_pic, parent, false);
                return new PlatformGalleryHolder(galleryView);
            case 2://大图
                View bigPic = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_platform_item_big_pic, parent, false);
                return new PlatformBigPicHolder(bigPic);
            case 4:
                return new NewsListPlatformViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_paltform, parent, false));
            default://侧图
                View testPic = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_platform_item_right_pic, parent, false);
                return new PlatformRightPicHolder(testPic);
        }
    }
    
    public static void bindViewHolder(RecyclerViewWithHeaderFooter footer, RecyclerViewWithHeaderFooter.BaseViewHolder holder, NewItem newItem)
    {
        // For code 4 only the item is bound; the other holders also receive the list for their
        // picture views.
        switch(getNewsItemStyle(newItem))
        {
            case 0://三图
                ((PlatformGalleryHolder) holder).bindData(footer, newItem);
                break;
            case 2://大图
                ((PlatformBigPicHolder) holder).bindData(footer, newItem);
                break;
            case 4:
                ((NewsListPlatformViewHolder) holder).bindData(newItem);
                break;
            default://侧图
                ((PlatformRightPicHolder) holder).bindData(footer, newItem);
        }
    }
    
    public static class PlatformRightPicHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder
    {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView centerView;
        protected PublicPlatformItemBottomView bottomView;
        private final NewsItemReadedMarkView readedMark;
        private NewPublicPlatformItemTopView platformTop;
        
        public PlatformRightPicHolder(View itemView)
        {
            super(itemView);
            topView = itemView.findViewById(R.id.news_item_top);
            centerView = itemView.findViewById(R.id.news_item_right_pic);
            // The cast requires news_item_bottom in the layout to be a platform bottom bar, or
            // building the holder throws ClassCastException.
            bottomView = (PublicPlatformItemBottomView)itemView.findViewById(R.id.news_item_bottom);
            readedMark = itemView.findViewById(R.id.news_item_mark);
            platformTop = itemView.findViewById(R.id.public_platform_top);
        }
    
        /**
         * Binds every part first, then moves the bottom bar through its own RelativeLayout params
         * object. That object stays on the view, so it still carries the rules from this holder's
         * previous bind.
         */
        public void bindData(RecyclerViewWithHeaderFooter footer, NewItem newItem)
        {
            topView.setData(newItem);
            platformTop.bindData(newItem);
            bottomView.bindData(newItem);
            centerView.setData(footer, newItem, this);
            readedMark.setData(newItem);
        
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)bottomView.getLayoutParams();
        
            if(TextUtils.isEmpty(newItem.getThumb()))//无图
            {
                layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_top);
            }
            else
            {
                // The title's line count is only reliable once the new text has been laid out, so
                // the check is posted to run after this bind returns.
                topView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Example: a two-line title keeps the bar to the left of the picture at
                        // the bottom of the row, and a three-line title moves it below the picture
                        // with a 5dp gap.
                        if(topView.getLineCount() < 3)//标题小于3行
                        {
                            // An anchor of 0 clears a BELOW rule left by an earlier bind of this
                            // recycled holder, which would conflict with the bottom alignment.
                            layoutParams.addRule(RelativeLayout.BELOW, 0);
                            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.news_item_right_pic);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        else//标题不少于3行
                        {
                            // Likewise clears LEFT_OF, so the bar is no longer held to the left of
                            // the picture.
                            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                            layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_right_pic);
                        }
                        // Setting the changed params again makes the view request a new layout
                        // with the updated rules.
                        bottomView.setLayoutParams(layoutParams);
                    }
                });
            }
            // Applies the params at once; in the picture case this runs before the posted check,
            // which sets them again once the rules are decided.
            bottomView.setLayoutParams(layoutParams);
        }
    }
    
    /**
     * Binds the same title, mark, header and bottom bar as the side-picture holder, and gives all
     * three gallery views the same item and holder. The bottom bar keeps the position set in its
     * layout.
     */
    public static class PlatformGalleryHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder
    {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView galleryView1;
        private FiveNewsItemCenterView galleryView2;
        private FiveNewsItemCenterView galleryView3;
        protected PublicPlatformItemBottomView bottomView;
        private NewsItemReadedMarkView readedMark;
        private NewPublicPlatformItemTopView platformTop;
    
        public PlatformGalleryHolder(View itemView)
        {
            super(itemView);
            topView = itemView.findViewById(R.id.news_item_top);
            galleryView1 = itemView.findViewById(R.id.news_item_gallery1);
            galleryView2 = itemView.findViewById(R.id.news_item_gallery2);
            galleryView3 = itemView.findViewById(R.id.news_item_gallery3);
            bottomView = (PublicPlatformItemBottomView)itemView.findViewById(R.id.news_item_bottom);
            readedMark = itemView.findViewById(R.id.news_item_mark);
            platformTop = itemView.findViewById(R.id.public_platform_top);
        }
    
        public void bindData(RecyclerViewWithHeaderFooter parent, NewItem newItem)
        {
            topView.setData(newItem);
            galleryView1.setData(parent, newItem, this);
            galleryView2.setData(parent, newItem, this);
            galleryView3.setData(parent, newItem, this);
            readedMark.setData(newItem);
            platformTop.bindData(newItem);
            bottomView.bindData(newItem);
        }
    }
    
    /**
     * Like the gallery holder but with a single picture view, and no change to the bottom bar's
     * layout.
     */
    public static class PlatformBigPicHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder
    {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView bigPicView;
        protected PublicPlatformItemBottomView bottomView;
        private final NewsItemReadedMarkView readedMark;
        private NewPublicPlatformItemTopView platformTop;
        
        public PlatformBigPicHolder(View itemView)
        {
            super(itemView);
            topView = itemView.findViewById(R.id.news_item_top);
            bigPicView = itemView.findViewById(R.id.news_item_big_pic);
            bottomView = (PublicPlatformItemBottomView)itemView.findViewById(R.id.news_item_bottom);
            readedMark = itemView.findViewById(R.id.news_item_mark);
            platformTop = itemView.findViewById(R.id.public_platform_top);
        }
    
        public void bindData(RecyclerViewWithHeaderFooter footer, NewItem newItem)
        {
            topView.setData(newItem);
            bigPicView.setData(footer, newItem, this);
            readedMark.setData(newItem);
            platformTop.bindData(newItem);
            bottomView.bindData(newItem);
        }
    }
}
