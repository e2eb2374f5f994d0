/*
 * Makes an audio file last at least as long as a video by repeating it through an ffmpeg concat
 * list, running as a foreground service. onStartCommand takes the video, audio and output paths
 * from the same extra keys CutSongForPreview sends, clears the list state and records a pid. It
 * then calls mergeAudiofile on the calling thread, which measures both durations and writes
 * textFile.txt via write_data_in_file_audio_file. finalaudiopath runs the concat on a worker
 * thread, and sendBroadcast reports "success" with the output path or just "fail". Both outcomes
 * stop the service and kill processid.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.elvania.audiovideomixer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class MergeAudio extends Service {
    /**
     * audioUri, videoUri and outputpath are set from the start intent in onStartCommand.
     */
    private String audioUri;
    private String videoUri;
    public String outputpath;
    private int processid;
    private static final int ID_SERVICE = 101;
    public String max;
    /**
     * finalaudiopath, counter and totalTime hold the concat list as it is built, the number of
     * entries and their summed milliseconds; onStartCommand resets all three.
     */
    public String finalaudiopath = "";
    int counter = 0;
    long totalTime;
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: a bind request gets this exception rather than a null binder.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // Promotes the service to the foreground, as needed after CutSongForPreview starts it with
        // startForegroundService on API 26+.
        super.onCreate();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(notificationManager);
        }


        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.app_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        startForeground(ID_SERVICE, notification);


    }

    /**
     * Uses the same channel id and name as CutSongForPreview, so both services share one channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {

        NotificationChannel channel = new NotificationChannel("my_service_channelid", "CutSongForPreview", NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return "my_service_channelid";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // A start reaching a running instance begins a new list.
        counter = 0;
        finalaudiopath = "";
        totalTime = 0;
        videoUri = intent.getStringExtra("videoUri");
        audioUri = intent.getStringExtra("audioUri");
        outputpath = intent.getStringExtra("outputPath");
        Log.e("Merge Process", "videoUri=" + videoUri);
        Log.e("Merge Process", "audioUri=" + audioUri);
        Log.e("Merge Process", "outputpath=" + outputpath);
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Keeps the pid of the last running service whose process name contains "mergeAudio";
        // sendBroadcast later kills that pid.
        List<ActivityManager.RunningServiceInfo> procInfos = activityManager.getRunningServices(1000);
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).process.contains("mergeAudio")) {
                processid = procInfos.get(i).pid;
            }
        }

        // The duration reads and list writes run on the thread that called onStartCommand; only
        // the concat itself moves to a worker thread.
        mergeAudiofile(videoUri, audioUri, MergeAudio.this);
        return START_NOT_STICKY;
    }

    private static void scanMediaCard(final String path, Context context) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String str, Uri uri) {
                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Same list path as in CutSongForPreview, so both services read and write one textFile.txt.
     * Above API 29 it reads the context field, which onStartCommand sets before anything calls
     * this.
     */
    String getAudioTextFilePath() {
        File _file = null;
        String directory = "";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo/.temp";
            _file = new File(directory);
            if (!_file.exists()) {
                _file.mkdirs();
            }
        }else {
            directory = context.getExternalFilesDir(null).getAbsolutePath() + "/AddAudioToVideo/.temp";
            _file = new File(directory);
            if (!_file.exists()) {
                _file.mkdirs();
            }
        }
        return _file.getAbsolutePath() + "/textFile.txt";
    }
    private static void scanMediaCardClient(final Context context, final File file) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String str, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Example: a 95400 ms video and a 30000 ms audio give 95 s and 30 s. The loop then writes four
     * entries and totalTime becomes 120000 ms. Lengths are cut to whole seconds, so a 30900 ms
     * audio also counts as 30 s.
     */
    public void mergeAudiofile(final String path, final String finalaudiopath1, Context context) {
        long lengthOfAudio = 0;
        long lengthOfVideo = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            lengthOfVideo = Long.parseLong(time);
            lengthOfVideo = lengthOfVideo / 1000;
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("trim service call yes", "max video time" + lengthOfVideo + "==" + path);
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(finalaudiopath1);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            lengthOfAudio = Long.parseLong(time);
            lengthOfAudio = lengthOfAudio / 1000;
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("trim service call yes", "max audio time time" + lengthOfAudio + "==" + finalaudiopath1);
        // With 0 the loop condition counter * 0 < video would never turn false, so 1 is used
        // instead.
        if (lengthOfAudio == 0) {
            lengthOfAudio = 1;
        }

        // Exact audio length in milliseconds, added to totalTime for each repeat.
        long duraion = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(finalaudiopath1);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duraion = Long.parseLong(time);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lengthOfAudio < lengthOfVideo) {
            // this means that video is large than audio, so we need to add multiple audio
            while (counter * lengthOfAudio < lengthOfVideo) {
                counter = counter + 1;
                Log.e("path call", "yes" + counter);
                // A single quote in the path is closed, escaped and reopened as '\''.
                this.finalaudiopath += "file '" + finalaudiopath1.replace("'", "'\\''") + "'\n";
                totalTime = totalTime + duraion;
                Log.e("Fimal merge path", "Path=" + finalaudiopath);
                if (this.finalaudiopath == null) {
                    Log.e("path==null", "yes");
                } else {
                    write_data_in_file_audio_file(this.finalaudiopath);
                }
            }
        }

        Log.d("after finishing while", "yes");
        // Requests media scans of the list file and of the audio before handing off to the concat.
        if (lengthOfAudio < lengthOfVideo) {
            try {
                scanMediaCardClient(context, new File(set_flag_in_dir_audio()));
            } catch (Exception e) {
            }

            for (int i = 0; i < 2; i++) {
                try {
                    scanMediaCard(finalaudiopath1, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            finalaudiopath(context, totalTime);
        } else {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(finalaudiopath1);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                totalTime = totalTime + Long.parseLong(time);
                retriever.release();
            } catch (Exception e) {
            }

            this.finalaudiopath += "file '" + finalaudiopath1.replace("'", "'\\''") + "'\n";
            write_data_in_file_audio_file(this.finalaudiopath);
            finalaudiopath(context, totalTime);
        }
    }

    /**
     * The duration argument is not read inside the thread; only the list file and outputpath feed
     * the command.
     */
    public void finalaudiopath(final Context context, final long duration) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("merge audio fileeeeee", "yes");
                Log.e("merge audio fileeeeee", "yes" + outputpath);

                // The list names its files by absolute path, which the concat demuxer accepts only
                // with -safe 0.
                if (NativeKit.getInstance().process(new String[]{
                        "-f", "concat", "-safe", "0",
                        "-i", set_flag_in_dir_audio(),

                        "-codec", "copy",
                        "-y", outputpath})) {
                    Log.e("starttimeeeeeeeeeee99", "merge commad success" + outputpath);
                    // The success broadcast goes out before the list is emptied.
                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                    try {
                        // Emptying the list keeps its old entries out of the next run, which
                        // appends to a fresh string anyway.
                        PrintWriter cleanfile = new PrintWriter(new File(set_flag_in_dir_audio()));
                        cleanfile.print("");
                        cleanfile.close();
                    } catch (Exception e) {

                    }
                } else {
                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);

                }
            }
        }).start();
    }

    /**
     * Each call truncates the list file and writes str in full. Errors while opening or writing
     * are swallowed.
     */
    public void write_data_in_file_audio_file(String str) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(set_flag_in_dir_audio());
            fileOutputStream = new FileOutputStream(file);
            file.createNewFile();
            fileOutputStream.write(str.getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public String set_flag_in_dir_audio() {
        return getAudioTextFilePath();
    }

    /**
     * Sends an implicit broadcast carrying a "status" extra; on "success" it also adds outputpath.
     * Both branches then call stopSelf and kill the recorded pid.
     */
    private void sendBroadcast(String action,String status,Context context) {
        if(status.equals("success")){
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status",status);
            intent.putExtra("outputpath",outputpath);
            context.sendBroadcast(intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        }else{
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status",status);
            context.sendBroadcast(intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        }
    }
}
