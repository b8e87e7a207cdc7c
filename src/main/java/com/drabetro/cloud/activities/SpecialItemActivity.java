package com.drabetro.cloud.activities;

import android.app.Activity;

/** A special topic's news screen (not in this build: the page visits name it). */
public class SpecialItemActivity extends Activity {
}
