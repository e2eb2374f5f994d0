/*
 * Plays a picked video with its own sound muted and lets the user choose a time range on a range
 * bar, during which a separately picked audio track loops in place of the video's sound. Two
 * self-reposting handler loops share this screen's state: one refreshes the seek bar every 100 ms,
 * and the other compares the video position with startAudioTime and endAudioTime every 200 ms to
 * start or drop the audio player and switch the video's volume. Picking audio goes through
 * AudioActivity, and the result either hands off to a preview screen or starts the segment preview
 * here. Done starts the AddExternalAudio service with the paths and the range in seconds,
 * registers a receiver for its report, and polls the progress file on a background thread. The
 * success flag in Settings and the paths in Constant are shared by the receiver, the polling
 * thread and the final step that opens ViewVideoActivity.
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
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.elvania.audiovideomixer.rangeseekbar.MediaSeek;
import com.elvania.audiovideomixer.rangeseekbar.WindowedSeekBar;
import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.Settings;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;

public class SegmentActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Request code for AudioActivity; onActivityResult ignores results carrying any other code.
     */
    private static final int AudioSelected = 627;
    /**
     * Text after the last dot of the trimmed video path, for example "mp4" for "/a/clip.mp4"; a
     * path with no dot yields the whole path, because lastIndexOf gives -1 and substring(0)
     * follows.
     */
    public static String extension;
    Button Play_pause;
    /**
     * Registered on Done and unregistered by Cancel or onDestroy; it is null whenever no receiver
     * from this screen is registered.
     */
    private FFMPEGBroadcast audioBroadcast;
    String audioUri;
    Button btnAudio, btnDone;
    TextView cuurenpos;
    private int didplayWidth;
    private int displayHeight;
    /**
     * Video length in ms, taken from the prepared player.
     */
    long duration;
    /**
     * End of the audio range in ms; it is set to the full duration on first prepare and replaced
     * when the range bar reports action 2.
     */
    private long endAudioTime;
    private TextView end_time1;
    /**
     * Created on the main thread by Done, so Runnables posted to it from the polling thread run on
     * the UI thread.
     */
    private Handler handler;
    private Thread progressThread;
    private IntentFilter intentFilter;
    private int mProgressStatus;
    TextView maxpos;
    /**
     * Player for the picked audio; it is null until audio starts, and runTimeAudioControl sets it
     * back to null after resetting it outside the range.
     */
    MediaPlayer mediaPlayer;
    /**
     * Each of these three holds the pid of the last running service whose process name matched in
     * clearProcess; it keeps its earlier value when nothing matches.
     */
    private int processid;
    private int processid1;
    private int processid2;
    private int progress;
    ProgressBar progressBar;
    private Dialog progressDialog;
    private Handler progressHanler;
    private SeekBar seekbar;
    private LinearLayout seekbar_container;
    /**
     * Gives access to the success flag that is shared by the Done handler, the receiver and the
     * polling thread.
     */
    private Settings settings;
    /**
     * Start of the audio range in ms; it stays 0 until the range bar reports action 2.
     */
    private long startAudioTime;
    private TextView start_time1;
    TextView textViewProgress;
    Toolbar toolbar;
    /**
     * Video length in ms used as the divisor in progresscal.
     */
    private int totalTime;
    Utilities utils;
    /**
     * The VideoView's own MediaPlayer, received in onPrepared; setting its volume mutes or
     * restores the video's sound.
     */
    private MediaPlayer videoAudioInstance;
    private TextView videorage_leftthum_time;
    private TextView videorage_rightthum_time;
    VideoView videoview;
    String viewSources;
    boolean check_prepare = true;
    /**
     * Playback position saved in onPause and restored in onResume.
     */
    private int position = 0;
    private final Handler mHandler = new Handler();
    /**
     * Refreshes the seek bar and both time labels from the video, then schedules itself again.
     */
    Runnable updateSeekBar = new Runnable() {
        public void run() {
            // The maximum is set again on every tick, so the seek bar's range follows the video
            // once its duration is known.
            SegmentActivity.this.seekbar.setMax(SegmentActivity.this.videoview.getDuration());
            SegmentActivity.this.seekbar.setProgress(SegmentActivity.this.videoview.getCurrentPosition());
            long duration = SegmentActivity.this.videoview.getDuration();
            long currentPosition = SegmentActivity.this.videoview.getCurrentPosition();
            SegmentActivity.this.maxpos.setText("" + SegmentActivity.this.utils.milliSecondsToTimer(duration));
            SegmentActivity.this.cuurenpos.setText("" + SegmentActivity.this.utils.milliSecondsToTimer(currentPosition));
            // This repost keeps the 100 ms chain alive until updateProgressBar or onDestroy
            // removes it.
            SegmentActivity.this.mHandler.postDelayed(this, 100);
        }
    };
    private final boolean isMemoryAvailable = false;
    /**
     * floor1 and ceiling1 bound the range bar in ms; the bar's percent values map onto this span,
     * and ceiling1 starts at 100 and becomes the duration on first prepare.
     */
    private final double floor1 = 0.0d;
    private double ceiling1 = 100.0d;
    private final Handler audio_control_handler = new Handler();
    /**
     * Last out_time_ms text read from the progress file; the initial "0" makes progresscal give 0
     * %.
     */
    private String substring = "0";
    /**
     * Rerun by audio_control_handler; each runTimeAudioControl call posts this again 200 ms later.
     */
    private final Runnable control_selected_audio = new Runnable() {
        @Override
        public void run() {
            SegmentActivity.this.runTimeAudioControl();
        }
    };

    /**
     * Deletes depth first, children before their directory, because File.delete does not remove a
     * non-empty directory.
     */
    static void DeleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                DeleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Reads the extras, binds the views and wires every listener before the video is prepared; the
     * range bar itself is only added once the first prepare reports the duration.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The screen stays on during playback and export.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_segment_player);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        this.didplayWidth = defaultDisplay.getWidth();
        this.displayHeight = defaultDisplay.getHeight();
        this.utils = new Utilities();
        this.substring = "0";
        this.settings = Settings.getSettings(this);
        this.progressHanler = new Handler();
        this.videoview = findViewById(R.id.videoView1);
        // If videoUri is missing, trim throws here, the catch swallows it and viewSources stays
        // null, which the check below handles.
        try {
            this.viewSources = getIntent().getStringExtra("videoUri");
            this.audioUri = getIntent().getStringExtra("audioUri");
            String trim = this.viewSources.trim();
            extension = trim.substring(trim.lastIndexOf(".") + 1);
        } catch (Exception ignored) {
        }

        setSupportedToolBar();
        // finish only schedules the close, so the rest of onCreate still runs after the toast.
        if (this.viewSources != null) {
            this.videoview.setVideoPath(this.viewSources);
        } else {
            Toast.makeText(this, "Some error occur please try again!", Toast.LENGTH_LONG).show();
            finish();
        }
        this.Play_pause = findViewById(R.id.play_pause);
        this.seekbar = findViewById(R.id.mplayer_seekbar);
        this.btnAudio = findViewById(R.id.btn_edit);
        this.cuurenpos = findViewById(R.id.mplayer_curpos);
        this.maxpos = findViewById(R.id.mplayer_maxpos);
        this.seekbar.setOnSeekBarChangeListener(this);
        this.btnDone = findViewById(R.id.btn_done);
        // Mutes the video's own sound; runTimeAudioControl sets volume 1 again when playback is
        // outside the audio range.
        this.videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          
            public void onPrepared(MediaPlayer mediaPlayer) {
                SegmentActivity.this.videoAudioInstance = mediaPlayer;
                mediaPlayer.setVolume(0.0f, 0.0f);
                SegmentActivity.this.duration = mediaPlayer.getDuration();
                SegmentActivity.this.maxpos.setText("" + SegmentActivity.this.utils.milliSecondsToTimer(SegmentActivity.this.duration));
                // check_prepare is true only for the first prepare, so the range bar is added to
                // the container just once. A later prepare, for example after resume, does not add
                // a second one.
                if (SegmentActivity.this.check_prepare) {
                    SegmentActivity.this.videoview.seekTo(5);
                    SegmentActivity.this.ceiling1 = SegmentActivity.this.duration;
                    SegmentActivity.this.endAudioTime = SegmentActivity.this.duration;
                    SegmentActivity.this.check_prepare = false;
                    // viewCreation turns the values from getLv and getRv into thumb percentages of
                    // ceiling1, which now holds the duration.
                    MediaSeek mediaSeek = new MediaSeek("name-", 0.0d, 100.0d, SegmentActivity.this.floor1, SegmentActivity.this.ceiling1);
                    SegmentActivity.this.seekbar_container = SegmentActivity.this.findViewById(R.id.linearbottem);
                    SegmentActivity.this.seekbar_container.addView(SegmentActivity.this.viewCreation(SegmentActivity.this, mediaSeek.getLv(), mediaSeek.getRv(), 0));
                    SegmentActivity.this.videorage_leftthum_time.setText("" + SegmentActivity.this.utils.milliSecondsToTimer((int) mediaSeek.getLv()));
                    SegmentActivity.this.videorage_rightthum_time.setText("" + SegmentActivity.this.utils.milliSecondsToTimer((int) mediaSeek.getRv()));
                }
            }
        });
        // Returning true marks the error as handled, so the platform shows no error dialog and
        // does not call the completion listener.
        this.videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                SegmentActivity.this.videoview.pause();
                SegmentActivity.this.videoview.stopPlayback();
                if (SegmentActivity.this.mediaPlayer != null) {
                    SegmentActivity.this.mediaPlayer.stop();
                    SegmentActivity.this.mediaPlayer.reset();
                }
                return true;
            }
        });
        // These labels are refreshed by the updateSeekBar loop that updateProgressBar starts on
        // the next line.
        long duration2 = this.videoview.getDuration();
        long currentPosition = this.videoview.getCurrentPosition();
        this.maxpos.setText("" + this.utils.milliSecondsToTimer(duration2));
        this.cuurenpos.setText("" + this.utils.milliSecondsToTimer(currentPosition));
        updateProgressBar();
        // Calls runTimeAudioControl before toggling, so when starting, the first check sees a
        // paused video and does nothing; the next check, 200 ms later, starts the audio if the
        // position is within the range.
        this.Play_pause.setOnClickListener(new View.OnClickListener() {
          
            public void onClick(View view) {
                SegmentActivity.this.runTimeAudioControl();
                if (SegmentActivity.this.videoview.isPlaying()) {
                    SegmentActivity.this.Play_pause.setBackgroundResource(R.drawable.play);
                    SegmentActivity.this.videoview.pause();
                    if (SegmentActivity.this.mediaPlayer != null) {
                        SegmentActivity.this.mediaPlayer.pause();
                        return;
                    }
                    return;
                }
                SegmentActivity.this.Play_pause.setBackgroundResource(R.drawable.pause);
                SegmentActivity.this.videoview.start();
                if (SegmentActivity.this.mediaPlayer != null) {
                    SegmentActivity.this.mediaPlayer.start();
                }
            }
        });
        // After the video ends, the audio player, if present, is rebuilt from audioUri and
        // prepared with looping, so it is ready to restart from its beginning.
        this.videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                SegmentActivity.this.Play_pause.setBackgroundResource(R.drawable.play);
                if (SegmentActivity.this.mediaPlayer != null) {
                    SegmentActivity.this.mediaPlayer.reset();
                    try {
                        SegmentActivity.this.mediaPlayer.setDataSource(SegmentActivity.this.audioUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        SegmentActivity.this.mediaPlayer.prepare();
                        SegmentActivity.this.mediaPlayer.setLooping(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Pauses both players, shows a progress dialog that cannot be dismissed except through
        // Cancel, then starts the export service and the polling thread.
        this.btnDone.setOnClickListener(new View.OnClickListener() {
           
            public void onClick(View view) {
                SegmentActivity.this.Play_pause.setBackgroundResource(R.drawable.play);
                SegmentActivity.this.videoview.pause();
                if (SegmentActivity.this.mediaPlayer != null) {
                    SegmentActivity.this.mediaPlayer.pause();
                }
                SegmentActivity.this.progressDialog = new Dialog(SegmentActivity.this);
                SegmentActivity.this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                SegmentActivity.this.progressDialog.setContentView(R.layout.dialog_progress);
                SegmentActivity.this.progressDialog.setCancelable(false);
                SegmentActivity.this.textViewProgress = SegmentActivity.this.progressDialog.findViewById(R.id.textprogress);
                SegmentActivity.this.progressBar = SegmentActivity.this.progressDialog.findViewById(R.id.progressBar);
                // Cancel kills matching service processes through clearProcess before the thread
                // and receiver are torn down.
                SegmentActivity.this.progressDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    
                    public void onClick(View view) {
                        SegmentActivity.this.progressDialog.dismiss();
                        SegmentActivity.this.clearProcess();
                        // The killed service sends no report: the loop and this run's receiver
                        // end here, and the screen stays for another Done.
                        SegmentActivity.this.progressThread.interrupt();
                        SegmentActivity.this.unregisterReceiver(SegmentActivity.this.audioBroadcast);
                        SegmentActivity.this.audioBroadcast = null;
                    }
                });
                SegmentActivity.this.progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                SegmentActivity.this.progressDialog.show();
                try {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(SegmentActivity.this.viewSources);
                    // The duration is in milliseconds. If reading it fails, totalTime keeps its
                    // earlier value, which is 0 on the first run.
                    SegmentActivity.this.totalTime = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                }
                SegmentActivity.this.audioBroadcast = new FFMPEGBroadcast();
                // The receiver handles only broadcasts that carry this exact action.
                SegmentActivity.this.intentFilter = new IntentFilter("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast");
                SegmentActivity.this.registerReceiver(SegmentActivity.this.audioBroadcast, SegmentActivity.this.intentFilter);
                // Set to 200 before the service starts so that a 0 or 1 left over from an earlier
                // run cannot end the polling loop in showProgress at once. Only the receiver's 1
                // or 0 ends that loop.
                SegmentActivity.this.settings.SetSuccessFlagVideo(200);
                // Empties the progress file so the first poll cannot read an out_time_ms left from
                // an earlier run.
                SegmentActivity.this.freeFile();
                Intent intent = new Intent(SegmentActivity.this, AddExternalAudio.class);
                intent.putExtra("videoUri", SegmentActivity.this.viewSources);
                intent.putExtra("audioUri", SegmentActivity.this.audioUri);
                intent.putExtra("extension", SegmentActivity.extension);
                intent.putExtra("openActivityFlag", "segment");
                // The output path is kept in Constant so the receiver can locate the file after
                // the service reports back.
                Constant.audioOutputUri=getAudioPath();
                intent.putExtra("ouputPath", Constant.audioOutputUri);
                // The range is sent in whole seconds through long division; for example,
                // startAudioTime 15500 is sent as "15".
                intent.putExtra("mintime", "" + (SegmentActivity.this.startAudioTime / 1000));
                intent.putExtra("maxvalue", "" + (SegmentActivity.this.endAudioTime / 1000));
                intent.putExtra("flag", "segments");
                // From API 26 the service is started as a foreground service; earlier versions use
                // a plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    SegmentActivity.this.startForegroundService(intent);
                } else {
                    SegmentActivity.this.startService(intent);
                }

                SegmentActivity.this.handler = new Handler();
                // Runs after the receiver is registered and the flag is reset, so the loop sees
                // 200 until the report comes in.
                SegmentActivity.this.showProgress();
            }
        });
        // Pauses both players and opens AudioActivity with the video path; the choice returns
        // through onActivityResult under AudioSelected.
        this.btnAudio.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view) {
                try {
                    SegmentActivity.this.videoview.pause();
                    if (SegmentActivity.this.mediaPlayer != null) {
                        SegmentActivity.this.mediaPlayer.pause();
                    }
                    SegmentActivity.this.Play_pause.setBackgroundResource(R.drawable.play);
                    Intent intent = new Intent(SegmentActivity.this, AudioActivity.class);
                    intent.putExtra("videoUri", SegmentActivity.this.viewSources);
                    SegmentActivity.this.startActivityForResult(intent, AudioSelected);
                } catch (Exception ignored) {
                }
            }
        });

                AdRequest.ShowingAd(this, 122, true, "segment_Activity"
                );

    }

    /**
     * Searches the running services three times, once for each name fragment, and kills the pid of
     * the last match each time; getRunningServices returns at most 1000 entries, and on newer
     * Android only this app's own services.
     */
    private void clearProcess() {
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).process.contains("cutAudio")) {
                this.processid = runningServices.get(i).pid;
            }
        }
        android.os.Process.killProcess(this.processid);
        List<ActivityManager.RunningServiceInfo> runningServices2 = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i < runningServices2.size(); i++) {
            if (runningServices2.get(i).process.contains("mergeAudio")) {
                this.processid1 = runningServices2.get(i).pid;
            }
        }
        android.os.Process.killProcess(this.processid1);
        List<ActivityManager.RunningServiceInfo> runningServices3 = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i < runningServices3.size(); i++) {
            if (runningServices3.get(i).process.contains("addAudio")) {
                this.processid2 = runningServices3.get(i).pid;
            }
        }
        android.os.Process.killProcess(this.processid2);
    }

    /**
     * Installs the toolbar as the action bar; its up arrow closes the screen.
     */
    private void setSupportedToolBar() {
        setSupportActionBar(toolbar = findViewById(R.id.htab_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view) {
                SegmentActivity.this.finish();
            }
        });
    }

    /**
     * Only user drags are applied, and both players jump to the same ms; dragging to 20000 also
     * seeks the audio to 20000, with no offset by startAudioTime.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The maximum is set again before seeking, so the progress value is read against the
            // video's current duration.
            this.seekbar.setMax(this.videoview.getDuration());
            this.videoview.seekTo(this.seekbar.getProgress());
            if (this.mediaPlayer != null) {
                this.mediaPlayer.seekTo(this.seekbar.getProgress());
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saves the position and pauses both players; nothing restarts them on resume.
     */
    protected void onPause() {
        super.onPause();
        try {
            if (this.videoview != null) {
                this.Play_pause.setBackgroundResource(R.drawable.play);
                this.position = this.videoview.getCurrentPosition();
                this.videoview.pause();
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.pause();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Seeks both players back to the saved position but leaves them paused, with the button
     * already showing play.
     */
    public void onResume() {
        super.onResume();
        try {
            if (this.videoview != null) {
                this.videoview.seekTo(this.position);
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.seekTo(this.position);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops both handler loops, releases the audio player and unregisters any receiver still
     * registered.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.mHandler.removeCallbacks(this.updateSeekBar);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        // unregisterReceiver throws for a receiver that is not registered, and the catch covers
        // that case.
        try {
            if (this.audioBroadcast != null) {
                unregisterReceiver(this.audioBroadcast);
            }
            this.audio_control_handler.removeCallbacks(this.control_selected_audio);
        } catch (Exception ignored) {
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

  

    /**
     * Returns true only when there is an active network that reports itself connected.
     */
    private boolean isOnline() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    protected void onStart() {
        super.onStart();
        AdRequest.setQueryFire(this, HomeActivity.Activity_name);
    }

    protected void onStop() {
        super.onStop();
    }

    public void onPrepared(MediaPlayer mp) {
    }

    public void updateProgressBar() {
        // A new audio pick calls this again; one chain of updates is enough.
        this.mHandler.removeCallbacks(this.updateSeekBar);
        // The first refresh comes 100 ms after this call.
        this.mHandler.postDelayed(this.updateSeekBar, 100);
    }

    /**
     * Only RESULT_OK with a known operation does anything here: "single" and "multiple" pass the
     * video and audio to a preview screen and close this one, "segment" previews here, and any
     * other operation is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != AudioSelected) {
            return;
        }
        // RESULT_CANCELED below closes this screen as well.
        if (resultCode == RESULT_OK) {
            String videoUri = data.getStringExtra("videoUri");
            this.audioUri = data.getStringExtra("audioUri");
            String operation = data.getStringExtra("operation");
            // A missing operation extra makes this call throw.
            if (operation.equalsIgnoreCase("single")) {
                Intent intent = new Intent(this, PreviewAddSelectedAudioActivity.class);
                intent.putExtra("videoUri", videoUri);
                intent.putExtra("audioUri", this.audioUri);
                startActivity(intent);
                finish();
                return;
            } else if (operation.equalsIgnoreCase("multiple")) {
                Intent intent = new Intent(this, PreviewOriginalPlusSelectedAudioActivity.class);
                intent.putExtra("videoUri", videoUri);
                intent.putExtra("audioUri", this.audioUri);
                startActivity(intent);
                finish();
                return;
            } else if (operation.equalsIgnoreCase("segment")) {
                // The segment preview restarts the video from 0 and shows the pause icon.
                try {
                    if (this.videoview != null) {
                        this.videoview.seekTo(0);
                        this.videoview.start();
                        this.Play_pause.setBackgroundResource(R.drawable.pause);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // An existing player is reset back to idle so a new data source can be set on
                    // it; otherwise a new player is created.
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.reset();
                    } else {
                        this.mediaPlayer = new MediaPlayer();
                    }
                    this.mediaPlayer.setDataSource(this.audioUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The new audio starts at once from its own beginning and loops, whatever
                    // range is currently selected.
                    this.mediaPlayer.prepare();
                    this.mediaPlayer.start();
                    this.mediaPlayer.setLooping(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Restarts the single seek-bar refresh chain.
                updateProgressBar();
                return;
            } else {
                return;
            }
        }
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Inflates the range bar view, sizes it to the screen width minus 25 dp, places the thumbs and
     * stores the two time labels in fields that the listener and onPrepared write to.
     */
    public View viewCreation(Context context, double leftValue, double rightValue, int tag) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.videorange_seekbar_view, null);
        this.videorage_leftthum_time = inflate.findViewById(R.id.videorage_leftthumb_time);
        this.videorage_rightthum_time = inflate.findViewById(R.id.videorage_rightthumb_time);
        WindowedSeekBar windowedSeekBar = inflate.findViewById(R.id.windowedseekbar);
        // Example: with a width of 1080 px at densityDpi 320, 25 dp is 50 px, so the bar gets 1030
        // px.
        windowedSeekBar.setViewWidth(this.didplayWidth - ((int) dpToPx(context, 25)));
        windowedSeekBar.getLayoutParams().width = windowedSeekBar.getWidth1();
        windowedSeekBar.invalidate();
        windowedSeekBar.temp();
        // Thumb positions are percent of ceiling1; a value of 30000 with ceiling1 60000 places the
        // thumb at 50.
        windowedSeekBar.setLeftThumb((leftValue * 100.0d) / this.ceiling1);
        windowedSeekBar.setRightThumb((rightValue * 100.0d) / this.ceiling1);
        // start_time1 and end_time1 refer to the same two label views as the videorage fields.
        this.start_time1 = inflate.findViewById(R.id.videorage_leftthumb_time);
        this.end_time1 = inflate.findViewById(R.id.videorage_rightthumb_time);
        inflate.findViewById(R.id.btnDeleteView).setTag(tag);
        windowedSeekBar.setTag(tag);
        windowedSeekBar.setSeekBarChangeListener(new WindowedSeekBar.SeekBarChangeListener() {
            double highval;
            double lowval;
            double span;

           
            // The labels follow every thumb movement, but the range fields change only when action
            // is 2.
            public void SeekBarValueChanged(int leftThumb, int lX, int rightThumb, int rX, int vWidth, int action) {
                this.span = SegmentActivity.this.ceiling1 - SegmentActivity.this.floor1;
                // The thumb positions are in percent. Example: ceiling1 = 60000 and leftThumb = 25
                // give lowval = 15000 ms.
                this.lowval = SegmentActivity.this.floor1 + ((this.span / 100.0d) * leftThumb);
                this.highval = SegmentActivity.this.floor1 + ((this.span / 100.0d) * rightThumb);
                SegmentActivity.this.videorage_leftthum_time.setText("" + SegmentActivity.this.utils.milliSecondsToTimer((int) this.lowval));
                SegmentActivity.this.videorage_rightthum_time.setText("" + SegmentActivity.this.utils.milliSecondsToTimer((int) this.highval));
                if (action == 2) {
                    // The long casts drop the fraction, so a lowval of 15000.9 is stored as 15000.
                    SegmentActivity.this.startAudioTime = (long) this.lowval;
                    SegmentActivity.this.endAudioTime = (long) this.highval;
                    Log.e("seekbar", "sss=" + SegmentActivity.this.startAudioTime);
                    Log.e("seekbar", "eee=" + SegmentActivity.this.endAudioTime);
                }
            }

            public void SeekBarStop(int actionVal) {
            }
        });
        return inflate;
    }

    /**
     * Compares the video position with the range on each call and acts only while the video is
     * playing; inside the range, a missing audio player is created, looped, started and the video
     * muted, and at or past either bound a playing audio player is reset and dropped and the
     * video's volume is restored.
     */
    private void runTimeAudioControl() {
        Log.e("MediaPlayer", "runTime calling ....");
        Log.e("MediaPlayer", "v c d=" + this.videoview.getCurrentPosition());
        Log.e("MediaPlayer", "audio s=" + this.startAudioTime);
        Log.e("MediaPlayer", "audio e" + this.endAudioTime);
        if (this.videoview.getCurrentPosition() >= this.startAudioTime && this.videoview.getCurrentPosition() <= this.endAudioTime && this.videoview.isPlaying()) {
            if (this.mediaPlayer == null) {
                try {
                    // A newly created player starts from the audio's beginning, not at an offset
                    // matching the video position.
                    this.mediaPlayer = new MediaPlayer();
                    this.mediaPlayer.setDataSource(this.audioUri);
                    this.mediaPlayer.prepare();
                    this.mediaPlayer.setLooping(true);
                    this.mediaPlayer.start();
                } catch (Exception ignored) {
                }
                Log.e("MediaPlayer", "start11");
                if (this.videoAudioInstance != null) {
                    this.videoAudioInstance.setVolume(0.0f, 0.0f);
                }
            }
        }
        if (this.videoview.getCurrentPosition() >= this.endAudioTime && this.videoview.isPlaying()) {
            // Only a playing audio player is dropped; a paused one is kept as it is.
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.mediaPlayer.pause();
                this.mediaPlayer.reset();
                this.mediaPlayer = null;
            }
            if (this.videoAudioInstance != null) {
                this.videoAudioInstance.setVolume(1.0f, 1.0f);
            }
            Log.e("MediaPlayer", "start22");
        }
        if (this.videoview.getCurrentPosition() <= this.startAudioTime && this.videoview.isPlaying()) {
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.mediaPlayer.reset();
                this.mediaPlayer = null;
            }
            if (this.videoAudioInstance != null) {
                this.videoAudioInstance.setVolume(1.0f, 1.0f);
            }
            Log.e("MediaPlayer", "start33");
        }
        // Every call posts the next one, so the 200 ms chain continues until onDestroy removes it.
        this.audio_control_handler.postDelayed(this.control_selected_audio, 200);
    }

    /**
     * Scales by densityDpi / 160; for example, 25 dp at 480 dpi is 75 px.
     */
    public float dpToPx(Context context, int dp) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    /**
     * Builds a new .mp4 path whose name ends in the current time in ms; above API 29 it uses the
     * app-specific external folder, otherwise a folder in shared external storage, creating the
     * folder if it is absent.
     */
    public String getAudioPath(){

        if (Build.VERSION.SDK_INT > 29) {
            String outputFolderPath=getExternalFilesDir(null).getAbsolutePath();
            final File dir = new File(outputFolderPath+"/AddAudioToVideo");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath() + "/" +"AddAudioToVideo"+ System.currentTimeMillis() + ".mp4";
        } else {
            String strFolderName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo";
            final File dir = new File(strFolderName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath() + "/" +"AddAudioToVideo"+ System.currentTimeMillis() + ".mp4";
        }
    }

    /**
     * Receives the service's report; only_once makes each instance handle only the first
     * broadcast, and Done creates a fresh instance for every run.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        public int only_once = 0;
        Settings settings;

        public FFMPEGBroadcast() {
            this.only_once = 0;
        }

        public void onReceive(Context context, Intent intent) {
            this.settings = Settings.getSettings(context);
            if (this.only_once == 0) {
                this.only_once++;
                // A missing status extra makes this comparison throw.
                if (intent.getStringExtra("status").equals("success")) {
                    try {
                        if (Build.VERSION.SDK_INT > 29) {
                          // The path returned by saveVideoinGallery becomes the one the polling
                          // thread scans and opens.
                          Constant.videoPathinGallery= new Utilities().saveVideoinGallery(Constant.audioOutputUri, SegmentActivity.this);
                        } else {
                            Constant.videoPathinGallery = Constant.audioOutputUri;
                        }
                        Constant.audioOutputUri = "";
                        if (SegmentActivity.this.progressDialog != null) {
                            SegmentActivity.this.progressDialog.dismiss();
                        }
                        // The flag is set after videoPathinGallery, so the polling thread's final
                        // step reads the finished path.
                        this.settings.SetSuccessFlagVideo(1);
                    } catch (Exception ignored) {
                        // A failed gallery copy ends the polling loop without the viewer.
                        this.settings.SetSuccessFlagVideo(0);
                    }
                } else {
                    // On failure the output file is removed and the path is cleared before the
                    // flag ends the loop.
                    new Utilities().deleteTempFile(Constant.audioOutputUri, SegmentActivity.this);
                    Constant.audioOutputUri = "";
                    if (SegmentActivity.this.progressDialog != null) {
                        SegmentActivity.this.progressDialog.dismiss();
                    }
                    this.settings.SetSuccessFlagVideo(0);
                    Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Starts the polling thread; progress updates go through handler, and the final step goes
     * through progressHanler, which was created on the main thread in onCreate.
     */
    public void showProgress() {
        if (this.handler != null) {
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        }
        (this.progressThread = new Thread(() -> {
            // The loop runs off the main thread and polls every 100 ms. It stops when the receiver
            // sets the success flag to 1 or 0, or Cancel interrupts it, not at ffmpeg's
            // progress=end, which comes before the report.
            while (SegmentActivity.this.settings.getSuccessFlagVideo() != 1 && SegmentActivity.this.settings.getSuccessFlagVideo() != 0) {
                Log.e("progressActivity", "progressshowActivity thread is running");
                try {
                    // Each pass reads the newest out_time_ms into substring and then empties the
                    // file.
                    SegmentActivity.this.readFile(AddExternalAudio.getAudioProgressTextPath(SegmentActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Progress views may only be touched on the UI thread, so the update is posted
                // through handler.
                SegmentActivity.this.handler.post(() -> {
                    SegmentActivity.this.progress = (int) SegmentActivity.this.progresscal();
                    SegmentActivity.this.progressBar.setProgress(SegmentActivity.this.progress);
                    SegmentActivity.this.mProgressStatus = SegmentActivity.this.progressBar.getProgress();
                    SegmentActivity.this.textViewProgress.setText(SegmentActivity.this.progressBar.getProgress() + " %");
                });
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Reached only when the flag is 1 or 0; an interrupt returns earlier and skips this
            // step.
            try {
                SegmentActivity.this.progressHanler.post(() -> {

                    // A flag of 0 means failure; 1 opens the viewer on the saved video.
                    if (SegmentActivity.this.settings.getSuccessFlagVideo() != 0) {
                        // Asks the media scanner four times to index the saved path before opening
                        // it.
                        for (int i = 0; i < 4; i++) {
                            SegmentActivity.this.scanMediaCard(Constant.videoPathinGallery);
                        }

                        Intent intent = new Intent(SegmentActivity.this, ViewVideoActivity.class);
                        intent.putExtra("path", Constant.videoPathinGallery);
                        SegmentActivity.this.startActivity(intent);
                    }
                    Constant.videoPathinGallery="";
                    SegmentActivity.this.handler.removeCallbacks(null);

                    SegmentActivity.this.progressHanler.removeCallbacks(null);
                    // On both success and failure the progress file is emptied and the screen
                    // closes.
                    SegmentActivity.this.freeFile();

                    SegmentActivity.this.finish();
                });
            } catch (Exception e) {
            }
        })).start();
    }

    /**
     * Opening a PrintWriter on the file truncates it, so the file is left empty; any error is
     * ignored.
     */
    public void freeFile() {
        try {
            PrintWriter printWriter = new PrintWriter(new File(AddExternalAudio.getAudioProgressTextPath(this)));
            printWriter.print("");
            printWriter.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * With no MIME type given, the scanner infers the type from the file extension; the completion
     * callback does nothing.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the ffmpeg progress file and keeps the last out_time_ms value.
    public void readFile(String path) {
        try {
            // The array starts with one element. If no out_time_ms line was read, value[1]
            // throws, the catch swallows it, and substring keeps its previous value.
            String[] value = {""};
            Scanner scanner = new Scanner(new File(path));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                Log.d("string ==", line);
                if (line.contains("out_time_ms")) {
                    // Example: "out_time_ms=15000000" splits into {"out_time_ms", "15000000"}; if
                    // several lines match, the last one wins.
                    value = line.split("=");
                }
            }
            scanner.close();
            this.substring = value[1];
            // The return value is discarded; the value has already been stored in substring.
            Progressing(value[1]);
            // Empties the file, so the next poll sees only lines written after this read; if none
            // of them has out_time_ms, substring keeps this value.
            freeFile();
        } catch (Exception ignored) {
        }
    }

    /**
     * Ignores its argument and always returns the last stored substring.
     */
    public String Progressing(String time) {
        return this.substring;
    }

    /**
     * Converts substring into a percent of totalTime; for example, 15000000 with totalTime 60000
     * gives 15000000 / 60000 * 100 / 1000 = 25.
     */
    public double progresscal() {
        double percent = 0.0d;
        try {
            // Only a parse failure reaches the catch and yields 0; with totalTime 0 the double
            // division gives Infinity or NaN instead, which the caller's int cast turns into
            // Integer.MAX_VALUE or 0.
            percent = Double.parseDouble(Progressing("return")) / this.totalTime * 100.0d / 1000.0d;
        } catch (Exception ignored) {
        }
        return percent;
    }


}
