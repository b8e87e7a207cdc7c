/*
 * Contract for a screen that exposes its web view and loaded news detail and can reload itself.
 */
package com.drabetro.cloud.ganyun;

import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebView;

public interface NewsDetailHost {

    CmsWebView getWebView();

    NewsDetailEntity getNewsDetailEntity();

    void reload();
}
