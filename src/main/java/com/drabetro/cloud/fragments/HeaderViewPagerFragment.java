/*
 * Adds nothing of its own: it joins Fragment with ScrollableHelper.ScrollableContainer, whose
 * getScrollableView subclasses such as CommentFragment implement.
 */
package com.drabetro.cloud.fragments;

import android.support.v4.app.Fragment;

import com.drabetro.cloud.helpers.ScrollableHelper;

public abstract class HeaderViewPagerFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
