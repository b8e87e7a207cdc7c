package com.drabetro.cloud.base;

import java.util.List;

/** The app's screen template ({@link BaseActivity}) for screens made of fragments. */
public abstract class BaseFragmentActivity extends BaseActivity {
    /**
     * Called after every answer, even when everything was granted, so check denied.isEmpty()
     * before treating the call as a refusal.
     */
    public interface PermissionCallback {
        /** @param denied the permissions the user refused; empty when all were granted */
        void noPermission(List<String> denied);
    }
}
