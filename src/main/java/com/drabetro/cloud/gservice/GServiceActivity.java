/*
 * Shows a screen of services for one menu entry: a recommendation header above a list of named
 * service groups, both filled from one server request. initData reads the menu entity from the
 * intent. initView wires the pull-to-refresh list, search box and back button, and afterViewInit
 * starts the first refresh, whose listener calls loadData. A successful load stores the full group
 * list in serviceTypes and hands it to ServiceNameAdapter; typing in the search box rebuilds a
 * filtered copy from serviceTypes without changing it. The back key, the back button and system
 * back all close the screen with the same left slide animation.
 */
package com.drabetro.cloud.gservice;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.entities.ServiceRecommendEntity;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.cloud.gservice.adapter.ServiceNameAdapter;
import com.drabetro.cloud.helpers.StatusBarUtil;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ServiceRecommendView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.wondertek.cj_yun.databinding.GServiceBinding;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class GServiceActivity extends BaseActivity {

    /**
     * Menu id sent with the service request; for share_menu entries initData sets it to the shared
     * menu id.
     */
    private int menuId;
    private MenuEntity menuEntity;
    private GServiceBinding binding;
    private String pageSource;
    private ServiceRecommendView recommendView;
    private ServiceNameAdapter adapter;
    /**
     * Full, unfiltered group list from the last successful load; it starts empty so filtering
     * before any load sees zero groups, and loadData only ever replaces it with a non-null list.
     */
    private List<ServiceNameEntity> serviceTypes = new ArrayList<>();
    private ListView listView;
    /**
     * Site id of the shared menu, sent with menuId in every service request.
     */
    private int shareMenuSiteId;
    /**
     * Recommendations from the last load, used only by the header view.
     */
    private List<ServiceTjEntity> recommends;

    @Override
    protected void initData(Bundle bundle) {
        pageSource = getIntent().getStringExtra("pageSource");
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("entity");
        // For a shared menu the entity's own menuid is overwritten with the shared id before
        // menuId is read, so the request targets the shared menu; this order must stay. The entity
        // extra is required, since a missing one leaves menuEntity null and this line throws.
        if (TextUtils.equals(menuEntity.getType(), "share_menu")) {
            menuEntity.setMenuid(menuEntity.getShare_menu_id());
        }
        menuId = menuEntity.getMenuid();
        shareMenuSiteId = menuEntity.getShare_menu_site_id();
    }

    @Override
    protected void initView() {
        // Inflates the layout through data binding; every later step uses binding, so this must
        // run first.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        StatusBarUtil.setStatusBarTint(this, Color.WHITE, true);
        binding.refreshListView.setOnRefreshListener(new RefreshListener());
        binding.refreshListView.setPullLoadEnabled(false);//不能上拉
        binding.refreshListView.setScrollLoadEnabled(false);//不能滚动加载
        // The pull-to-refresh wrapper only offers pull-down refresh; the inner ListView is what
        // takes the header and the adapter.
        listView = binding.refreshListView.getRefreshableView();
        //添加头部
        recommendView = new ServiceRecommendView(this);
        // The header is added before setAdapter, the order older ListView versions require; it
        // sits above the group rows and scrolls with them.
        listView.addHeaderView(recommendView);
        binding.backView.setMargin(getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP));
        adapter = new ServiceNameAdapter(this);
        listView.setAdapter(adapter);
        // A tap on the failed state retries through loadData, which does nothing if a load is
        // already running.
        binding.loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadData();
            }
        });

        BgTool.setTextColorAndIcon(this, binding.searchIcon, R.string.text_icon_search, R.color.color_6c6c6c, true);
        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Runs for the search action, or for any key event whose code is KEYCODE_UNKNOWN. A
            // blank query shows a hint and returns false so the editor keeps its default handling;
            // otherwise the list is filtered and the event is consumed.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 搜索键或keyCode为KEYCODE_UNKNOWN的按键事件时触发搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_UNKNOWN == event.getKeyCode())) {
                    closeKeyboard();
                    if (binding.searchEdit.getText().toString().trim().equals("")) {
                        showToast("请输入搜索关键字");
                        return false;
                    } else
                        filterServices();
                    return true;
                }
                return false;
            }
        });
        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, so clearing the box restores all groups; the clear icon
                // shows only while the trimmed text is non-empty.
                if (binding.searchEdit.getText().toString().trim().equals("")) {
                    binding.clearIcon.setVisibility(View.GONE);
                    filterServices();
                } else {
                    binding.clearIcon.setVisibility(View.VISIBLE);
                    filterServices();
                }
            }
        });
        BgTool.setTextColorAndIcon(this, binding.clearIcon, R.string.text_icon_clear, R.color.color_19000000, true);
        binding.clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged above, which hides this icon and
                // refills the full list.
                binding.searchEdit.setText("");
            }
        });
        binding.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Pairs the finish with a left slide; onKeyDown reuses this click for the back
                // key.
                overridePendingTransition(R.anim.aty_left_in, R.anim.aty_left_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Routes the back key through the back button so it gets the same finish and
                // animation, and returns true so the default handling in super.onKeyDown is
                // skipped.
                binding.backView.performClick();
                return true;
            case KeyEvent.KEYCODE_HOME:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Adds the same left slide when back arrives here without passing through onKeyDown.
        overridePendingTransition(R.anim.aty_left_in, R.anim.aty_left_out);
    }

    @Override
    protected void afterViewInit() {
        // Starts the first refresh once the views exist; RefreshListener turns a pull-down refresh
        // into loadData.
        binding.refreshListView.startRefreshing(true, 50);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_g_service;
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {
        // Prevents overlapping requests, for example a pull-down refresh arriving while a retry is
        // still loading.
        if (binding.loadingView.isLoading()) {
            return;
        }
        binding.loadingView.startLoading();
        // CmsSubscriber delivers either onSuccess with the parsed ServiceRecommendEntity or
        // onFailure with a message; both paths end the refresh indicator.
        CTMediaCloudRequest.getInstance().requestServiceData(menuId, shareMenuSiteId, ServiceRecommendEntity.class, new CmsSubscriber(GServiceActivity.this) {
            @Override
            public void onSuccess(Object o) {
                handleResult((ServiceRecommendEntity) o);
            }

            @Override
            public void onFailure(String error) {
                // Passing false leaves the last-updated label unchanged.
                finishRefresh(false);
                binding.loadingView.showLoadFailed();
            }

            public void handleResult(ServiceRecommendEntity en) {
                finishRefresh(true);
                // A null body counts as empty, not as a failure, and leaves the previous
                // serviceTypes in place.
                if (en == null) {
                    binding.loadingView.showEmpty();
                    return;
                }
                serviceTypes = en.getService_type();
                if (serviceTypes == null) {
                    // Kept non-null so filterServices can iterate it.
                    serviceTypes = new ArrayList<>();
                }
                recommends = en.getRecommends();
                // Data is shown when either part has entries. With zero groups and two
                // recommendations, the header still shows above an empty list; the empty state
                // appears only when both parts are empty.
                if ((serviceTypes != null && serviceTypes.size() > 0) || (recommends != null && recommends.size() > 0)) {
                    //头部推荐-----------------------
                    recommendView.setData(recommends, pageSource);
                    //列表名称---------------------
                    adapter.setData(serviceTypes);
                    binding.loadingView.stopLoading();
                    // Makes the header bar background fully transparent once content is shown.
                    binding.headerLayout.getBackground().setAlpha(0);
                } else
                    binding.loadingView.showEmpty();
            }
        });
    }


    /**
     * Rebuilds the adapter's list from serviceTypes without changing it. With an empty box, all
     * groups are copied. Otherwise each group becomes a new entity carrying its name and only the
     * services whose name contains the trimmed query, matched case-sensitively; groups with no
     * match are dropped. Example: query Bu over a group holding Bus and Taxi yields that group
     * with Bus only.
     */
    private void filterServices() {
        List<ServiceNameEntity> list = new ArrayList<>();
        // The untrimmed text is tested here, so a query of only spaces goes to the loop and trims
        // to empty there. Every name contains the empty string, so all groups are rebuilt in full.
        if (StringUtils.isEmpty(binding.searchEdit.getText().toString())) {
            list.addAll(serviceTypes);
        } else {
            for (int i = 0; i < serviceTypes.size(); i++) {
                ServiceNameEntity serviceNameEn = new ServiceNameEntity();
                List<ServiceListEntity> entityList = new ArrayList<>();
                for (int j = 0; j < serviceTypes.get(i).getServices().size(); j++) {
                    if (serviceTypes.get(i).getServices().get(j).getName().contains(binding.searchEdit.getText().toString().trim())) {
                        entityList.add(serviceTypes.get(i).getServices().get(j));
                    }
                }
                if (entityList.size() > 0) {
                    serviceNameEn.setName(serviceTypes.get(i).getName());
                    serviceNameEn.setServices(entityList);
                    list.add(serviceNameEn);
                }
            }
        }
        adapter.setData(list);
        // Zero groups after filtering, for any query including an empty one, shows the no-results
        // toast.
        if (list.size() == 0) {
            showToast("没有搜索到相关内容");
        }
    }

    /**
     * Only pull-down is used; pull-up and scroll loading are disabled in initView, so the pull-up
     * callback is empty.
     */
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        }
    }

    private void finishRefresh(boolean flag) {
        // Both directions are finished so no indicator stays visible, whichever one was running.
        binding.refreshListView.finishPullDownRefresh();
        binding.refreshListView.finishPullUpRefresh();
        if (flag) {
            updateRefreshTime();
        }
    }

    //更新顶部的刷新时间
    private void updateRefreshTime() {
        // Stamps the label with the current time as formatted by TimerUtils.
        String pattern = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        binding.refreshListView.setLastUpdatedLabel(pattern);
    }
}
