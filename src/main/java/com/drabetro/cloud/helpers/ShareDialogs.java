/*
 * Builds the share and reading-options dialogs for a news detail page and routes the user's choice
 * to a social platform, the clipboard, screen brightness, font size or night mode. Each dialog
 * inflates a layout, wires its clicks, then styles and shows its window. bindShareButtons is
 * shared by the full-screen share dialog and the more-actions sheet, while the grid sheet maps its
 * item types onto the same numeric site ids. Every share goes through shareToPlatform, which sends
 * the content, reports it to analytics, then records it with the server and behaviour log; font
 * size is kept in shared preferences as an index the dialog sets from 0 to 3.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.adapters.ShareGridAdapter;
import com.drabetro.cloud.analytics.BehaviorLogger;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.ganyun.NewsDetailHost;
import com.drabetro.cloud.gservice.utils.AnalyticsReporter;
import com.drabetro.cloud.gservice.utils.StringUtils2;
import com.drabetro.cloud.jssdk.ShareHelper;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import yugan.jxtvcn.jxntv.R;

public class ShareDialogs {
    /**
     * Full-screen share picker; a null entity shows nothing.
     */
    public static void showShareDialog(Activity context, final NewsDetailEntity newsDetailEntity) {
        if (newsDetailEntity == null) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.five_fullvideo_share_dialog_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
        // Taps that land on the root rather than a share button close the dialog, giving
        // tap-anywhere-to-dismiss across the full-screen transparent window.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bindShareButtons(view, dialog, context, newsDetailEntity);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Window alpha scales the whole dialog, buttons included, to half opacity.
        wlp.alpha = 0.5f;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Wires whichever of the five share buttons the inflated layout contains; a missing id is
     * skipped, so each calling layout can carry its own subset. A button is hidden when ShareSDK
     * returns no platform for its name, and a click shares with that button's site id and then
     * dismisses. Site ids are 1 Weibo, 2 QQ, 3 WeChat friends, 4 QZone and 5 Moments, matching
     * shareToPlatform, so the buttons below are not in id order.
     */
    private static void bindShareButtons(View parent, final Dialog dialog, final Context context, final NewsDetailEntity newsDetailEntity) {
        if (newsDetailEntity == null) {
            return;
        }

        // Weibo
        View wbView = parent.findViewById(R.id.weibo_share);
        if (wbView != null) {
            wbView.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
            wbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 1);
                    dialog.dismiss();
                }
            });
        }

        // QQ
        View qqView = parent.findViewById(R.id.qq_share);
        if (qqView != null) {
            qqView.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
            qqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 2);
                    dialog.dismiss();
                }
            });
        }

        // Wechat for friends
        View wxFriendView = parent.findViewById(R.id.wechat_share);
        if (wxFriendView != null) {
            wxFriendView.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
            wxFriendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 3);
                    dialog.dismiss();
                }
            });
        }

        // Wechat for moments
        View wxMomentView = parent.findViewById(R.id.wechat_moments_share);
        if (wxMomentView != null) {
            wxMomentView.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
            wxMomentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 5);
                    dialog.dismiss();
                }
            });
        }

        // QZone
        View qqZoneView = parent.findViewById(R.id.qq_zone_share);
        if (qqZoneView != null) {
            qqZoneView.setVisibility(ShareSDK.getPlatform(QZone.NAME) == null ? View.GONE : View.VISIBLE);
            qqZoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 4);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Dispatches on sharesiteId to the matching ShareHelper call, passing the share url, share
     * image, title and summary. An id outside 1 to 5 shares nothing but still reaches the
     * analytics report with an empty channel and then recordShare. The reported link is the
     * entity's url, or the share url when that is empty; for example an entity with an empty url
     * and share url S reports S.
     */
    public static void shareToPlatform(final Context context, final NewsDetailEntity newsDetailEntity, int sharesiteId) {
        if (newsDetailEntity == null) {
            return;
        }

        ShareHelper shareHelper = new ShareHelper(context);
        // Channel label sent to analytics; stays empty for unknown ids.
        String channel = "";
        switch (sharesiteId) {
            case 1:
                channel = "微博";
                shareHelper.shareSinaWeibo(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            case 2:
                channel = "QQ";
                shareHelper.shareQQ(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            case 3:
                channel = "微信";
                shareHelper.shareWechat(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            case 4:
                channel = "QQ空间";
                shareHelper.shareQZone(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            case 5:
                channel = "朋友圈";
                shareHelper.shareWechatMoments(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            default:
                break;
        }
        AnalyticsReporter.getInstance().reportShare(AnalyticsReporter.getInstance().getTopActivityName(context)
                , newsDetailEntity.getTitle()
                , channel
                , StringUtils2.isEmpty(newsDetailEntity.getUrl()) ? newsDetailEntity.getShare_url() : newsDetailEntity.getUrl()
                , newsDetailEntity.getContentid());
        recordShare(context, newsDetailEntity);
    }

    /**
     * Runs right after the share call with no check of its outcome. The SYS_SHARE call happens
     * only for a nonzero appId, while the server statistic and the behaviour log entry are sent
     * for every entity, using the same url-or-share-url fallback as the analytics report.
     */
    private static void recordShare(Context context, NewsDetailEntity newsDetailEntity) {
        if (newsDetailEntity.appId != 0) {
            ActivityUtils.getIntegarl(context, "SYS_SHARE");
        }
        CTMediaCloudRequest.getInstance().requestTj(newsDetailEntity.getContentid(), newsDetailEntity.appId, AppConfig.TJs[1]);
        BehaviorLogger.getInstance().logContent(context, "share", newsDetailEntity.getContentid() + "",
                newsDetailEntity.getSharesiteId(), TextUtils.isEmpty(newsDetailEntity.getUrl()) ? newsDetailEntity.getShare_url() : newsDetailEntity.getUrl(), "", newsDetailEntity.appId, null);
    }

    /**
     * Bottom sheet combining the share buttons with copy link, report, a brightness slider and
     * font-size choices for the host's article. The entity comes from host and may be null; then
     * bindShareButtons wires nothing and the font row stays hidden, while copy link still consults
     * the host's web view.
     */
    public static void showMoreActionDialog(Context context, NewsDetailHost host) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.five_share_more_action_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        view.setBackground(ShapeUtils.createRectangleGradientDrawable(outerR, Color.WHITE));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Full screen width in pixels with wrapped height, so the sheet spans the bottom edge once
        // gravity is set below.
        layoutParams.width = DeviceUtils.getScreenWidth(context);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        final NewsDetailEntity newsDetailEntity = host.getNewsDetailEntity();
        bindShareButtons(view, dialog, context, newsDetailEntity);
        view.findViewById(R.id.copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then copies using the host's current web view.
                copyShareLink(context, newsDetailEntity, host.getWebView());
            }
        });
        view.findViewById(R.id.report_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showReportDialog(context, null);
            }
        });

        // brightness
        int themeColor = ActivityUtils.getThemeColor(context);
        int color = context.getResources().getColor(R.color.color_dedede);
        SeekBar brightnessBar = (SeekBar) view.findViewById(R.id.light_seek_bar);
        // The cast requires the progress drawable to be a layer list with at least three layers;
        // layer 0 gets the neutral grey and layers 1 and 2 the theme colour.
        LayerDrawable ld = (LayerDrawable) brightnessBar.getProgressDrawable();
        ld.getDrawable(0).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ld.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        ld.getDrawable(2).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        brightnessBar.invalidate();
        // Seeds the slider from the current system brightness; if the setting is missing the
        // exception is only printed and the slider keeps its layout default.
        try {
            int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightnessBar.setProgress(brightness);
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        // Attached after the initial setProgress so that seeding the bar does not write a value
        // back to system settings.
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, user-driven or not, writes the system brightness only
                // while permission is held; without it the thumb moves but nothing is saved.
                if (canWriteSettings(context)) {
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A touch without permission opens the system write-settings screen for this
                // package; the drag in progress still writes nothing.
                if (!canWriteSettings(context)) {
                    requestWriteSettings(context);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // font size
        View fontLayout = view.findViewById(R.id.font_layout);
        if (newsDetailEntity != null) {
            int appId = newsDetailEntity.appId;
            if (appId == 2 || appId == 700 || appId == 308) {
                fontLayout.setVisibility(View.GONE);
            }
        }
        fontLayout.setVisibility(newsDetailEntity != null && newsDetailEntity.isShowFontView() ? View.VISIBLE : View.GONE);
        final TextView smallFontSize = (TextView) view.findViewById(R.id.small_font_size);
        final TextView middleFontSize = (TextView) view.findViewById(R.id.middle_font_size);
        final TextView bigFontSize = (TextView) view.findViewById(R.id.big_font_size);
        final TextView hugeFontSize = (TextView) view.findViewById(R.id.huge_font_size);
        // Paints the four options once so the stored size starts highlighted.
        updateFontSizeViews(context, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);
        // Shared by all four options: the view id picks index 0 small, 1 middle, 2 big or 3 huge,
        // and any other id keeps the stored value. Choosing the size already stored returns early
        // with no event or reload. Otherwise the order is save, post the text-size event,
        // re-style, reload the host, so anything reading the preference afterwards sees the new
        // value. Example: stored 1, tapping big gives 2, which is saved and triggers a reload.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fontSize = SharePreferenceHelper.getNewsDetailFontSize(context);
                int selectedFontSize = fontSize;
                switch (v.getId()) {
                    case R.id.small_font_size:
                        selectedFontSize = 0;
                        break;
                    case R.id.middle_font_size:
                        selectedFontSize = 1;
                        break;
                    case R.id.big_font_size:
                        selectedFontSize = 2;
                        break;
                    case R.id.huge_font_size:
                        selectedFontSize = 3;
                        break;
                }
                if (fontSize == selectedFontSize) {
                    return;
                }
                SharePreferenceHelper.setNewsDetailFontSize(context, selectedFontSize);
                de.greenrobot.event.EventBus.getDefault().post(new EBTextSizeEntity());
                updateFontSizeViews(context, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);
                host.reload();
            }
        };
        smallFontSize.setOnClickListener(clickListener);
        middleFontSize.setOnClickListener(clickListener);
        bigFontSize.setOnClickListener(clickListener);
        hugeFontSize.setOnClickListener(clickListener);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    private static void updateFontSizeViews(Context context, TextView small, TextView middle, TextView big, TextView huge) {
        styleFontSizeOption(context, small, 0);
        styleFontSizeOption(context, middle, 1);
        styleFontSizeOption(context, big, 2);
        styleFontSizeOption(context, huge, 3);
    }

    /**
     * Re-reads the theme colour and stored size on every call; the option equal to the stored size
     * gets a theme-coloured fill with white text, the others a white fill with theme-coloured
     * text, all with a theme border. The cast requires the background to be a GradientDrawable,
     * which is changed in place. Example: stored 2 fills only the big option.
     */
    private static void styleFontSizeOption(Context context, TextView textView, int fontSize) {
        int themeColor = ActivityUtils.getThemeColor(context);
        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int selectedFontSize = SharePreferenceHelper.getNewsDetailFontSize(context);
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
        gradientDrawable.setStroke(strokeWidth, themeColor);
        gradientDrawable.setColor(selectedFontSize == fontSize ? themeColor : Color.WHITE);
        textView.setTextColor(selectedFontSize == fontSize ? Color.WHITE : themeColor);
    }

    /**
     * Below API 23 no runtime check is made and the write is attempted; from 23 on
     * Settings.System.canWrite decides.
     */
    private static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
    }

    /**
     * Opens the system screen where the user can let this package change system settings, naming
     * the package through a package: uri.
     */
    private static void requestWriteSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public static void showFiveShareActionDialog(Context context, NewsDetailEntity newsDetailEntity, FiveNewsDetailBottomView bottomView) {
        showShareActionDialog(context, newsDetailEntity, bottomView, null);
    }

    public static void showOldShareActionDialog(Context context, NewsDetailEntity newsDetailEntity, OldNewsDetailBottomView bottomView) {
        showShareActionDialog(context, newsDetailEntity, null, bottomView);
    }

    /**
     * Grid share sheet for either bottom-view style; when both views are given, the five-style
     * view wins for the web view, night state and toggle. The night-mode cell is offered only when
     * a view is passed and the entity's appId is not -3.
     */
    private static void showShareActionDialog(final Context context, final NewsDetailEntity newsDetailEntity, FiveNewsDetailBottomView fiveView, OldNewsDetailBottomView oldView) {
        if (newsDetailEntity == null) {
            return;
        }

        CmsWebView cmsWebView = null;
        if (fiveView != null) {
            cmsWebView = fiveView.getWebView();
        } else if (oldView != null) {
            cmsWebView = oldView.getWebView();
        }

        boolean night = false;
        if (fiveView != null) {
            night = fiveView.isNightMode();
        } else if (oldView != null) {
            night = oldView.isNightMode();
        }

        boolean showToggle = fiveView != null || oldView != null;
        if (newsDetailEntity.appId == -3) {
            showToggle = false;
        }
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.five_share_action_dialog_layout, null);
        float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        view.setBackground(ShapeUtils.createRectangleGradientDrawable(outerR, Color.WHITE));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(context);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        // The adapter builds its cells from showToggle, and each cell's ShareModuleEntity type
        // drives the click switch below.
        final ShareGridAdapter adapter = new ShareGridAdapter(context, showToggle);
        adapter.setNightMode(night);
        gridView.setAdapter(adapter);
        // Copied into final locals because the anonymous click listener captures them.
        final CmsWebView finalCmsWebView = cmsWebView;
        final boolean finalNight = night;
        // Dismisses before acting. Grid types map to site ids as 1 to 3, 2 to 5, 3 to 1, 4 to 2
        // and 5 to 4, so type 3 shares to Weibo through site id 1; type 6 copies the link and 7
        // toggles night mode. Any other type only closes the dialog.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                int type = ((ShareModuleEntity)adapter.getItem(position)).type;
                switch (type) {
                    case 1:
                        shareToPlatform(context, newsDetailEntity, 3);
                        break;
                    case 2:
                        shareToPlatform(context, newsDetailEntity, 5);
                        break;
                    case 3:
                        shareToPlatform(context, newsDetailEntity, 1);
                        break;
                    case 4:
                        shareToPlatform(context, newsDetailEntity, 2);
                        break;
                    case 5:
                        shareToPlatform(context, newsDetailEntity, 4);
                        break;
                    case 6:
                        copyShareLink(context, newsDetailEntity, finalCmsWebView);
                        break;
                    case 7:
                        // finalNight is the state when the sheet opened, so the adapter is set to
                        // its opposite while the bottom view flips its own state.
                        adapter.setNightMode(!finalNight);
                        if (fiveView != null) {
                            fiveView.toggleNightMode();
                        } else if (oldView != null) {
                            oldView.toggleNightMode();
                        }
                        break;
                }
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    public static void copyShareLink(Context context, NewsDetailEntity newsDetailEntity, CmsWebView cmsWebView) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String shareUrl = newsDetailEntity == null ? "" : newsDetailEntity.getShare_url();
        if (cmsWebView != null) {
            if (cmsWebView.isLoadedFromUrl()) {
                if (TextUtils.isEmpty(cmsWebView.getUrl())) {
                    clipboardManager.setText(shareUrl);
                } else if (cmsWebView.getUrl().startsWith("http://") || cmsWebView.getUrl().startsWith("https://")) {
                    clipboardManager.setText(cmsWebView.getUrl());
                } else {
                    clipboardManager.setText(shareUrl);
                }
            } else {
                clipboardManager.setText(shareUrl);
            }
        } else if (newsDetailEntity != null) {
            clipboardManager.setText(newsDetailEntity.getShare_url());
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }
}
