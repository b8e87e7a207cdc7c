/*
 * Binds each WeChatEntity in the inherited dataList to one card. The entity's first article
 * becomes a large 16:9 header with image and title, and the remaining articles are added below it
 * as WeChatSubscripItemVIew rows next to the entity's time text. Tapping the header opens
 * WeChatActivity for that first article and passes on the title the activity set through setTitle.
 * Holders are created without a slide listener.
 */
package com.drabetro.cloud.wechatandweibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseSlideAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.WeChatEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.drabetro.cloud.wechatandweibo.views.WeChatSubscripItemVIew;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class WeChatSubscripAdapter extends BaseSlideAdapter {

    private Context context;
    /**
     * Read when the header is tapped, not when it is bound, so a title set after binding is still
     * passed on.
     */
    private String title;

    public WeChatSubscripAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseSlideViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseSlideViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wechat_subscrip, parent, false);
        // A null listener is passed to the base holder.
        return new WeChatItemHolder(view, null);
    }

    public void bindHolder(BaseSlideViewHolder holder, int position) {
        ((WeChatItemHolder) holder).bindEntity((WeChatEntity) dataList.get(position));
    }
    public void setTitle(String title) {
        this.title = title;
    }

    class WeChatItemHolder extends BaseSlideViewHolder {
        private RelativeLayout bigLayout;
        private TextView bigTitle;
        private ImageView bigImage;
        private TextView timeView;
        private LinearLayout listLayout;

        public WeChatItemHolder(View itemView, SlideItemListener listener) {
            super(itemView, listener);
            bigLayout = (RelativeLayout) itemView.findViewById(R.id.rl_big_layout);
            bigTitle = (TextView) itemView.findViewById(R.id.tv_big_title);
            bigImage = (ImageView) itemView.findViewById(R.id.iv_big);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            listLayout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
        }

        private void bindEntity(WeChatEntity weChatEntity) {
            // An entity with no articles returns before any view is touched, so size, image, rows
            // and click listener stay as they were.
            if (weChatEntity.getList().size() == 0) {
                return;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bigLayout.getLayoutParams();
            // Header width is the screen width minus 40dp and its height is 9/16 of that, e.g. a
            // 1080px screen at density 3 gives 1080 - 120 = 960 wide by 540 high.
            int width = DeviceUtils.getScreenWidth(context) - dp2px(40);
            params.width = width;
            params.height = (width * 9) / 16;
            bigLayout.setLayoutParams(params);
            timeView.setText(weChatEntity.getTime());
            // Held in a final local so that the click listener below can read list.get(0) later.
            final List<WeChatEntity.ListBean> list = weChatEntity.getList();
            // Recycled holders still hold the rows of the entity they showed before, so those rows
            // are removed before the new ones are added.
            listLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    WeChatEntity.ListBean bean = list.get(i);
                    ImageLoader.getInstance().displayImage(bean.getThumb(), bigImage, ImageOptionsUtils.getListOptions(15));
                    bigTitle.setText(bean.getTitle());
                } else {
                    // Each row gets its index, starting at 1, because index 0 is the header.
                    WeChatSubscripItemVIew iched = new WeChatSubscripItemVIew(context);
                    iched.setData(list.get(i),i);
                    listLayout.addView(iched);
                }
            }

            bigLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, WeChatActivity.class);
                    intent.putExtra("contentid", list.get(0).getContentid());
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Converts dp to pixels with the display density. The cast drops any fraction, e.g. 40dp
         * at density 2.625 gives 105px.
         */
        private int dp2px(int i) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    i, context.getResources().getDisplayMetrics());
        }
    }

}
