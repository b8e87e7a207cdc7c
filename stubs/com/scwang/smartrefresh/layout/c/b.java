package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

/**
 * Stand-in for SmartRefreshLayout's OnLoadMoreListener (obfuscated name {@code c.b}): called when the content is
 * pulled up at its bottom.
 */
public interface b {
    void onLoadMore(j refreshLayout);
}
