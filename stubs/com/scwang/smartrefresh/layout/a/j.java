package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout (obfuscated name {@code a.j}; the library is not served): the
 * layout the refresh listeners are handed.
 */
public interface j {
}
