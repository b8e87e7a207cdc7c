/*
 * Extends the parent bar with an avatar inserted ahead of the parent's centre column and a follow
 * label appended after it. setAccount fills the parent's name and info lines. setSubscribeState
 * stores the flag that the label's click handler reports, so the listener receives the state last
 * passed in, not a toggled one. The label starts GONE, and only showSubscribeView reveals it.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GalleryDetailEntity;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.cloud.views.FiveNewsDetailTopView;

import yugan.jxtvcn.jxntv.R;

/**
 * The bar over an org account's detail: the account's avatar and name, the info line, and the follow button
 * (hidden until {@link #showSubscribeView}); a tap on it tells the listener whether the account is followed now.
 */
public class PublicPlatformNewsDetailTopView extends FiveNewsDetailTopView {
    /**
     * Receives the state last set through setSubscribeState at the moment of the tap; the listener
     * decides whether to follow or unfollow.
     */
    public interface OnSubscribeClickListener {
        void onSubscribeClick(boolean isSubscribed);
    }

    private final ImageView avatarView;
    private final TextView subscribeView;
    private OnSubscribeClickListener subscribeClickListener;
    /**
     * False until setSubscribeState runs, so a tap before then reports not followed.
     */
    private boolean subscribed;

    public PublicPlatformNewsDetailTopView(Context context) {
        this(context, null);
    }

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new ImageView(context);
        int size = getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
        // Index 0 places the avatar before the centre column that the parent constructor already
        // added; both sides use the 25dp dimension.
        addView(avatarView, 0, new LayoutParams(size, size));
        subscribeView = new TextView(context);
        subscribeView.setGravity(Gravity.CENTER);
        subscribeView.setVisibility(GONE);
        addView(subscribeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subscribeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscribeClickListener != null) {
                    subscribeClickListener.onSubscribeClick(subscribed);
                }
            }
        });
    }

    /**
     * A null account leaves the name and avatar as they were, but the info line is still replaced
     * with topInfo.
     */
    public void setAccount(GalleryDetailEntity.Account account, String topInfo) {
        if (account != null) {
            nameView.setText(account.getName());
            ImageLoader2.displayImage(account.getAvatar(), avatarView, ImageOptionsUtils.getHeadOptions());
        }
        infoView.setText(topInfo);
    }

    public void showSubscribeView() {
        subscribeView.setVisibility(VISIBLE);
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        subscribeClickListener = listener;
    }

    /** Shows the account as followed (the first colour) or not (the second). */
    public void setSubscribeState(boolean subscribed, int subscribedColor, int unsubscribedColor) {
        this.subscribed = subscribed;
        subscribeView.setText(subscribed ? R.string.attentioned_label : R.string.attention_label);
        subscribeView.setTextColor(subscribed ? subscribedColor : unsubscribedColor);
    }
}
