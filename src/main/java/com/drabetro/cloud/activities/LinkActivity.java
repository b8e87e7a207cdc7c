package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.jssdk.JsSdkBridge;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;

/**
 * A web page (extra {@code url}) under its title ({@code title}; none with {@code isNoTitle}), its JS SDK's
 * commands handled by a {@link JsSdkBridge}. The pictures, recording and video the bridge asks for come back here
 * (request codes 202, 203, 204) and go to the bridge, which uploads them and answers the page.
 */
public class LinkActivity extends Activity {
    private JsSdkBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // The title shows unless isNoTitle is true; a missing extra counts as false.
        if (!getIntent().getBooleanExtra("isNoTitle", false)) {
            TextView title = new TextView(this);
            title.setText(getPageTitle());
            page.addView(title);
        }
        CmsWebView webView = new CmsWebView(this);
        // JavaScript must be on for the page's SDK calls; the bridge is made before the client
        // because the client takes it.
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new JsSdkBridge(this, webView);
        webView.setWebViewClient(new CmsWebViewClient(this, bridge, null));
        // Height 0 with weight 1 gives the web view all the height left under the title.
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or results without data reach no handler, so the page gets no answer.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The message's what is the request code, which is how the bridge's handler tells picture,
        // recording and video results apart.
        Message message = bridge.handler.obtainMessage(requestCode);
        if (requestCode == 202) {
            message.obj = data.getStringArrayListExtra("photos");
        } else if (requestCode == 203) {
            message.obj = data.getStringExtra("path");
            // A recording without a duration extra is passed on as 0.
            message.arg1 = data.getIntExtra("duration", 0);
        } else if (requestCode == 204) {
            message.obj = data.getParcelableExtra("video");
        } else {
            return;
        }
        bridge.handler.sendMessage(message);
    }
}
