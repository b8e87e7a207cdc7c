/*
 * Maps a news item to one of three row layouts and binds it. getNewsItemStyle picks the style,
 * getViewHolder inflates the matching layout and holder, and bindItem fills it. The shared
 * NewsViewHolder sets the title, the read colour and the bottom bar, and each subclass adds its
 * pictures through ImageLoader2 with the list image options.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.events.NewsReadedHelper;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.cloud.views.FiveNewsItemBottomView;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * The rows of the app's news lists (five-style). An item's style follows its {@code thumb_ratio}: 0 with three
 * or more thumbs a gallery row (three pictures), 2 a big-picture row, any other a row with its picture at the
 * right (or none). A row shows the title (the item's {@code highlightWord} marked, grey once read), the
 * pictures, and the bottom bar (source, comment count).
 */
public class FiveNewsItemUtils {
    public static final int STYLE_GALLERY = 0;
    public static final int STYLE_RIGHT_PIC = 1;
    public static final int STYLE_BIG_PIC = 2;

    /**
     * Gallery needs both ratio 0 and at least three thumbs. For example, ratio 0 with two thumbs
     * falls through and, not being 2, gets STYLE_RIGHT_PIC; a null thumb list does the same.
     */
    public static int getNewsItemStyle(NewItem item) {
        if (item.getThumb_ratio() == 0 && item.getThumbs() != null && item.getThumbs().size() >= 3) {
            return STYLE_GALLERY;
        }
        return item.getThumb_ratio() == 2 ? STYLE_BIG_PIC : STYLE_RIGHT_PIC;
    }

    public static RecyclerViewWithHeaderFooter.ItemViewHolder getViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The default branch takes STYLE_RIGHT_PIC and any unknown view type.
        switch (viewType) {
            case STYLE_GALLERY:
                return new GalleryViewHolder(inflater.inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false));
            case STYLE_BIG_PIC:
                return new BigPicViewHolder(inflater.inflate(R.layout.five_news_item_sytle_big_pic, parent, false));
            default:
                return new RightPicViewHolder(inflater.inflate(R.layout.five_news_item_sytle_right_pic, parent, false));
        }
    }

    /** Binds the row of {@code item}; a compact row leaves out the bottom bar. */
    public static void bindItem(RecyclerViewWithHeaderFooter parent, RecyclerViewWithHeaderFooter.BaseViewHolder holder,
                                NewItem item, List<NewItem> items, int position, boolean compact) {
        // The holder must be one made by getViewHolder, since the cast fails for any other holder
        // type.
        NewsViewHolder newsHolder = (NewsViewHolder) holder;
        newsHolder.bindData(parent, item);
        // Set on every bind, since a recycled holder may have been compact before.
        newsHolder.bottomView.setVisibility(compact ? View.GONE : View.VISIBLE);
    }

    /** The title with each occurrence of {@code word} in the theme colour. */
    public static CharSequence highlight(Context context, String title, String word) {
        // A null title or empty word returns the title unchanged. This guard also keeps the loop
        // below from searching for an empty word, which would match at the same index forever.
        if (title == null || TextUtils.isEmpty(word)) {
            return title;
        }
        SpannableString text = new SpannableString(title);
        int color = context.getResources().getColor(R.color.color_e84827);
        // Each search starts after the last match, so matches never overlap. For example, title
        // "abab ab" with word "ab" marks 0–2, 2–4 and 5–7; then indexOf from 7 gives -1 and the
        // loop ends. Matching is case-sensitive.
        for (int at = title.indexOf(word); at >= 0; at = title.indexOf(word, at + word.length())) {
            // A new span is made for each match, since one span object can cover only one range.
            text.setSpan(new ForegroundColorSpan(color), at, at + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private static void showImage(List<String> urls, int index, ImageView imageView) {
        // A null list, or an index past its end, gives the loader a null URL instead of throwing.
        ImageLoader2.displayImage(urls != null && urls.size() > index ? urls.get(index) : null, imageView,
                ImageOptionsUtils.getListOptions(0));
    }

    /** A news row: title and bottom bar. */
    public abstract static class NewsViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        protected final TextView titleView;
        protected final FiveNewsItemBottomView bottomView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.news_item_title);
            bottomView = (FiveNewsItemBottomView) itemView.findViewById(R.id.news_item_bottom);
        }

        /**
         * Subclasses call this first and then add their pictures. The title's spans come from
         * highlight, and its colour from the item's read state and app id.
         */
        public void bindData(RecyclerViewWithHeaderFooter parent, NewItem newItem) {
            Context context = itemView.getContext();
            titleView.setText(highlight(context, newItem.getTitle(), newItem.highlightWord));
            NewsReadedHelper.setTitleTextColor(context, newItem.getIsReaded(), newItem.getAppid(), titleView);
            bottomView.setData(newItem);
        }
    }

    /** Title, three pictures below it. */
    public static class GalleryViewHolder extends NewsViewHolder {
        private final ImageView[] pictures;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            pictures = new ImageView[]{(ImageView) itemView.findViewById(R.id.news_item_gallery1),
                    (ImageView) itemView.findViewById(R.id.news_item_gallery2),
                    (ImageView) itemView.findViewById(R.id.news_item_gallery3)};
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter parent, NewItem newItem) {
            super.bindData(parent, newItem);
            // One slot per picture view; a slot past the item's thumbs gets a null URL through
            // showImage.
            for (int i = 0; i < pictures.length; i++) {
                showImage(newItem.getThumbs(), i, pictures[i]);
            }
        }
    }

    /** Title, its picture at the right (hidden when the item has none). */
    public static class RightPicViewHolder extends NewsViewHolder {
        private final ImageView picture;

        public RightPicViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.news_item_right_pic);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter parent, NewItem newItem) {
            super.bindData(parent, newItem);
            // The view is hidden when the item has no thumb, but the loader is called either way.
            picture.setVisibility(TextUtils.isEmpty(newItem.getThumb()) ? View.GONE : View.VISIBLE);
            ImageLoader2.displayImage(newItem.getThumb(), picture, ImageOptionsUtils.getListOptions(0));
        }
    }

    /** Title, one big picture below it. */
    public static class BigPicViewHolder extends NewsViewHolder {
        private final ImageView picture;

        public BigPicViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.news_item_big_pic);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter parent, NewItem newItem) {
            super.bindData(parent, newItem);
            // No visibility is set here, unlike the right-picture row.
            ImageLoader2.displayImage(newItem.getThumb(), picture, ImageOptionsUtils.getListOptions(0));
        }
    }
}
