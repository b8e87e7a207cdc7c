package com.drabetro.cloud.contribute;

import android.app.Activity;

/** The contribution screen (not in this build: the page visits name it). */
public class ContributeActivity extends Activity {
}
