/*
 * Cuts a time range out of an audio file and then either hands the cut to MergeAudio or reports it
 * by broadcast, running as a foreground service. onStartCommand reads the start and end extras in
 * milliseconds and turns them into an hh:mm:ss seek offset and length. It also derives the cut's
 * temp path from the source extension, and trimAudio runs the cut on a worker thread. After a
 * successful cut, whole-second durations of the cut and the video decide the next step: shorter
 * audio starts MergeAudio, otherwise the cut path goes to Constant.audioPreviewUri with a
 * "success" broadcast. The list-building helpers share the textFile.txt concat list with
 * MergeAudio.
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
import androidx.core.content.ContextCompat;

import com.elvania.audiovideomixer.R;
import com.elvania.audiovideomixer.Utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CutSongForPreview extends Service {
    String audioUri;
    public String outputpath;
    String startTime;
    String endTime;
    public static String flag_check_video_mute_or_not;
    private int processid;
    private static final int ID_SERVICE = 101;
    private static final int MY_NOTIFICATION_ID = 1;
    public String max;
    public String finalaudiopath = "";
    int counter = 0;
    long totalTime;
    Context context;
    String extension;
    Notification myNotification;
    NotificationManager notificationManager;
    String CHANNEL_ID = "my_channel_01";


    /**
     * Splits milliseconds into hours, leftover minutes and leftover seconds; for example, 3723000
     * ms gives 1 h, 62-60=2 min and 3723-3720=3 s, so "01:02:03". Hours are not wrapped at 24.
     */
    public static String getTimeForTrackFormat(long timeInMills) {
        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeInMills),
                TimeUnit.MILLISECONDS.toMinutes(timeInMills)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMills)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMills)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMills)));

    }



    /**
     * Asks the media scanner to index the file. The completion callback does nothing and any
     * exception is swallowed, so the caller never learns the result.
     */
    private static void scanMediaCardClient(final Context context, final File file) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String str, Uri uri) {
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Same scan as scanMediaCardClient, but it takes a path string instead of a File.
     */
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
     * Returns the path of the concat list file textFile.txt, creating its folder if needed; the
     * result of mkdirs is not checked. On API 29 and below the folder sits under the shared
     * external storage root; above that it sits under the app-specific external files dir. That
     * second case reads the context field, so it needs onStartCommand to have run first.
     */
    public String getAudioTextFilePath() {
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

    /**
     * The service is only started, never bound, so binding yields no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Promotes the service to the foreground with an ongoing notification. On API 26+ the
     * notification needs a channel id; below that the empty id is passed and NotificationCompat
     * ignores it.
     */
    @Override
    public void onCreate() {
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
     * Creates the channel and returns its id. MergeAudio registers the same id, so both services
     * post to one channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {

        NotificationChannel channel = new NotificationChannel("my_service_channelid", "CutSongForPreview", NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return "my_service_channelid";
    }

    /**
     * Reads the cut request, converts its times and starts the cut; the return value means the
     * system will not recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("on start ", "calling...");
        context = this;
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Keeps the pid of the last running service whose process name contains "cutAudio". If
        // none matches, processid keeps its previous value, 0 on a fresh instance. The pid is
        // later passed to killProcess.
        List<ActivityManager.RunningServiceInfo> procInfos = activityManager.getRunningServices(1000);
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).process.contains("cutAudio")) {
                processid = procInfos.get(i).pid;
            }
        }

        String videoPath = intent.getStringExtra("videoUri");

        audioUri = intent.getStringExtra("audioUri");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        Log.e("starttimeeeeeeeeeee22", "" + startTime);
        Log.e("starttimeeeeeeeeeee33", "" + endTime);

        // The extras must be decimal millisecond strings; a null or non-numeric value makes
        // parseLong throw and ends onStartCommand there.
        long st = Long.parseLong(startTime);
        long ed = Long.parseLong(endTime);
        long endT = ed - st;

        // For example, start 15000 and end 45000 become "-ss 00:00:15" and "-t 00:00:30": endTime
        // now holds the cut's length, not its end.
        startTime = getTimeForTrackFormat(st);
        endTime = getTimeForTrackFormat(endT);

        Log.e("starttimeeeeeeeeeee22", "" + startTime);
        Log.e("starttimeeeeeeeeeee33", "" + endTime);

        // Takes the text after the last dot, so "/a/song.mp3" gives "mp3". With no dot,
        // lastIndexOf returns -1 and the whole trimmed string is used. The cut keeps this
        // extension because its codec is copied, not re-encoded.
        extension = audioUri.trim().substring(audioUri.trim().lastIndexOf(".") + 1);

        outputpath = intent.getStringExtra("outputPath");

        // Must come after extension is set, since getAudioPath builds the file name from it.
        String myAudio = getAudioPath();
        Log.e("starttimeeeeeeeeeee44", "" + myAudio);
        Log.e("starttimeeeeeeeeeee55", "" + outputpath);
        Log.e("starttimeeeeeeeeeee66", "" + extension);

        // trimAudio returns at once; the work continues on its own thread after onStartCommand
        // returns.
        trimAudio(myAudio, videoPath);
        return START_NOT_STICKY;
    }

    void trimAudio(String myAudio, String videoPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Builds an ffmpeg-style command: read audioUri, seek to startTime, keep endTime's
                // length and copy the audio stream unchanged. -y overwrites myAudio, which is the
                // fixed path from getAudioPath. A true return is taken as success.
                if (NativeKit.getInstance().process(new String[]{
                        "-i", audioUri,
                        "-ss", startTime,
                        "-t", endTime,
                        "-acodec", "copy",
                        "-y", myAudio})) {
                    Log.e("starttimeeeeeeeeeee99", "trim commad success");

                    // These extra keys are the ones MergeAudio's onStartCommand reads.
                    Intent intent1 = new Intent(context, MergeAudio.class);
                    intent1.putExtra("audioUri", myAudio);
                    intent1.putExtra("videoUri", videoPath);
                    intent1.putExtra("outputPath", outputpath);
                    long  lengthOfAudio = 0;
                    long  lengthOfVideo = 0;
                    // Each duration is read in milliseconds and cut to whole seconds by integer
                    // division, so 95400 ms gives 95. Any failure leaves that length at 0.
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        lengthOfVideo = Long.parseLong(time);
                        lengthOfVideo = lengthOfVideo / 1000;
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(myAudio);
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        lengthOfAudio = Long.parseLong(time);
                        lengthOfAudio = lengthOfAudio / 1000;
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("starttimeeeeeeeeeee66", "checkaudio" + lengthOfAudio);
                    Log.e("starttimeeeeeeeeeee66", "maxtime" + lengthOfVideo);


                    // For example, a 30 s cut and a 95 s video start MergeAudio to repeat the cut.
                    // If the video's duration could not be read, it stays 0, so the cut is never
                    // shorter and the broadcast branch runs. If only the audio read failed, 0 is
                    // shorter and MergeAudio starts.
                    if (lengthOfAudio < lengthOfVideo) {
                        // From API 26 the target must be started as a foreground service;
                        // MergeAudio's onCreate calls startForeground for that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(context, intent1);
                        } else {
                            startService(intent1);
                        }
                    } else {
                        // Publishes the cut path through a static field as well as through the
                        // broadcast's "outputpath" extra.
                        Constant.audioPreviewUri = myAudio;
                        Log.e("starttimeeeeeeeeeee66", "localAudioUri=" + myAudio);
                        Log.e("starttimeeeeeeeeeee66", "audioPreviewUri=" + Constant.audioPreviewUri);
                        sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context,myAudio);
                    }

                    // Runs after both branches. In the broadcast branch, sendBroadcast has already
                    // called stopSelf and killProcess with the same pid.
                    try {
                        stopSelf();
                        android.os.Process.killProcess(processid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A failed cut reports "fail", which also stops the service.
                    Log.e("starttimeeeeeeeeeee77", "" + startTime);
                    Log.e("starttimeeeeeeeeeee88", "" + endTime);
                    // No "outputpath" extra is sent on failure, only the status.
                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context, myAudio);
                }
            }
        }).start();
    }



    /**
     * Sends an implicit broadcast with the given action and a "status" extra. Only "success" adds
     * the cut path as "outputpath". Both branches then stop the service and kill processid.
     */
    private void sendBroadcast(String action, String status, Context context,String localAudioUri) {
        if (status.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            intent.putExtra("outputpath", localAudioUri);
            context.sendBroadcast(intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        } else {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        }
    }

    /**
     * Repeats the audio in a concat list until it covers the video, then starts the concat.
     * counter, finalaudiopath and totalTime are fields that are not reset here, so they keep
     * adding up across calls on one instance.
     */
    public void mergeAudiofile(final String path, final String finalaudiopath1, Context context) {
        Log.e("trim service call yes", "yes" + counter);
        long lengthOfAudio = 0;
        // Both lengths are whole seconds; a failed read leaves 0.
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
        // Forcing 1 keeps the loop below finite; with 0, counter * 0 would stay below any positive
        // video length forever.
        if (lengthOfAudio == 0) {
            lengthOfAudio = 1;
        }
        // Keeps the audio length in exact milliseconds, which is added to totalTime once per list
        // entry.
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
                // A single quote in the path is closed, escaped and reopened as '\'' so the concat
                // line stays one quoted name.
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
        // The scans ask the media scanner to index the list file and the audio before the concat
        // starts.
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
     * Starts a worker thread that joins the files named in the list into outputpath by stream
     * copy. After success it empties the list file so the next run starts from nothing. This copy
     * sends no broadcast either way.
     */
    public void finalaudiopath(final Context context, final long duration) {
        Log.e("Merge thread", set_flag_in_dir_audio() + "");
        Log.e("Merge thread", outputpath + "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("merge audio fileeeeee", "yes");
                Log.e("merge audio fileeeeee", "yes" + outputpath);

                if (NativeKit.getInstance().process(new String[]{
                        "-f", "concat", "-safe", "0",
                        "-i", set_flag_in_dir_audio(),

                        "-codec", "copy",
                        "-y", outputpath})) {

                    try {
                        PrintWriter cleanfile = new PrintWriter(new File(set_flag_in_dir_audio()));
                        cleanfile.print("");
                        cleanfile.close();
                    } catch (Exception e) {

                    }
                }

            }
        }).start();
    }

    /**
     * The FileOutputStream creates or truncates the file, so each call replaces the whole list
     * with str; createNewFile then finds the file already there. Write errors are swallowed,
     * leaving the file empty or partly written.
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

    /**
     * Returns the shared concat list path from getAudioTextFilePath.
     */
    public String set_flag_in_dir_audio() {
        return getAudioTextFilePath();
    }

    /**
     * Builds the cut's temp path in the same folder as the list file, under the fixed name AdToV1
     * plus the source extension, so each cut replaces the previous one. Above API 29 it uses the
     * service's own getExternalFilesDir rather than the context field.
     */
    public String getAudioPath() {
        File _file = null;
        String directory = "";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo/.temp";
            _file = new File(directory);
            if (!_file.exists()) {
                _file.mkdirs();
            }
        }else {
            directory = getExternalFilesDir(null).getAbsolutePath() + "/AddAudioToVideo/.temp";
            _file = new File(directory);
            if (!_file.exists()) {
                _file.mkdirs();
            }
        }
        return _file.getAbsolutePath() + "/AdToV1."+ extension;
    }
}
