package com.drabetro.cloud.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewsDetailEntity;
import com.cmstopcloud.librarys.utils.ToastUtils;

import yugan.jxtvcn.jxntv.R;

/**
 * The share panel of a video or article (a popup window over the bottom of the screen): share its link with the title
 * through the system's share sheet (the social platforms' SDK is not in this build), or copy the link. {@code type}
 * is the module the shared item belongs to.
 */
public class ShareDialog {
    private final PopupWindow window;
    private final Context context;
    private final int type;
    private final LinearLayout itemsView;
    private NewsDetailEntity shareData;
    private boolean showShare = true;
    private boolean showCopyLink = true;

    public ShareDialog(Context context, int type) {
        this.context = context;
        this.type = type;
        itemsView = new LinearLayout(context);
        itemsView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        // Focusable, so the back key goes to the popup and closes it.
        window = new PopupWindow(itemsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even a transparent one, is what lets outside touches dismiss the
        // window on older Android versions.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    /** Shows the panel over {@code parent}'s window (see {@link PopupWindow#showAtLocation}). */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    /** @param showShare offer the share sheet; @param showCopyLink offer to copy the link */
    public void setShareData(NewsDetailEntity shareData, boolean showShare, boolean showCopyLink) {
        // shareData must not be null; call this before refreshView, which reads these fields.
        this.shareData = shareData;
        this.showShare = showShare;
        this.showCopyLink = showCopyLink;
        // Writes into the caller's entity, so that object now carries this dialog's type as its
        // appId.
        shareData.appId = type;
    }

    /** Lays out the panel's choices for the data set last. */
    public void refreshView() {
        // Items are rebuilt each time, so a second call does not double them; with no data set the
        // panel is empty.
        itemsView.removeAllViews();
        if (showShare && shareData != null) {
            addItem(R.string.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the chooser opens, so the panel is gone when the reader
                    // comes back.
                    window.dismiss();
                    // The text is the title, a space, then the link; a null link appears as the
                    // word null.
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle())
                            .putExtra(Intent.EXTRA_TEXT, shareData.getTitle() + " " + shareData.getShare_url());
                    // A chooser asks for the target app every time, titled with the share string.
                    context.startActivity(Intent.createChooser(send, context.getString(R.string.share)));
                }
            });
        }
        if (showCopyLink && shareData != null) {
            addItem(R.string.copy_link, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText(shareData.getTitle(), shareData.getShare_url()));
                    ToastUtils.show(context, context.getString(R.string.link_copied));
                }
            });
        }
    }

    private void addItem(int text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(listener);
        itemsView.addView(item);
    }
}
