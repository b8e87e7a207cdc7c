/*
 * Looks up the views of layout aty_g_service once, in the constructor: a pull-to-refresh list,
 * back and loading views, the search icon, the search box, the clear icon and the header. Each is
 * kept in a final field.
 */
package com.wondertek.cj_yun.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.views.BackView;
import com.drabetro.cloud.views.LoadingView;

import yugan.jxtvcn.jxntv.R;

/** The views of the service hall's layout {@code aty_g_service} (its data binding, as a plain class). */
public class GServiceBinding extends ViewDataBinding {
    public final PullToRefreshListView refreshListView;
    public final BackView backView;
    public final LoadingView loadingView;
    public final TextView searchIcon;
    public final EditText searchEdit;
    public final TextView clearIcon;
    public final View headerLayout;

    /**
     * An id absent from root leaves its field null, and a view of another class throws
     * ClassCastException at its cast.
     */
    public GServiceBinding(View root) {
        super(root);
        refreshListView = (PullToRefreshListView) root.findViewById(R.id.refresh_list_view);
        backView = (BackView) root.findViewById(R.id.back_view);
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        searchIcon = (TextView) root.findViewById(R.id.search_icon);
        searchEdit = (EditText) root.findViewById(R.id.search_edit);
        clearIcon = (TextView) root.findViewById(R.id.clear_icon);
        // The header is kept as a plain View, so any view class may back this id.
        headerLayout = root.findViewById(R.id.header_layout);
    }
}
