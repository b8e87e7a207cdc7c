/*
 * Shows one day's programmes of a channel as rows and turns taps on reservable rows into
 * reservations. setList gives the rows and the context that saving needs, and setReserveMap gives
 * the channel's kept reservations. getView marks rows whose start time is in that map as reserved.
 * onProgramClick flips a row's status, updates the map, saves it for channelId and redraws before
 * passing the item on.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity.TvLivesProgramStatus;
import com.drabetro.cloud.helpers.TvBroadcastCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import yugan.jxtvcn.jxntv.R;

/**
 * The rows of a channel's programme guide: start time, title and what the programme offers (its status).
 * A tap on a programme to come reserves it, or takes back its reservation, before the listener hears of it:
 * reservations are kept by start time in the channel's reserve map (TvBroadcastCache).
 */
public class TvBroadcastProgramAdapter extends BaseAdapter {
    private final List<TvLivesDetailEntity.ContentItem> list = new ArrayList<>();
    private Context context;
    private int channelId;
    /**
     * Starts at 1, so rows have dark text until another day is set.
     */
    private int dayIndex = 1;
    private HashMap<Long, Boolean> reserveMap = new HashMap<>();
    private OnProgramItemClickListener listener;

    public interface OnProgramItemClickListener {
        void onProgramItemClick(TvLivesDetailEntity.ContentItem item);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setOnProgramItemClickListener(OnProgramItemClickListener listener) {
        this.listener = listener;
    }

    public void setReserveMap(HashMap<Long, Boolean> reserveMap) {
        // A null map becomes an empty one. A given map is kept itself rather than copied, so the
        // taps below write into it.
        this.reserveMap = reserveMap == null ? new HashMap<Long, Boolean>() : reserveMap;
        notifyDataSetChanged();
    }

    /** 1 for today (dark text on white), other days light text on black. */
    public void setDayIndex(int dayIndex) {
        // There is no redraw here: the new colours show the next time rows are drawn, for example
        // after setList.
        this.dayIndex = dayIndex;
    }

    public void setList(Context context, List<TvLivesDetailEntity.ContentItem> list) {
        // Kept for saving reservations in onProgramClick, which has no other context.
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TvLivesDetailEntity.ContentItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_program_item, parent, false);
        }
        final TvLivesDetailEntity.ContentItem item = getItem(position);
        // Changes the item itself, so it stays RESERVED on later draws. A map entry counts only
        // when it is true.
        if (item.getProgramStatus() == TvLivesProgramStatus.RESERVE && Boolean.TRUE.equals(reserveMap.get(item.getStarttime()))) {
            item.setProgramStatus(TvLivesProgramStatus.RESERVED);
        }
        TextView time = (TextView) row.findViewById(R.id.tv_program_time);
        TextView title = (TextView) row.findViewById(R.id.tv_program_title);
        TextView status = (TextView) row.findViewById(R.id.tv_program_status);
        // The start time is read as seconds and multiplied by 1000 for Date, then shown as hours
        // and minutes in the device's time zone.
        time.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(item.getStarttime() * 1000)));
        title.setText(item.getTitle());
        // The status text is picked by the enum's ordinal, so the string array must list its texts
        // in the enum's declared order.
        status.setText(parent.getResources().getStringArray(R.array.tv_program_status)[item.getProgramStatus().ordinal()]);
        int color = dayIndex == 1 ? Color.BLACK : Color.WHITE;
        time.setTextColor(color);
        title.setTextColor(color);
        // A new listener is set on each bind, so a recycled row taps the item it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProgramClick(item);
            }
        });
        return row;
    }

    private void onProgramClick(TvLivesDetailEntity.ContentItem item) {
        TvLivesProgramStatus status = item.getProgramStatus();
        // Only these two statuses toggle; any other status goes straight to the listener.
        if (status == TvLivesProgramStatus.RESERVE || status == TvLivesProgramStatus.RESERVED) {
            boolean reserve = status == TvLivesProgramStatus.RESERVE;
            item.setProgramStatus(reserve ? TvLivesProgramStatus.RESERVED : TvLivesProgramStatus.RESERVE);
            if (reserve) {
                reserveMap.put(item.getStarttime(), true);
            } else {
                reserveMap.remove(item.getStarttime());
            }
            // The whole map, keyed by start time, is written under this channel after each change.
            TvBroadcastCache.saveReversedCache(context, channelId, reserveMap);
            notifyDataSetChanged();
        }
        // Called after the toggle, so the listener sees the new status.
        if (listener != null) {
            listener.onProgramItemClick(item);
        }
    }
}
