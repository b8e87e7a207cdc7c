package com.drabetro.cloud.activities;

import android.app.Activity;

/** The account editing screen (not in this build: the page visits name it). */
public class EditAccountActivity extends Activity {
}
