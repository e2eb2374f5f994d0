/*
 * Tests HomeActivity: where its three buttons lead, the version preferences its first start
 * writes, and opening a video the camera returns. Before each test, Phone.setUp resets the fake
 * media store and a fresh home activity is built through its full lifecycle. Each started intent
 * is taken from Robolectric's queue with getNext..., so every click is checked against the intent
 * it alone started.
 */
package com.elvania.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Activity.BucketActivity;
import com.elvania.audiovideomixer.Activity.HomeActivity;
import com.elvania.audiovideomixer.Activity.OutputActivity;
import com.elvania.audiovideomixer.Activity.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingRetriever.class)
public class HomeTest {

    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void homeLeadsToTheGalleryMyStudioAndTheCamera() {
        Phone.click(home, R.id.btn_gallery);
        // getNextStartedActivity removes the intent it returns, so the next click's intent is the
        // next one read.
        assertEquals(BucketActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Phone.click(home, R.id.btn_studio);
        Intent studio = shadowOf(home).getNextStartedActivity();
        assertEquals(OutputActivity.class.getName(), studio.getComponent().getClassName());
        // My Studio opens the folder screen fixed on the "AddAudioToVideo" bucket.
        assertEquals("AddAudioToVideo", studio.getStringExtra("bucketName"));

        Phone.click(home, R.id.btn_camera);
        // The camera is started for a result, so its intent is in the for-result queue rather than
        // the plain one.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theFirstStartRecordsTheAppsVersionAsThePreviousAndTheNewOne() {
        // On a first start both the previous and the new version preference hold "1.0".
        assertEquals("1.0", AdRequest.getPreferencesCustom(home, AdFlags.appVersionPrev, "version"));
        assertEquals("1.0", AdRequest.getPreferencesCustom(home, AdFlags.appVersionNew, "version"));
    }

    @Test
    public void aVideoTakenWithTheCameraOpensInThePlayer() {
        // The clip exists on disk but enters the media store only when addVideo runs below, and
        // that row's content URI is the data the camera returns.
        File taken = Phone.video("DCIM/taken.mp4", 2, true);
        Phone.click(home, R.id.btn_camera);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.addVideo(taken, 1700000000)));

        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The home activity turns the returned content URI into the file's path before it opens
        // the player.
        assertEquals(taken.getAbsolutePath(), player.getStringExtra("path"));
    }
}
