/*
 * Tests cutting a song for a video in AudioActivity. Each test taps the second song in the list
 * and cuts it to a fraction of its length. It then runs each service the app queued, by hand and
 * in the order the app starts them, with Phone.runService. chooseOperation answers the trim dialog
 * that follows and returns the result the activity set. The shown tests start CutSongForPreview,
 * and then MergeAudio only when the cut must be looped.
 */
package com.elvania.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.elvania.audiovideomixer.Activity.AudioActivity;
import com.elvania.ffmpeg.CutSongForPreview;
import com.elvania.ffmpeg.MergeAudio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingRetriever.class)
public class CutTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from the phone SongListTest.phoneWithSongs builds, whose video the
        // tests read back as SongListTest.video.
        SongListTest.phoneWithSongs();
    }

    /** The trim dialog that comes with the cut song: picks an operation and taps Done. */
    static Intent chooseOperation(AudioActivity audio, int radioButton) throws Exception {
        // The dialog appears only after the service work ends, so the test loops the main looper
        // until the latest dialog has the radio group; clicking sooner could hit no dialog or an
        // earlier one.
        Phone.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radioButton).performClick();
        dialog.findViewById(R.id.btn_done).performClick();
        // RESULT_OK shows that Done set a result, and the intent returned carries the operation,
        // videoUri and audioUri extras the tests check.
        assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
        return shadowOf(audio).getResultIntent();
    }

    @Test
    public void aCutShorterThanTheVideoIsLoopedToCoverIt() throws Exception {
        AudioActivity audio = SongListTest.songList();
        SongListTest.tap(audio, 1);
        // By the test's own figures, 0.35 of the song is a two-second cut, short enough that
        // MergeAudio is queued next to loop it.
        SongListTest.cutTo(audio, 1, 0.35f);
        Phone.runService(CutSongForPreview.class);
        Phone.runService(MergeAudio.class);
        Intent result = chooseOperation(audio, R.id.radioButton2);

        assertEquals("multiple", result.getStringExtra("operation"));
        assertEquals(SongListTest.video.getAbsolutePath(), result.getStringExtra("videoUri"));
        String looped = result.getStringExtra("audioUri");
        assertTrue(looped.endsWith("/AddAudioToVideo/.temp/AdToV.mp3"));
        // a two-second cut, laid twice end to end
        assertEquals(4000, Phone.durationMs(looped), 200);
    }

    @Test
    public void aCutAsLongAsTheVideoComesBackAsItIs() throws Exception {
        AudioActivity audio = SongListTest.songList();
        SongListTest.tap(audio, 1);
        SongListTest.cutTo(audio, 1, 1f);
        Phone.runService(CutSongForPreview.class);
        Intent result = chooseOperation(audio, R.id.radioButton3);

        assertEquals("segment", result.getStringExtra("operation"));
        assertTrue(result.getStringExtra("audioUri").endsWith("/AddAudioToVideo/.temp/AdToV1.mp3"));
        assertEquals(6000, Phone.durationMs(result.getStringExtra("audioUri")), 200);
        // A cut as long as the video needs no looping, so nothing else is left in the service
        // queue.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aSongThatCantBeReadIsReportedAndTheListCloses() throws Exception {
        AudioActivity audio = SongListTest.songList();
        SongListTest.tap(audio, 1);
        // The song is overwritten with three bytes after it was tapped but before the cut, so the
        // cut service reads a file that is not audio.
        Files.write(new File(Phone.dir, "Music/tone.mp3").toPath(), new byte[]{1, 2, 3});
        SongListTest.cutTo(audio, 1, 0.5f);
        Phone.runService(CutSongForPreview.class);
        // Failure ends with the activity finishing; await keeps the main looper running until
        // then, so the toast has been shown.
        Phone.await(audio::isFinishing);

        assertEquals("There appears to be some issue with this file.\n Please try with another File.",
                ShadowToast.getTextOfLatestToast());
    }
}
