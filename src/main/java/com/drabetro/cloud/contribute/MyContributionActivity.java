package com.drabetro.cloud.contribute;

import android.app.Activity;

/** The member's contributions screen (not in this build: the page visits name it). */
public class MyContributionActivity extends Activity {
}
