/*
 * Drives the video player screen and the result screen under Robolectric against a real
 * four-second clip, with ProbingRetriever answering MediaMetadataRetriever from that file. The
 * first test runs once per operation key, building a fresh player each pass. Each pass checks
 * playback, the length label and the song-list request, then answers that request with an
 * operation and expects the matching preview screen to start and the player to finish. The second
 * test runs the same play-and-pause check on the result screen.
 */
package com.elvania.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvania.audiovideomixer.Activity.AudioActivity;
import com.elvania.audiovideomixer.Activity.PlayerActivity;
import com.elvania.audiovideomixer.Activity.PreviewAddSelectedAudioActivity;
import com.elvania.audiovideomixer.Activity.PreviewOriginalPlusSelectedAudioActivity;
import com.elvania.audiovideomixer.Activity.SegmentActivity;
import com.elvania.audiovideomixer.Activity.ViewVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingRetriever.class)
public class PlayerTest {

    /**
     * Set anew by setUp before every test, so no test sees another test's clip.
     */
    File video;

    @Before
    public void setUp() throws Exception {
        // Runs before the clip is made, so each test starts from a freshly prepared phone.
        Phone.setUp();
        video = Phone.video("Camera/clip.mp4", 4, true);
    }

    /** The video plays at once; the button pauses it and then shows play. */
    static void assertPlaysAndPauses(Activity screen) throws Exception {
        VideoView videoView = screen.findViewById(R.id.videoView1);
        // Playing is asserted only after the view is prepared, so the screen is expected to start
        // playback once the video is ready rather than on creation.
        Phone.prepare(videoView);
        assertTrue(videoView.isPlaying());
        Phone.click(screen, R.id.play_pause);
        assertFalse(videoView.isPlaying());
        // getCreatedFromResId gives the resource the background was loaded from, so this holds
        // only if the screen sets the button from R.drawable.play.
        assertEquals(R.drawable.play, shadowOf(screen.findViewById(R.id.play_pause).getBackground()).getCreatedFromResId());
    }

    @Test
    public void thePlayerPlaysTheVideoAndOpensThePreviewOfTheChosenOperation() throws Exception {
        // Map.of iterates in no fixed order, which is harmless because every pass builds its own
        // player.
        Map<String, Class<?>> previews = Map.of("single", PreviewAddSelectedAudioActivity.class,
                "multiple", PreviewOriginalPlusSelectedAudioActivity.class, "segment", SegmentActivity.class);
        for (Map.Entry<String, Class<?>> operation : previews.entrySet()) {
            // A new player is needed each pass because the previous one has finished by the end of
            // its pass.
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                    new Intent().putExtra("path", video.getAbsolutePath())).setup().get();
            assertPlaysAndPauses(player);
            // Minutes and seconds of the four-second clip.
            assertEquals("0:04", ((TextView) player.findViewById(R.id.mplayer_maxpos)).getText().toString());

            Phone.click(player, R.id.linear_add_audio);
            // The recorded request is popped here, and its intent is reused below as the key for
            // delivering the result.
            ShadowActivity.IntentForResult songs = shadowOf(player).getNextStartedActivityForResult();
            assertEquals(AudioActivity.class.getName(), songs.intent.getComponent().getClassName());
            assertEquals(video.getAbsolutePath(), songs.intent.getStringExtra("videoUri"));

            // receiveResult matches the request by its intent and hands RESULT_OK, the cut audio
            // and the operation key to the player's result handling.
            shadowOf(player).receiveResult(songs.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("videoUri", video.getAbsolutePath()).putExtra("audioUri", "/cut.mp3")
                    .putExtra("operation", operation.getKey()));
            Intent preview = shadowOf(player).getNextStartedActivity();
            assertEquals(operation.getValue().getName(), preview.getComponent().getClassName());
            assertEquals("/cut.mp3", preview.getStringExtra("audioUri"));
            assertTrue(player.isFinishing());
        }
    }

    @Test
    public void theResultScreenPlaysTheSavedVideo() throws Exception {
        assertPlaysAndPauses(Robolectric.buildActivity(ViewVideoActivity.class,
                new Intent().putExtra("path", video.getAbsolutePath())).setup().get());
    }
}
