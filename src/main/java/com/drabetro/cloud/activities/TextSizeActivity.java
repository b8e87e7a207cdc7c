package com.drabetro.cloud.activities;

import android.app.Activity;

/** The article text size screen (not in this build: the page visits name it). */
public class TextSizeActivity extends Activity {
}
