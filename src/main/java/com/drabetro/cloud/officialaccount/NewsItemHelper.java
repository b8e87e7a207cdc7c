/*
 * Maps a news item's style code to one of four holders and binds it. The gallery, side-picture and
 * big-picture holders reuse the base classes and restyle their bottom bar for the platform after
 * each bind. createViewHolder builds the holder from the view type. bindViewHolder recomputes the
 * style from the item to choose its cast, so both must give the same code for an item or the cast
 * fails.
 */
package com.drabetro.cloud.officialaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.NewsListPlatformViewHolder;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import yugan.jxtvcn.jxntv.R;

public class NewsItemHelper extends FiveNewsItemUtils
{
    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType)
    {
        // Codes 0, 2 and 4 get their own layouts, and any other code falls back to the
        // side-picture layout. Inflating with attachToRoot false leaves attaching the view to the
        // recycler.
        switch(viewType)
        {
            case 0://三图
                View galleryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false);
                return new NewsGalleryHolder(galleryView);
            case 2://大图
                View bigPic = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_big_pic, parent, false);
                return new NewsBigPicHolder(bigPic);
            // Code 4 reuses the shared platform row holder, which needs the context as well as the
            // view.
            case 4:
                return new NewsListPlatformViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_paltform, parent, false));
            default://侧图
                View testPic = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_right_pic, parent, false);
                return new NewsRightPicHolder(testPic);
        }
    }
    
    public static void bindViewHolder(RecyclerViewWithHeaderFooter footer, RecyclerViewWithHeaderFooter.BaseViewHolder holder, NewItem newItem)
    {
        // For code 4 the holder binds only the item, so the list is not passed on.
        switch(getNewsItemStyle(newItem))
        {
            case 0://三图
                ((NewsGalleryHolder) holder).bindData(footer, newItem);
                break;
            case 2://大图
                ((NewsBigPicHolder) holder).bindData(footer, newItem);
                break;
            case 4:
                ((NewsListPlatformViewHolder) holder).bindData(newItem);
                break;
            default://侧图
                ((NewsRightPicHolder) holder).bindData(footer, newItem);
        }
    }
    
    public static class NewsGalleryHolder extends GalleryViewHolder
    {
        public NewsGalleryHolder(View itemView)
        {
            super(itemView);
        }
        
        @Override
        public void bindData(RecyclerViewWithHeaderFooter parent, NewItem newItem)
        {
            super.bindData(parent, newItem);
            // Applied after the base bind, so the platform style is the last one set on the bottom
            // bar whenever the holder is reused.
            bottomView.applyPlatformStyle();
        }
    }
    
    public static class NewsRightPicHolder extends RightPicViewHolder
    {
        public NewsRightPicHolder(View itemView)
        {
            super(itemView);
        }
    
        @Override
        public void bindData(RecyclerViewWithHeaderFooter parent, NewItem newItem)
        {
            super.bindData(parent, newItem);
            bottomView.applyPlatformStyle();
        }
    }
    
    public static class NewsBigPicHolder extends BigPicViewHolder
    {
        public NewsBigPicHolder(View itemView)
        {
            super(itemView);
        }
    
        @Override
        public void bindData(RecyclerViewWithHeaderFooter parent, NewItem newItem)
        {
            super.bindData(parent, newItem);
            bottomView.applyPlatformStyle();
        }
    }
}
