package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.GalleryDetailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.OpenCmsClient;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * A picture set's detail screen: the set's pictures as pages, the number and note of the one shown, the top bar
 * ({@code detailTopView}, found in {@link #initTopView}) and the bar under it. The item comes as extra
 * {@code newItem}; a subclass gives the layout, loads the set ({@link #requestDetail}) and shows it with
 * {@link #bindGalleryDetail}.
 */
public abstract class DetailPicItemFiveActivity extends BaseActivity {
    protected NewItem newItem;
    protected LoadingView loadingView;
    protected OpenCmsClient detailRequest;
    protected FiveNewsDetailBottomView bottomView;
    protected FiveNewsDetailTopView detailTopView;
    protected GalleryDetailEntity detailEntity;
    private ViewPager pager;
    private TextView picInfo;
    private final List<GalleryDetailEntity.GalleryImages> images = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        bottomView = findView(R.id.detail_bottom_view);
        picInfo = findView(R.id.detail_pic_info);
        pager = findView(R.id.detail_pic_pager);
        pager.setAdapter(new PicturesAdapter());
        // The adapter counts the same images list, so any selected position is a valid index into
        // it.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePicInfo(position, images.get(position).getNote());
            }
        });
        // A retry after a failed load shows the spinner again and asks the subclass for the set
        // once more.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                reloadDetail();
            }
        });
        initTopView();
    }

    @Override
    protected void afterViewInit() {
        // The request goes out only after initView, because bindGalleryDetail writes to the pager
        // and picInfo found there.
        requestDetail();
    }

    protected abstract void requestDetail();

    /** The module the set belongs to. */
    protected int getAppId() {
        // Needs the newItem extra: without it newItem is null and this throws.
        return newItem.getAppid();
    }

    protected void initTopView() {
        detailTopView = findView(R.id.five_detail_news_top_view);
    }

    /** Fills the top bar once the set has come. */
    protected void bindTopView() {
    }

    protected void reloadDetail() {
        loadingView.startLoading();
        requestDetail();
    }

    /** Shows the set: its pictures from the first, the top bar. */
    protected void bindGalleryDetail(GalleryDetailEntity entity) {
        detailEntity = entity;
        loadingView.stopLoading();
        // The list is cleared and refilled before notifyDataSetChanged; ViewPager throws if its
        // adapter's count changes without that call.
        images.clear();
        // A set with no images leaves an empty pager and a blank info line.
        if (entity.getImages() != null) {
            images.addAll(entity.getImages());
        }
        pager.getAdapter().notifyDataSetChanged();
        // setCurrentItem fires onPageSelected only when another page was shown, so the first
        // picture's info is set by hand below.
        pager.setCurrentItem(0);
        updatePicInfo(0, images.isEmpty() ? "" : images.get(0).getNote());
        bindTopView();
    }

    /** "n/count note" of the picture shown ({@code index} from 0). */
    protected void updatePicInfo(int index, String note) {
        // Example: index 2 of 5 pictures with note "Bridge" gives "3/5 Bridge"; a null note gives
        // "3/5 ", and no pictures gives "".
        picInfo.setText(images.isEmpty() ? "" : (index + 1) + "/" + images.size() + " " + (note == null ? "" : note));
    }

    /** The line the top bar shows under the account: the set's source. */
    protected String getTopInfo(GalleryDetailEntity entity) {
        return entity.getContent_source();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(detailRequest);
    }

    private class PicturesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView picture = new ImageView(container.getContext());
            imageLoader.displayImage(images.get(position).getImage(), picture);
            container.addView(picture);
            return picture;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a new set never keeps the old pictures.
            return POSITION_NONE;
        }
    }
}
