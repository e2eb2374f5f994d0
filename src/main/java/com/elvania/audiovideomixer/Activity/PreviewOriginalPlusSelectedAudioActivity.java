/*
 * Previews a video with a chosen audio track played over it and, on Done, hands both to the
 * AddExternalAudio service to mix them into a new MP4. The VideoView plays the original sound
 * while a second, looping MediaPlayer plays the added audio; the play, position and volume
 * controls drive both players together, and a Handler runnable refreshes the position bar every
 * 100 ms. Done registers an FFMPEGBroadcast receiver, empties the ffmpeg progress file, starts the
 * service and starts a thread that polls out_time_ms from that file to fill a progress dialog. The
 * receiver writes success or failure to the Settings success flag; the thread stops on that flag
 * and, on success, opens ViewVideoActivity before this screen finishes. Picking another audio
 * either swaps the track here or passes the pair to another preview screen.
 */
package com.elvania.audiovideomixer.Activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.R;
import com.elvania.audiovideomixer.Utils.Constant;
import com.elvania.audiovideomixer.Utils.Utilities;
import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.Settings;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;

/**
 * The class's own SeekBar callbacks serve only the position bar, since the volume slider gets its
 * own anonymous listener in onCreate.
 */
public class PreviewOriginalPlusSelectedAudioActivity extends AppCompatActivity implements
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
    Button btnDone, btnAudio, Play_pause;
    SeekBar volumeSeekBar;
    Utilities utils;
    /**
     * Playback position in milliseconds, saved when the screen pauses.
     */
    private int position = 0;
    /**
     * Built on the main thread along with the activity, so updateSeekBar runs on the main thread
     * and may touch views.
     */
    private final Handler mHandler = new Handler();
    MediaPlayer mediaPlayer;
    private SeekBar seekbar;
    TextView cuurenpos, maxpos, textViewAudioVolume, textViewVideoVolume;
    Toolbar toolbar;
    public String extension;
    private Settings settings;
    long duration;
    String viewSources, audioUri;
    /**
     * Request code that ties the AudioActivity result back to onActivityResult.
     */
    private static final int AudioSelected = 627;
    private final boolean isMemoryAvailable = false;
    VideoView videoview;
    /**
     * Keeps itself going by reposting every 100 ms until onDestroy removes it; setting the max on
     * each tick picks up the real duration once the video has been prepared.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            seekbar.setMax(videoview.getDuration());
            long sec1 = videoview.getCurrentPosition();
            seekbar.setProgress((int) sec1);

            long totalDuration = videoview.getDuration();
            long currentDuration = videoview.getCurrentPosition();
            maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
            cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));
            mHandler.postDelayed(this, 100);
        }
    };
    private ProgressBar progressBar;
    private Dialog progressDialog;
    private TextView textViewProgress;
    /**
     * Main-thread handler that gets the single post made when the polling thread ends.
     */
    private Handler progressHanler;
    private int mProgressStatus;
    /**
     * Added-audio share sent to the service as the value extra. It starts at 0.5 and changes only
     * when a touch on the volume slider ends, e.g. releasing at 70 gives 0.7.
     */
    private float volume = 0.5f;
    /**
     * Last percentage shown in the dialog, written by the UI post in showProgress.
     */
    private int progress = 50;
    /**
     * The VideoView's own MediaPlayer, captured in onPrepared so the volume slider can set the
     * original sound's level; null until the video is prepared.
     */
    private MediaPlayer videoViewAudioplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during the preview and the mixing run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_multivolume);
        utils = new Utilities();
        settings = Settings.getSettings(PreviewOriginalPlusSelectedAudioActivity.this);
        progressHanler = new Handler();
        // Clears the shared output path so the receiver never acts on a path from an earlier
        // screen.
        Constant.audioOutputUri = "";
        videoview = findViewById(R.id.videoView1);
        try {
            viewSources = getIntent().getStringExtra("videoUri");
            audioUri = getIntent().getStringExtra("audioUri");
            // Takes the text after the last dot, e.g. /x/clip.mp4 gives mp4; with no dot,
            // lastIndexOf is -1 and the whole path is kept. A null videoUri throws here, leaving
            // extension null.
            extension = viewSources.trim().substring(viewSources.trim().lastIndexOf(".") + 1);
        } catch (Exception e2) {
        }
        setSupportedToolBar();
        if (viewSources != null) {
            videoview.setVideoPath(viewSources);
        } else {
            Toast.makeText(this, "Some error occur please try again!", Toast.LENGTH_LONG).show();
            finish();
        }
        Play_pause = findViewById(R.id.play_pause);
        seekbar = findViewById(R.id.mplayer_seekbar);
        volumeSeekBar = findViewById(R.id.volume_seek);
        btnAudio = findViewById(R.id.btn_edit);
        btnAudio = findViewById(R.id.btn_edit);
        cuurenpos = findViewById(R.id.mplayer_curpos);
        maxpos = findViewById(R.id.mplayer_maxpos);
        textViewAudioVolume = findViewById(R.id.audio_volume);
        textViewVideoVolume = findViewById(R.id.video_volume);

        seekbar.setOnSeekBarChangeListener(this);
        // Second player for the added audio; it is prepared synchronously from audioUri and loops,
        // so a short track covers the whole video.
        mediaPlayer = new MediaPlayer();
        try {
            // If this fails, the prepare below fails too and is only logged, leaving the added
            // audio silent.
            mediaPlayer.setDataSource(audioUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            // Equal start mix: 1 - log 50 / log 100 = 1 - 0.849 ≈ 0.15, the same value the slider
            // formula gives at 50.
            final float volume = (float) (1 - (Math.log(50) / Math.log(100)));
            mediaPlayer.setVolume(volume, volume);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both players pause so that the preview does not play on while the service mixes.
                Play_pause.setBackgroundResource(R.drawable.play);
                videoview.pause();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                progressDialog = new Dialog(PreviewOriginalPlusSelectedAudioActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                // Not cancelable, so only the Cancel button or the final report closes it.
                progressDialog.setCancelable(false);

                textViewProgress = progressDialog.findViewById(R.id.textprogress);
                progressBar = progressDialog.findViewById(R.id.progressBar);

                Button dailog_btn_cancel = progressDialog.findViewById(R.id.btn_cancel);
                dailog_btn_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.dismiss();
                        clearProcess();
                        // The killed service sends no report: the loop and this run's receiver
                        // end here, and the screen stays for another Done.
                        progressThread.interrupt();
                        unregisterReceiver(audioBroadcast);
                        audioBroadcast = null;
                    }
                });
                progressDialog
                        .getWindow()
                        .setLayout(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                progressDialog.show();
                try {
                    // Video length in milliseconds for progresscal, e.g. "12500" becomes 12500; if
                    // reading fails, totalTime keeps its previous value, which is 0 on the first
                    // run.
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    metaRetriever.setDataSource(viewSources);
                    String duration = metaRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    totalTime = Integer.parseInt(duration);
                    metaRetriever.release();
                } catch (Exception e) {
                }
                // A new receiver for each Done starts with only_once at 0, so each run acts on one
                // report.
                audioBroadcast = new FFMPEGBroadcast();
                // Only broadcasts with this exact action reach the receiver.
                intentFilter = new IntentFilter(
                        "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast");
                registerReceiver(audioBroadcast, intentFilter);
                settings.SetSuccessFlagVideo(200);
                // Empties the progress file before the service starts, so an out_time_ms left from
                // an earlier run is not read as this run's progress.
                freeFile();
                final Intent intent = new Intent(PreviewOriginalPlusSelectedAudioActivity.this,
                        AddExternalAudio.class);
                intent.putExtra("videoUri", viewSources);
                intent.putExtra("audioUri", audioUri);
                intent.putExtra("extension", extension);
                intent.putExtra("openActivityFlag", "multiAudio");
                // The output path goes into a static so the receiver can copy or delete it when
                // the report arrives.
                Constant.audioOutputUri = getAudioPath();
                intent.putExtra("ouputPath", Constant.audioOutputUri);
                intent.putExtra("flag", "multiple");
                // Sent as text, e.g. "0.5" if the slider was never released elsewhere.
                intent.putExtra("value", volume + "");
                // From Android 8 a background start must use startForegroundService, and the
                // service must then call startForeground.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                }else{
                    startService(intent);
                }
                // Created on the main thread before showProgress runs, because the polling thread
                // posts every dialog update through it.
                handler = new Handler();
                showProgress();
            }
        });
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mPlayer) {
                videoViewAudioplayer = mPlayer;
                if (videoViewAudioplayer != null) {
                    // The original sound starts at the same ≈0.15 as the added audio, which
                    // matches the slider's 50.
                    final float volume = (float) (1 - (Math.log(50) / Math.log(100)));
                    videoViewAudioplayer.setVolume(volume, volume);
                }
                // Real duration, known only once the video is prepared.
                duration = mPlayer.getDuration();
                maxpos.setText("" + utils.milliSecondsToTimer(duration));
            }
        });
        videoview.start();
        // Returning true marks the error as handled, so the VideoView shows no error dialog of its
        // own.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoview.pause();
                videoview.stopPlayback();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                return true;
            }
        });
        // These run before the asynchronous prepare has finished; the runnable started next
        // refreshes both labels every 100 ms.
        long totalDuration = videoview.getDuration();
        long currentDuration = videoview.getCurrentPosition();
        maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
        cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));
        updateProgressBar();
        Play_pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The video's playing state decides the toggle, and the audio player just follows
                // it.
                if (videoview.isPlaying()) {
                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                } else {
                    Play_pause.setBackgroundResource(R.drawable.pause);
                    videoview.start();
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            }
        });
        // At the end of the video the audio is reset and prepared again from audioUri but not
        // started, so the next Play starts both from the beginning; its volume goes back to the
        // ≈0.15 start value.
        videoview.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Play_pause.setBackgroundResource(R.drawable.play);
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(audioUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(true);
                        final float volume = (float) (1 - (Math.log(50) / Math.log(100)));
                        mediaPlayer.setVolume(volume, volume);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        btnAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both players pause before AudioActivity opens; its result comes back in
                // onActivityResult under AudioSelected.
                try {
                    videoview.pause();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();
                    Intent intentdone = new Intent(PreviewOriginalPlusSelectedAudioActivity.this,
                            AudioActivity.class);
                    intentdone.putExtra("videoUri", viewSources);
                    startActivityForResult(intentdone, AudioSelected);
                } catch (Exception localException) {
                }
            }
        });
        // The slider is a 0 to 100 percent scale.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the released position is kept for the service; dragging changes the live
                // preview volumes below but not this field.
                int val = seekBar.getProgress();
                volume = val / 100f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The slider is the added audio's share, as the "value" sent to the service.
                textViewAudioVolume.setText((progress) + "%");
                textViewVideoVolume.setText(((100 - progress)) + "%");
                // Logarithmic volume curve for the added audio and the original video sound; the
                // log of 0 is taken as the log of 1, so a full share is volume 1.
                final float volume = (float) (1 - (Math.log(Math.max(1, 100 - progress)) / Math.log(100)));
                // For the added audio with share p, p = 90 gives 1 - log 10 / log 100 = 0.5 and p
                // = 50 gives ≈0.15; a failed call, e.g. on a player that never prepared, is
                // ignored.
                try {
                    mediaPlayer.setVolume(volume, volume);
                } catch (Exception e) {
                }
                // The mirror formula for the original sound: p = 0 gives 1, p = 100 gives 1 - log
                // 100 / log 100 = 0, and p = 90 gives 1 - log 90 / log 100 ≈ 0.02.
                float videoPlayerVol = (float) (1 - (Math.log(Math.max(1, 100 - (100 - progress))) / Math.log(100)));
                if (videoViewAudioplayer != null) {
                    try {
                        videoViewAudioplayer.setVolume(videoPlayerVol, videoPlayerVol);
                    } catch (Exception e) {
                    }
                }
            }
        });
        AdRequest.ShowingAd(PreviewOriginalPlusSelectedAudioActivity.this, 132, true, "PreviewOriginalPlusSelectedAudio_Activity");
    }


    // Kills the background processes of the running audio services
    private void clearProcess() {
        // Each scan checks up to 1000 running services and keeps the pid of the last one whose
        // process name contains the text; with no match the pid field keeps its earlier value, 0
        // on first use.
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> procInfos = am.getRunningServices(1000);
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).process.contains("cutAudio")) {
                processid = procInfos.get(i).pid;
            }
        }
        android.os.Process.killProcess(processid);
        ActivityManager a = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> pro = a.getRunningServices(1000);
        for (int i = 0; i < pro.size(); i++) {
            if (pro.get(i).process.contains("mergeAudio")) {
                processid1 = pro.get(i).pid;
            }
        }
        android.os.Process.killProcess(processid1);
        ActivityManager a1 = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> pro1 = a1.getRunningServices(1000);
        for (int i = 0; i < pro1.size(); i++) {
            if (pro1.get(i).process.contains("addAudio")) {
                processid2 = pro1.get(i).pid;
            }
        }
        android.os.Process.killProcess(processid2);
    }

    /**
     * The toolbar's up arrow just closes this screen.
     */
    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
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

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (videoview != null) {
                Play_pause.setBackgroundResource(R.drawable.play);
                // Both players pause together so they stay in step, and the icon shows Play so the
                // user restarts both.
                position = videoview.getCurrentPosition();
                videoview.pause();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The VideoView's prepare is handled by the listener set in onCreate, not here.
     */
    @Override
    public void onPrepared(MediaPlayer arg0) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; the runnable's own setProgress calls arrive with fromUser
        // false. The audio is sent to the same millisecond as the video.
        if (fromUser) {
            seekbar.setMax(videoview.getDuration());
            videoview.seekTo(seekbar.getProgress());
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seekbar.getProgress());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set on each Done and cleared by Cancel; onDestroy unregisters whatever is still registered.
     */
    private FFMPEGBroadcast audioBroadcast;
    private IntentFilter intentFilter;



    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(updateSeekBar);
        mediaPlayer.release();
        try {
            // A receiver whose run reported success or failure is still registered at this point;
            // the catch covers one that was already removed.
            if (audioBroadcast != null)
                unregisterReceiver(audioBroadcast);
        } catch (Exception e) {
        }
    }

    /**
     * Handles the service's report: the status extra decides whether the output is kept or
     * deleted, and the success flag it writes is what the polling loop in showProgress waits for.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        com.elvania.ffmpeg.Settings settings;
        public int only_once = 0;

        public FFMPEGBroadcast() {
            super();
            only_once = 0;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            settings = Settings.getSettings(context);

            // Acts only on the first broadcast; any later one to the same receiver is ignored.
            if (only_once == 0) {
                only_once += 1;

                String statusm = intent.getStringExtra("status");

                if (statusm.equals("success")) {
                    try {
                        // Above API 29 the output sits in app-specific storage, so it is copied to
                        // the gallery and the copy's path is kept; otherwise the output is already
                        // in shared storage and its own path is used.
                        if (android.os.Build.VERSION.SDK_INT > 29) {
                            Constant.videoPathinGallery = new Utilities().saveVideoinGallery(Constant.audioOutputUri, PreviewOriginalPlusSelectedAudioActivity.this);
                        }else{
                            Constant.videoPathinGallery = Constant.audioOutputUri;
                        }
                        // Cleared so that a later run or screen does not reuse this path.
                        Constant.audioOutputUri = "";
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            settings.SetSuccessFlagVideo(1);
                    } catch (Exception e) {
                        // A failed gallery copy ends the polling loop without the viewer.
                        settings.SetSuccessFlagVideo(0);
                    }
                } else {
                    // A failed run deletes the partial output file.
                    new Utilities().deleteTempFile(Constant.audioOutputUri,PreviewOriginalPlusSelectedAudioActivity.this);
                    Constant.audioOutputUri = "";
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    settings.SetSuccessFlagVideo(0);
                    Toast.makeText(context, "There appears to be some issue with this file.\n " +
                            "Please try with another File.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequest.setQueryFire(PreviewOriginalPlusSelectedAudioActivity.this,HomeActivity.Activity_name);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void updateProgressBar() {
        // A new audio pick calls this again; one chain of updates is enough.
        mHandler.removeCallbacks(updateSeekBar);
        mHandler.postDelayed(updateSeekBar, 100);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from AudioActivity are handled; a cancelled pick closes this screen as
        // well.
        if (requestCode == AudioSelected) {
            if (resultCode == RESULT_OK) {
                String videoUri = data.getStringExtra("videoUri");
                audioUri = data.getStringExtra("audioUri");
                String audioOperation = data.getStringExtra("operation");
                // single and segment hand the pair to another screen and close this one, while
                // multiple keeps this screen and swaps the added audio in place.
                if (audioOperation.equalsIgnoreCase("single")) {
                    Intent intent = new Intent(PreviewOriginalPlusSelectedAudioActivity.this, PreviewAddSelectedAudioActivity.class);
                    intent.putExtra("videoUri", videoUri);
                    intent.putExtra("audioUri", audioUri);
                    startActivity(intent);
                    finish();
                } else if (audioOperation.equalsIgnoreCase("multiple")) {
                    try {
                        if (videoview != null) {
                            // The video restarts from 0 so that the new audio, which also starts
                            // from its beginning, lines up with it.
                            videoview.seekTo(0);
                            videoview.start();
                            Play_pause.setBackgroundResource(R.drawable.pause);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                        }
                        mediaPlayer.setDataSource(audioUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                        final float volume = (float) (1 - (Math.log(50) / Math.log(100)));
                        mediaPlayer.setVolume(volume, volume);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // When the slider was somewhere else, its listener then reapplies the
                    // equal-mix volumes and labels.
                    volumeSeekBar.setProgress(50);
                    updateProgressBar();
                } else if (audioOperation.equalsIgnoreCase("segment")) {
                    Intent intent = new Intent(PreviewOriginalPlusSelectedAudioActivity.this, SegmentActivity.class);
                    intent.putExtra("videoUri", videoUri);
                    intent.putExtra("audioUri", audioUri);
                    startActivity(intent);
                    finish();
                }
            }
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    /**
     * Builds a new output path on each call: the AddAudioToVideo folder is created if needed, and
     * the file name adds the current time in milliseconds. Above API 29 the folder is in
     * app-specific external storage; otherwise it is at the root of shared external storage.
     */
    public String getAudioPath() {
        if (Build.VERSION.SDK_INT > 29) {
            String path = getExternalFilesDir(null).getAbsolutePath()
                    + "/AddAudioToVideo";
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            return f.getAbsolutePath() + "/AddAudioToVideo"
                    + System.currentTimeMillis() + ".mp4";
        }else{
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/AddAudioToVideo";
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            return f.getAbsolutePath() + "/AddAudioToVideo"
                    + System.currentTimeMillis() + ".mp4";
        }
    }

    private Handler handler;
    private Thread progressThread;
    private int processid, processid1, processid2;

    /**
     * Runs the polling loop off the main thread; every view change goes through handler or
     * progressHanler, both bound to the main thread.
     */
    public void showProgress() {

        if (handler != null) {
            Log.e("progressActivity",
                    "progressshowActivity mhandler is not null");
        }
        (progressThread = new Thread(() -> {
            // The loop stops when the receiver sets the success flag to 1 or 0, or Cancel
            // interrupts it, not at ffmpeg's progress=end, which comes before the report. The flag is set to 200 before the
            // service starts, so a 1 or 0 left from an earlier run does not end it at once.
            while (true) {
                if (settings.getSuccessFlagVideo() == 1 || settings.getSuccessFlagVideo() == 0) {
                    break;
                }
                try {
                    // Each pass reads the latest out_time_ms into substring and empties the file,
                    // so the next pass sees only newer lines.
                    readFile(AddExternalAudio.getAudioProgressTextPath(PreviewOriginalPlusSelectedAudioActivity.this));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted to the main thread; e.g. out_time_ms 6000000 with a totalTime of 12000
                // shows 50 %.
                handler.post(() -> {
                    progress = (int) progresscal();
                    progressBar.setProgress(progress);
                    mProgressStatus = progressBar.getProgress();
                    textViewProgress.setText(progressBar.getProgress() + " %");
                });
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Returning here skips the final post below, so no viewer opens and finish is
                    // not called.
                    return;
                }
            }
            try {
                progressHanler.post(() -> {
                    // 1 opens the viewer on the saved video.
                    if (settings.getSuccessFlagVideo() != 0) {
                        // The path is handed to the media scanner four times so that the gallery
                        // lists the new file.
                        for (int i = 0; i < 4; i++) {
                            scanMediaCard(Constant.videoPathinGallery);
                        }
                        Intent intentPr = new Intent(PreviewOriginalPlusSelectedAudioActivity.this, ViewVideoActivity.class);
                        intentPr.putExtra("path", Constant.videoPathinGallery);
                        startActivity(intentPr);
                    }
                    Constant.videoPathinGallery = "";
                    // Empties the progress file and then closes this screen, whether or not the
                    // run succeeded.
                    handler.removeCallbacks(null);
                    progressHanler.removeCallbacks(null);
                    freeFile();
                    finish();
                });
            } catch (Exception er) {
            }
        })).start();
    }

    /**
     * Opening the file for writing truncates it to zero length; a missing or unwritable file is
     * ignored.
     */
    public void freeFile() {
        try {
            PrintWriter out = new PrintWriter(new File(AddExternalAudio.getAudioProgressTextPath(this)));
            out.print("");
            out.close();
        } catch (Exception e) {
        }
    }

    /**
     * Asks the media scanner to index the file; the completion callback does nothing.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(
                    PreviewOriginalPlusSelectedAudioActivity.this,
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video length in milliseconds, read on Done and used as the divisor in progresscal.
     */
    private int totalTime;

    /**
     * Last out_time_ms value as text, starting at "0"; Progressing returns it.
     */
    private String substring = "0";

    // Reads the ffmpeg progress file and keeps the last out_time_ms value
    public void readFile(String filename) {
        String line = "";
        try {
            String[] segments ={""};
            File file = new File(filename);
            Scanner s = new Scanner(file);
            while (s.hasNextLine()) {
                line = s.nextLine();
                if (line.contains("out_time_ms")) {
                    // Keeps the last matching line, so the newest progress in the file wins; e.g.
                    // out_time_ms=6000000 splits into out_time_ms and 6000000.
                    segments = line.split("=");
                }
            }
            s.close();
            // With no out_time_ms line, segments stays {""} and segments[1] throws. The catch
            // swallows it, so substring keeps the previous value and the truncation below does not
            // run.
            Progressing(substring = segments[1]);
            freeFile();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the stored substring and ignores its argument; readFile makes the call for its
     * assignment, and progresscal uses the value.
     */
    public String Progressing(String s) {
        return substring;
    }

    /**
     * ffmpeg writes out_time_ms in microseconds, so dividing by totalTime in ms and then by 1000
     * gives a fraction, and times 100 gives percent: 6000000 / 12000 * 100 / 1000 = 50. A
     * non-numeric value leaves 0, and the double division turns a totalTime of 0 into an infinite
     * or NaN result, not an exception.
     */
    public double progresscal() {
        double progress = 0;
        try {
            double dd = Double.parseDouble(Progressing("return"));
            progress = (dd / totalTime * 100 / 1000);
        } catch (Exception e) {
        }
        return progress;
    }

    /**
     * Deletes children depth first, because File.delete removes a directory only when it is empty,
     * and then removes the path itself.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

}
