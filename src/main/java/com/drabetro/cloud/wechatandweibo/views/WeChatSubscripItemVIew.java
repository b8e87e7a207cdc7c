/*
 * Builds a horizontal row in code, with a title taking the leftover width and a square thumbnail
 * beside it. setData fills the row for one article and rebinds the row's tap to start
 * WeChatActivity for that article's content id.
 */
package com.drabetro.cloud.wechatandweibo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.WeChatEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A further article of a WeChat push, under its first one: title and picture; a tap opens the article. */
public class WeChatSubscripItemVIew extends LinearLayout {
    private final TextView title;
    private final ImageView thumb;

    public WeChatSubscripItemVIew(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        title = new TextView(context);
        // Width 0 with weight 1 gives the title whatever width the thumbnail leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        thumb = new ImageView(context);
        // Converts 60 dp to pixels by screen density, so on a density of 2.0 the thumbnail is 120
        // px square.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        addView(thumb, new LayoutParams(size, size));
    }

    public void setData(final WeChatEntity.ListBean article, int position) {
        title.setText(article.getTitle());
        ImageLoader.getInstance().displayImage(article.getThumb(), thumb);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WeChatActivity.class);
                intent.putExtra("contentid", article.getContentid());
                // Passes on the title extra of the hosting activity's own intent, so the view's
                // context has to be an Activity for this cast to succeed.
                intent.putExtra("title", ((Activity) getContext()).getIntent().getStringExtra("title"));
                getContext().startActivity(intent);
            }
        });
    }
}
