/*
 * Shows the top of a feed item published by an official account: avatar, name, creation time,
 * description, a verify badge and a follow button. Tapping the account area opens
 * PublicPlatformDetailActivity. bindData fills the views from a NewItem and keeps that item and
 * its account id. subscribe and unsubscribe later send that account id to CTMediaCloudRequest
 * together with the member id from AccountUtils. The follow button calls one or the other
 * depending on the item's is_attention flag. On a confirmed server result the callback flips that
 * flag and restyles the button through updateAttentionState, while a shared subscribing flag stops
 * a second request from starting before the first one answers.
 */
package com.drabetro.cloud.officialaccount.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import yugan.jxtvcn.jxntv.R;

public class NewPublicPlatformItemTopView extends LinearLayout {

    private final Context context;
    private ImageView avatarView;
    private ImageView powerView;
    private TextView nameView;
    private TextView timeView;
    private TextView descView;
    private TextView attentionView;
    /**
     * True from the moment subscribe or unsubscribe starts a request until that request's success
     * or failure callback runs. While it is true both methods return at once, so repeated taps on
     * the button send no extra requests.
     */
    private boolean subscribing;
    private OpenCmsClient subscribeRequest;
    private OpenCmsClient unsubscribeRequest;
    /**
     * Copied from the item in bindData. subscribe and unsubscribe send it, so they need bindData
     * to have run first.
     */
    private String accountId;
    /**
     * The item bound most recently. Its is_attention flag decides what the follow button does, and
     * the request callbacks update it so the next tap goes the other way.
     */
    private NewItem item;
    private RelativeLayout layout;

    public NewPublicPlatformItemTopView(Context context) {
        this(context, null);
    }

