/*
 * Binds one row for each comment entity that the VR play screen appends page by page. Each row
 * shows the commenter's nickname, the creation time formatted by TimerUtils, the comment text, and
 * the avatar image, which Universal Image Loader loads asynchronously with the shared comment-icon
 * options.
 */
package com.drabetro.cloud.vrvideo.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.entity.Comment;

import yugan.jxtvcn.jxntv.R;

public class RecommendAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    public RecommendAdapter() {
        super(R.layout.view_item_vr_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        // The create time is a boxed number that is turned into a long before formatting, and the
        // passport object supplies both the name and the avatar url.
        helper.setText(R.id.tv_name,item.passport.nickname)
                .setText(R.id.tv_recommend_time, TimerUtils.formatDateTime(item.getCreate_time().longValue()))
                .setText(R.id.tv_content,item.content);
        ImageLoader.getInstance().displayImage(item.passport.img_url, (ImageView) helper.getView(R.id.iv_icon), ImageOptionsUtils.getCommentIconOptions());
    }
}
