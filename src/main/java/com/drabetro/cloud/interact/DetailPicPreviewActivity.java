package com.drabetro.cloud.interact;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

/**
 * A web page's pictures, in their plainest form: the address of the picture to show first (extras
 * {@code photoList} and {@code index}).
 */
public class DetailPicPreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> photos = getIntent().getStringArrayListExtra("photoList");
        // When the list is missing or the index is out of range, the screen shows empty text
        // rather than throwing.
        int index = getIntent().getIntExtra("index", 0);
        TextView photo = new TextView(this);
        photo.setText(photos != null && index >= 0 && index < photos.size() ? photos.get(index) : "");
        setContentView(photo);
    }
}
