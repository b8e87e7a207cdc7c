package android.databinding;

import android.view.View;

/** Stand-in for the data-binding runtime's ViewDataBinding (not served): the base of a layout's binding. */
public abstract class ViewDataBinding {
    /**
     * The root is dropped here; the library keeps it for getRoot().
     */
    protected ViewDataBinding(View root) {
    }
}
