package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout's RefreshHeader (obfuscated name {@code a.g}; the library is not served).
 */
public interface g {
}
