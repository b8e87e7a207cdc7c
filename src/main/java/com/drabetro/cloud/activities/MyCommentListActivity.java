package com.drabetro.cloud.activities;

import android.app.Activity;

/** The member's comments screen (not in this build: the page visits name it). */
public class MyCommentListActivity extends Activity {
}
