/*
 * Grid adapter that shows one thumbnail per menu entry. getItemView reuses a recycled row through
 * the ViewHolder stored in its tag and loads that entry's thumb image. The holder, built once per
 * inflated row, sizes the row to half the usable screen width.
 */
package com.drabetro.cloud.ganyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.ImageLoader2;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class MenuListAdapter extends BaseListAdapter<MenuEntity> {
    public MenuListAdapter(Context context) {
        super.context = context;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the holder sets GridLayout params on the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.ganyun_view_list_menu_item, null);
            holder = new ViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader2.displayImage(dataList.get(position).getThumb(), holder.thumbImage, ImageOptionsUtils.getListOptions(18));
        return convertView;
    }

    public void setData(List<MenuEntity> childEntities) {
        super.setList(childEntities);
    }

    class ViewHolder {
        ImageView thumbImage;

        public ViewHolder(Context context, View convertView) {
            thumbImage = convertView.findViewById(R.id.ganyun_list_menu_item_pic);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP);
            GridLayout.LayoutParams gridLayoutParams = new GridLayout.LayoutParams();
            // Two columns fill the screen less a padding on each side, at 2:1 width to height;
            // e.g. a 1080 px screen with 15 px padding gives (1080 - 30) / 2 = 525 px wide and 525
            // / 2 = 262 px tall, integer division dropping the half.
            gridLayoutParams.width = (screenWidth - (padding * 2)) / 2;
            gridLayoutParams.height = gridLayoutParams.width / 2;
            convertView.setLayoutParams(gridLayoutParams);
        }
    }
}
