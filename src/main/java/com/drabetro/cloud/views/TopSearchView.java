/*
 * A top bar with a search field and scan buttons, shaped by the app's kit configuration. Every
 * constructor calls init, which inflates the layout, binds the child views and their click
 * listeners, then runs configureKit. configureKit decides which of search and scan to show, and
 * requests hot search words only when the search area stays visible. The setters store the values
 * that onClick later puts on the search intent, so they take effect only if set before the tap. A
 * tap on the search area opens the search selection screen, and a tap on either scan view opens
 * the scanner.
 */
package com.drabetro.cloud.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.SearchSelectionActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class TopSearchView extends RelativeLayout implements View.OnClickListener {
    private TextView searchIconView;
    private TextView searchView;
    private View searchLayout;
    private TextView scanIconView;

    /**
     * Sent unchanged as the "pptv" extra, so it is an empty string unless setType was called.
     */
    private String type = "";

    private String category = "";

    private int menuId;

    private boolean pptvSiteId = false;

    public TopSearchView(Context context) {
        super(context);
        init();
    }

    public TopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPPTVSiteId(boolean pptvSiteId) {
        this.pptvSiteId = pptvSiteId;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Runs from the constructor, before any subclass fields are set, so an overriding getLayoutId
     * must not rely on them.
     */
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        this.searchIconView = (TextView) findViewById(R.id.tv_search_icon);
        this.searchView = (TextView) findViewById(R.id.tv_search);
        this.scanIconView = (TextView) findViewById(R.id.tv_scan_icon);
        this.scanIconView.setOnClickListener(this);
        this.searchLayout = findViewById(R.id.search_layout);
        this.searchLayout.setOnClickListener(this);
        // Must come after the views are bound, because configureKit reads searchLayout,
        // searchIconView and searchView.
        configureKit();
    }

    /**
     * View.setBackground exists only from API 16, hence the annotation; colorRes is a drawable
     * resource id, not a color value.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSearchLayoutColor(int colorRes) {
        searchLayout.setBackground(getResources().getDrawable(colorRes));
    }

    public void setHintTextColor(int color) {
        searchView.setHintTextColor(color);
    }

    public void setSearchColor(int color) {
        BgTool.setTextColorAndIcon(getContext(), searchIconView, R.string.text_icon_search, color, true);
    }

    public void setHintText(String text) {
        searchView.setHint(text);
    }

    protected void configureKit() {
        List<MenuEntity> kitList = TemplateManager.getKitConfiguration(getContext());
        // An empty kit list hides the whole search area and skips the hot-word request.
        if (kitList.size() == 0) {
            searchLayout.setVisibility(View.GONE);
        } else {
            for (MenuEntity entity : kitList) {
                // Menu id 1 turns on the search icon and hint; duplicate entries just reapply the
                // same styling.
                if (entity.getMenuid() == 1) {
                    BgTool.setTextColorAndIcon(getContext(), searchIconView, R.string.text_icon_search, R.color.color_tv_unselected_textcolor, true);
                    searchView.setHint(R.string.search_text);
                    continue;
                }

            }
            // A list holding only menu id 2, e.g. [{menuid 2}], hides search and shows the
            // standalone scan view instead, whose taps reach onClick.
            if (kitList.size() == 1 && kitList.get(0).getMenuid() == 2) {
                searchLayout.setVisibility(View.GONE);
                TextView singleScan = (TextView) findViewById(R.id.single_scan);
                BgTool.setTextColorAndIcon(getContext(), singleScan, R.string.text_icon_scan, R.color.color_888888, true);
                singleScan.setVisibility(View.VISIBLE);
                singleScan.setOnClickListener(this);
            }
            // Search is still visible here unless the single-scan case above hid it.
            if (searchLayout.getVisibility() == View.VISIBLE) {
                loadHotWords();
            }
        }
    }

    private void loadHotWords() {
        // The request runs in the background; the result is cast to HotWordEntity inside
        // onSuccess.
        CmsBackgroundSubscriber subscriber = new CmsBackgroundSubscriber(getContext()) {
            @Override
            public void onSuccess(Object object) {
                handleHotWords((HotWordEntity) object);
            }

            @Override
            public void onFailure(String msg) {

            }

            @SuppressWarnings("all")
            private void handleHotWords(HotWordEntity entity) {
                // Null responses and empty word lists stop here.
                if (entity == null || entity.data == null || entity.data.size() == 0) {
                    return;
                }
            }
        };
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, subscriber);
    }

    @Override
    public void onClick(View v) {
        // The view's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) getContext();
        if (v.getId() == R.id.search_layout) {
            Intent intent = new Intent(activity, SearchSelectionActivity.class);
            // The extras carry the values from the setters, with each field's default when its
            // setter was never called.
            intent.putExtra("pptv", type);
            intent.putExtra("menuid", menuId);
            intent.putExtra("category", category);
            intent.putExtra("isPPTVSiteId", pptvSiteId);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.tv_scan_icon || v.getId() == R.id.single_scan) {
            // Handles both the icon inside the bar and the standalone single-scan view.
            activity.startActivity(new Intent(activity, FiveScannerActivity.class));
        }
    }

    /**
     * Subclasses may return another layout, but it must contain every id that init and
     * configureKit look up.
     */
    protected int getLayoutId() {
        return R.layout.top_search_view;
    }
}
