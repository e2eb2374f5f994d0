/*
 * Tests the gallery screens over three videos in FakeMediaStore. These are beach (2 s) and party
 * (3 s) in Camera, and a half-second blink in Downloads. They are added with rising DATE_ADDED
 * values, so party is the newest and beach the oldest. rows idles the main looper so the
 * RecyclerView has bound before its texts are read; tapRow clicks a bound row and idles again so
 * the click's work runs. A last test checks three time formatters against fixed millisecond
 * values.
 */
package com.elvania.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.audiovideomixer.Activity.BucketActivity;
import com.elvania.audiovideomixer.Activity.PlayerActivity;
import com.elvania.audiovideomixer.Activity.SearchVideoActivity;
import com.elvania.audiovideomixer.Activity.VideoActivity;
import com.elvania.audiovideomixer.Adapters.VideoAdapter;
import com.elvania.audiovideomixer.Utils.Utilities;
import com.elvania.ffmpeg.CutSongForPreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingRetriever.class)
public class GalleryTest {

    /**
     * Kept so tests can compare the path a screen opens with the file that was made.
     */
    File older;
    File newer;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        older = Phone.video("Camera/beach.mp4", 2, true);
        newer = Phone.video("Camera/party.mp4", 3, true);
        // The order of adding sets ids 1 to 3, and the dates (in seconds) make party the newest
        // and beach the oldest.
        FakeMediaStore.addVideo(older, 1700000001);
        // Half a second long, made directly with Phone.make so it is under the one-second limit
        // the folder screen enforces.
        FakeMediaStore.addVideo(Phone.make("Downloads/blink.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=0.5"), 1700000002);
        FakeMediaStore.addVideo(newer, 1700000003);
    }

    static List<String> rows(RecyclerView list) {
        // Pending adapter and layout work runs first, otherwise the list may still show no rows.
        shadowOf(Looper.getMainLooper()).idle();
        return Phone.texts(list);
    }

    static void tapRow(RecyclerView list, int position) {
        // Only laid-out rows have a view holder, so this is called after rows has idled the
        // looper.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foldersAreListedNewestFirstAndOpenTheirVideos() {
        BucketActivity buckets = Robolectric.buildActivity(BucketActivity.class).setup().get();
        RecyclerView list = buckets.findViewById(R.id.rv_video);
        // Camera's newest video (party, 1700000003) is newer than Downloads' blink (1700000002),
        // so Camera is listed first.
        assertEquals(List.of("Camera", "Downloads"), rows(list));

        tapRow(list, 1);
        Intent opened = shadowOf(buckets).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Downloads", opened.getStringExtra("bucketName"));
    }

    @Test
    public void aFolderListsItsVideosNewestFirstAndOpensThoseOfASecondOrMore() {
        VideoActivity camera = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("bucketName", "Camera")).setup().get();
        RecyclerView list = camera.findViewById(R.id.rv_video);
        // Each row shows a name and then a length, so two entries per video; party's 3 s shows as
        // "0:03".
        assertEquals(List.of("party.mp4", "0:03", "beach.mp4", "0:02"), rows(list));
        tapRow(list, 0);
        Intent opened = shadowOf(camera).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), opened.getStringExtra("path"));

        VideoActivity downloads = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("bucketName", "Downloads")).setup().get();
        tapRow(downloads.findViewById(R.id.rv_video), 0);
        // blink lasts 0.5 s, so tapping it starts no player and shows the alert checked next.
        assertNull(shadowOf(downloads).getNextStartedActivity());
        assertEquals("Video should be more than 1 second.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void searchFiltersTheVideosByTitleAsTheUserTypes() {
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_video);
        EditText query = search.findViewById(R.id.edit_query);
        // Every video, newest first; blink's 500 ms shows as "0:00".
        assertEquals(List.of("party.mp4", "0:03", "blink.mp4", "0:00", "beach.mp4", "0:02"), rows(list));

        // The lower-case title beach.mp4 matches the upper-case query, so the filter ignores case.
        query.setText("BEA");
        assertEquals(List.of("beach.mp4", "0:02"), rows(list));
        tapRow(list, 0);
        assertEquals(older.getAbsolutePath(), shadowOf(search).getNextStartedActivity().getStringExtra("path"));

        query.setText("");
        // Two texts per row, so half the count is the number of rows; an empty query brings back
        // all three.
        assertEquals(3, rows(list).size() / 2);
    }

    @Test
    public void timeLabelsShowMinutesAndHours() {
        VideoActivity camera = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("bucketName", "Camera")).setup().get();
        VideoAdapter list = new VideoAdapter(camera, new ArrayList<>());
        // getTime pads minutes to two digits only past a minute: 45000 ms gives "0:45" but 125000
        // ms gives "02:05".
        assertEquals("0:45", list.getTime(45000));
        assertEquals("02:05", list.getTime(125000));
        assertEquals("1:02:05", list.getTime(3725000));
        Utilities player = new Utilities();
        // 999 ms is under a whole second, so milliSecondsToTimer drops it to "0:00".
        assertEquals("0:00", player.milliSecondsToTimer(999));
        assertEquals("2:05", player.milliSecondsToTimer(125000));
        assertEquals("1:02:05", player.milliSecondsToTimer(3725000));
        // 3723500 ms is 1 h 2 min 3.5 s; the track format pads every field to two digits and drops
        // the half second.
        assertEquals("01:02:03", CutSongForPreview.getTimeForTrackFormat(3723500));
    }
}
