/*
 * Shows the system-message page. afterViewInit marks system messages as read and requests the
 * latest notice for the current member. The HTML content of the reply is rendered in a CmsWebView
 * with a JsSdkBridge attached. The loading view stays up until the page reports it has finished,
 * turns to empty when no content arrives, and turns to failed with a retry that repeats the
 * request.
 */
package com.drabetro.cloud.message;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.jssdk.JsSdkBridge;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsPageListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;

import yugan.jxtvcn.jxntv.R;

public class SystemNotifyFragment extends BaseFragment implements
        LoadingView.FailedClickListener {
    private LoadingView loadingView;
    private CmsWebView webView;


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        webView = (CmsWebView) findView(R.id.web_view);
        final JsSdkBridge jsSdkBridge = new JsSdkBridge(currentActivity,webView);
        final CmsWebViewClient webViewClient=new CmsWebViewClient(currentActivity,jsSdkBridge,null);
        // Loading ends only once the HTML has rendered, not when the response arrives.
        webViewClient.setPageListener(new CmsPageListener() {
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                super.onPageFinished(view,url);
                loadingView.stopLoading();
            }
        });
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void afterViewInit() {
        SharePreferenceHelper.setSystemListReaded(currentActivity, true);
        loadingView.startLoading();
        loadSystemNotify();
    }

    private void loadSystemNotify() {
        // Request time in epoch seconds, captured before the call and reused in the callback as
        // the system list's start date.
        final long currentTime = System.currentTimeMillis() / 1000;
        CTMediaCloudRequest.getInstance().requestSystemNotifyUpdate(currentTime, AccountUtils.getMemberId(currentActivity), SystemNotifyEntity.class, new CmsBackgroundSubscriber<SystemNotifyEntity>(currentActivity) {

            @Override
            public void onSuccess(SystemNotifyEntity entity) {
                handleEntity(entity);
            }

            public void handleEntity(SystemNotifyEntity entity) {
                // The start date is saved on every successful response, including one that has no
                // content.
                SharePreferenceHelper.setSystemListStartDate(currentActivity, currentTime);
                if (entity == null || entity.getContent() == null) {
                    loadingView.showEmpty();
                    return;
                }
                String content = entity.getContent();
                // Point the web font at the copy bundled in the app's assets.
                content = content.replace("src: url('/fonts/FZBIAOYSK.TTF')", "src: url('file:///android_asset/fonts/FZBIAOYSK.TTF')");
                webView.loadHtmlData(null, content, "text/html", "UTF-8", "about:blank");
            }

            @Override
            public void onFailure(String msg) {
                // The failed state's click runs onFailedClick, which repeats the request.
                loadingView.showLoadFailed();
            }
        });
    }

    /**
     * Restarts the spinner and requests again, like afterViewInit but without marking the list as
     * read again.
     */
    @Override
    public void onFailedClick() {
        loadingView.startLoading();
        loadSystemNotify();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_system_notify_fragment;
    }

    @Override
    public void onClick(View v) {

    }
}
