package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

/**
 * Stand-in for SmartRefreshLayout's OnRefreshListener (obfuscated name {@code c.d}, method {@code a}): called when
 * the content is pulled down at its top.
 */
public interface d {
    void a(j refreshLayout);
}
