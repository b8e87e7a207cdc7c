/*
 * Builds a header cell for one official account from an inflated row layout. The constructor chain
 * inflates the layout once and keeps its name, avatar, verify badge and border views. bindData
 * must run after construction to fill those views from a PlatformDetailEntity. Each later call
 * replaces the held entity, the badge, the ring colour and the avatar click handler, and tapping
 * the avatar opens PublicPlatformDetailActivity for that account's id.
 */
package com.drabetro.cloud.officialaccount.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.cloud.views.CircleImageView;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import yugan.jxtvcn.jxntv.R;

public class NewPublicPlatformHomeTopView extends LinearLayout {

    private Context context;
    private PlatformDetailEntity entity;
    private TextView nameView;
    private CircleImageView avatarView;
    private ImageView verifyView;
    private View borderView;

    public NewPublicPlatformHomeTopView(Context context) {
        this(context, null);
    }

    public NewPublicPlatformHomeTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPublicPlatformHomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the layout's own root params are dropped; the params
        // built below replace them before the row is added to this view.
        LinearLayout llCenter = (LinearLayout) LayoutInflater.from(context)
                                                             .inflate(R.layout.platform_new_home_top_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // setMargins takes raw pixels, so these 5 and 15 are not scaled by screen density.
        params.setMargins(5, 0, 15, 0);
        llCenter.setLayoutParams(params);
        nameView = llCenter.findViewById(R.id.platform_name);
        avatarView = llCenter.findViewById(R.id.platform_img);
        verifyView = llCenter.findViewById(R.id.iv_verify);
        borderView = llCenter.findViewById(R.id.image_border);
        addView(llCenter);
    }

    @TargetApi(16)
    public void bindData(PlatformDetailEntity entity, String fans_text) {
        this.entity = entity;
        ImageLoader2.displayImage(this.entity.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
        nameView.setText(this.entity.getAccountName());
        // An is_verify of 0 hides the badge. Any other value shows it, and account_type then picks
        // the image: 0 gives the uncertified drawable, anything else the certified one.
        if (this.entity.getIs_verify() == 0) {
            verifyView.setVisibility(GONE);
        } else {
            verifyView.setVisibility(VISIBLE);
            if (this.entity.getAccount_type() == 0) {
                verifyView.setImageResource(R.drawable.platform_uncertified);
            } else {
                verifyView.setImageResource(R.drawable.platform_certified);
            }
        }
        int is_updated = entity.getIs_updated();
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_56DP);
        int bgColor = getResources().getColor(R.color.color_909090);
        // The ring around the avatar is drawn on a circle built from the 56dp radius and a 2dp
        // stroke. is_updated 0 gives a color_DADADA stroke; any other value gives a color_F5954F
        // one.
        int strokeColor = is_updated == 0 ? getResources().getColor(R.color.color_DADADA) :
                getResources().getColor(R.color.color_F5954F);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        borderView.setBackground(ShapeUtils.createCircleGradientDrawableWidthBorder(radius, strokeColor, strokeWidth));
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the entity passed to this call, so a later bindData installs
                // a new listener instead of changing this one.
                Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", entity.getAccountId());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
            }
        });
    }
}
