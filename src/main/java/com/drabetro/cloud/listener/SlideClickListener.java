package com.drabetro.cloud.listener;

/** A screen that opens the slide tapped in its slide row ({@link SingleTouchListener}). */
public interface SlideClickListener extends SingleTouchListener {
}
