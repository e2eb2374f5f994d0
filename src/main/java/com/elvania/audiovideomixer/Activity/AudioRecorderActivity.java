package com.elvania.audiovideomixer.Activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvania.audiovideomixer.R;

import java.io.File;

/**
 * Records a song from the microphone. Stop returns its path under "audioUrl"; back returns
 * RESULT_CANCELED.
 */
public class AudioRecorderActivity extends AppCompatActivity {

    private MediaRecorder recorder;
    private String audioPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Record");
        toolbar.setNavigationOnClickListener(v -> finish());

        Button btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(v -> {
            if (recorder == null) {
                startRecording(btnRecord);
            } else {
                recorder.stop();
                recorder.release();
                recorder = null;
                setResult(RESULT_OK, new Intent().putExtra("audioUrl", audioPath));
                finish();
            }
        });
    }

    private void startRecording(Button btnRecord) {
        // The same temp folder the song cuts go to
        File folder = new File((Build.VERSION.SDK_INT > 29 ? getExternalFilesDir(null) : Environment.getExternalStorageDirectory())
                .getAbsolutePath() + "/AddAudioToVideo/.temp");
        folder.mkdirs();
        audioPath = folder.getAbsolutePath() + "/AudioRecord" + System.currentTimeMillis() + ".m4a";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioPath);
        try {
            recorder.prepare();
            recorder.start();
            btnRecord.setText("Stop");
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            Toast.makeText(this, "The microphone can't be used now.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.release();
        }
    }
}
