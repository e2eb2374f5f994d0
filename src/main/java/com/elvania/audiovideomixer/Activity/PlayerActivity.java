/*
 * Plays one video, taken from the "path" intent extra, in a VideoView with its own play/pause
 * button, seek bar and time labels, and leads on to picking audio to mix with it. A Handler
 * reposts updateSeekBar every 100 ms to keep the bar and labels in step with playback, and drags
 * on the bar by the user seek the video. onPause stores the playback position, and onResume seeks
 * back to it. Tapping the add-audio area pauses playback and opens AudioActivity for a result. The
 * returned "operation" value chooses which preview screen opens next, and then this activity
 * finishes.
 */
package com.elvania.audiovideomixer.Activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvania.audiovideomixer.R;
import com.elvania.audiovideomixer.Utils.Utilities;

public class PlayerActivity extends AppCompatActivity implements
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Read by the static helpers convertToDp and scanMediaCard.
     */
    public static Context context;
    /**
     * Request code that links onActivityResult back to the AudioActivity launch.
     */
    private static final int AudioSelected = 627;
    public static boolean CheckRepeatFlagTrue = true;
    /**
     * Text after the path's last dot, e.g. "/x/clip.mp4" gives "mp4"; with no dot, lastIndexOf
     * yields -1, so +1 gives 0 and the whole path is kept.
     */
    public static String extension;
    String outpath;
    LinearLayout playerLayout;
    Toolbar toolbar;
    VideoView videoview;
    TextView TextUri;
    MediaPlayer amp;
    Button btnPlay, btnOk, btnCancel, btnDialogCancel, btnDialogok;
    RadioButton btnRadioOrignalAudio, btnRadioMuteAudio, btnRadioSelectAudio;
    TextView musicInfo, musicSeekInfo;
    LinearLayout musicInfoLayout;
    SeekBar musicSeekBar;
    String Audioextension;
    String musicstarttime, musicendtime;
    TextView cuurenpos, maxpos;
    Utilities utils;
    Button Play_pause;
    String viewSources;
    Button cancel_btn;
    View mediacontrollerview;
    private SeekBar seekbar;
    private final boolean isMemoryAvailable = false;

    Dialog waitingdialog, dialog, dialogcutingaudio;
    LinearLayout btnAudio;
    String flag = "single";
    Button dialogcanCel, dialogOk;
    long duration;

    int id, id3;

    int musicPosition = 0;

    /**
     * Milliseconds saved in onPause and restored in onResume; the initial 0 makes the first resume
     * seek to the start.
     */
    private int position = 0;

    String audiouri;

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncation: at density 2.75, 10 dp
     * gives 27.5 + 0.5 = 28 px.
     */
    private static int convertToDp(int sizeInDp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (sizeInDp * scale + 0.5f);
    }

    /**
     * Created during construction on the main thread, so posted runnables can update the views
     * directly.
     */
    private final Handler mHandler = new Handler();

    /**
     * Refreshes the seek bar and time labels every 100 ms
     */
    Runnable updateSeekBar = new Runnable() {
        // The maximum is reset on every tick because VideoView reports -1 for its duration until
        // the video is prepared.
        public void run() {
            seekbar.setMax(videoview.getDuration());
            long currentDuration = videoview.getCurrentPosition();
            seekbar.setProgress((int) currentDuration);
            long totalDuration = videoview.getDuration();
            currentDuration = videoview.getCurrentPosition();

            maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
            cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Reposts itself, so the loop keeps running until onDestroy removes it.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);

        utils = new Utilities();
        // If the extra is missing, viewSources stays null and trim throws; the catch leaves it
        // null, which triggers the error toast below.
        try {
            viewSources = getIntent().getStringExtra("path");
            extension = viewSources.trim().substring(viewSources.trim().lastIndexOf(".") + 1);
        } catch (Exception e) {

        }
        setSupportedToolBar();
        videoview = (VideoView) findViewById(R.id.videoView1);
        if (viewSources != null) {
            videoview.setVideoPath(viewSources);
        } else {
            Toast.makeText(PlayerActivity.this, "Some error occur please try again!", Toast.LENGTH_LONG)
                    .show();
            // finish only schedules the close, so the rest of onCreate still runs.
            finish();
        }
        Play_pause = (Button) findViewById(R.id.play_pause);
        seekbar = (SeekBar) findViewById(R.id.mplayer_seekbar);
        btnAudio = (LinearLayout) findViewById(R.id.linear_add_audio);
        cuurenpos = (TextView) findViewById(R.id.mplayer_curpos);
        maxpos = (TextView) findViewById(R.id.mplayer_maxpos);
        seekbar.setOnSeekBarChangeListener(this);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // This is the first point at which the real length is known.
                duration = mp.getDuration();
                maxpos.setText("" + utils.milliSecondsToTimer(duration));
                try {

                    // Wrapped so that any failure while dismissing the dialog cannot interrupt
                    // preparation.
                    waitingdialog.dismiss();
                } catch (Exception ex) {

                }
            }
        });

        // VideoView records the start request and begins playback once preparation completes.
        videoview.start();

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoview.pause();
                videoview.stopPlayback();
                // Returning true means VideoView shows no default error dialog and does not call
                // the completion listener.
                return true; // handled
            }
        });
        // Initial label values set before the first refresh tick, while the video may still be
        // unprepared.
        long totalDuration = videoview.getDuration();
        long currentDuration = videoview.getCurrentPosition();

        maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
        cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));
        // The first tick comes after 100 ms; each later tick is scheduled by updateSeekBar itself.
        updateProgressBar();

        Play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoview.isPlaying()) {
                    // The icon shows the action the next tap will perform.
                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();
                } else {
                    Play_pause.setBackgroundResource(R.drawable.pause);
                    videoview.start();
                }
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only resets the icon to play once the video reaches its end.
                Play_pause.setBackgroundResource(R.drawable.play);
            }
        });
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pausing first keeps the video from playing behind the audio picker.
                    videoview.pause();
                    Play_pause.setBackgroundResource(R.drawable.play);

                    Intent intent = new Intent(PlayerActivity.this, AudioActivity.class);
                    // AudioActivity receives the same path under the "videoUri" key.
                    intent.putExtra("videoUri", viewSources);
                    startActivityForResult(intent, AudioSelected);
                } catch (Exception e) {

                }
            }
        });
    }

    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks the media scanner to index the file so that MediaStore queries can find it; the
     * completion callback is empty and any exception is ignored.
     */
    private static void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{
                    path
            }, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (videoview != null) {
                Play_pause.setBackgroundResource(R.drawable.play);
                // Saved before pausing so onResume can return to the same point.
                position = videoview.getCurrentPosition();
                videoview.pause();
            }
        } catch (Exception ecp) {

        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the video; updateSeekBar's setProgress calls arrive with fromUser
        // false and so never feed back into seekTo.
        if (fromUser) {
            seekbar.setMax(videoview.getDuration());
            videoview.seekTo(seekbar.getProgress());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (videoview != null) {
                videoview.seekTo(position);

            }
        } catch (Exception np) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop; otherwise the Handler would keep reposting and holding this
        // activity after it is destroyed.
        mHandler.removeCallbacks(updateSeekBar);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private boolean isOnline() {
        // Returns true only when there is an active network that reports itself connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name against the services ActivityManager reports; on Android 8.0 and
        // later, getRunningServices lists only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        mHandler.postDelayed(updateSeekBar, 100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored, and this screen stays open.
        if (requestCode == AudioSelected && resultCode == RESULT_OK) {
            String imageUri = data.getStringExtra("videoUri");
            String musicUri = data.getStringExtra("audioUri");
            String operationType = data.getStringExtra("operation");
            Log.e("Preview play url", "Video url" + imageUri);
            Log.e("Preview play url", "Video url" + musicUri);
            Log.e("Preview play url", "Video url" + operationType);

            // Operation names are compared case-insensitively, and each branch passes both URIs on
            // under the same extra keys.
            if (operationType.equalsIgnoreCase("single")) {
                Intent intent = new Intent(this, PreviewAddSelectedAudioActivity.class);
                intent.putExtra("videoUri", imageUri);
                intent.putExtra("audioUri", musicUri);
                startActivity(intent);

            } else if (operationType.equalsIgnoreCase("multiple")) {
                Intent intent = new Intent(this, PreviewOriginalPlusSelectedAudioActivity.class);
                intent.putExtra("videoUri", imageUri);
                intent.putExtra("audioUri", musicUri);
                startActivity(intent);

            } else if (operationType.equalsIgnoreCase("segment")) {
                Intent intent = new Intent(this, SegmentActivity.class);
                intent.putExtra("videoUri", imageUri);
                intent.putExtra("audioUri", musicUri);
                startActivity(intent);

            }
            // Runs after any successful result, even one whose operation matches none of the three
            // names.
            finish();
        }
    }


}
