package com.drabetro.cloud.officialaccount.activity;

import android.app.Activity;

/** The member's followed accounts screen (not in this build: the page visits name it). */
public class MySubscriptionActivity extends Activity {
}
