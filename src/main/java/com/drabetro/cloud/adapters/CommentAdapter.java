/*
 * Turns a list of comment entities into list rows and keeps, beside them, a map of like states by
 * comment id. Entities arrive through setEntities or appendEntities, which drop section titles
 * unless showTitles is set; like states from either setter are merged into the same map. getView
 * builds a plain TextView for a title and an inflated comment row otherwise, reading the map to
 * pick the heart and its colour. A tap sends the comment's id and author to CommentHelper with the
 * topic id, which stays 0 until setTopicId is called.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.helpers.CommentHelper;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.HashMap;

import yugan.jxtvcn.jxntv.R;

/**
 * The rows of an item's comment list: section titles (entities with {@code comment_id} 0, shown when
 * {@code showTitles}) and comments (author, text, support count, a filled heart once the reader liked it). A tap on a
 * comment opens the reply to it.
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    private final String contentId;
    private final int appId;
    private final String shareSiteId;
    private final boolean showTitles;
    /**
     * Filled by addLikes and never cleared, so a later state for the same id overwrites the
     * earlier one and entries outlive setEntities.
     */
    private final HashMap<Long, Boolean> likes = new HashMap<>();
    private ArrayList<CommentEntity> entities = new ArrayList<>();
    private long topicId;

    public CommentAdapter(Context context, String contentId, int appId, String shareSiteId, boolean showTitles) {
        this.context = context;
        this.contentId = contentId;
        this.appId = appId;
        this.shareSiteId = shareSiteId;
        this.showTitles = showTitles;
    }

    public void setEntities(ArrayList<CommentEntity> entities) {
        // A fresh list is made and filled by appendEntities, so the caller's list is not held and
        // later changes to it don't show here.
        this.entities = new ArrayList<>();
        appendEntities(entities);
    }

    public void appendEntities(ArrayList<CommentEntity> entities) {
        if (entities != null) {
            for (CommentEntity entity : entities) {
                // With showTitles off, an entity with comment_id 0 (a section title) is skipped;
                // e.g. [title, c1, c2] gives 3 rows with titles shown and 2 without.
                if (showTitles || entity.comment_id != 0) {
                    this.entities.add(entity);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setHotLikeStates(HashMap<Long, Boolean> states) {
        addLikes(states);
    }

    public void setNewLikeStates(HashMap<Long, Boolean> states) {
        addLikes(states);
    }

    private void addLikes(HashMap<Long, Boolean> states) {
        if (states != null) {
            likes.putAll(states);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public CommentEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Titles are type 0 and comments type 1, matching getViewTypeCount's 2, so a recycled
        // convertView is of the row's own kind; the casts in getView depend on this.
        return getItem(position).comment_id == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentEntity entity = getItem(position);
        if (entity.comment_id == 0) {
            TextView title = convertView == null ? new TextView(context) : (TextView) convertView;
            title.setText(entity.content);
            return title;
        }
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        ((TextView) row.findViewById(R.id.comment_nick)).setText(entity.passport == null ? "" : entity.passport.nickname);
        ((TextView) row.findViewById(R.id.comment_content)).setText(entity.content);
        // A comment missing from the map gives null, which Boolean.TRUE.equals treats as not
        // liked.
        boolean liked = Boolean.TRUE.equals(likes.get(entity.comment_id));
        TextView support = (TextView) row.findViewById(R.id.comment_support);
        // The support text is the heart icon string, a space, then the count, e.g. the unchecked
        // icon followed by " 12".
        support.setText(context.getString(liked ? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked)
                + " " + entity.support_count);
        support.setTextColor(liked ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_666666));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comment comment = new Comment();
                comment.comment_id = entity.comment_id;
                comment.passport = entity.passport;
                // The context must be an Activity here, or the cast throws ClassCastException.
                CommentHelper.openReplyComment((Activity) context, topicId, contentId, appId, shareSiteId, comment);
            }
        });
        return row;
    }
}
