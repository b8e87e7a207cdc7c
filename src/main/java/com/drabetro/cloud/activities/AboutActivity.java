package com.drabetro.cloud.activities;

import android.app.Activity;

/** The about screen (not in this build: the page visits name it). */
public class AboutActivity extends Activity {
}
