/*
 * Lists the share panel's choices as centred text cells, in a fixed order typed 1 to 7, and
 * restyles them for night mode. setNightMode stores the flag and redraws every cell through
 * getView.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.ShareModuleEntity;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * The share panel's choices ({@link ShareModuleEntity}): the five platforms and copying the link, and the night
 * mode switch when the panel is opened from an article.
 */
public class ShareGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShareModuleEntity> modules = new ArrayList<>();
    /**
     * Read only by getView; it is false until setNightMode is called.
     */
    private boolean nightMode;

    public ShareGridAdapter(Context context, boolean showToggle) {
        this.context = context;
        modules.add(new ShareModuleEntity(1, R.string.share_wechat));
        modules.add(new ShareModuleEntity(2, R.string.share_wechat_moments));
        modules.add(new ShareModuleEntity(3, R.string.share_weibo));
        modules.add(new ShareModuleEntity(4, R.string.share_qq));
        modules.add(new ShareModuleEntity(5, R.string.share_qzone));
        modules.add(new ShareModuleEntity(6, R.string.share_copy_link));
        // The switch, type 7, is added only when asked for, so it is always the last cell and the
        // count is 6 or 7.
        if (showToggle) {
            modules.add(new ShareModuleEntity(7, R.string.share_night_mode));
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is taken to be a TextView made here. Every attribute is set again below,
        // so no cell keeps the look of the one it was before.
        TextView label = convertView == null ? new TextView(context) : (TextView) convertView;
        ShareModuleEntity module = modules.get(position);
        label.setGravity(Gravity.CENTER);
        // The switch names the mode it leads to: with night mode on, the type 7 cell reads day
        // mode instead of its own name.
        label.setText(module.type == 7 && nightMode ? R.string.share_day_mode : module.name);
        label.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        return label;
    }
}
