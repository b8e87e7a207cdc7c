package com.drabetro.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.ctmediacloud.OpenCmsClient;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's fragment template: {@code onCreateView} inflates {@code getLayoutId()}, then {@code initData(Bundle)},
 * {@code initView(View)} and {@code afterViewInit()} run, in that order ({@link #findView} looks in the inflated
 * view). The hooks {@link #onFragmentResume} / {@link #onFragmentPause} follow the fragment's own resume and pause
 * while it is shown to the user; {@link #onTabResumeFragment} / {@link #onTabPauseFragment} are called by the
 * container whose tab selects or leaves the fragment.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    protected Activity currentActivity;
    protected ImageLoader imageLoader;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken each time the view is made, so it follows the activity the fragment is attached to
        // then.
        currentActivity = getActivity();
        imageLoader = ImageLoader.getInstance();
        rootView = inflater.inflate(getLayoutId(), container, false);
        initData(savedInstanceState);
        initView(rootView);
        afterViewInit();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void afterViewInit();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Works only once onCreateView has inflated rootView; before that, rootView is null.
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In a pager, pages beside the one shown are resumed too; the hint limits the hooks to the
        // shown page. The hint defaults to true, so a fragment outside a pager always gets them.
        if (getUserVisibleHint()) {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onFragmentPause();
        }
    }

    public void onFragmentResume() {
    }

    /** A view given this as its touch listener takes its touches, so none reach the views under it. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void onFragmentPause() {
    }

    public void onTabResumeFragment() {
    }

    public void onTabPauseFragment() {
    }

    /** Cancels a content request under way (none: nothing to do). */
    public void cancelApiRequest(OpenCmsClient request) {
        if (request != null) {
            request.cancelRequests();
        }
    }
}
