package com.drabetro.cloud;

import android.app.Application;

import com.cmstopcloud.librarys.utils.AppManager;
import com.drabetro.cloud.gservice.utils.AppContext;
import com.drabetro.cloud.helpers.AppLifecycleTracker;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import yugan.jxtvcn.jxntv.R;

/**
 * The app's Application: the set-up the app's parts expect before any screen starts.
 */
public class CloudApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here, before any activity starts, so the lifecycle trackers see every
        // activity from the first one.
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
        registerActivityLifecycleCallbacks(AppLifecycleTracker.getInstance().getLifecycleCallbacks());
        MobSDK.init(this);
        // The app context, image loader and request client are set up here so any screen finds
        // them ready.
        AppContext.setContext(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // the content server: its address from the settings, or from -Dcms.server=... for a run
        CTMediaCloudRequest.getInstance().init(System.getProperty("cms.server", getString(R.string.cms_server)),
                getResources().getInteger(R.integer.cms_site_id), getString(R.string.cms_app_key));
    }
}
