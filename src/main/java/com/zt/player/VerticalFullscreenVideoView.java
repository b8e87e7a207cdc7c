/*
 * A ListIjkVideoView that inflates a vertical layout with its own surface container and adds a
 * play image over the video. Clicks on that image start playback, and all other clicks go to the
 * parent handler. changeUIWithState fades the image in or out and restarts playback for one state.
 */
package com.zt.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VerticalFullscreenVideoView extends ListIjkVideoView {

    private View playView;

    public VerticalFullscreenVideoView(Context context) {
        super(context);

    }

    public VerticalFullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalFullscreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout from getLayoutId must contain R.id.img_play, otherwise findViewById returns null
     * and setting the listener throws.
     */
    @Override
    protected void initView() {
        super.initView();
        playView = findViewById(R.id.img_play);
        playView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the play image is handled here; routing other ids to super keeps the parent's
        // buttons working.
        if (v.getId() == R.id.img_play) {
            handleStartBtnClick();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void changeUIWithState(int state) {
        super.changeUIWithState(state);
        // play button is only visible in state 4
        if (state == 4) {
            playView.animate().alpha(0.7f).start();
        } else {
            playView.animate().alpha(0f).start();
        }
        // state 5 restarts playback
        if (state == 5) {
            handleStartBtnClick();
        }
    }

    @Override
    public void onDestroy(boolean destroyProgress) {
        super.onDestroy(destroyProgress);
    }

    /**
     * Both ids must match views in vertical_video_layout, which the parent inflates and uses for
     * the video surface.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.vertical_video_layout;
    }

    @Override
    public int getSurfaceContainerId() {
        return R.id.vertical_surface_container;
    }

}
