/*
 * Lists service groups in a ListView; each row shows the group name above a four-column grid of
 * its services built with ServiceDetailAdapter. setData replaces the group list and redraws it. A
 * tap on a grid cell resolves the group and service by position, opens the service through
 * ServiceNavigator and reports its name to AnalyticsReporter.
 */
package com.drabetro.cloud.gservice.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.gservice.utils.AnalyticsReporter;
import com.drabetro.cloud.helpers.ServiceNavigator;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class ServiceNameAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Owned list filled by setData; the elements of the caller's list are copied in, and the
     * caller's list itself is not kept.
     */
    private List<ServiceNameEntity> serviceNames = new ArrayList<>();

    public ServiceNameAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return serviceNames == null ? 0 : serviceNames.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the group entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        //-----初始化组件---------
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate
                    (R.layout.view_g_service_listview_item, null);
            holder.tvLive = (TextView) view.findViewById(R.id.tv_live);
            holder.recyclerView = (RecyclerView) view.findViewById(R.id.gft_recyclerView);
            holder.bottomDivider = view.findViewById(R.id.bottom);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvLive.setText(serviceNames.get(position).getName());//服务名称
        // A new grid manager and ServiceDetailAdapter are created on every bind, because a
        // recycled row may now show a different group's services.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);
        holder.recyclerView.getBackground().setAlpha(255);
        holder.recyclerView.setLayoutManager(mLayoutManager);
        ServiceDetailAdapter adapter = new ServiceDetailAdapter(serviceNames.get(position).getServices());
        holder.recyclerView.setAdapter(adapter);
        // The row's position is captured so the click can find its group; itemPosition then picks
        // the service inside that group.
        adapter.a((quickAdapter, itemView, itemPosition) -> onServiceItemClick(position, quickAdapter, itemView, itemPosition));
        // Hides the divider under the last row only.
        if (position == serviceNames.size() - 1)
            holder.bottomDivider.setVisibility(View.GONE);
        else
            holder.bottomDivider.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 每个服务ITEM点击事件
     *
     * @param position 服务名称位置
     * @param adapter  服务item数据适配器
     * @param pos      服务item位置
     */
    private void onServiceItemClick(int position, BaseQuickAdapter adapter, View view, int pos) {
        // Ignores positions past the end of the group's services list.
        if (pos >= serviceNames.get(position).getServices().size())
            return;
        String url = serviceNames.get(position).getServices().get(pos).getFrom();
        boolean local = serviceNames.get(position).getServices().get(pos).isLocal();
        String name = serviceNames.get(position).getServices().get(pos).getName();
        // Passes the service name, its from URL and its local flag, with the fixed source Service,
        // then reports the name as an analytics event.
        ServiceNavigator.openService(activity, name, url, local, "Service");
        AnalyticsReporter.getInstance().reportEvent(name);

    }

    /**
     * The list must not be null, or addAll throws; old entries are cleared first so repeated calls
     * never accumulate.
     */
    public void setData(List<ServiceNameEntity> list) {
        serviceNames.clear();
        serviceNames.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tvLive;
        private RecyclerView recyclerView;
        private View bottomDivider;
    }
}
