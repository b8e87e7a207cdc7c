package com.drabetro.cloud.activities;

import android.app.Activity;

/** The pushed news list screen (not in this build: the page visits name it). */
public class FiveImportNewsActivity extends Activity {
}
