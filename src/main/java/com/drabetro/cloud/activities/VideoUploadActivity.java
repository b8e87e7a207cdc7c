package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.drabetro.cloud.entities.VideoEntity;

/**
 * The video upload screen, in its plainest form: shows how many videos may be picked (extra {@code videoCount};
 * with {@code isRecord}, {@code isFromNewsBrokeEdit} and the picked {@code list}) and picks one, recorded by the
 * camera ({@code isRecord}) or from the gallery; the result (RESULT_OK) holds it (extra {@code video}).
 */
public class VideoUploadActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView count = new TextView(this);
        // Shows 0 when videoCount is not given.
        count.setText(String.valueOf(getIntent().getIntExtra("videoCount", 0)));
        setContentView(count);
        // Only on first creation; after recreation the pending result still arrives, and starting
        // again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(getIntent().getBooleanExtra("isRecord", false)
                    ? new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, no data, or a failed copy all end as RESULT_CANCELED with no intent.
        String path = resultCode == RESULT_OK && data != null && data.getData() != null
                ? PicUploadActivity.copy(this, data.getData(), "upload_" + System.currentTimeMillis() + ".mp4") : null;
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("video", new VideoEntity(path, duration(path))));
        }
        finish();
    }

    /** The video's length in milliseconds, 0 when it can't be read. */
    private static long duration(String path) {
        // The duration is returned as text in milliseconds: "15320" gives 15320. A bad path or a
        // non-numeric value throws a RuntimeException and gives 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // The release's own failure is only logged, so it cannot replace the value already
            // returned.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
