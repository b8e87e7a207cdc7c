/*
 * A fixed-width card for one official account, showing its avatar, name, fan count, verify badge
 * and a follow button. The constructor chain inflates the card and adds it to this layout.
 * bindData then fills it from a PlatformDetailEntity and keeps that entity and its account id.
 * Tapping the avatar opens PublicPlatformDetailActivity, and tapping the follow button calls
 * unsubscribe or subscribe depending on the entity's is_attention flag. Those two methods send
 * requests through CTMediaCloudRequest with the member id from AccountUtils, share one subscribing
 * flag so only one is in progress at a time, and on success flip the entity's flag and restyle the
 * button via updateAttentionState.
 */
package com.drabetro.cloud.officialaccount.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import yugan.jxtvcn.jxntv.R;

public class NewPublicPlatformTopView extends LinearLayout {

    private final Context context;
    private ImageView avatarView;
    private TextView nameView;
    private TextView fansView;
    private ImageView verifyView;
    private TextView attentionView;
    /**
     * Set when subscribe or unsubscribe sends a request, and cleared in that request's success or
     * failure callback. While it is set both methods return immediately, so taps made during a
     * request are ignored.
     */
    private boolean subscribing;
    private OpenCmsClient subscribeRequest;
    private OpenCmsClient unsubscribeRequest;
    /**
     * Taken from the entity in bindData. Both request methods send it, so they depend on bindData
     * having been called.
     */
    private String accountId;
    /**
     * The bound account. Its is_attention flag is what the follow button reads on each tap and
     * what the request callbacks update.
     */
    private PlatformDetailEntity entity;

    public NewPublicPlatformTopView(Context context) {
        this(context, null);
    }

    public NewPublicPlatformTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPublicPlatformTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the layout's root params are discarded and replaced by
        // the ones below.
        LinearLayout llCenter = (LinearLayout) LayoutInflater.from(context)
                                                             .inflate(R.layout.platform_new_top_item, null);
        // The width is fixed to the 126dp dimension, and the height wraps its content.
        // getDimension returns pixels as a float, and the cast drops the fraction.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources()
                                                                                       .getDimension(R.dimen.DIMEN_126DP)),
                (int) LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // 3dp of margin on each side, converted to pixels by getDimension and truncated by the
        // cast.
        params.setMargins((int) (context.getResources().getDimension(R.dimen.DIMEN_3DP)), 0,
                (int) (context.getResources().getDimension(R.dimen.DIMEN_3DP)), 0);
        llCenter.setLayoutParams(params);
        avatarView = llCenter.findViewById(R.id.platform_img);
        nameView = llCenter.findViewById(R.id.platform_name);
        fansView = llCenter.findViewById(R.id.platform_fans);
        verifyView = llCenter.findViewById(R.id.iv_verify);
        attentionView = llCenter.findViewById(R.id.platform_attention_state);
        addView(llCenter);
    }

    public void bindData(PlatformDetailEntity entity, String fans_text) {
        this.entity = entity;
        accountId = this.entity.getAccountId();
        // The subscriber count is turned into a String by appending "" and substituted into the
        // platform_fans format string. For example, a count of 1200 fills the placeholder with
        // "1200".
        String text = String.format(getResources().getString(R.string.platform_fans), this.entity.getSubscribeNum() + "");
        fansView.setText(text);
        // The button is styled from the server's flag before its listener is attached.
        updateAttentionState(this.entity.getIs_attention(), attentionView);
        // An is_verify of 0 hides the badge. Otherwise an account_type of 0 shows the uncertified
        // drawable, and any other value shows the certified drawable.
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
        ImageLoader2.displayImage(this.entity.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
        nameView.setText(this.entity.getAccountName());
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
                // Refers to the bindData parameter, so every bind installs a fresh listener bound
                // to that entity.
                intent.putExtra("accountid", entity.getAccountId());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
            }
        });
        attentionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, so a flag already flipped by a request callback decides the
                // action. For example, after a successful follow the flag is 1, and the next tap
                // calls unsubscribe.
                if (NewPublicPlatformTopView.this.entity.getIs_attention() == 1) {
                    unsubscribe();
                } else {
                    subscribe();
                }
            }
        });
    }

    /**
     * Sends a follow request for accountId unless one from this view is still waiting for its
     * answer.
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
                                                              // Only a data value of 1 marks the entity followed
                                                              // and restyles the button. Any other value shows the
                                                              // already-followed message and keeps the current
                                                              // state.
                                                              if (entity.getData() == 1) {
                                                                  NewPublicPlatformTopView.this.entity.setIs_attention(
                                                                          1);
                                                                  updateAttentionState(1, attentionView);
                                                                  showToast(R.string.attention_success);
                                                              } else {
                                                                  showToast(R.string.attentioned_label);
                                                              }
                                                              // Cleared on success here and on failure below, so
                                                              // the button works again after any answer.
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
     * Mirrors subscribe for unfollowing. It shares the same subscribing guard, so a follow and an
     * unfollow cannot run together.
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
                                                                // A null response changes no state and shows no
                                                                // toast. The flag is still cleared afterwards.
                                                                if (entity != null) {
                                                                    // A data value of 1 sets is_attention to 0 and
                                                                    // restyles the button. Any other value only reports
                                                                    // the cancel failure.
                                                                    if (entity.getData() == 1) {
                                                                        NewPublicPlatformTopView.this.entity.setIs_attention(
                                                                                0);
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
     * Looks up the string resource through the view's context and shows it with ToastUtils. All
     * request outcomes are reported through here.
     */
    protected void showToast(int resId) {
        ToastUtils.show(getContext(), getContext().getString(resId));
    }

    /**
     * Both states use drawable resources. A state of 1 gives the subscribed background, the
     * followed label and color_cccccc text. Any other value gives the unsubscribed background, the
     * platform_attention_label text and white text.
     */
    @TargetApi(16)
    private void updateAttentionState(int attentionState, TextView textView) {
        if (attentionState == 1) {
            textView.setBackground(getResources().getDrawable(R.drawable.shape_public_platform_top_subscribe_bg));
            textView.setText(R.string.attentioned_label);
            textView.setTextColor(getResources().getColor(R.color.color_cccccc));
        } else {
            textView.setBackground(
                    getResources().getDrawable(R.drawable.shape_public_platform_top_unsubscribe_bg));
            textView.setText(R.string.platform_attention_label);
            textView.setTextColor(Color.WHITE);
        }
    }
}
