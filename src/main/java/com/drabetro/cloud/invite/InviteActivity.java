package com.drabetro.cloud.invite;

import android.app.Activity;

/** The invitation code screen (not in this build: the page visits name it). */
public class InviteActivity extends Activity {
}
