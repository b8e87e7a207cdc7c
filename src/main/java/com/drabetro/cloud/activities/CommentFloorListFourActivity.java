package com.drabetro.cloud.activities;

import android.app.Activity;

/** The comment thread screen (it comes with the comment screens); {@code draft} is the reply being written there. */
public class CommentFloorListFourActivity extends Activity {
    /**
     * Static, so there is one draft for the whole process, kept across instances of this screen.
     */
    public static String draft;
}
