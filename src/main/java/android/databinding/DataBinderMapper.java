package android.databinding;

import android.view.View;

/** The app's layouts with a binding, as the data-binding compiler would generate it: the binding of a layout's views. */
class DataBinderMapper {
    ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == yugan.jxtvcn.jxntv.R.layout.aty_g_service) {
            return new com.wondertek.cj_yun.databinding.GServiceBinding(root);
        }
        return null;
    }
}
