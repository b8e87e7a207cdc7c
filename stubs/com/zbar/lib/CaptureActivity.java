package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the ZBar scanner's screen (ZBar is not served by any registry; it decodes QR codes in the camera's
 * frames with its native library): the device has no camera here, so the screen opens and reads no code.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TextView(this));
    }
}
