package com.scwang.smartrefresh.layout.c;

/**
 * Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener (obfuscated name {@code c.e}): both listeners.
 */
public interface e extends b, d {
}
