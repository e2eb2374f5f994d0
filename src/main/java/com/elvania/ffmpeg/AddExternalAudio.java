/*
 * Runs as a foreground service that puts an external audio file into a video by building
 * FFmpeg-style argument arrays and handing them to NativeKit on a background thread.
 * onStartCommand copies intent extras into static fields and picks the activity the notification
 * opens. It then probes the video for an audio track and calls addAudio. addAudio picks one
 * command from four inputs: whether the video had audio, the video extension, the audio extension
 * and the mode flag ("single", "multiple" or "segments"). Each worker thread reports through
 * sendBroadcast, which posts the status, stops the service and kills the recorded process, so the
 * static fields must be filled before addAudio runs.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.elvania.audiovideomixer.Activity.PreviewAddSelectedAudioActivity;
import com.elvania.audiovideomixer.Activity.PreviewOriginalPlusSelectedAudioActivity;
import com.elvania.audiovideomixer.Activity.SegmentActivity;

import java.io.File;
import java.util.List;

import com.elvania.audiovideomixer.R;

public class AddExternalAudio extends Service {

    public static String path;
    /**
     * Path of the progress file given to the native run through "-progress"; set at the start of
     * addAudio and read later by the worker thread.
     */
    private static String Progpath;
    /**
     * Shared static state written by onStartCommand and addAudio and read by the worker threads.
     * Fields that are not set for the current mode keep the values from an earlier start,
     * beginning at "0" or "". multipletimeformat is the volume for the added audio in "multiple"
     * mode, and multipletimeformat1 is the volume for the video's own audio.
     */
    public static String endtime = "0", outputpath, AudioExtension = "", extension = "", starttime = "0", multipletimeformat = "0", multipletimeformat1 = "0";
    /**
     * Mode taken from the "flag" extra and always compared case-insensitively. Any value other
     * than the three known modes makes the with-audio path start no thread.
     */
    static String flag;
    NotificationManager notificationManager;
    Notification myNotification;
    Context context;
    /**
     * Pid of the running service whose process name contains "addAudio". It keeps the default 0
     * until the scan in onStartCommand finds a match.
     */
    private int processid;
    String CHANNEL_ID = "my_channel_01";
    /**
     * Result of the METADATA_KEY_HAS_AUDIO probe. It is null when the retriever reports no audio
     * track, and it is set to "" when probing throws, which sends the run down the with-audio
     * branches.
     */
    public static String flag_check_video_mute_or_not;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null, so binding is refused; the service does its work only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        CHANNEL_ID = "my_channel_01";
        Intent mainactivityintnet = null;
        // Precondition: the "openActivityFlag" extra must be present and must be one of the three
        // names. Otherwise equalsIgnoreCase or the later addFlags call throws a
        // NullPointerException.
        String openActivityFlagFromActivity = intent.getStringExtra("openActivityFlag");
        if (openActivityFlagFromActivity.equalsIgnoreCase("singleAudio")) {
            mainactivityintnet = new Intent(this, PreviewAddSelectedAudioActivity.class);
        } else if (openActivityFlagFromActivity.equalsIgnoreCase("multiAudio")) {
            mainactivityintnet = new Intent(this, PreviewOriginalPlusSelectedAudioActivity.class);
        } else if (openActivityFlagFromActivity.equalsIgnoreCase("segment")) {
            mainactivityintnet = new Intent(this, SegmentActivity.class);
        }
        // Both branches below build the same "in progress" notification and post it with id 2000;
        // they differ only in the channel.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 a notification needs a channel, so the channel is registered before the
        // builder names it through setChannelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);


            // NEW_TASK is needed because the activity is launched from a service context rather
            // than from an activity.
            mainactivityintnet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pending = PendingIntent.getActivity(this, 0, mainactivityintnet, 0);
            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("Add Audio To Video")
                    .setContentText("Video generation in Progress...")
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pending)
                    .setAutoCancel(false)
                    .setChannelId(CHANNEL_ID)
                    .setSmallIcon(com.elvania.audiovideomixer.R.drawable.app_icon)
                    .build();

            // Going foreground keeps the service alive while the long native encode runs.
            startForeground(2000, myNotification);
        } else {
            // Before Android 8.0 there are no channels, so this builder omits setChannelId.
            mainactivityintnet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pending = PendingIntent.getActivity(this, 0, mainactivityintnet, 0);
            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("Add Audio To Video")
                    .setContentText("Video generation in Progress...")
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pending)
                    .setAutoCancel(false)
                    .setSmallIcon(com.elvania.audiovideomixer.R.drawable.app_icon)
                    .build();

            startForeground(2000, myNotification);
        }

        // remember the pid of the "addAudio" service process so it can be killed when done
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Lists up to 1000 running services. The loop keeps the pid of the last one whose process
        // name contains "addAudio", and that pid is the one sendBroadcast later kills.
        List<ActivityManager.RunningServiceInfo> procInfos = am.getRunningServices(1000);
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).process.contains("addAudio")) {
                processid = procInfos.get(i).pid;
            }
        }

        //geting data from intent
        String videoPath = intent.getStringExtra("videoUri");

        try {
            // Opening the video from its path tells the code whether the video already has sound,
            // which decides between replacing the audio and mixing or splicing it.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            flag_check_video_mute_or_not = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            mmr.release();
        } catch (Exception e) {
            flag_check_video_mute_or_not = "";
        }

        // The "audioUri" extra must be non-null, because the extension is cut from it right away.
        String AudioPath = intent.getStringExtra("audioUri");
        outputpath = intent.getStringExtra("ouputPath");
        extension = intent.getStringExtra("extension");
        // Takes the text after the last dot. For "/music/Song.MP3", lastIndexOf finds the final
        // dot and the result is "MP3", lowercased below to "mp3". With no dot, lastIndexOf gives
        // -1, so the whole path is kept.
        AudioExtension = AudioPath.trim().substring(AudioPath.trim().lastIndexOf(".") + 1);
        AudioExtension = AudioExtension.toLowerCase();
        flag = intent.getStringExtra("flag");

        // Only these two modes read extra values; "single" reads none. The "flag" extra must be
        // non-null, or equalsIgnoreCase throws.
        if (flag.equalsIgnoreCase("multiple")) {
            multipletimeformat = intent.getStringExtra("value");
        } else if (flag.equalsIgnoreCase("segments")) {
            starttime = intent.getStringExtra("mintime");
            endtime = intent.getStringExtra("maxvalue");
        }


        // addAudio only starts a thread and returns at once. START_NOT_STICKY keeps the system
        // from restarting the service with a null intent if it is killed.
        addAudio(videoPath, AudioPath, this);
        return START_NOT_STICKY;
    }

    /**
     * Builds one argument array from the static fields and runs it on a new thread. Every array
     * writes progress to Progpath, ends at the shorter stream with -shortest and overwrites the
     * output with -y. The thread then calls sendBroadcast with "success" or "fail" according to
     * NativeKit's boolean result.
     */
    public void addAudio(final String path, final String audioPath, Context context) {
        Progpath = getAudioProgressTextPath(context);
        // The video has no audio track, so every command here maps the first video stream of input
        // 0 and the first audio stream of input 1; there is no original sound to keep.
        if (flag_check_video_mute_or_not == null) {
            if (extension.equals("mp4")) {
                // For an mp4 video with mp3 audio, the video stream is copied without re-encoding,
                // and the audio gets no bitrate option.
                if (AudioExtension.equals("mp3")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String outputpath1 = outputpath;
                            // -map 0:v:0 takes the first video stream of the video file, and -map
                            // 1:a:0 takes the first audio stream of the added file.
                            boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-y", outputpath1});
                            if (success) {
                                sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        }
                    }).start();
                } else {
                    // Same copy of the video stream, but audio that is not mp3 is encoded at 32k.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String outputpath1 = outputpath;
                            boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-shortest", "-y", outputpath1});
                            if (success) {
                                sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        }
                    }).start();
                }
            } else {
                // For a video that is not mp4, the video is re-encoded at quality scale 5 instead
                // of copied, and the audio is encoded at 32k.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String outputpath1 = outputpath;
                        boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y", outputpath1});
                        if (success) {
                            sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                        } else {
                            sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                        }
                    }
                }).start();
            }
        } else {
            // The video has audio, or probing failed. From here the "flag" mode decides between
            // replacing, mixing or splicing the audio.
            if (!extension.equals("mp4")) {
                if (flag.equalsIgnoreCase("single")) {
                    // Single mode on a 3gp video: the original audio is dropped, the video is
                    // re-encoded at quality 5 and the new audio is encoded at 32k.
                    if (extension.equals("3gp")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String outputpath1 = outputpath;
                                boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-q:v", "5", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-shortest", "-y", outputpath1});
                                if (success) {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }).start();
                    } else {
                        // Single mode on any other container that is not mp4, with the same
                        // mapping and the option order changed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String outputpath1 = outputpath;
                                boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y", outputpath1});
                                if (success) {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }).start();
                    }
                } else if (flag.equalsIgnoreCase("multiple")) {
                    // The video's own audio gets the remaining share of the volume. For a value of
                    // "0.3", the added audio plays at 0.3 and the original at about 0.7; because
                    // the float is widened to double, the string keeps extra digits. A value that
                    // is not numeric throws NumberFormatException here, before any thread starts.
                    double newmultipletimeformat = 1.0 - Float.parseFloat(multipletimeformat);
                    multipletimeformat1 = newmultipletimeformat + "";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String outputpath1 = outputpath;
                            // The inputs are swapped here, so input 0 is the audio file and input
                            // 1 is the video. Both audio streams are converted to 44100 Hz stereo
                            // float and scaled by their volumes. amerge joins them into four
                            // channels, and pan adds channels 0 and 2 into left and 1 and 3 into
                            // right. The video comes from input 1.
                            boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", audioPath, "-i", path, "-strict", "experimental", "-filter_complex", "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + multipletimeformat + "[a1];" + "[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + multipletimeformat1 + "[a2];" + "[a1][a2]amerge,pan=stereo|c0<c0+c2|c1<c1+c3[out]", "-map", "1:v", "-map", "[out]", "-ac", "2", "-q:v", "5", "-shortest", "-y", outputpath1});
                            if (success) {
                                sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        }
                    }).start();
                } else if (flag.equalsIgnoreCase("segments")) {
                    // Times are parsed as whole numbers, so a value like "1.5" throws
                    // NumberFormatException on the calling thread. The splice length is end minus
                    // start: with start "5" and end "12", thirdseg is "7".
                    long first = Long.parseLong(starttime);
                    long second = Long.parseLong(endtime);
                    final String thirdseg = (second - first) + "";

                    if (!extension.equals("mp4")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String outputpath1 = outputpath;
                                // The new audio replaces the original between starttime and
                                // endtime. With 5 and 12, the output keeps 0–5 s of the original
                                // audio, then the first 7 s of the added file, then the original
                                // audio from 12 s on. asetpts resets each piece to zero so that
                                // concat can join them in order; video is taken from input 0.
                                boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-filter_complex", "[0:a]atrim=end=" + starttime + ",asetpts=PTS-STARTPTS[aud1];" + "[1:a]atrim=0:" + thirdseg + ",asetpts=PTS-STARTPTS[aud2];" + "[0:a]atrim=start=" + endtime + ",asetpts=PTS-STARTPTS[aud3];" +
                                        "[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-b:a", "32k", "-shortest", "-y", outputpath1});
                                if (success) {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String outputpath1 = outputpath;
                                boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-filter_complex", "[0:a]atrim=end=" + starttime + ",asetpts=PTS-STARTPTS[aud1];" + "[1:a]atrim=0:" + thirdseg + ",asetpts=PTS-STARTPTS[aud2];" + "[0:a]atrim=start=" + endtime + ",asetpts=PTS-STARTPTS[aud3];" +
                                        "[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-shortest", "-y", outputpath1});
                                if (success) {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }).start();
                    }
                }
            } else {
                // An mp4 video that has audio. In single mode the original audio is replaced, and
                // the video is copied where the branch allows it.
                if (flag.equalsIgnoreCase("single")) {
                    if (extension.equals("3gp")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String outputpath1 = outputpath;
                                boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", "-q:v", "5", "-b:a", "32k", "-shortest", "-y", outputpath1});
                                if (success) {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }).start();
                    } else {
                        // Single mode with mp3 audio: the video stream is copied and the mp3 audio
                        // gets no bitrate option.
                        if (AudioExtension.equals("mp3")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String outputpath1 = outputpath;
                                    boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-q:v", "5", "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-shortest", "-y", outputpath1});
                                    if (success) {
                                        sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                    } else {
                                        sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                    }
                                }
                            }).start();
                        } else {
                            // Audio that is not mp3 gets a 32k audio bitrate, and the video stream
                            // is still copied.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String outputpath1 = outputpath;
                                    boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-q:v", "5", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-c:v", "copy", "-shortest", "-y", outputpath1});
                                    if (success) {
                                        sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                    } else {
                                        sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                    }
                                }
                            }).start();
                        }
                    }
                } else if (flag.equalsIgnoreCase("multiple")) {
                    // Same volume split as the branch for containers other than mp4. For "0.25",
                    // the added audio plays at 0.25 and the original at 0.75.
                    double newmultipletimeformat = 1.0 - Float.parseFloat(multipletimeformat);
                    multipletimeformat1 = newmultipletimeformat + "";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String outputpath1 = outputpath;
                            // Same two-track mix as the branch above, except that the video stream
                            // from input 1 is copied instead of re-encoded.
                            boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", audioPath, "-i", path, "-q:v", "5", "-strict", "experimental", "-filter_complex", "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + multipletimeformat + "[a1];" + "[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + multipletimeformat1 + "[a2];" + "[a1][a2]amerge,pan=stereo|c0<c0+c2|c1<c1+c3[out]", "-map", "1:v", "-map", "[out]", "-ac", "2", "-c:v", "copy", "-shortest", "-y", outputpath1});
                            if (success) {
                                sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        }
                    }).start();
                } else if (flag.equalsIgnoreCase("segments")) {
                    long first = Long.parseLong(starttime);
                    long second = Long.parseLong(endtime);
                    // Same splice-length calculation as above; here it feeds the mp4 commands.
                    final String thirdseg = (second - first) + "";
                    if (!extension.equals("mp4")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String outputpath1 = outputpath;
                                boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-filter_complex", "[0:a]atrim=end=" + starttime + ",asetpts=PTS-STARTPTS[aud1];" + "[1:a]atrim=0:" + thirdseg + ",asetpts=PTS-STARTPTS[aud2];" + "[0:a]atrim=start=" + endtime + ",asetpts=PTS-STARTPTS[aud3];" +
                                        "[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-b:a", "32k", "-q:v", "5", "-shortest", "-y", outputpath1});
                                if (success) {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String outputpath1 = outputpath;
                                // Same three-part splice of the audio, with the video stream from
                                // input 0 copied rather than re-encoded.
                                boolean success = NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-i", path, "-i", audioPath, "-strict", "experimental", "-filter_complex", "[0:a]atrim=end=" + starttime + ",asetpts=PTS-STARTPTS[aud1];" + "[1:a]atrim=0:" + thirdseg + ",asetpts=PTS-STARTPTS[aud2];" + "[0:a]atrim=start=" + endtime + ",asetpts=PTS-STARTPTS[aud3];" +
                                        "[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-c:v", "copy", "-q:v", "5", "-shortest", "-y", outputpath1});
                                if (success) {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * Called from the worker thread after the native run ends. Both outcomes broadcast the action
     * with a "status" extra, and only "success" also carries the output path. The service is then
     * stopped and the process with processid is killed, so nothing after this call runs in that
     * process.
     */
    private void sendBroadcast(String action, String success, Context context) {
        if (success.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", success);
            intent.putExtra("outputpath", outputpath);
            context.sendBroadcast(intent);
            stopSelf();
            // The process is killed only after the broadcast has been handed off, so listeners
            // still get the result.
            android.os.Process.killProcess(processid);
        } else {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", success);
            context.sendBroadcast(intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        }
    }

    /**
     * Asks the media scanner to index the output file so that gallery apps can see it. The
     * completion callback does nothing, and any exception is caught and ignored.
     */
    private static void scanMediaCardClient(Context context, File outputFile) {
        try {
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{outputFile.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Returns the path of "progress.txt" inside an "AddAudioToVideo/.temp" folder. The folder is
     * created if missing, but the file itself is not; the native run writes it. Above API 29 the
     * folder sits in the app-specific external files directory, and otherwise at the root of
     * shared external storage.
     */
    public static String getAudioProgressTextPath(Context context) {
        if (Build.VERSION.SDK_INT > 29) {
            String tempLocation = context.getExternalFilesDir(null).getAbsolutePath() + "/AddAudioToVideo/.temp";
            File progressTextFile = new File(tempLocation);
            if (!progressTextFile.exists()) {
                progressTextFile.mkdirs();
            }
            // Only the path is built here. The "-progress" option makes the native run create or
            // overwrite the file on each run.
            File textTempFile = new File(progressTextFile.getAbsolutePath(), "progress.txt");
            return textTempFile.getAbsolutePath();

        } else {
            // Up to API 29 the same layout is placed under the shared external storage root
            // instead of the app-specific directory.
            String tempLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo/.temp";
            File progressTextFile = new File(tempLocation);
            if (!progressTextFile.exists()) {
                progressTextFile.mkdirs();
            }
            File textTempFile = new File(progressTextFile.getAbsolutePath(), "progress.txt");
            return textTempFile.getAbsolutePath();
        }
    }

}
