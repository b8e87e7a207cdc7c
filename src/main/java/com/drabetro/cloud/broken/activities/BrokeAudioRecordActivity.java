/*
 * The whole screen is a single TextView, and its taps drive two states keyed on whether recorder
 * is null: null is idle, non-null is recording. A start creates a timestamped .m4a file in the
 * cache directory and sets up a MediaRecorder in the order the platform requires (source, format,
 * encoder, output, prepare, start). A stop releases the recorder, works out whole seconds from
 * elapsedRealtime and finishes with the result. The microphone permission is asked for at
 * creation, but its answer is not awaited.
 */
package com.drabetro.cloud.broken.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import yugan.jxtvcn.jxntv.R;

/**
 * Records a voice message, in its plainest form: a tap starts recording from the microphone, the next tap stops it;
 * the result (RESULT_OK) holds the file's path (extra {@code path}) and its length in seconds ({@code duration}).
 */
public class BrokeAudioRecordActivity extends Activity implements View.OnClickListener {
    private TextView button;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button = new TextView(this);
        button.setText(R.string.audio_record_start);
        button.setOnClickListener(this);
        setContentView(button);
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (recorder == null) {
            // The millisecond timestamp keeps each recording's file name distinct.
            file = new File(getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(file.getPath());
                recorder.prepare();
                recorder.start();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                return;
            }
            startTime = SystemClock.elapsedRealtime();
            button.setText(R.string.audio_record_stop);
        } else {
            try {
                // stop throws RuntimeException when nothing valid was recorded, for example on a
                // tap right after starting. The partial file is then deleted and the button goes
                // back to its start text.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                file.delete();
                button.setText(R.string.audio_record_start);
                return;
            }
            recorder.release();
            recorder = null;
            // Integer division truncates: a 2.9-second recording gives duration 2, and any
            // recording under a second gives 0.
            int duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()).putExtra("duration", duration));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees a recorder still running when the screen closes without a second tap; in that case
        // the file stays in the cache and no result is set.
        if (recorder != null) {
            recorder.release();
        }
    }
}
