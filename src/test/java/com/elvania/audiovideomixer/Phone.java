package com.elvania.audiovideomixer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvania.ffmpeg.NativeKit;

import org.bytedeco.javacpp.Loader;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a phone gives the app and Robolectric lacks: a MediaStore with rows of real files, the
 * media facts of those files, media made with the ffmpeg program, and the running of a service
 * the app asked for.
 */
public class Phone {

    static File dir;

    static void setUp() throws Exception {
        FakeMediaStore.rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(FakeMediaStore.class).create(info);
        // the player knows a file's length, and fails on a file it can't read
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            long duration = durationMs(pathOf(source));
            return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) duration, 0);
        });
        dir = Files.createTempDirectory("media").toFile();
    }

    private static String pathOf(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A media file made by ffmpeg from lavfi sources, e.g. make("Camera/a.mp4", "-f", "lavfi", ...). */
    static File make(String name, String... ffmpegArgs) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        List<String> args = new ArrayList<>(List.of(ffmpegArgs));
        args.add("-y");
        args.add(file.getAbsolutePath());
        if (!NativeKit.getInstance().process(args.toArray(new String[0]))) {
            throw new IllegalStateException("ffmpeg could not make " + name);
        }
        return file;
    }

    static File video(String name, int seconds, boolean withSound) {
        List<String> args = new ArrayList<>(List.of("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds));
        if (withSound) {
            args.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=300:duration=" + seconds));
        }
        args.addAll(List.of("-c:v", "mpeg4", "-shortest"));
        return make(name, args.toArray(new String[0]));
    }

    static File song(String name, int seconds) {
        return make(name, "-f", "lavfi", "-i", "sine=frequency=600:duration=" + seconds, "-c:a", "libmp3lame");
    }

    /** ffprobe's report of the file's streams and length, or "" when it can't read it. */
    static String probe(String path) {
        try {
            Process ffprobe = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffprobe.class), "-v", "error",
                    "-show_entries", "format=duration:stream=codec_type,channels", "-of", "default=nw=1", path)
                    .redirectErrorStream(true).start();
            String out = new String(ffprobe.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return ffprobe.waitFor() == 0 ? out : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Length in ms, or -1 when ffprobe can't read the file. */
    static long durationMs(String path) {
        return durationIn(probe(path));
    }

    /** The length in ms that a probe reports, or -1. */
    static long durationIn(String report) {
        for (String line : report.split("\n")) {
            if (line.startsWith("duration=") && !line.endsWith("N/A")) {
                return Math.round(Double.parseDouble(line.substring(9)) * 1000);
            }
        }
        return -1;
    }

    /** Runs the main looper until the condition holds, while the app's worker threads go on. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the service the app asked to start next, as the phone would. */
    static <T extends Service> T runService(Class<T> service) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        if (!started[0].getComponent().getClassName().equals(service.getName())) {
            throw new AssertionError("started " + started[0].getComponent());
        }
        return Robolectric.buildService(service, started[0]).create().startCommand(0, 1).get();
    }

    /** The phone's VideoView has prepared its file: its player, with the file's length, goes to the listener. */
    static MediaPlayer prepare(VideoView videoView) throws Exception {
        ShadowVideoView shadow = shadowOf(videoView);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadow.getVideoPath());
        player.prepare();
        shadow.setDuration(player.getDuration());
        if (shadow.getOnPreparedListener() != null) {
            shadow.getOnPreparedListener().onPrepared(player);
        }
        return player;
    }

    static <T extends View> T click(Activity activity, int id) {
        T view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The shown view under root whose text is this one. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a user sees under a view, top to bottom. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
