package com.elvania.ffmpeg;

import android.util.Log;

import org.bytedeco.javacpp.Loader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program bundled with org.bytedeco:ffmpeg. process blocks until ffmpeg exits, so
 * callers run it on a worker thread.
 */
public class NativeKit {

    private static NativeKit instance;

    public static synchronized NativeKit getInstance() {
        if (instance == null) {
            instance = new NativeKit();
        }
        return instance;
    }

    /**
     * Runs ffmpeg with exactly these arguments. True when it exits with 0.
     */
    public boolean process(String[] args) {
        List<String> command = new ArrayList<>();
        try {
            command.add(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class));
            command.addAll(Arrays.asList(args));
            Process ffmpeg = new ProcessBuilder(command).redirectErrorStream(true).start();
            ffmpeg.getOutputStream().close();
            // ffmpeg writes its log to stderr; it is read to the end so a full pipe cannot stop it
            try (BufferedReader log = new BufferedReader(new InputStreamReader(ffmpeg.getInputStream()))) {
                String line;
                while ((line = log.readLine()) != null) {
                    Log.d("NativeKit", line);
                }
            }
            return ffmpeg.waitFor() == 0;
        } catch (Exception e) {
            Log.e("NativeKit", "ffmpeg failed: " + command, e);
            return false;
        }
    }
}
