package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data-binding runtime's DataBindingUtil (com.android.databinding:library, not served): sets a
 * screen's layout and hands back its binding, which the app's generated {@link DataBinderMapper} makes for the
 * layout.
 */
public class DataBindingUtil {
    private static final DataBinderMapper mapper = new DataBinderMapper();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        // Only child 0 is bound; the library binds every root a merge layout adds.
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (T) mapper.getDataBinder(root, layoutId);
    }
}
