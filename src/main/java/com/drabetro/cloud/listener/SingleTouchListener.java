package com.drabetro.cloud.listener;

/** Told which slide of a slide row was tapped. */
public interface SingleTouchListener {
    void onSlideClick(int position);
}