    public NewPublicPlatformItemTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPublicPlatformItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context mContext) {
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // which is why findViewById on this view can find them.
        inflate(mContext, R.layout.public_platform_item_top, this);
        avatarView = (ImageView) findViewById(R.id.platform_account_img);
        powerView = (ImageView) findViewById(R.id.paltform_account_power);
        nameView = (TextView) findViewById(R.id.platform_account_name);
        timeView = (TextView) findViewById(R.id.platform_time);
        descView = (TextView) findViewById(R.id.platform_desc);
        attentionView = (TextView) findViewById(R.id.platform_attention_state);
        // The account area whose click opens the detail page.
        layout = findViewById(R.id.account_layout); //点击详情布局
    }

    public void bindData(NewItem item) {
            this.item = item;

        ImageLoader.getInstance().displayImage(item.getAvatar(), avatarView, ImageOptionsUtils.getHeadOptions());
            accountId = item.getAccountId();
            nameView.setText(item.getAccount_name());
            timeView.setText(item.getCreatedStr());
            descView.setText(item.getAccount_description());
            // An is_verify of 0 hides the badge. Otherwise an account_type of 0 shows the personal
            // badge, and any other value shows the organisation badge.
            if (item.is_verify() == 0) {
                powerView.setVisibility(GONE);
            } else {
                powerView.setVisibility(VISIBLE);
                if (item.getAccount_type() == 0) {
                    powerView.setImageResource(R.drawable.personal_authenticate);
                } else {
                    powerView.setImageResource(R.drawable.organization_authenticate);
                }
            }
            // The button is styled from the server's flag at bind time, before any tap can change
            // it.
            updateAttentionState(item.getIs_attention(), attentionView);
            attentionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the field, not the bindData argument, so a flag flipped by an earlier
                    // callback decides this tap. For example, after a successful follow sets
                    // is_attention to 1, the next tap unfollows.
                    if (NewPublicPlatformItemTopView.this.item.getIs_attention() == 1) {
                        unsubscribe();
                    } else {
                        subscribe();
                    }
                }
            });

        // 跳到详情页
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
                // Uses the item passed to this bindData call, and each bind replaces the listener.
                intent.putExtra("accountid", item.getAccountId());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
            }
        });
    }


    /**
     * Resolves the string resource against the view's context and shows it through ToastUtils.
     * Every request callback below reports its outcome this way.
     */
    protected void showToast(int resId) {
        ToastUtils.show(getContext(), getContext().getString(resId));
    }

    /**
     * Sends a follow request for accountId, unless a request from this view is already waiting for
     * its answer.
     */
    public void subscribe() {
        if (subscribing) {
            return;
        }
        subscribing = true;
        subscribeRequest = CTMediaCloudRequest.getInstance()
                                              .subscribeOA(
                                                      AccountUtils.getMemberId(getContext()),
                                                      accountId,
                                                      PlatformCommon.class,
                                                      new CmsSubscriber<PlatformCommon>(getContext()) {
                                                          @Override
                                                          public void onSuccess(PlatformCommon entity) {
                                                              handleResult(entity);
                                                          }

                                                          public void handleResult(PlatformCommon entity) {
                                                              // Only a data value of 1 counts as a new follow. Any
                                                              // other value, for example 0, shows the
                                                              // already-followed message and leaves is_attention
                                                              // and the button unchanged.
                                                              if (entity.getData() == 1) {
                                                                  item.setIs_attention(1);
                                                                  updateAttentionState(1, attentionView);
                                                                  showToast(R.string.attention_success);
                                                              } else {
                                                                  showToast(R.string.attentioned_label);
                                                              }
                                                              // Cleared on every path, including onFailure below,
                                                              // so the button responds again after any answer.
                                                              subscribing = false;
                                                          }

                                                          @Override
                                                          public void onFailure(String message) {
                                                              showToast(R.string.attention_fail);
                                                              subscribing = false;
                                                          }
                                                      });
    }

    /**
     * Mirrors subscribe for unfollowing and shares its subscribing guard, so a follow and an
     * unfollow cannot overlap.
     */
    public void unsubscribe() {
        if (subscribing) {
            return;
        }
        subscribing = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance()
                                                .unsubscribeOA(
                                                        AccountUtils.getMemberId(getContext()),
                                                        accountId,
                                                        PlatformCommon.class,
                                                        new CmsSubscriber<PlatformCommon>(getContext()) {
                                                            @Override
                                                            public void onSuccess(PlatformCommon entity) {
                                                                handleResult(entity);
                                                            }

                                                            public void handleResult(PlatformCommon entity) {
                                                                // A null response changes nothing and shows no
                                                                // toast, but still clears the flag below.
                                                                if (entity != null) {
                                                                    // A data value of 1 marks the item not followed and
                                                                    // restyles the button. Any other value only shows
                                                                    // the cancel-fail message.
                                                                    if (entity.getData() == 1) {
                                                                        item.setIs_attention(0);
                                                                        updateAttentionState(0, attentionView);
                                                                        showToast(R.string.attention_cancel_success);
                                                                    } else {
                                                                        showToast(R.string.attention_cancel_fail);
                                                                    }
                                                                }
                                                                subscribing = false;
                                                            }

                                                            @Override
                                                            public void onFailure(String message) {
                                                                showToast(R.string.attention_cancel_fail);
                                                                subscribing = false;
                                                            }
                                                        });
    }

    /**
     * Styles the follow button from a 0/1 state. A state of 1 gives the followed drawable, the
     * followed label and color_cccccc text. Any other value draws a white rounded rectangle with a
     * 1dp color_F5964F border and a 25dp radius, with text in that same colour and the follow
     * label.
     */
    @TargetApi(16)
    private void updateAttentionState(int attentionState, TextView textView) {
        // These three values are read on every call, although only the not-followed branch uses
        // them.
        int color = context.getResources().getColor(R.color.color_F5964F);
        int width = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP );
        if (attentionState == 1) {
            textView.setBackground(getResources().getDrawable(R.drawable.shape_public_platform_top_subscribe_bg));
            textView.setText(R.string.attentioned_label);
            textView.setTextColor(getResources().getColor(R.color.color_cccccc));
        } else {
            textView.setBackground(
                    ShapeUtils.createRectangleGradientDrawableWithBorder(radius, color, Color.WHITE, width));
            textView.setText(R.string.attention_label);
            textView.setTextColor(color);
        }
    }
}
