/*
 * Tests the three preview screens that put the song on a video: replacing its sound, mixing at a
 * chosen volume, and laying it over a segment chosen on a bar. setUp makes a 4-second video with
 * sound and a 2-second song with ffmpeg. preview opens a screen on those paths and stands in for
 * the VideoView preparing. done taps Done, runs the AddExternalAudio service the screen queued,
 * and checks that the saved video is listed in FakeMediaStore and the screen finishes.
 * assertVideoWithSound then reads the result back through ffprobe, and further tests cover the
 * slider, the segment bar's limits, cancelling, an unreadable video and the progress readout.
 */
package com.elvania.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvania.audiovideomixer.Activity.PreviewAddSelectedAudioActivity;
import com.elvania.audiovideomixer.Activity.PreviewOriginalPlusSelectedAudioActivity;
import com.elvania.audiovideomixer.Activity.SegmentActivity;
import com.elvania.audiovideomixer.Activity.ViewVideoActivity;
import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingRetriever.class)
public class MixTest {

    File video;
    File song;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // A 4-second test pattern with a 300 Hz tone as its sound.
        video = Phone.video("Camera/clip.mp4", 4, true);
        // A 2-second 600 Hz tone encoded as MP3.
        song = Phone.song("Music/cut.mp3", 2);
    }

    static <T extends Activity> T preview(Class<T> screen, File video, File song) throws Exception {
        T preview = Robolectric.buildActivity(screen, new Intent()
                .putExtra("videoUri", video.getAbsolutePath()).putExtra("audioUri", song.getAbsolutePath())).setup().get();
        // The prepare callback is delivered with the file's real length, so the screen learns the
        // video's length as it would on a phone.
        Phone.prepare(preview.findViewById(R.id.videoView1));
        return preview;
    }

    /** Done, the service the screen starts, and the video it saves: opened in the result screen. */
    static String done(Activity preview) throws Exception {
        Phone.click(preview, R.id.btn_done);
        Phone.runService(AddExternalAudio.class);
        Intent[] opened = new Intent[1];
        // A one-slot array lets the lambda keep the intent it took; the result screen is started
        // from the application after the service, so the application's queue is polled.
        Phone.await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ViewVideoActivity.class.getName(), opened[0].getComponent().getClassName());
        String saved = opened[0].getStringExtra("path");
        assertTrue(FakeMediaStore.paths("video").contains(saved));
        // The saved file sits directly in a folder named AddAudioToVideo.
        assertTrue(saved.endsWith("/AddAudioToVideo/" + new File(saved).getName()));
        assertTrue(preview.isFinishing());
        return saved;
    }

    static void assertVideoWithSound(String path, long durationMs, int channels) {
        String probe = Phone.probe(path);
        assertTrue(probe, probe.contains("codec_type=video"));
        // With default=nw=1, ffprobe prints each stream's codec_type line and then its channels
        // line, so this matches an audio stream with exactly that channel count; lengths may
        // differ by up to 250 ms.
        assertTrue(probe, probe.contains("codec_type=audio\nchannels=" + channels));
        assertEquals(durationMs, Phone.durationMs(path), 250);
    }

    @Test
    public void theSongReplacesTheVideosSound() throws Exception {
        String saved = done(preview(PreviewAddSelectedAudioActivity.class, video, song));
        // the two-second song ends the video: its sound is the song's
        assertVideoWithSound(saved, 2000, 1);
    }

    @Test
    public void theSongGivesASilentVideoItsSound() throws Exception {
        File silent = Phone.video("Camera/silent.mp4", 4, false);
        // A video with no sound still gains one audio channel from the song and ends with it at 2
        // s.
        assertVideoWithSound(done(preview(PreviewAddSelectedAudioActivity.class, silent, song)), 2000, 1);
    }

    @Test
    public void theSongIsMixedWithTheVideosSoundAtTheChosenVolume() throws Exception {
        PreviewOriginalPlusSelectedAudioActivity mix = preview(PreviewOriginalPlusSelectedAudioActivity.class, video, song);
        SeekBar volume = mix.findViewById(R.id.volume_seek);
        volume.setProgress(80);
        // setProgress alone does not end a drag, so the listener's stop call is made by hand, as
        // lifting a finger would.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals("80%", ((TextView) mix.findViewById(R.id.audio_volume)).getText().toString());

        Phone.click(mix, R.id.btn_done);
        // peek leaves the service intent queued for runService; progress 80 is sent as "0.8".
        assertEquals("0.8", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("value"));
        Phone.runService(AddExternalAudio.class);
        Phone.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The mixed result has two audio channels where the replace tests have one, and still
        // lasts the song's 2 s.
        assertVideoWithSound(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("path"), 2000, 2);
    }

    @Test
    public void theSliderAtEitherEndGivesTheVideosSoundFullOrNoVolume() throws Exception {
        PreviewOriginalPlusSelectedAudioActivity mix = preview(PreviewOriginalPlusSelectedAudioActivity.class, video, song);
        MediaPlayer videoSound = Phone.prepare(mix.findViewById(R.id.videoView1));
        SeekBar volume = mix.findViewById(R.id.volume_seek);
        volume.setProgress(0);
        // The slider works against the video's own sound: progress 0 leaves it at full volume and
        // 100 mutes it, and each setProgress applies at once.
        assertEquals(1f, shadowOf(videoSound).getLeftVolume(), 0.001f);
        volume.setProgress(100);
        assertEquals(0f, shadowOf(videoSound).getLeftVolume(), 0.001f);
    }

    /** Drags on the segment bar from one x to another. */
    static void drag(View bar, float from, float to) {
        // All three events share one timestamp and the height 5, so only x changes along the drag.
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, to, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, to, 5, 0));
    }

    @Test
    public void theSongIsLaidOverTheSegmentChosenOnTheBar() throws Exception {
        SegmentActivity segment = preview(SegmentActivity.class, video, song);
        View bar = segment.findViewById(R.id.windowedseekbar);
        // the left thumb, dragged 30% of the way: 1.2 s
        int thumb = 24;
        // The track is the bar's width minus the two thumbs; x positions count from the bar's left
        // edge.
        int track = bar.getLayoutParams().width - 2 * thumb;
        // Starting 2 px inside the left thumb grabs it, and 0.3 of the track is 0.3 × 4 s = 1.2 s,
        // shown as "0:01".
        drag(bar, thumb - 2, thumb - 2 + track * 0.3f);
        assertEquals("0:01", ((TextView) segment.findViewById(R.id.videorage_leftthumb_time)).getText().toString());

        Phone.click(segment, R.id.btn_done);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        // mintime is 1.2 s cut to whole seconds, and maxvalue is the untouched right thumb at the
        // video's 4 s.
        assertEquals("1", service.getStringExtra("mintime"));
        assertEquals("4", service.getStringExtra("maxvalue"));
        Phone.runService(AddExternalAudio.class);
        Phone.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // one second of the video's sound, then the two-second song; the video's sound after 4 s is none
        assertVideoWithSound(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("path"), 3000, 1);
    }

    @Test
    public void theWindowDraggedPastTheEndStopsThereAtItsWidth() throws Exception {
        SegmentActivity segment = preview(SegmentActivity.class, video, song);
        View bar = segment.findViewById(R.id.windowedseekbar);
        int thumb = 24;
        int track = bar.getLayoutParams().width - 2 * thumb;
        // the right thumb to 95%, the left one to 40%, then the window 30% to the right
        drag(bar, thumb + track + 2, thumb + track * 0.95f + 2);
        drag(bar, thumb - 2, thumb - 2 + track * 0.39f);
        // Grabbing between the thumbs moves the whole window; 30% more would pass the end, so the
        // right thumb stops at 100% (4 s) and the left one keeps the window's width, landing near
        // 1.8 s.
        drag(bar, thumb + track * 0.6f, thumb + track * 0.9f);
        // 45% to 100% of four seconds
        assertEquals("0:01", ((TextView) segment.findViewById(R.id.videorage_leftthumb_time)).getText().toString());
        assertEquals("0:04", ((TextView) segment.findViewById(R.id.videorage_rightthumb_time)).getText().toString());
    }

    @Test
    public void afterACancelTheNextDoneSavesOneVideo() throws Exception {
        for (Class<? extends Activity> screen : List.of(PreviewAddSelectedAudioActivity.class,
                PreviewOriginalPlusSelectedAudioActivity.class, SegmentActivity.class)) {
            Activity preview = preview(screen, video, song);
            Phone.click(preview, R.id.btn_done);
            // Cancel on the progress dialog of the first run.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
            // Cancel killed the service of that run
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            done(preview);
            // The sleep and a pass of the looper give any late result time to arrive; none may, so
            // only the second run opens a video.
            Thread.sleep(300);
            Phone.await(() -> true);
            assertEquals(screen.getName(), null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void aFileFfmpegCannotReadLeavesNothingBehindAndClosesTheScreen() throws Exception {
        File broken = new File(Phone.dir, "Camera/broken.mp4");
        // A text file under a video's name, which ffprobe and ffmpeg cannot read.
        try (PrintWriter text = new PrintWriter(broken)) {
            text.print("not a video");
        }
        // Built directly, without preview, since Phone.prepare's player fails on a file ffprobe
        // cannot read.
        PreviewAddSelectedAudioActivity preview = Robolectric.buildActivity(PreviewAddSelectedAudioActivity.class, new Intent()
                .putExtra("videoUri", broken.getAbsolutePath()).putExtra("audioUri", song.getAbsolutePath())).setup().get();
        Phone.click(preview, R.id.btn_done);
        Phone.runService(AddExternalAudio.class);
        // The output path is read once the service has run, so the test can check that no file is
        // left there.
        String output = AddExternalAudio.outputpath;
        Phone.await(preview::isFinishing);

        assertFalse(new File(output).exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There appears to be some issue with this file."));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theProgressShownIsFfmpegsReportedTimeOverTheVideosLength() throws Exception {
        PreviewAddSelectedAudioActivity preview = preview(PreviewAddSelectedAudioActivity.class, video, song);
        Phone.click(preview, R.id.btn_done);
        // The test writes ffmpeg-style progress lines itself to the file the app reads;
        // out_time_ms is in microseconds, so 1000000 is 1 s, and 1 s of the 4 s video is 25 %.
        File report = new File(AddExternalAudio.getAudioProgressTextPath(preview));
        try (PrintWriter out = new PrintWriter(report)) {
            out.print("out_time_ms=1000000\nprogress=continue\n");
        }
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.textprogress);
        Phone.await(() -> shown.getText().toString().equals("25 %"));
        // a report without a time keeps the last one
        try (PrintWriter out = new PrintWriter(report)) {
            out.print("progress=continue\n");
        }
        // The wait and a looper pass let the app read the report that has no time; the text must
        // still show the last value.
        Thread.sleep(300);
        Phone.await(() -> true);
        assertEquals("25 %", shown.getText().toString());
        // Puts the app's video success flag back to 0 once the test ends.
        Settings.getSettings(preview).SetSuccessFlagVideo(0);
    }
}
