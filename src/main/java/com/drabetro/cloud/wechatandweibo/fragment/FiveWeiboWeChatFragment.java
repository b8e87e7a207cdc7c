/*
 * Shows a grid of recommended accounts. It loads Weibo recommendations when the "type" argument is
 * 0 or absent, and WeChat recommendations for any other value. afterViewInit creates the adapter
 * before the first loadData, because both request callbacks write to it. The requesting flag
 * blocks a second request until a callback clears it. Tapping an icon opens the account's URL in
 * LinkActivity for Weibo, or opens WeChatSubscripActivity with the account's WeChat id and name
 * for WeChat.
 */
package com.drabetro.cloud.wechatandweibo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.wechatandweibo.activity.WeChatSubscripActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

//头部推荐
public class FiveWeiboWeChatFragment extends BaseFragment {

    private GridView gridView;
	/**
	 * 0 selects the Weibo list and link pages; any other value selects WeChat. It stays 0 when the
	 * fragment has no arguments.
	 */
	private int type;
    private WeiboMenuAdapter adapter;
    private LoadingView loadingView;
    /**
     * True from the moment a request is sent until its onSuccess or onFailure runs. Both loadData
     * and the retry click check it.
     */
    private boolean requesting = false;
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void loadData() {
        // A call made while a request is still pending returns at once, so requests cannot pile
        // up.
        if (requesting) return;
        requesting = true;
        // The two branches differ only in which recommendation list is requested; their callbacks
        // do the same work.
        if (type == 0) {
            CTMediaCloudRequest.getInstance().requestWeiBoRecommendList(TwoWeiEntity.class, new CmsSubscriber<TwoWeiEntity>(currentActivity) {
                @Override
                public void onSuccess(TwoWeiEntity twoWeiEntity) {
                    showEntity(twoWeiEntity);
                }

                public void showEntity(TwoWeiEntity twoWeiEntity){
                    requesting = false;
                    // A null list shows the empty view. A list that is empty but not null still
                    // goes to the adapter and leaves the grid blank.
                    if(twoWeiEntity.getList() != null){
                        loadingView.stopLoading();
                        adapter.setList(twoWeiEntity.getList());
                    }else{
                        loadingView.showEmpty();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // The flag is cleared on failure too, so the retry in the failed view can run.
                    requesting = false;
                    loadingView.showLoadFailed();
                }
            });
        } else {
            CTMediaCloudRequest.getInstance().requestWeChatRecommendList(TwoWeiEntity.class, new CmsSubscriber<TwoWeiEntity>(currentActivity) {
                @Override
                public void onSuccess(TwoWeiEntity twoWeiEntity) {
                    showEntity(twoWeiEntity);
                }

                public void showEntity(TwoWeiEntity twoWeiEntity){
                    requesting = false;
                    if(twoWeiEntity.getList() != null){
                        loadingView.stopLoading();
                        adapter.setList(twoWeiEntity.getList());
                    }else{
                        loadingView.showEmpty();
                    }
                }

                @Override
                public void onFailure(String error) {
                    requesting = false;
                    loadingView.showLoadFailed();
                }
            });
        }
    }

    @Override
    protected void initView(View view) {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setVisibility(View.GONE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Clicks are ignored while a request is pending; otherwise the loading state is
                // shown again before the new request.
                if (!requesting) {
                    loadingView.startLoading();
                    loadData();
                }
            }
        });
        gridView = (GridView) findView(R.id.weibo_name_grid);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void afterViewInit() {
        loadingView.startLoading();
        // The adapter has to exist before loadData runs, because the success callbacks call
        // adapter.setList.
        adapter = new WeiboMenuAdapter(currentActivity, new ArrayList<TwoWeiEntity.MetaData>());
        gridView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weibo_name_gridview;
    }


    class WeiboMenuAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {

        private DisplayImageOptions imageOptions;

        public WeiboMenuAdapter(Context context, List<TwoWeiEntity.MetaData> list) {
            init(context, list);
            // The loading and empty-URI placeholders share one drawable, and failures get another.
            // Bitmaps are cached in memory and decoded as RGB_565, which uses 2 bytes per pixel
            // instead of the 4 of ARGB_8888.
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_more_default_bg).showImageForEmptyUri(R.drawable.loading_more_default_bg).showImageOnFail(R.drawable.loadfail_more_default_bg).cacheInMemory(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();

        }

        /**
         * Every getItemView call overwrites this field, so it holds only the item bound most
         * recently.
         */
        TwoWeiEntity.MetaData currentItem;

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder;
            // A new row is inflated once and its views are cached in a MenuViewHolder tag;
            // recycled rows reuse that holder instead of looking the views up again.
            if (convertView == null) {
                holder = new MenuViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adp_gac_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.lgv_menu_image);
                holder.name = (TextView) convertView.findViewById(R.id.lgv_menu_name);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            currentItem = dataList.get(position);

            holder.name.setText(currentItem.getName());
            ImageLoader2.loadImage(currentActivity, currentItem.getIcon(), holder.image, R.drawable.loading_more_default_bg, imageOptions);
            // A new listener is set on each bind, so a recycled image always carries the position
            // it now shows.
            holder.image.setOnClickListener(new MenuItemClickListener(position));

            return convertView;
        }

        class MenuViewHolder {

            private ImageView image;
            private TextView name;
        }

        class MenuItemClickListener implements View.OnClickListener {
            private int position;
            private TwoWeiEntity.MetaData item;

            /**
             * Only the position is stored. The item is read from dataList when the tap happens, so
             * it reflects the list at that moment.
             */
            public MenuItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                item = dataList.get(position);
                // In this adapter the listener is attached only to the menu image, so this check
                // passes for each tap it receives.
                if (v.getId() == R.id.lgv_menu_image) {
                    Intent intent = new Intent();
                    if(type == 0) {
                        String url = item.getUrl();
                        // Without a URL the tap does nothing.
                        if(TextUtils.isEmpty(url)) return;

                        intent.setClass(currentActivity, LinkActivity.class);
                        intent.putExtra("isNoTitle", true);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        // The WeChat id is sent as "id", which WeChatSubscripActivity uses to
                        // request that account's articles, and the account name becomes that
                        // screen's title.
                        intent.setClass(currentActivity, WeChatSubscripActivity.class);
                        intent.putExtra("id", item.getWechatid());
                        intent.putExtra("type", type);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    }
                }
            }

        }
    }
}
