/*
 * Builds a strip of area tabs above a ViewPager holding one NewPublicPlatformFragment per area.
 * afterViewInit attaches the pager adapter to the shared fragments list and calls loadAreas, which
 * requests page 1 of the official-account home page with an empty area id and reads the area list
 * from it. On success a recommend area with an empty id is inserted first, then tabs and fragments
 * are rebuilt, and fragment 0 receives the fetched entity so it can render without requesting
 * again. Tab taps and page swipes both go through selectArea, which keeps the tab styling in step
 * with the current page.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformOutPagerAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PublicPlatformAreaList;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class NewPublicPlatformOutFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private LinearLayout areaLayout;
    private ViewPager viewPager;
    private List<TextView> tabNames = new ArrayList<>();
    private List<View> tabLines = new ArrayList<>();
    /**
     * The same list instance is handed to the pager adapter, so filling it and calling
     * notifyDataSetChanged updates the pages.
     */
    private List<NewPublicPlatformFragment> fragments = new ArrayList<>();
    /**
     * Index i here lines up with tabNames, tabLines and fragments index i.
     */
    private List<PublicPlatformAreaList> areaList;
    private PlatformOutPagerAdapter pagerAdapter;
    private OpenCmsClient requestClient;
    private MenuChildEntity menuEntity;
    private PlatformEntity platformEntity;
    private LoadingView loadingView;
    private boolean isHome;
    private String pageSource;
    private int menuId;
    private int siteId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        isHome = getArguments().getBoolean("isHome");
        if (menuEntity != null) {
            if (TextUtils.equals(menuEntity.getType(), "share_menu")) {
                menuEntity.setMenuid(menuEntity.getShare_menu_id());
            }
            menuId = menuEntity.getMenuid();
            siteId = menuEntity.getShare_menu_site_id();
        }
        pageSource = getArguments().getString("pageSource");
    }


    @Override
    protected void initView(View view) {
        areaLayout = (LinearLayout) findView(R.id.area_layout);
        // The loading view id comes from a library's resource class, not the app's.
        loadingView = (LoadingView) findView(com.lzy.widget.R.id.loading);
        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);
        //默认的失败点击事件，重新刷新，编码覆盖
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadAreas();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_out_platform;
    }

    @Override
    protected void afterViewInit() {
        // Created before loadAreas so the list it holds can be filled when the response arrives.
        pagerAdapter = new PlatformOutPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        loadAreas();
    }


    private void loadAreas() {
        // Skips the request while one is already loading, e.g. on repeated taps of the failed
        // view.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        // Page 1, size 20 and an empty area id match what a non-home fragment 0 would request
        // itself, so its preloaded entity is the same data.
        requestClient = CTMediaCloudRequest.getInstance().requestOAHomePage(menuId, siteId, "", AccountUtils.getMemberId(currentActivity), 1, 20, PlatformEntity.class, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object data) {
                PlatformEntity baseEntity = (PlatformEntity) data;
                handleEntity(baseEntity);
            }

            public void handleEntity(PlatformEntity baseEntity) {
                areaList = baseEntity.getAreaList();
                loadingView.stopLoading();
                // With no areas only the empty state is shown and no tabs or pages are built.
                if (areaList == null || areaList.size() == 0) {
                    loadingView.showEmpty();
                    return;
                }
                // Stored before addRecommendArea so addAreaFragment can pass it to fragment 0.
                platformEntity = baseEntity;
                addRecommendArea();
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onFailure(String error) {
                loadingView.showLoadFailed();
            }
        });

    }

    private void selectArea(int position, boolean onClick) {
        // Relies on tabNames and tabLines having an entry for every area index.
        for (int i = 0; i < areaList.size(); i++) {
            if (position == i) {
                // Only taps move the pager; when called from onPageSelected the pager is already
                // on that page.
                if (onClick) {
                    viewPager.setCurrentItem(position);
                }
                tabNames.get(i).setTextColor(getResources().getColor(R.color.color_222222));
                // Both states use 16 dp, so only the colour, the weight and the underline mark the
                // selection.
                tabNames.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tabNames.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabLines.get(i).setVisibility(View.VISIBLE);
            } else {
                tabNames.get(i).setTextColor(getResources().getColor(R.color.color_808080));
                tabNames.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tabNames.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabLines.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void addAreaFragment(int position) {
        NewPublicPlatformFragment fragment = new NewPublicPlatformFragment();
        Bundle data = new Bundle();
        data.putString("area_id", areaList.get(position).getArea_id());
        data.putString("pageSource", pageSource);
        data.putSerializable("entity", menuEntity);
        // Only the first fragment gets the preloaded entity; the others fetch with their own area
        // id.
        if (position == 0) {
            data.putSerializable("platformEntity", platformEntity);
        }
        data.putBoolean("isHome", isHome);
        fragment.setArguments(data);
        fragments.add(fragment);
    }

    private void addRecommendArea() {
        // The recommend area has an empty id, the same one loadAreas requested with.
        PublicPlatformAreaList recommendArea = new PublicPlatformAreaList();
        recommendArea.setArea_id("");
        recommendArea.setName("推荐");
        // Inserted into the response's own list, shifting server areas by one, e.g. the areas at 0
        // and 1 move to 1 and 2.
        areaList.add(0, recommendArea);
        areaLayout.removeAllViews();
        fragments.clear();
        for (int i = 0; i < areaList.size(); i++) {
        RelativeLayout areaView = (RelativeLayout) LayoutInflater.from(currentActivity).inflate(R.layout.platform_area_view, null);
        areaView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvName = (TextView) areaView.findViewById(R.id.tv_name);
        View line = areaView.findViewById(R.id.line);
        String name = areaList.get(i).getName();
        tvName.setText(name);
        areaLayout.addView(areaView);
        tabNames.add(tvName);
        tabLines.add(line);
        addAreaFragment(i);
        // The index stored as the tag is read back in onClick to select that area.
        areaView.setTag(i);
        areaView.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the area request if it is still pending.
        cancelApiRequest(requestClient);
    }

    @Override
    public void onClick(View v) {
        selectArea((Integer) v.getTag(), true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe restyles the tabs without moving the pager again.
        selectArea(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
