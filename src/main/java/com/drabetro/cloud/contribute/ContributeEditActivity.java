package com.drabetro.cloud.contribute;

import android.app.Activity;

/** The new contribution screen (not in this build: the page visits name it). */
public class ContributeEditActivity extends Activity {
}
