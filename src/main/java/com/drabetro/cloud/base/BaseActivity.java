package com.drabetro.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's screen template: {@code setContentView(getLayoutId())}, then {@code initData(Bundle)},
 * {@code initView()} and {@code afterViewInit()}, in that order.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Activity activity;
    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        imageLoader = ImageLoader.getInstance();
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
