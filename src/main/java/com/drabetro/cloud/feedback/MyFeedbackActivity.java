package com.drabetro.cloud.feedback;

import android.app.Activity;

/** The member's feedback list screen (not in this build: the page visits name it). */
public class MyFeedbackActivity extends Activity {
}
