/*
 * Holds the views of layout activity_vr_video_play: the VR player, the zanIcon, share and comment
 * icons, two RecyclerViews, a SmartRefreshLayout, the comment input, a loading view, the VR
 * button, and text views for title, summary, play count, digg count, comment count and duration.
 * Each view is looked up once by id in the constructor and kept in a final field, so callers reach
 * it without searching the view tree again.
 */
package com.wondertek.cj_yun.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.vrvideo.utils.VrVideoPlayView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import yugan.jxtvcn.jxntv.R;

/** The binding of layout {@code activity_vr_video_play}, as the data-binding compiler generates it: its views by id. */
public class ActivityVrVideoPlayBinding extends ViewDataBinding {
    public final VrVideoPlayView vrVideoView;
    public final TextView zanIcon;
    public final TextView shareIcon;
    public final TextView commentIcon;
    public final RecyclerView liveRecyclerView;
    public final RecyclerView commentRecyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final TextView commentInput;
    public final LoadingView loadingView;
    public final ImageView vrButton;
    public final TextView titleText;
    public final TextView summaryText;
    public final TextView playCountText;
    public final TextView diggCountText;
    public final TextView commentCountText;
    public final TextView durationText;

    /**
     * root must be the inflated layout: an id missing from it leaves its field null, and a view
     * whose class differs from its cast throws ClassCastException here.
     */
    public ActivityVrVideoPlayBinding(View root) {
        super(root);
        // Each cast ties a field to the view class the layout declares for that id, so changing a
        // view's type in the layout needs the matching field type changed here too.
        vrVideoView = (VrVideoPlayView) root.findViewById(R.id.vr_video_view);
        zanIcon = (TextView) root.findViewById(R.id.zan_icon);
        shareIcon = (TextView) root.findViewById(R.id.share_icon);
        commentIcon = (TextView) root.findViewById(R.id.comment_icon);
        liveRecyclerView = (RecyclerView) root.findViewById(R.id.live_recycler_view);
        commentRecyclerView = (RecyclerView) root.findViewById(R.id.comment_recycler_view);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refresh_layout);
        commentInput = (TextView) root.findViewById(R.id.comment_input);
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        vrButton = (ImageView) root.findViewById(R.id.vr_button);
        titleText = (TextView) root.findViewById(R.id.title_text);
        summaryText = (TextView) root.findViewById(R.id.summary_text);
        playCountText = (TextView) root.findViewById(R.id.play_count_text);
        diggCountText = (TextView) root.findViewById(R.id.digg_count_text);
        commentCountText = (TextView) root.findViewById(R.id.comment_count_text);
        durationText = (TextView) root.findViewById(R.id.duration_text);
    }
}
