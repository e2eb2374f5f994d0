/*
 * Puts three videos in FakeMediaStore, two in the AddAudioToVideo folder and one elsewhere, then
 * opens the studio screen for that folder. Each row is driven through its tap and its overflow
 * menu. The list must show the two folder videos, the larger timestamp first, with names and
 * lengths. Tap opens the result screen, Edit opens the player, Share wraps an ACTION_SEND whose
 * stream reads back the file's bytes, and a confirmed Delete removes the file from disk, from the
 * store and from the list. Row positions are chosen for the list before the delete.
 */
package com.elvania.audiovideomixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.audiovideomixer.Activity.OutputActivity;
import com.elvania.audiovideomixer.Activity.PlayerActivity;
import com.elvania.audiovideomixer.Activity.ViewVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingRetriever.class)
public class StudioTest {

    File first;
    File second;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        first = Phone.video("AddAudioToVideo/AddAudioToVideo1.mp4", 2, true);
        second = Phone.video("AddAudioToVideo/AddAudioToVideo2.mp4", 3, true);
        // The second video gets the larger value and is expected at row 0.
        FakeMediaStore.addVideo(first, 1700000001);
        FakeMediaStore.addVideo(second, 1700000002);
        // Outside the studio's folder, so it must not be listed.
        FakeMediaStore.addVideo(Phone.video("Camera/other.mp4", 2, true), 1700000003);
    }

    static void menu(RecyclerView list, int position, int item) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu listener is called directly with the found item instead of clicking inside the
        // popup window; idling then runs any work it posted.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myStudioOpensEditsSharesAndDeletesTheSavedVideos() throws Exception {
        OutputActivity studio = Robolectric.buildActivity(OutputActivity.class,
                new Intent().putExtra("bucketName", "AddAudioToVideo")).setup().get();
        RecyclerView list = studio.findViewById(R.id.rv_video);
        // Each row yields its file name, length and the More button's text.
        assertEquals(List.of("AddAudioToVideo2.mp4", "0:03", "More", "AddAudioToVideo1.mp4", "0:02", "More"), GalleryTest.rows(list));

        GalleryTest.tapRow(list, 0);
        Intent view = shadowOf(studio).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), view.getComponent().getClassName());
        // Row 0 holds the newer second video.
        assertEquals(second.getAbsolutePath(), view.getStringExtra("path"));

        menu(list, 0, R.id.itemEdit);
        Intent edit = shadowOf(studio).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), edit.getStringExtra("path"));

        menu(list, 1, R.id.itemShare);
        // The started intent wraps the send intent in EXTRA_INTENT, as Intent.createChooser does.
        Intent send = shadowOf(studio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // the receiving app reads the video through the Uri it is given
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the content resolver checks that the shared Uri resolves to row 1's
        // file, the first video.
        try (InputStream shared = studio.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(first.toPath()), shared.readAllBytes());
        }

        menu(list, 1, R.id.itemDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any deletion work the confirm button posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        // The delete must also remove the entry from the media store, not only the file.
        assertFalse(FakeMediaStore.paths("video").contains(first.getAbsolutePath()));
        assertEquals(List.of("AddAudioToVideo2.mp4", "0:03", "More"), GalleryTest.rows(list));
    }
}
