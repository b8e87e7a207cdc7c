package android.databinding;

import android.view.View;

import com.wondertek.cj_yun.databinding.ActivityVrVideoPlayBinding;

import yugan.jxtvcn.jxntv.R;

/** The app's layouts with a binding, as the data-binding compiler would generate it: the binding of a layout's views. */
class DataBinderMapper {
    /**
     * A layout without a binding here gets null, so callers must treat null as "no binding" for
     * that layout.
     */
    ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.activity_vr_video_play) {
            return new ActivityVrVideoPlayBinding(root);
        }
        if (layoutId == yugan.jxtvcn.jxntv.R.layout.aty_g_service) {
            return new com.wondertek.cj_yun.databinding.GServiceBinding(root);
        }
        return null;
    }
}
