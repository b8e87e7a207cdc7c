/*
 * Shows a paged list of media search results that the user narrows with region, type-tag and year
 * filters. Launch extras fix the category and ids, loadFilterData builds the filter rows off the
 * main thread and gives them to the adapter, and afterViewInit issues the first search. Each
 * FilterListener click stores the chosen value, resets to page 1 and reloads. Refresh and
 * load-more reuse loadMediaList with the same page counter, and results keeps one response per
 * loaded page so load-more can tell whether the last page reported more.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.FilterResultAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.FilterEntity;
import com.drabetro.cloud.entities.FilterResultEntity;
import com.drabetro.cloud.entities.NewFilterEntity;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.helpers.StatusBarUtil;
import com.drabetro.cloud.listener.FilterListener;
import com.drabetro.cloud.widget.LoadingDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import yugan.jxtvcn.jxntv.R;

public class FilterActivity extends BaseActivity implements FilterListener, b, d {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FilterResultAdapter adapter;
    private LoadingDialog loadingDialog;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Raw launch extra, made non-null in initData; the value "choiceness" shows all four type rows
     * and joins their picks into vtype.
     */
    private String category = "";
    private String pptvType = "";
    private int menuId;
    private int shareMenuSiteId;

    /**
     * Index into the tag arrays in buildFilterData: movie 0, tv 1, cartoon 2, show 3; any other
     * category, choiceness included, falls back to 0.
     */
    private int categoryIndex = -1;
    /**
     * One-based page last requested; loadMediaList sends it, load-more raises it, refresh and
     * filter clicks reset it, and onFailure may step it back.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Query values sent with every search; an empty string means no restriction on that field.
     */
    private String region = "";
    private String showTime = "";
    private String vtype = "";
    private String tag = "";
    /**
     * Per-category type picks, kept so that clicks on other rows do not lose them; in choiceness
     * mode they are joined into vtype.
     */
    private String movieVtype = "";
    private String tvVtype = "";
    private String showVtype = "";
    private String cartoonVtype = "";

    private boolean chaiSangMode;

    /**
     * One FilterResultEntity per loaded page in order, so results.get(page - 1) is the newest page
     * when the list is in step with page.
     */
    List<FilterResultEntity> results = new ArrayList<>();
    private List<List<FilterEntity.FilterBean>> filterBeans = new ArrayList<>();
    /**
     * Rows built by buildFilterData in display order: region, then one or four vtype rows, then
     * showTime.
     */
    private List<NewFilterEntity> filters = new ArrayList<>();
    private List<NewFilterEntity.FilterTitle> titles = new ArrayList<>();


    @Override
    protected void initData(Bundle bundle) {
        menuId = getIntent().getIntExtra("menuid", 0);
        chaiSangMode = getIntent().getBooleanExtra("isChaiSang", false);
        shareMenuSiteId = getIntent().getIntExtra("share_menu_site_id", 0);
        category = getIntent().getStringExtra("category");
        // Missing string extras become "" so the equals calls below and in onFilterClick cannot
        // throw.
        if (category==null){
            category="";
        }
        pptvType = getIntent().getStringExtra("pptvtype");
        if(pptvType==null){
            pptvType = "";
        }
        if (category.equals("movie")) {
            categoryIndex = 0;
        } else if (category.equals("tv")) {
            categoryIndex = 1;
        } else if (category.equals("cartoon")) {
            categoryIndex = 2;
        } else if (category.equals("show")) {
            categoryIndex = 3;
        } else {
            categoryIndex = 0;
        }

        StatusBarUtil.setStatusBarTint(this, this.getResources().getColor(R.color.nnf_white), true);
        // buildFilterData reads category and categoryIndex, so both must be set before this call.
        loadFilterData();
    }

    /**
     * Appends rows to the filters field. In every row only index 0, the 全部 entry, gets flag 1 and
     * all others get 0.
     */
    private void buildFilterData() {
        List<String[]> result = new ArrayList<>();
        String region[] = new String[]{"全部", "内地", "香港", "台湾", "美国", "欧洲", "韩国", "日本", "其他"};
        String movie_tag[] = new String[]{"全部", " 动作", "爱情", "灾难", "恐怖", "科幻", "喜剧", "悬疑", "魔幻", "战争", "犯罪", "惊悚", "动画", "冒险", "青春", "剧情", "文艺", "纪实"};
        String tv_tag[] = new String[]{"全部", "偶像", "爱情", "军旅", "武侠", "历史", "神话", "古装", "战争", "罪案", "悬疑", "伦理", "科幻", "喜剧", "情景", "剧情", "都市", "新上线", "商战"};
        String cartoon_tag[] = new String[]{"全部", "热血", "机械", "竞技", "搞笑", "神魔", "后宫", "推理", "耽美", "青春", "特摄", "社会", "亲子", "校园", "惊悚"};
        String show_tag[] = new String[]{"全部", "游戏", "女性", "调侃", "人物访谈", "真人秀", "明星八卦", "婚恋情感", "生活"};
        String show_year[] = new String[]{"全部", "2019", "2018", "2017", "2016", "2015", "2014", "2013", "2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000", "90年代", "80年代", "70年代", "60年代", "50年代", "50年代以前"};

        // This order must match categoryIndex and the i-to-category mapping in the choiceness loop
        // below.
        result.add(movie_tag);
        result.add(tv_tag);
        result.add(cartoon_tag);
        result.add(show_tag);

        NewFilterEntity entity0 = new NewFilterEntity();
        entity0.setType("region");
        List<NewFilterEntity.FilterTitle> titles = new ArrayList<>();
        for (int j = 0; j < region.length; j++) {
            NewFilterEntity.FilterTitle title1 = new NewFilterEntity.FilterTitle();
            title1.setFlag(0);
            if (j == 0) {
                title1.setFlag(1);
            }
            title1.setTitle(region[j]);
            titles.add(title1);
        }
        entity0.setValues(titles);
        filters.add(entity0);

        // Four vtype rows, each title tagged with its own category so onFilterClick knows which
        // stored pick to update.
        if (category.equals("choiceness")) {
            for (int i = 0; i < result.size(); i++) {
                NewFilterEntity entity1 = new NewFilterEntity();
                entity1.setType("vtype");
                List<NewFilterEntity.FilterTitle> titles1 = new ArrayList<>();
                for (int j = 0; j < result.get(i).length; j++) {
                    NewFilterEntity.FilterTitle title1 = new NewFilterEntity.FilterTitle();
                    title1.setFlag(0);
                    if (j == 0) {
                        title1.setFlag(1);
                    }
                    if (i == 0) {
                        title1.setCategory("movie");
                    } else if (i == 1) {
                        title1.setCategory("tv");
                    } else if (i == 2) {
                        title1.setCategory("cartoon");
                    } else if (i == 3) {
                        title1.setCategory("show");
                    }
                    title1.setTitle(result.get(i)[j]);
                    titles1.add(title1);
                }
                entity1.setValues(titles1);
                filters.add(entity1);
            }
        } else {
            NewFilterEntity entity1 = new NewFilterEntity();
            entity1.setType("vtype");
            List<NewFilterEntity.FilterTitle> titles1 = new ArrayList<>();
            // A single row from result.get(categoryIndex); for an unrecognised category this is
            // the movie list, and the titles get no category set.
            for (int j = 0; j < result.get(categoryIndex).length; j++) {
                NewFilterEntity.FilterTitle title1 = new NewFilterEntity.FilterTitle();
                title1.setFlag(0);
                if (j == 0) {
                    title1.setFlag(1);
                }
                if (category.equals("movie")) {
                    title1.setCategory("movie");
                } else if (category.equals("tv")) {
                    title1.setCategory("tv");
                } else if (category.equals("cartoon")) {
                    title1.setCategory("cartoon");
                } else if (category.equals("show")) {
                    title1.setCategory("show");
                }
                title1.setTitle(result.get(categoryIndex)[j]);
                titles1.add(title1);
            }
            entity1.setValues(titles1);
            filters.add(entity1);
        }

        NewFilterEntity entity2 = new NewFilterEntity();
        entity2.setType("showTime");
        List<NewFilterEntity.FilterTitle> titles2 = new ArrayList<>();
        for (int j = 0; j < show_year.length; j++) {
            NewFilterEntity.FilterTitle title1 = new NewFilterEntity.FilterTitle();
            title1.setFlag(0);
            if (j == 0) {
                title1.setFlag(1);
            }
            title1.setTitle(show_year[j]);
            titles2.add(title1);
        }
        entity2.setValues(titles2);
        filters.add(entity2);
    }

    private void loadFilterData() {
        // buildFilterData runs on an io thread and the rows are delivered on the main thread,
        // where the adapter can be touched.
        Observable.create(new Observable.OnSubscribe<List<NewFilterEntity>>() {
            @Override
            public void call(Subscriber<? super List<NewFilterEntity>> subscriber) {
                buildFilterData();
                subscriber.onNext(filters);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<List<NewFilterEntity>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<NewFilterEntity> filters) {
                // Reads the field, which is the same list emitted above, and skips the adapter
                // when no rows were built.
                if (FilterActivity.this.filters.size() > 0) {
                    adapter.setData(FilterActivity.this.filters);
                }
            }
        });
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity e) {
        // Re-applies the title size, which needs titleView already found by initView.
        applyTextSize(titleView);
    }

    private void applyTextSize(TextView textView) {
        textView.setTextSize(FontSizeHelper.getTitleTextSize(this));
    }

    public void unregisterEventBus() {
        // Called from onDestroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        FontSizeHelper.register(this);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tvFilterTitle);
        applyTextSize(titleView);

        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.a((b) this);
        refreshLayout.a((d) this);
        recyclerView = (RecyclerView) findViewById(R.id.rvFilter);
        refreshLayout.a(new ClassicsHeader(this));
        refreshLayout.a(new ClassicsFooter(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives menuId, chaiSangMode and shareMenuSiteId as they stand when this
        // runs.
        adapter = new FilterResultAdapter(menuId, chaiSangMode, shareMenuSiteId);
        adapter.attachTo(recyclerView);
        adapter.setFilterListener(this);

        recyclerView.setItemViewCacheSize(10);

        // Inflated with no parent because the view becomes the content of the loading dialog.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.pptv_loading_view, null);
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setView(dialogView).build();
    }

    public void showLoading() {
        // Both checks make repeated calls harmless and skip the call when the dialog has not been
        // built yet.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Same guards as showLoading, so onDestroy can call this even when nothing is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void afterViewInit() {
        showLoading();
        loadMediaList();
    }

    private void loadMediaList() {
        // Sends the current page and every filter value; the callback updates results and the
        // adapter and always hides the loading dialog.
        CTMediaCloudRequest.getInstance().searchMediaListData1(shareMenuSiteId, chaiSangMode, page, pageSize, region, showTime, vtype, tag, pptvType, FilterResultEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object result) {
                FilterResultEntity entity = (FilterResultEntity) result;
                // A null or empty list resets results and the adapter; a non-null entity still has
                // its (empty or null) list passed to addItems.
                if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
                    results.clear();
                    adapter.clearItems();
                    if (entity != null) {
                        adapter.addItems(entity.getLists());
                    }
                } else {
                    // Page 1 replaces everything and later pages append, so results keeps exactly
                    // one entry per page from 1 upward.
                    if (page == 1) {
                        results.clear();
                        adapter.clearItems();
                        results.add(entity);
                        adapter.addItems(entity.getLists());
                    } else {
                        results.add(entity);
                        adapter.addItems(entity.getLists());
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(String msg) {
                // Undoes a load-more that failed: with two pages in results and page raised to 3,
                // the failure sets page back to 2, so the next load-more asks for page 3 again.
                if (page > 1 && results.size() < page) {
                    page--;
                }
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        unregisterEventBus();
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(j refreshlayout) {
        // Advances only when every page so far is loaded and the newest reports a next page. For
        // example, page 2 with two results whose second has isNextpage true requests page 3;
        // otherwise no request is made.
        if (results != null && results.size() >0 && results.size() == page && results.get(page-1).isNextpage()) {
            page++;
            loadMediaList();
        }

        // Runs right after the request is issued, not when its result arrives.
        finishRefreshing();
    }

    /**
     * 刷新
     */
    @Override
    public void a(j refreshlayout) {
        // Keeps all current filters and only restarts the paging.
        page = 1;
        loadMediaList();

        finishRefreshing();
    }

    /**
     * 加载结束
     */
    private void finishRefreshing() {
        refreshLayout.c();
        refreshLayout.b();
    }

    @Override
    public void onFilterClick(String type, String filterCategory, int postion, String title) {
        // The dialog is hidden again by either callback of loadMediaList.
        showLoading();
        Log.d("FilterActivity", "onFilterClick: type=" + type + " category2=" + filterCategory + " postion=" + postion + " title=" + title);
        // A 全部 click clears the filter and any other title is used as the value itself.
        if (type.equals("region")) {
            if (title.equals("全部")) {
                region = "";
            } else {
                region = title;
            }
        } else if (type.equals("showTime")) {
            if (title.equals("全部")) {
                showTime = "";
            } else {
                showTime = title;
            }
        }
        // Before the click is applied, single-category mode restores vtype from the stored pick,
        // so a region or year click keeps the current type.
        if (!category.equals("choiceness")) {
            if (category.equals("movie")) {
                vtype = movieVtype;
            } else if (category.equals("tv")) {
                vtype = tvVtype;
            } else if (category.equals("cartoon")) {
                vtype = cartoonVtype;
            } else if (category.equals("show")) {
                vtype = showVtype;
            }
        }
        // buildFilterData gives a category only to type-row titles, so a null filterCategory
        // leaves the type picks untouched.
        if (filterCategory != null) {
            if (filterCategory.equals("movie")) {
                if (title.equals("全部")) {
                    movieVtype = "";
                } else {
                    movieVtype = title;
                }
            } else if (filterCategory.equals("tv")) {
                if (title.equals("全部")) {
                    tvVtype = "";
                } else {
                    tvVtype = title;
                }
            } else if (filterCategory.equals("cartoon")) {
                if (title.equals("全部")) {
                    cartoonVtype = "";
                } else {
                    cartoonVtype = title;
                }
            } else if (filterCategory.equals("show")) {
                if (title.equals("全部")) {
                    showVtype = "";
                } else {
                    showVtype = title;
                }
            }
            // Joins the non-empty picks in movie, tv, cartoon, show order with commas between
            // them: movie 爱情 and cartoon 热血 with tv and show empty give "爱情,热血".
            if (category.equals("choiceness")) {
                vtype = "";
                if (!movieVtype.equals("")) {
                    if (!tvVtype.equals("") || !cartoonVtype.equals("") || !showVtype.equals("")) {
                        vtype = movieVtype + ",";
                    } else {
                        vtype = movieVtype;
                    }
                }
                if (!tvVtype.equals("")) {
                    if (!cartoonVtype.equals("") || !showVtype.equals("")) {
                        vtype += tvVtype + ",";
                    } else {
                        vtype += tvVtype;
                    }
                }
                if (!cartoonVtype.equals("")) {
                    if (!showVtype.equals("")) {
                        vtype += cartoonVtype + ",";
                    } else {
                        vtype += cartoonVtype;
                    }
                }
                if (!showVtype.equals("")) {
                    vtype += showVtype;
                }
            } else {
                // In single-category mode the clicked title becomes vtype directly, and 全部 clears
                // it.
                if (title.equals("全部")) {
                    vtype = "";
                } else {
                    vtype = title;
                }
            }
        }
        Log.d("FilterActivity", "onFilterClick: region=" + region + "vtype=" + vtype + "showTime=" + showTime);
        // Any filter change restarts at the first page, and that load's page-1 branch replaces the
        // current list.
        page = 1;
        loadMediaList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_layout;
    }

    @Override
    public void onClick(View view) {

    }
}
