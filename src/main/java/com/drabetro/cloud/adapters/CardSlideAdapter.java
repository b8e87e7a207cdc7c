/*
 * Adds to the slide adapter a card holder that looks up a card's views once, when the holder is
 * made, so subclass binding code can set them directly; taps still go through the base holder's
 * listener.
 */
package com.drabetro.cloud.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import yugan.jxtvcn.jxntv.R;

/** Slides shown as cards: {@link CardSlideViewHolder} holds a card's views (layout {@code card_slide_view_item}). */
public abstract class CardSlideAdapter extends BaseSlideAdapter {
    public static class CardSlideViewHolder extends BaseSlideViewHolder {
        public final CardView cardView;
        public final ImageView thumbView;
        public final TextView titleView;
        public final TextView tagView;
        /**
         * These two are kept as plain View, so no cast ties them to a widget type in the layout.
         */
        public final View iconView;
        public final View badgeView;

        public CardSlideViewHolder(View itemView, SlideItemListener listener) {
            super(itemView, listener);
            // Each findViewById gives null when the inflated layout lacks that id, and that field
            // then stays null.
            cardView = (CardView) itemView.findViewById(R.id.card_slide_card);
            thumbView = (ImageView) itemView.findViewById(R.id.card_slide_thumb);
            titleView = (TextView) itemView.findViewById(R.id.card_slide_title);
            tagView = (TextView) itemView.findViewById(R.id.card_slide_tag);
            iconView = itemView.findViewById(R.id.card_slide_icon);
            badgeView = itemView.findViewById(R.id.card_slide_badge);
        }
    }
}
