package com.drabetro.cloud.activities;

import android.app.Activity;

/** The audio news detail screen: not part of this build (nothing starts it); the comment bar only checks for it. */
public class DetailNewsAudioActivity extends Activity {
}
