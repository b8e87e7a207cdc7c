/*
 * Requests a news list as a raw String as soon as its view has been set up. afterViewInit calls
 * loadNewsList, which sends the request through the CTMediaCloudRequest singleton with an empty
 * first argument and a local CmsSubscriber subclass bound to currentActivity. A successful reply
 * is handed to that subscriber's handleNewsList.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class BaiDuFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void afterViewInit() {
        loadNewsList();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

    }

    private void loadNewsList() {
       class xx extends CmsSubscriber<String>{

           public xx(Context context) {
               super(context);
           }

           @Override
           public void onSuccess(String s) {
               handleNewsList(s);
           }

           public void handleNewsList(String s){

           }

           @Override
           public void onFailure(String s) {

           }

       }

        CTMediaCloudRequest.getInstance().requestBaiDuNewsList("",String.class,new xx(currentActivity));

    }
}
