package com.elvania.audiovideomixer.Activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvania.audiovideomixer.R;

/**
 * Plays the video given under the "path" extra.
 */
public class ViewVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);
        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        toolbar.setNavigationOnClickListener(v -> finish());

        VideoView videoview = findViewById(R.id.videoView1);
        Button playPause = findViewById(R.id.play_pause);
        videoview.setVideoPath(getIntent().getStringExtra("path"));
        videoview.start();
        // The button shows what the next tap does, as on the player screen.
        playPause.setOnClickListener(v -> {
            if (videoview.isPlaying()) {
                playPause.setBackgroundResource(R.drawable.play);
                videoview.pause();
            } else {
                playPause.setBackgroundResource(R.drawable.pause);
                videoview.start();
            }
        });
        videoview.setOnCompletionListener(mp -> playPause.setBackgroundResource(R.drawable.play));
    }
}
