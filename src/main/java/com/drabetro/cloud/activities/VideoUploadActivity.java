package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The video upload screen, in its plainest form: shows how many videos may be picked (extra {@code videoCount};
 * with {@code isRecord}, {@code isFromNewsBrokeEdit} and the picked {@code list}).
 */
public class VideoUploadActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView count = new TextView(this);
        count.setText(String.valueOf(getIntent().getIntExtra("videoCount", 0)));
        setContentView(count);
    }
}
