/*
 * Tests the Record entry of the song list. With the microphone granted, the recorder is started
 * for result, its button toggles to Stop and back, and the returned path shows in the song dialog
 * and becomes the audio of the chosen operation. With nothing granted, Dexter's permission screen
 * is driven to a denial, and the rationale dialog must appear. The phone, songs and list screen
 * come from SongListTest's helpers.
 */
package com.elvania.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.audiovideomixer.Activity.AudioActivity;
import com.elvania.audiovideomixer.Activity.AudioRecorderActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingRetriever.class)
public class RecordTest {

    @Before
    public void setUp() throws Exception {
        // Reuses SongListTest's phone, which also sets the video that songList() passes to the
        // screen.
        SongListTest.phoneWithSongs();
    }

    @Test
    public void aRecordedSongIsOfferedForTheVideo() throws Exception {
        AudioActivity audio = SongListTest.songList();
        // Granted before the tap, so the recorder starts at once; the denial test grants nothing
        // and gets Dexter's request screen instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Phone.withText(audio.getWindow().getDecorView(), "Record").performClick();
        Phone.await(() -> true);

        ShadowActivity.IntentForResult record = shadowOf(audio).getNextStartedActivityForResult();
        assertEquals(AudioRecorderActivity.class.getName(), record.intent.getComponent().getClassName());
        // Built from the very intent the list sent, so the recorder sees the same extras.
        AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, record.intent).setup().get();
        Button button = Phone.click(recorder, R.id.btn_record);
        assertEquals("Stop", button.getText().toString());
        // The second click stops recording, and the recorder returns RESULT_OK with the file path
        // under audioUrl.
        Phone.click(recorder, R.id.btn_record);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String recorded = shadowOf(recorder).getResultIntent().getStringExtra("audioUrl");
        // the microphone's sound, put where the recorder wrote it
        new File(recorded).delete();
        // The old file is deleted first because File.renameTo may fail when the target already
        // exists; the two-second sine gives ProbingRetriever a file it can read.
        Phone.make(new File(recorded).getName(), "-f", "lavfi", "-i", "sine=duration=2").renameTo(new File(recorded));

        // Feeds the recorder's own result back to the list as the answer to the original request.
        shadowOf(audio).receiveResult(record.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        assertEquals(recorded, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_songname)).getText().toString());
        // radioButton1 is the choice that yields the single operation.
        Intent result = CutTest.chooseOperation(audio, R.id.radioButton1);
        assertEquals(recorded, result.getStringExtra("audioUri"));
        assertEquals("single", result.getStringExtra("operation"));
    }

    @Test
    public void aDeniedMicrophoneIsExplained() throws Exception {
        AudioActivity audio = SongListTest.songList();
        Phone.withText(audio.getWindow().getDecorView(), "Record").performClick();
        // With no permission granted, the application's next started activity is Dexter's request
        // screen rather than the recorder.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        Phone.await(() -> true);
        // Answers with the request code Dexter actually used, so the denial reaches its pending
        // request.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        Phone.await(() -> true);

        // The rationale dialog is found by the app's title string, not by a view id.
        assertNotNull(Phone.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                audio.getString(R.string.permission_rationale_title)));
    }
}
