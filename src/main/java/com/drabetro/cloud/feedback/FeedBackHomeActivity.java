package com.drabetro.cloud.feedback;

import android.app.Activity;

/** The feedback screen (not in this build: the page visits name it). */
public class FeedBackHomeActivity extends Activity {
}
