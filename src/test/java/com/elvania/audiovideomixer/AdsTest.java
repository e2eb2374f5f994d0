package com.elvania.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Activity.BucketActivity;
import com.elvania.audiovideomixer.Activity.HomeActivity;
import com.elvania.audiovideomixer.Activity.OutputActivity;
import com.elvania.audiovideomixer.Activity.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingRetriever.class)
public class AdsTest {

    Context context;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        context = RuntimeEnvironment.getApplication();
        AdRequest.activity = true;
        AdRequest.mInterstitialAd = null;
        System.clearProperty("firebase.database.file");
    }

    void set(String flag, String screen, String value) {
        AdRequest.setPreferencesCustom(context, flag, value, screen);
    }

    String get(String flag, String screen) {
        return AdRequest.getPreferencesCustom(context, flag, screen);
    }

    /** Opens a screen and lets its ShowingAd run, which the app posts for a moment later. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    static HomeActivity home() throws InterruptedException {
        return open(HomeActivity.class, new Intent());
    }

    @Test
    public void theInterstitialShowsWhenItsCountersReachTheThresholdsThenCountsAgain() throws Exception {
        set(AdFlags.FullScreen_Flag_ON_OFF, "Home_Activity", "true");
        set(AdFlags.FullScreen_ParseCounter, "Home_Activity", "2");
        set(AdFlags.FullScreen_Init_ParseCounter, "Home_Activity", "1");
        home();
        home();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        home();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("-1", get(AdFlags.FullScreen_AppCounter, "Home_Activity"));
        home();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        set(AdFlags.purchaseFlag, "InApp", "true");
        for (int i = 0; i < 3; i++) {
            home();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theBannerShowsOnceAllowedAndOnlineAndHidesOffline() throws Exception {
        set(AdFlags.Banner_Init_Parse, "Home_Activity", "1");
        assertEquals(View.GONE, home().findViewById(R.id.MainadView).getVisibility());
        TextView banner = home().findViewById(R.id.MainadView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Banner ad", banner.getText().toString());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, home().findViewById(R.id.MainadView).getVisibility());
    }

    static List<String> rows(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return Phone.texts(screen.findViewById(R.id.rv_video));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void nativeAdRowsArePlacedInTheListsOnceTheirFlagIsOn() throws Exception {
        List<String> videos = List.of("Movies/a.mp4", "Downloads/a.mp4", "Camera/a.mp4", "Camera/b.mp4", "Camera/c.mp4",
                "AddAudioToVideo/d.mp4", "AddAudioToVideo/e.mp4");
        for (int i = 0; i < videos.size(); i++) {
            FakeMediaStore.addVideo(Phone.video(videos.get(i), 1, false), 1700000001 + i);
        }
        home();
        String ad = "Sponsored";
        String more = "Learn more";
        assertEquals(List.of("AddAudioToVideo", "Camera", "Downloads", "Movies"), rows(open(BucketActivity.class, new Intent())));

        // single mode: one ad row, after the third of four or more
        set(AdFlags.bucket_Activity_native, "bucket_Activity_native", "true");
        set(AdFlags.galleryMultyAds, "gallery_multy_ads", "false");
        assertEquals(List.of("AddAudioToVideo", "Camera", "Downloads", ad, more, "Movies"), rows(open(BucketActivity.class, new Intent())));

        // multi mode: an ad row every counter's step
        set(AdFlags.video_Activity_native, "video_Activity_native", "true");
        set(AdFlags.galleryMultyAdsCounterInside, "gallery_multy_ads_inside", "1");
        assertEquals(List.of("c.mp4", "0:01", "b.mp4", "0:01", ad, more, "a.mp4", "0:01", ad, more),
                rows(open(VideoActivity.class, new Intent().putExtra("bucketName", "Camera"))));

        set(AdFlags.Output_Activity_native, "Output_Activity_native", "true");
        assertEquals(List.of("e.mp4", "0:01", "More", "d.mp4", "0:01", "More", ad, more),
                rows(open(OutputActivity.class, new Intent().putExtra("bucketName", "AddAudioToVideo"))));
    }

    @Test
    public void theRemoteResultsListWritesEachScreensFlagsAndCounters() throws Exception {
        System.setProperty("firebase.database.file", "stubs/firebase-database.json");
        home();
        // interstitial entries (even ids), for every screen named in act_Name
        assertEquals("true", get(AdFlags.FullScreen_Flag_ON_OFF, "Home_Activity"));
        assertEquals("3", get(AdFlags.FullScreen_ParseCounter, "Home_Activity"));
        assertEquals("1", get(AdFlags.FullScreen_Init_ParseCounter, "Home_Activity"));
        assertEquals("2", get(AdFlags.FullScreen_ParseCounter, "Output_Activity"));
        assertEquals("2", get(AdFlags.FullScreen_ParseCounter, "AudioList_Activity"));
        // banner entries (odd ids up to 200)
        assertEquals("false", get(AdFlags.Banner_Flag_ON_OFF, "Bucket_Activity"));
        assertEquals("2", get(AdFlags.Banner_Init_Parse, "Bucket_Activity"));
        // 2xx switches and counters, and the 1001 query switch
        assertEquals("true", get(AdFlags.bucket_Activity_native, "bucket_Activity_native"));
        assertEquals("4", get(AdFlags.galleryMultyAdsCounterInside, "gallery_multy_ads_inside"));
        assertEquals("true", get(AdFlags.QueryFlag_ON_OFF, "Query"));
        assertEquals("6", get(AdFlags.QueryFlag_Time, "Query"));
        assertEquals(System.currentTimeMillis(), Long.parseLong(get(AdFlags.QueryFlag_FireTme, "Query")), 60_000);
        // screens the list leaves out keep their defaults
        assertEquals("false", get(AdFlags.FullScreen_Flag_ON_OFF, "Bucket_Activity"));
    }

    @Test
    public void theRemoteListIsFetchedOnlyWhenItsHoursHavePassed() throws Exception {
        System.setProperty("firebase.database.file", "stubs/firebase-database.json");
        set(AdFlags.QueryFlag_ON_OFF, "Query", "true");
        set(AdFlags.QueryFlag_Time, "Query", "6");
        set(AdFlags.QueryFlag_FireTme, "Query", String.valueOf(System.currentTimeMillis() - 5 * 3600_000L));
        home();
        assertEquals("false", get(AdFlags.FullScreen_Flag_ON_OFF, "Home_Activity"));

        AdRequest.activity = true;
        set(AdFlags.QueryFlag_FireTme, "Query", String.valueOf(System.currentTimeMillis() - 7 * 3600_000L));
        home();
        assertEquals("true", get(AdFlags.FullScreen_Flag_ON_OFF, "Home_Activity"));
    }

    @Test
    public void countersStopAtTheirCaps() {
        set(AdFlags.FullScreen_AppCounter, "Home_Activity", "100001");
        set(AdFlags.FullScreen_Init_AppCounter, "Home_Activity", "1000");
        set(AdFlags.Banner_Init_App, "Home_Activity", "1001");
        AdRequest.checkAddFlag(context, "Home_Activity");
        assertEquals("100001", get(AdFlags.FullScreen_AppCounter, "Home_Activity"));
        assertEquals("1001", get(AdFlags.FullScreen_Init_AppCounter, "Home_Activity"));
        assertEquals("1001", get(AdFlags.Banner_Init_App, "Home_Activity"));
    }

    @Test
    public void storedValuesConvertWithTheirDefaults() {
        assertEquals(-1, AdRequest.stringToint(get(AdFlags.FullScreen_AppCounter, "Home_Activity")));
        assertEquals(60, AdRequest.stringToint(get(AdFlags.show_interstitial_ads_time, "interstitial_time")));
        assertTrue(AdRequest.toBoolean(get(AdFlags.Banner_Flag_ON_OFF, "Home_Activity")));
        assertFalse(AdRequest.toBoolean(get(AdFlags.purchaseFlag, "InApp")));
        assertEquals(10, AdRequest.toIntformultiAd(get(AdFlags.galleryMultyAdsCounter, "gallery_multy_ads")));
        // an unknown key has no default; the multi-ad reading falls back to 20
        assertNull(AdRequest.getPreferences(context, "unknown", "Home_Activity"));
        assertEquals(20, AdRequest.toIntformultiAd(null));
        assertEquals(20, AdRequest.toIntformultiAd("many"));
        assertFalse(AdRequest.toBoolean(null));
    }
}
