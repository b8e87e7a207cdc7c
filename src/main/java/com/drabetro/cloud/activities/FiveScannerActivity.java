package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The QR code scanner, in its plainest form: the camera's frames are not read here (the device has no camera),
 * so it opens and reads no code.
 */
public class FiveScannerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank view; no result is set, so a caller waiting for one gets RESULT_CANCELED.
        setContentView(new TextView(this));
    }
}
