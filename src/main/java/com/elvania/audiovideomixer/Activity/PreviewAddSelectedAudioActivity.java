/*
 * Previews a video with its own sound muted while a separately chosen audio track plays over it,
 * then runs a background service that adds that audio to the video and shows the job's progress.
 * In onCreate the video plays in a VideoView and the audio plays in a looping MediaPlayer. The
 * play button, seek bar, pause/resume and completion handlers keep the two players in step, and a
 * Handler loop refreshes the seek bar every 100 ms. Done registers a receiver, resets a shared
 * success flag, clears the ffmpeg progress file and starts AddExternalAudio. A worker thread then
 * polls that file to drive the percent display until the receiver sets the flag to 1 or 0. The
 * audio can be swapped through AudioActivity, whose result either reloads the player or hands off
 * to another screen.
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
import android.os.Process;
import android.util.Log;
import android.view.View;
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

public class PreviewAddSelectedAudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

    VideoView videoview;
    String viewSources;

    Button Play_pause ,btnAudio,btnDone;
    ProgressBar progressBar;
    long duration;
    private SeekBar seekbar;
    TextView cuurenpos,maxpos;
    MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds, saved in onPause and used in onResume to seek both
     * players back to the same point.
     */
    private int position = 0;


    /**
     * Main-thread handler that runs updateSeekBar. onDestroy removes its callbacks so the loop
     * stops touching views after the screen is gone.
     */
    private final Handler mHandler = new Handler();
    Utilities utils;
    /**
     * Request code passed to startActivityForResult for the audio picker and matched again in
     * onActivityResult.
     */
    private static final int AudioSelected = 627;
    Toolbar toolbar;
    String audioUri;
    private int processid;
    private int processid1;
    private int processid2;
    public String extension;

    /**
     * Video duration in milliseconds, read from metadata when Done is pressed and used as the
     * denominator in progresscal. It stays 0 if the metadata read throws.
     */
    private int totalTime;
    private Dialog progressDialog;
    private IntentFilter intentFilter;
    private FFMPEGBroadcast audioBroadcast;
    private Settings settings;
    /**
     * Created on the main thread in the Done handler, so the progress thread's posts to it run on
     * the UI thread and may touch the dialog views.
     */
    private Handler handler;
    private Thread progressThread;
    private Handler progressHanler;
    private boolean isFromCamera;
    TextView textViewProgress;
    private int mProgressStatus;
    private int progress;

    private final boolean isMemoryAvailable =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Add screen ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.activity_selected_audio_only);

        utils=new Utilities();
        substring="0";
        settings=Settings.getSettings(PreviewAddSelectedAudioActivity.this);
        progressHanler=new Handler();
        isFromCamera=getIntent().getBooleanExtra("isFromCamera",false);

        try {
            viewSources = getIntent().getStringExtra("videoUri");
            audioUri = getIntent().getStringExtra("audioUri");
            // Takes the text after the last dot as the extension, e.g. "/x/clip.mp4" gives "mp4".
            // With no dot, lastIndexOf returns -1 and the whole trimmed path is used. A missing
            // videoUri throws here and is swallowed, leaving viewSources null for the check below.
            extension = viewSources.trim().substring(viewSources.trim().lastIndexOf(".") + 1);

        }catch (Exception ignored){

        }

        setSupportedToolBar();

        videoview =  findViewById(R.id.videoView1);

        if (viewSources != null) {
            videoview.setVideoPath(viewSources);

        } else {
            Toast.makeText(this, "Some error occur please try again!", Toast.LENGTH_LONG).show();
            finish();
        }

        Play_pause = findViewById(R.id.play_pause);
        seekbar = findViewById(R.id.mplayer_seekbar);
        btnAudio = findViewById(R.id.btn_edit);
        btnDone = findViewById(R.id.btn_done);
        cuurenpos = findViewById(R.id.mplayer_curpos);
        maxpos = findViewById(R.id.mplayer_maxpos);
        seekbar.setOnSeekBarChangeListener(this);

        // The chosen audio is played by this separate player rather than by the video, so every
        // control below must act on both players to keep them aligned.
        mediaPlayer = new MediaPlayer();
        // Cleared so that a stale output path from an earlier run is not picked up by the
        // receiver.
        Constant.audioOutputUri ="";

        if (isFromCamera){
            btnAudio.setVisibility(View.GONE);
        }

        try {
            mediaPlayer.setDataSource(audioUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Muting the video's own player leaves only the chosen audio audible in the
                // preview.
                mp.setVolume(0,0);

                duration = mp.getDuration();
                // Replaces the label set below once the real duration is known after preparation.
                maxpos.setText(""+utils.milliSecondsToTimer(duration));
            }
        });


        videoview.start();
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                videoview.pause();
                videoview.stopPlayback();

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                return true;

            }
        });


        long totalDuration = videoview.getDuration();
        long currentDuration = videoview.getCurrentPosition();

        // Displaying Total Duration time
        maxpos.setText(""+utils.milliSecondsToTimer(totalDuration));
        // Displaying time completed playing
        cuurenpos.setText(""+utils.milliSecondsToTimer(currentDuration));

        // Starts the 100 ms loop that keeps the seek bar and time labels in step with the video.
        updateProgressBar();

        Play_pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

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

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both players are paused first so the preview does not keep playing under the
                // progress dialog while the service works.
                Play_pause.setBackgroundResource(R.drawable.play);
                videoview.pause();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                progressDialog=new Dialog(PreviewAddSelectedAudioActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.setCancelable(false);

                textViewProgress = progressDialog.findViewById(R.id.textprogress);
                progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);

                Button cancel=(Button)progressDialog.findViewById(R.id.btn_cancel);

                cancel.setOnClickListener(new View.OnClickListener() {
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

                progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                progressDialog.setCancelable(false);

                progressDialog.show();
                String timeValue ="";


                try {

                    MediaMetadataRetriever mediadata = new MediaMetadataRetriever();
                    mediadata.setDataSource(viewSources);
                    timeValue = mediadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Duration text is milliseconds, e.g. "10000" for a ten-second clip. A null or
                    // non-numeric value throws, and the catch leaves totalTime unchanged.
                    totalTime = Integer.parseInt(timeValue);
                    mediadata.release();

                }catch (Exception ignored){
                }

                audioBroadcast=new FFMPEGBroadcast();
                // The action must match the one the service broadcasts. Otherwise no status
                // arrives, and the progress loop never ends.
                intentFilter=new IntentFilter("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast");
                registerReceiver(audioBroadcast, intentFilter);

                // A value other than 1 or 0, so the polling loop in showProgress keeps running
                // until the receiver reports.
                settings.SetSuccessFlagVideo(200);

                // Empties the progress file before the service starts, so readFile cannot pick up
                // an out_time_ms line from an earlier job.
                freeFile();

                Intent mIntent = new Intent(PreviewAddSelectedAudioActivity.this, AddExternalAudio.class);
                mIntent.putExtra("videoUri", viewSources);
                mIntent.putExtra("audioUri", audioUri);
                mIntent.putExtra("extension", extension);
                mIntent.putExtra("openActivityFlag", "singleAudio");

                // The output path is kept in the shared Constant as well as passed to the service,
                // because the receiver reads it from there to copy or delete the result.
                Constant.audioOutputUri = getAudioPath();
                mIntent.putExtra("ouputPath", Constant.audioOutputUri);

                mIntent.putExtra("flag", "single");
                // From API 26 a service started from here must be started as a foreground service.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(mIntent);
                } else {
                    startService(mIntent);
                }

                handler=new Handler();
                // Must follow the handler assignment above, because the polling thread posts its
                // UI updates to that handler.
                showProgress();

            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                Play_pause.setBackgroundResource(R.drawable.play);

                // Reloads the audio so the next Play starts both tracks from the beginning. The
                // player is prepared but not started, which matches the play icon set above.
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    videoview.pause();

                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }

                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();
                    Intent intent = new Intent(PreviewAddSelectedAudioActivity.this,
                            AudioActivity.class);
                    intent.putExtra("videoUri", viewSources);
                    // The picker's answer arrives in onActivityResult under the AudioSelected
                    // code.
                    startActivityForResult(intent, AudioSelected);
                } catch (Exception ignored) {

                }
            }
        });


        AdRequest.ShowingAd(PreviewAddSelectedAudioActivity.this,126,true,"PreviewAddSelectedAudio_Activity");


    }

    private void setSupportedToolBar(){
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

    /**
     * For each of the three process-name fragments, scans up to 1000 running services and records
     * the pid of the last one whose process name contains it, then kills that pid. If no service
     * matches, the field keeps whatever pid it held before.
     */
    private void clearProcess() {

        ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> pids = am.getRunningServices(1000);

        for(int i=0;i<pids.size();i++)
        {
            ActivityManager.RunningServiceInfo info = pids.get(i);
            if(info.process.contains("cutAudio"))
            {
                processid=info.pid;
            }

        }
        Process.killProcess(processid);


        ActivityManager am1 = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> pids1 = am1.getRunningServices(1000);

        for(int i=0;i<pids1.size();i++)
        {
            ActivityManager.RunningServiceInfo info = pids1.get(i);
            if(info.process.contains("mergeAudio"))
            {
                processid1=info.pid;
            }

        }
        Process.killProcess(processid1);

        ActivityManager am2 = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> pids2 = am2.getRunningServices(1000);

        for(int i=0;i<pids2.size();i++)
        {
            ActivityManager.RunningServiceInfo info = pids2.get(i);
            if(info.process.contains("addAudio"))
            {
                processid2=info.pid;
            }

        }
        Process.killProcess(processid2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {


        // Saves the position and pauses both players together so onResume can seek them to the
        // same point.
        if (videoview != null) {

            Play_pause.setBackgroundResource(R.drawable.play);
            position = videoview.getCurrentPosition();
            videoview.pause();
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
        }
        catch (Exception e){

        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags are handled. The bar's max is the video duration in milliseconds, so its
        // progress is a millisecond position applied to both players alike.
        if (fromUser) {
            seekbar.setMax(videoview.getDuration());
            videoview.seekTo(seekbar.getProgress());

            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seekbar.getProgress());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            if (videoview != null) {
                // Seeks both players to the position saved in onPause. Playback stays paused until
                // the play button is pressed.
                videoview.seekTo(position);
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(position);
                }
            }
        }
        catch (Exception e){
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mHandler.removeCallbacks(updateSeekBar);
        mediaPlayer.release();
        try {
            // Cancel unregisters the receiver and nulls the field, so this check avoids
            // unregistering the same receiver twice.
            if (audioBroadcast!=null)
                this.unregisterReceiver(audioBroadcast);

        } catch (Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true only when there is an active network and it reports itself connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequest.setQueryFire(PreviewAddSelectedAudioActivity.this, HomeActivity.Activity_name);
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

    /**
     * Sets the bar's max to the video duration and its progress to the current position, both in
     * milliseconds, refreshes the two time labels, and reposts itself every 100 ms until the
     * callback is removed.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            seekbar.setMax((int) videoview.getDuration());
            long getCurrentPosition = videoview.getCurrentPosition();
            seekbar.setProgress((int) getCurrentPosition);

            long totalDuration = videoview.getDuration();
            long currentDuration = videoview.getCurrentPosition();

            // Displaying Total Duration time
            maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));

            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AudioSelected) {
            if (resultCode == RESULT_OK) {

                // The picker returns the video path too, and it is forwarded to whichever screen
                // takes over.
                String videoPath=data.getStringExtra("videoUri");

                audioUri = data.getStringExtra("audioUri");
                String operation=data.getStringExtra("operation");

                // "single" keeps this screen: the video restarts from 0 and the player is reloaded
                // with the new audio and set looping. "multiple" and "segment" pass the same two
                // paths to another activity and close this one.
                if (operation.equalsIgnoreCase("single")) {

                    try {
                        if (videoview != null) {
                            videoview.seekTo(0);
                            videoview.start();
                            Play_pause.setBackgroundResource(R.drawable.pause);

                        }

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        if (mediaPlayer!=null)
                            mediaPlayer.reset();

                        mediaPlayer.setDataSource(audioUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Restarts the seek bar loop. updateProgressBar removes any pending run first,
                    // so only one chain stays active.
                    updateProgressBar();
                }
                else if (operation.equalsIgnoreCase("multiple")){

                    Intent mIntent=new Intent(PreviewAddSelectedAudioActivity.this, PreviewOriginalPlusSelectedAudioActivity.class);
                    mIntent.putExtra("videoUri", videoPath);
                    mIntent.putExtra("audioUri", audioUri);

                    startActivity(mIntent);
                    finish();
                }
                else if (operation.equalsIgnoreCase("segment")){

                    Intent mIntent=new Intent(PreviewAddSelectedAudioActivity.this, SegmentActivity.class);
                    mIntent.putExtra("videoUri", videoPath);
                    mIntent.putExtra("audioUri", audioUri);

                    startActivity(mIntent);
                    finish();
                }

            }

            // Backing out of the audio picker closes this preview as well.
            if (resultCode == RESULT_CANCELED) {

                finish();
            }
        }
    }

    public String getAudioPath() {


        // Above Android Q the output goes to the app's own external files directory; otherwise it
        // goes to a folder at the root of shared external storage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

            File mainDir = new File(this.getExternalFilesDir(null).getAbsolutePath() + "/AddAudioToVideo");

            if (!mainDir.exists()) {
                mainDir.mkdirs();
            }

            // The current time in milliseconds makes each run's name distinct, giving a file such
            // as "AddAudioToVideo/AddAudioToVideo<millis>.mp4".
            return mainDir.getAbsolutePath() + "/" + "AddAudioToVideo" + System.currentTimeMillis() + ".mp4";
        }
        else{

            File mainDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo");
            if (!mainDir.exists()) {
                mainDir.mkdirs();
            }

            return mainDir.getAbsolutePath() + "/" +"AddAudioToVideo" +System.currentTimeMillis() + ".mp4";

        }

    }

    public void showProgress() {


        if (handler != null) {
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        }

        (progressThread = new Thread(() -> {
            // Polls every 100 ms on a background thread until the receiver sets the success flag
            // to 1 or 0, or Cancel interrupts it. Any other value, such as the 200 set before the
            // service starts, keeps the loop running; ffmpeg's progress=end comes before the
            // service's report, whose output path the viewer needs.
            while (true) {
                if (settings.getSuccessFlagVideo() == 1 || settings.getSuccessFlagVideo() == 0) {
                    break;
                } else {
                    Log.e("progressActivity", "progressshowActivity thread is running");
                    try {
                        readFile(AddExternalAudio.getAudioProgressTextPath(PreviewAddSelectedAudioActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each pass posts one UI update: progresscal turns the latest out_time_ms into
                    // a percent, which is shown on the bar and in the label.
                    handler.post(() -> {
                        progress = (int) progresscal();
                        progressBar.setProgress(progress);
                        mProgressStatus = progressBar.getProgress();
                        textViewProgress.setText(progressBar.getProgress() + " %");
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            try {
                // The result is handled on the main thread, because it starts an activity and
                // finishes this one.
                progressHanler.post(() -> {
                    // 1 opens the viewer on the saved video.
                    if (settings.getSuccessFlagVideo() != 0) {

                        // Asks the media scanner to index the saved file so it shows up in the
                        // gallery.
                        for (int i = 0; i < 4; i++) {
                            scanMediaCard(Constant.videoPathinGallery);
                        }

                        Intent mIntent = new Intent(PreviewAddSelectedAudioActivity.this, ViewVideoActivity.class);
                        mIntent.putExtra("path", Constant.videoPathinGallery);
                        startActivity(mIntent);
                    }
                    // On both outcomes the shared path is cleared, the progress file is emptied
                    // and this screen closes.
                    Constant.videoPathinGallery = "";
                    handler.removeCallbacks(null);
                    progressHanler.removeCallbacks(null);

                    freeFile();
                    finish();
                });
            } catch (Exception ignored) {

            }
        })).start();
    }


    /**
     * Opening a PrintWriter on a File creates the file or truncates it to zero length, so each
     * poll in readFile sees only the lines written since the last read.
     */
    public void freeFile(){
        try {
            PrintWriter pw = new PrintWriter(new File(AddExternalAudio.getAudioProgressTextPath(PreviewAddSelectedAudioActivity.this)));
            pw.print("");
            pw.close();
        }
        catch (Exception ignored){

        }

    }


    /**
     * Requests a media-scanner pass for the one path. The completion callback does nothing.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(PreviewAddSelectedAudioActivity.this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path,Uri uri) {}

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the whole progress file and keeps the split of the last line containing out_time_ms,
     * e.g. "out_time_ms=5000000" splits into {"out_time_ms", "5000000"}. The file is then emptied.
     */
    public void readFile(String path) {
        String strLine="";
        try {

            String[] value={""};
            File file =new File (path);
            Scanner scanner = new Scanner (file);
            while(scanner.hasNextLine()){
                strLine = scanner.nextLine();
                if (strLine.contains("out_time_ms")) {
                    value = strLine.split("=");
                }
            }
            scanner.close();
            // The assignment inside the argument is what stores the value, because Progressing
            // ignores its parameter and only returns substring. If no out_time_ms line was read,
            // value is still {""} and value[1] throws. The catch below then skips the
            // truncation, so substring keeps its previous value.
            Progressing(substring = value[1]);
            freeFile();

        }catch (Exception e3){
            e3.printStackTrace();
        }
    }
    /**
     * Latest out_time_ms text. It is written by readFile on the polling thread and read by
     * progresscal on the main thread, and starts at "0" so the first percent is 0.
     */
    private String substring = "0";
    public String  Progressing(String time){
        return substring;
    }

    /**
     * ffmpeg reports out_time_ms in microseconds while totalTime is in milliseconds, hence the
     * division by 1000. With 5000000 and a 10000 ms video: 5000000 / 10000 = 500, times 100 is
     * 50000, divided by 1000 is 50 percent. If totalTime is 0 the double division gives Infinity
     * or NaN instead of throwing.
     */
    public double progresscal(){
        double progress = 0.0;
        try {
            String sleepTime=Progressing("return");
            double total_time = Double.parseDouble(sleepTime);
            progress = ((total_time / totalTime) * 100.0) / 1000.0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return  progress;
    }


    /**
     * Receives the service's status broadcast and turns it into the success flag the polling
     * thread waits on. A new instance is made for each Done, so only_once is fresh for every job.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        public int only_once = 0;
        Settings settings;
        public FFMPEGBroadcast() {

                only_once = 0;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            settings= Settings.getSettings(context);

            // Only the first broadcast this instance receives is acted on; any later ones are
            // ignored.
            if (only_once == 0) {
                only_once = only_once + 1;

                String output= intent.getStringExtra("status");

                if (output.equals("success")) {

                    try {

                        // Above Android Q the result in the app's own directory is copied into the
                        // gallery, and that returned path is the one the viewer opens. Below Q the
                        // output path is already in shared storage and is used as it is.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                            Constant.videoPathinGallery = new Utilities().saveVideoinGallery(Constant.audioOutputUri, PreviewAddSelectedAudioActivity.this);

                        } else {
                            Constant.videoPathinGallery = Constant.audioOutputUri;
                        }

                        Constant.audioOutputUri = "";

                        if (progressDialog != null){
                            progressDialog.dismiss();

                        }

                        // Set last, after the gallery path is stored, so the polling thread cannot
                        // open the viewer before the path exists.
                        settings.SetSuccessFlagVideo(1);

                    } catch (Exception ignored) {
                        // A failed gallery copy ends the polling loop without the viewer.
                        settings.SetSuccessFlagVideo(0);
                    }

                } else {
                    // On any status other than success, the partial output file is deleted and the
                    // flag is set to 0, so the polling thread closes this screen without opening
                    // the viewer.
                    new Utilities().deleteTempFile(Constant.audioOutputUri,PreviewAddSelectedAudioActivity.this);
                    Constant.audioOutputUri = "";
                    if (progressDialog != null){
                        progressDialog.dismiss();
                    }
                    settings.SetSuccessFlagVideo(0);
                    Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

}
