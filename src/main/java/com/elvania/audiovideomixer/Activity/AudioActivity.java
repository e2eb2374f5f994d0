/*
 * Lists the device's music from MediaStore in a filterable list, lets the user pick a song or
 * record one, and hands a prepared audio file back to the activity that started it. Picking a song
 * goes through setSelectedURI, which shows a cancellable progress dialog, registers a fresh
 * FFMPEGBroadcast receiver, empties a temp text file and starts the CutSongForPreview service with
 * start and end times and an output path in a .temp folder. The receiver's first report either
 * stores the output path in the shared Constant.audioPreviewUri and returns a result, or deletes
 * the output and finishes. A result goes back at once when the activity was opened from the
 * camera; otherwise a trim-mode dialog first sets the operation. Recording goes through a
 * permission check and AudioRecorderActivity, whose result takes the same two return paths without
 * the cutting service.
 */
package com.elvania.audiovideomixer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Adapters.SongsListAdapter;
import com.elvania.audiovideomixer.Models.MediaControl;
import com.elvania.audiovideomixer.Models.SongDetail;
import com.elvania.audiovideomixer.R;
import com.elvania.audiovideomixer.Utils.Constant;
import com.elvania.ffmpeg.CutSongForPreview;
import com.elvania.ffmpeg.Settings;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class AudioActivity extends AppCompatActivity {


    /**
     * Request code that links the recorder activity's reply to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 750;
    RecyclerView recyclerView;
    /**
     * Text after the last dot of the chosen song's path, such as "mp3" for "/music/a.b.mp3".
     * getAudioPath appends it to the output name, so setSelectedURI sets it before building that
     * path.
     */
    public String extension;
    ArrayList<SongDetail> songDetailsList = new ArrayList<>();
    /**
     * Last query cursor. getList assigns it before calling getSongsFromCursor, so closeCrs, which
     * closes this field, closes the same cursor that was just read.
     */
    private Cursor cursor = null;
    /**
     * getSongsFromCursor finds each column by name, so the order of this array does not matter.
     */
    private final String[] projectionSongs = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID

    };

    public int didplayWidth;
    public int displayHeight;
    String videoUri;
    EditText editTextQuery;
    String audioUri;
    public String songName;
    ProgressDialog progressDialog;
    /**
     * Trim mode returned to the caller under "operation". setSelectedURI overwrites it with its
     * argument, and the trim dialog's radio buttons overwrite it again.
     */
    String operation = "single";
    private Toolbar toolbar;
    private SongsListAdapter songsListAdapter;

    IntentFilter intentFilter;
    FFMPEGBroadcast audioBroadcast;
    /**
     * Chooses the return path: true returns the result at once with a "songPath" extra, false
     * shows the trim dialog first.
     */
    private boolean isFromCamera;
    private int processid = 0;
    private int processid1;
    RelativeLayout relative_layout_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_allsongs);
        // Clears the shared preview path so a value left from an earlier visit is not returned
        // before this visit has produced a file.
        Constant.audioPreviewUri = "";

        recyclerView = findViewById(R.id.recycler_allSongs);
        editTextQuery = findViewById(R.id.edit_query);
        relative_layout_error = findViewById(R.id.relative_layout_error);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        Display display = this.getWindowManager().getDefaultDisplay();
        didplayWidth = display.getWidth();
        displayHeight = display.getHeight();

        // Passed to the cutting service and echoed back in every result intent.
        videoUri = getIntent().getStringExtra("videoUri");
        isFromCamera = getIntent().getBooleanExtra("isFromCamera", false);
        setSupportedToolBar();

        // Loads every music track sorted by title. The id of -1 is not read for the All case.
        songDetailsList = getList(AudioActivity.this, -1, MediaControl.SonLoadFor.All, "");
        // With an empty list, only the error layout is shown and the adapter stays null, which the
        // try blocks below absorb.
        if (songDetailsList.size() > 0) {
            if (songsListAdapter != null) {
                recyclerView.setAdapter(songsListAdapter);
            } else {
                songsListAdapter = new SongsListAdapter(AudioActivity.this, songDetailsList);
                recyclerView.setAdapter(songsListAdapter);
            }
        } else {
            relative_layout_error.setVisibility(View.VISIBLE);
        }
        editTextQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Filters the list on each keystroke. The catch covers the case where no
                    // adapter was built because no songs were found.
                    songsListAdapter.getFilter().filter(s.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        AdRequest.ShowingAd(AudioActivity.this, 120, true, "AudioList_Activity");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Stops playback before the player is released, inside a try that also absorbs a null
            // adapter.
            if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                songsListAdapter.mediaPlayer.stop();

            }
            // onPause has already paused a playing song, so the release does not wait for playing.
            if (songsListAdapter.mediaPlayer != null) {
                songsListAdapter.mediaPlayer.release();
            }

            // Unregisters the receiver of the last selection so it does not stay registered after
            // the activity is gone.
            if (audioBroadcast != null) {
                unregisterReceiver(audioBroadcast);
            }
        } catch (Exception e) {
        }
    }


    public void onStart() {
        super.onStart();
        AdRequest.setQueryFire(AudioActivity.this, HomeActivity.Activity_name);
    }

    public void onPause() {
        super.onPause();

        try {
            // Pauses a playing preview whenever the screen leaves the foreground.
            if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                songsListAdapter.mediaPlayer.pause();

            }

        } catch (Exception e) {
        }
    }

    // Kills the processes of the running cutAudio and mergeAudio services
    private void clearProcess() {

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Scans up to 1000 running services. If more than one process name contains "cutAudio",
        // the last match's pid is kept.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
        for (int i = 0; i < services.size(); i++) {
            if ((services.get(i).process).contains("cutAudio")) {
                processid = services.get(i).pid;
            }
        }
        Process.killProcess(processid);

        ActivityManager manager1 = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A second, separate scan looks for the merge process by name in the same way.
        List<ActivityManager.RunningServiceInfo> services1 = manager1.getRunningServices(1000);
        for (int i = 0; i < services1.size(); i++) {
            if ((services1.get(i).process).contains("mergeAudio")) {
                processid1 = services1.get(i).pid;
            }
        }
        Process.killProcess(processid1);
    }


    /**
     * Entry point for a chosen song: records the name, path and mode, then starts the cutting
     * work. The result arrives later through FFMPEGBroadcast, not from this method.
     */
    public void setSelectedURI(String songname, String audioUri_txt, String oprtn, String startTime, String endTime) {
        operation = oprtn;
        this.audioUri = audioUri_txt;
        this.songName = songname;
        // Pauses the list's preview so it does not play over the processing.
        if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
            songsListAdapter.mediaPlayer.pause();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Audio Processing...");
        progressDialog.setCancelable(false);
        // Cancel ends the worker processes and closes the dialog. The receiver stays registered,
        // so a later report can still arrive.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearProcess();
                dialog.dismiss();
            }
        });
        progressDialog.show();
        // The receiver of an earlier selection goes, so only this one handles the next report.
        if (audioBroadcast != null) {
            unregisterReceiver(audioBroadcast);
        }
        audioBroadcast = new FFMPEGBroadcast();

        // Only broadcasts with this action reach the receiver, and RECEIVER_NOT_EXPORTED limits
        // them to senders inside this app.
        intentFilter = new IntentFilter("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast");
        ContextCompat.registerReceiver(this, audioBroadcast, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Truncates the temp text file before the new job starts.
        freeFile();
        Intent intent = new Intent(this, CutSongForPreview.class);
        intent.putExtra("audioUri", audioUri_txt);
        intent.putExtra("videoUri", videoUri);
        // The extension is computed first because getAudioPath reads it. For example,
        // "/sdcard/x.m4a " is trimmed and gives "m4a". A path with no dot gives the whole trimmed
        // path, because lastIndexOf returns -1 and substring(0) keeps everything.
        extension = (audioUri_txt.trim().substring(audioUri_txt.trim().lastIndexOf(".") + 1));
        // Stored in the shared field before the service runs, so the failure branch of the
        // receiver can delete this file.
        Constant.audioPreviewUri = getAudioPath();
        intent.putExtra("startTime", startTime);
        intent.putExtra("outputPath", Constant.audioPreviewUri);
        intent.putExtra("endTime", endTime);
        // Any cut or merge process still running is ended just before the new job is started.
        clearProcess();
        // From API 26, a service started this way must be started as a foreground service, and
        // that service has to call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= 26) {
            Log.e("starttimeeeeeeeeeee11", "" + endTime);
            ContextCompat.startForegroundService(this, intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Runs one MediaStore query chosen by type and converts the rows with getSongsFromCursor. An
     * unmatched type returns the empty list. The numeric id is joined straight into the selection
     * text for the artist and album cases.
     */
    public ArrayList<SongDetail> getList(Context context, long id, MediaControl.SonLoadFor type, String sortOrder) {
        ArrayList<SongDetail> mSongList2 = new ArrayList<>();
        switch (type) {
            case All:
                // IS_MUSIC != 0 keeps only tracks flagged as music, sorted by TITLE_KEY.
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projectionSongs, "" + MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE_KEY);
                mSongList2 = getSongsFromCursor(cursor);

                break;
            case Gener:
                // Builds the member URI of one genre on the "external" volume. This query gives no
                // sort order.
                Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
                cursor = context.getContentResolver().query(uri, projectionSongs, null, null, null);
                mSongList2 = getSongsFromCursor(cursor);

                break;
            case Artis:
                // Example: id 7 gives "artist_id=7 AND is_music=1".
                String artistsel = MediaStore.Audio.Media.ARTIST_ID + "=" + id + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs, artistsel, null, MediaStore.Audio.Media.TITLE_KEY);
                mSongList2 = getSongsFromCursor(cursor);
                break;
            case Album:
                String albumsel = MediaStore.Audio.Media.ALBUM_ID + "=" + id + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs, albumsel, null, MediaStore.Audio.Media.TITLE_KEY);
                mSongList2 = getSongsFromCursor(cursor);

                break;
            default:
                break;
        }
        return mSongList2;
    }


    /**
     * Opening a PrintWriter on the path creates the file or truncates it to zero length. Printing
     * nothing leaves it empty. Any error, such as a missing directory, is ignored.
     */
    public void freeFile() {

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new File(getAudioTextFilePath()));
            writer.print("");
            writer.close();
        } catch (Exception e) {
        }
    }

    public String getAudioTextFilePath() {
        String textFilePath = "";
        // Above API 29 the app-specific external folder is used; on earlier versions, the root of
        // shared external storage is used. Both branches create the .temp folder when it is
        // missing and use the same file name.
        if (Build.VERSION.SDK_INT > 29) {
            File path = new File(getExternalFilesDir(null).getAbsolutePath() + "/AddAudioToVideo/.temp");
            if (!path.exists()) {
                path.mkdirs();
            }
            textFilePath = path.getAbsolutePath() + "/" + "textFile.txt";
            return textFilePath;
        } else {
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo/.temp");
            if (!path.exists()) {
                path.mkdirs();
            }
            textFilePath = path.getAbsolutePath() + "/" + "textFile.txt";
            return textFilePath;

        }

    }

    /**
     * Finds the column indexes once, then reads every row. Rows shorter than 100 ms are skipped.
     * The cursor is closed whether the reading succeeds or throws, and on an exception the songs
     * read so far are still returned.
     */
    private ArrayList<SongDetail> getSongsFromCursor(Cursor cursor1) {
        ArrayList<SongDetail> songList = new ArrayList<>();
        try {
            if (cursor1 != null && cursor1.getCount() >= 1) {
                int idx = cursor1.getColumnIndex(MediaStore.Audio.Media._ID);
                int artistIdx = cursor1.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int albumIdx = cursor1.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int titleIdx = cursor1.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int pathIdx = cursor1.getColumnIndex(MediaStore.Audio.Media.DATA);
                int displayIdx = cursor1.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int duration = cursor1.getColumnIndex(MediaStore.Audio.Media.DURATION);

                while (cursor1.moveToNext()) {
                    // Reads the same column as the duration index found above, looking it up again
                    // on each row.
                    long duration1 = cursor1.getLong
                            (cursor1.getColumnIndex(MediaStore.Audio.Media.DURATION));


                    // Example: a 99 ms clip is dropped and a 100 ms clip is kept.
                    if (duration1 >= 100) {
                        int id = cursor1.getInt(idx);
                        String artist = cursor1.getString(artistIdx);
                        String title = cursor1.getString(titleIdx);
                        String display = cursor1.getString(displayIdx);
                        // The duration reaches SongDetail as text, exactly as the cursor returns
                        // it.
                        String cur_dur = cursor1.getString(duration);
                        String path = cursor1.getString(pathIdx);
                        // Artist is passed twice, in the fourth and last positions, and every song
                        // starts with false as its first argument.
                        SongDetail songDetail = new SongDetail(false, id, cursor1.getInt(albumIdx), artist, title, path, display, cur_dur, artist);
                        songList.add(songDetail);
                    }
                }
            }
            closeCrs();
        } catch (Exception e) {
            closeCrs();
            e.printStackTrace();
        }

        return songList;
    }

    /**
     * Closes the cursor field, not a parameter. A failure while closing is only logged.
     */
    private void closeCrs() {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
            }
        }
    }

    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Music");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Uses Dexter to check RECORD_AUDIO. When it is granted, the recorder opens; when it is
     * denied, a dialog offers the app settings page; when a rationale is needed, a dialog lets the
     * user continue or cancel the request.
     */
    public void onRecordAudio(View view) {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.RECORD_AUDIO)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                        // The recording's path comes back through onActivityResult under this
                        // request code.
                        startActivityForResult(new Intent(AudioActivity.this, AudioRecorderActivity.class), REQUEST_CODE_RECORD_AUDIO);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        new AlertDialog.Builder(AudioActivity.this).setTitle(R.string.permission_rationale_title).setMessage(R.string.permission_rationale_message).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI with this app's package name opens its own
                                // details page in system settings.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        }).setCancelable(false).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                        new AlertDialog.Builder(AudioActivity.this).setTitle(R.string.permission_rationale_title).setMessage(R.string.permission_rationale_message).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Each rationale dialog must end the pending request through the
                                // token, by cancelling it or by continuing it.
                                token.cancelPermissionRequest();
                            }
                        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                token.continuePermissionRequest();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Runs on every dismissal of this dialog, including the dismissals
                                // made by both buttons.
                                token.cancelPermissionRequest();
                            }
                        }).setCancelable(false).show();
                    }
                }).check();
    }

    /**
     * Deletes the file, then deletes any row in the MediaStore video table whose DATA column
     * equals the same path.
     */
    public void testDeleteFile(String path) {
        File fdelete = new File(path);
        fdelete.delete();
        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.VideoColumns.DATA + "=?", new String[]{path});
    }

    /**
     * One instance is created for each selection. The only_once counter lets it act on the first
     * broadcast only, so repeated reports for one job are ignored.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        public int only_once = 0;
        Settings settings;


        public FFMPEGBroadcast() {
            only_once = 0;
        }

        @Override
        public void onReceive(Context context, Intent intent1) {
            settings = Settings.getSettings(context);
            // Writes 100 on every broadcast before the check. A handled success later writes 1 and
            // a handled failure writes 0.
            settings.SetSuccessFlagVideo(100);
            if (only_once == 0) {
                only_once++;
                String status = intent1.getStringExtra("status");
                String pathOutput = intent1.getStringExtra("outputpath");
                // Any status other than "success" takes the failure branch.
                if (status.equals("success")) {
                    try {
                        // A non-empty path reported by the service replaces the path planned in
                        // setSelectedURI.
                        if (pathOutput != null && !pathOutput.isEmpty()) {
                            Constant.audioPreviewUri = pathOutput;

                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        setResultForAudio();
                        settings.SetSuccessFlagVideo(1);
                    } catch (Exception e) {
                    }

                } else {
                    // On failure, the planned output is deleted, the shared path is cleared, a
                    // message is shown and the activity finishes.
                    testDeleteFile(Constant.audioPreviewUri);
                    Constant.audioPreviewUri = "";
                    settings.SetSuccessFlagVideo(0);
                    Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                    setResultCode(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }
    }

    /**
     * Camera launches get the result at once with the original song path added; other launches
     * first choose a trim mode in a dialog.
     */
    private void setResultForAudio() {
        if (isFromCamera) {
            // getIntent returns the launching intent, so the extras it came with are sent back
            // along with the ones added here.
            Intent resultIntent = getIntent();
            resultIntent.putExtra("audioUri", Constant.audioPreviewUri);
            resultIntent.putExtra("videoUri", videoUri);
            resultIntent.putExtra("songPath", audioUri);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            showTrimAudioDialog(songName);
        }
    }


    /**
     * Shows the name and three radio buttons that set operation. Done returns the preview path,
     * the video path and the mode. Cancel only closes the dialog and leaves the activity open with
     * no result set.
     */
    public void showTrimAudioDialog(String name) {
        final Dialog dialog = new Dialog(AudioActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_trim_audio);
        TextView tv_songname = dialog.findViewById(R.id.tv_songname);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        Button btn_done = dialog.findViewById(R.id.btn_done);
        tv_songname.setText(name);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // Until a radio button is checked, operation keeps the value passed to setSelectedURI,
        // which is "single" before any selection.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("chk", "id" + checkedId);
                if (checkedId == R.id.radioButton1) {
                    operation = "single";
                } else if (checkedId == R.id.radioButton2) {
                    operation = "multiple";
                } else if (checkedId == R.id.radioButton3) {
                    operation = "segment";
                }

            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This result carries no "songPath" extra, unlike the camera path.
                Log.e("starttimeeeeeeeeeee6633", "audioPreviewUri" + Constant.audioPreviewUri);
                Intent intent = getIntent();
                intent.putExtra("audioUri", Constant.audioPreviewUri);
                intent.putExtra("videoUri", videoUri);
                intent.putExtra("operation", operation);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A recording skips the cutting service: its path becomes both the preview path and the song
     * path, then takes the same camera or dialog branch used for chosen songs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RECORD_AUDIO) {
            // The recorder's reply carries the path under "audioUrl", not "audioUri".
            String audiourl = data.getStringExtra("audioUrl");
            Constant.audioPreviewUri = audiourl;
            audioUri = audiourl;
            if (isFromCamera) {
                Intent resultIntent = getIntent();
                resultIntent.putExtra("audioUri", Constant.audioPreviewUri);
                resultIntent.putExtra("videoUri", videoUri);
                resultIntent.putExtra("songPath", audioUri);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                showTrimAudioDialog(audiourl);
            }

        }
    }

    /**
     * Uses the same folder as getAudioTextFilePath with a fixed name plus the extension. Every job
     * therefore writes to one file per extension; for example, "mp3" gives
     * ".../AddAudioToVideo/.temp/AdToV.mp3".
     */
    public String getAudioPath() {
        String path = "";
        if (Build.VERSION.SDK_INT > 29) {
            File folder = new File(getExternalFilesDir(null).getAbsolutePath() + "/AddAudioToVideo/.temp");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            path = folder.getAbsolutePath() + "/" + "AdToV." + extension;
            return path;
        } else {
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo/.temp");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            path = folder.getAbsolutePath() + "/" + "AdToV." + extension;
            return path;
        }

    }
}
