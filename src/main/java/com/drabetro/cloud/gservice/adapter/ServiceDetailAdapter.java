/*
 * Binds each ServiceListEntity to one cell of view_g_service_detail_item and serves as the grid
 * inside each ServiceNameAdapter row.
 */
package com.drabetro.cloud.gservice.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class ServiceDetailAdapter extends BaseQuickAdapter<ServiceListEntity, BaseViewHolder> {

    public ServiceDetailAdapter(List<ServiceListEntity> data) {
        super(R.layout.view_g_service_detail_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ServiceListEntity item) {
        // The icon is loaded from the entity's getIco value by the shared ImageLoader, using list
        // image options.
        ImageLoader.getInstance().displayImage(item.getIco(), (ImageView) holder.a(R.id.gd_iv), ImageOptionsUtils.getListOptions(17));
        holder.a(R.id.gd_title, item.getName());
    }
}
