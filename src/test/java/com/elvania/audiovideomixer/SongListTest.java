/*
 * Exercises the song list screen: songs are registered in FakeMediaStore, and static helpers read
 * the list's texts, tap a row, drag its range bar and press Add. The tests check that rows are
 * listed and ordered, that a too-short song is left out, and that a tapped song plays through the
 * adapter's player. They also check that Add starts CutSongForPreview with start and end in
 * milliseconds, that the filter ignores case, and that an empty store shows the error layout. The
 * helpers are shared with other tests, and phoneWithSongs must run before songList() because it
 * sets the static video.
 */
package com.elvania.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.audiovideomixer.Activity.AudioActivity;
import com.elvania.audiovideomixer.Adapters.SongsListAdapter;
import com.elvania.ffmpeg.CutSongForPreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingRetriever.class)
public class SongListTest {

    /**
     * Static because the static helpers and other test classes read it.
     */
    static File video;

    @Before
    public void setUp() throws Exception {
        phoneWithSongs();
    }

    /** A four-second video, and music of six seconds, three seconds and one too short to list. */
    static void phoneWithSongs() throws Exception {
        Phone.setUp();
        video = Phone.video("Camera/clip.mp4", 4, true);
        FakeMediaStore.addSong(Phone.song("Music/tone.mp3", 6), "Tone", "Band", "Hits");
        // Made directly as a 0.05-second tone; the expected rows leave this song out.
        FakeMediaStore.addSong(Phone.make("Music/click.mp3", "-f", "lavfi", "-i", "sine=duration=0.05"), "Click", "Band", "Hits");
        FakeMediaStore.addSong(Phone.song("Music/rain.mp3", 3), "Rain", "Cloud", "Sky");
    }

    static AudioActivity songList() {
        return Robolectric.buildActivity(AudioActivity.class,
                new Intent().putExtra("videoUri", video.getAbsolutePath())).setup().get();
    }

    static View row(AudioActivity audio, int position) {
        // Idling lets the RecyclerView lay out first; findViewHolderForAdapterPosition gives null
        // for a row not yet bound, which would throw here.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = audio.findViewById(R.id.recycler_allSongs);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(AudioActivity audio, int position) {
        row(audio, position).findViewById(R.id.inflate_allsong_row).performClick();
    }

    /** Drags the range bar's right thumb of the tapped song to a fraction of it, then taps Add. */
    static void cutTo(AudioActivity audio, int position, float to) {
        View bar = row(audio, position).findViewById(R.id.rangeSeekbar);
        // Mirrors the range bar's thumb radius of 10 dp, so x = radius + width * to maps back to
        // exactly the fraction to in the bar's touch math.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - 2 * radius;
        long time = SystemClock.uptimeMillis();
        // Pressing at the right end gives fraction 1, where the right thumb is at distance 0, so
        // the bar drags the right thumb.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, radius + width, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, radius + width * to, 10, 0));
        // The release is what reports the final range, so the cut is set before Add is tapped.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, radius + width * to, 10, 0));
        row(audio, position).findViewById(R.id.linear_add_audio).performClick();
    }

    static List<String> rows(AudioActivity audio) {
        shadowOf(Looper.getMainLooper()).idle();
        // Each row contributes its title and then its artist, so two songs give four texts.
        return Phone.texts(audio.findViewById(R.id.recycler_allSongs));
    }

    @Test
    public void aTappedSongPlaysAndAddCutsTheRangeDraggedOnItsBar() throws Exception {
        AudioActivity audio = songList();
        // Rain is listed before Tone, and Click is missing, so position 1 is Tone.
        assertEquals(List.of("Rain", "Cloud", "Tone", "Band"), rows(audio));

        tap(audio, 1);
        assertTrue(((SongsListAdapter) ((RecyclerView) audio.findViewById(R.id.recycler_allSongs)).getAdapter()).mediaPlayer.isPlaying());
        cutTo(audio, 1, 0.5f);
        // Half of the six-second Tone, shown as 0:03.
        assertTrue(Phone.withText(audio.getWindow().getDecorView(), "0:03") != null);
        Intent cut = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CutSongForPreview.class.getName(), cut.getComponent().getClassName());
        assertEquals("0", cut.getStringExtra("startTime"));
        // Fraction 0.5 of the six-second song gives about 3000 ms; the 100 ms allowance covers
        // rounding from pixel positions.
        assertEquals(3000, Long.parseLong(cut.getStringExtra("endTime")), 100);
        assertTrue(cut.getStringExtra("audioUri").endsWith("tone.mp3"));
    }

    @Test
    public void theFilterMatchesArtistOrTitleAndAnEmptyQueryShowsAll() {
        AudioActivity audio = songList();
        EditText query = audio.findViewById(R.id.edit_query);
        // CLOUD matches only Rain's artist, ignoring case, while ton below matches the title Tone.
        query.setText("CLOUD");
        assertEquals(List.of("Rain", "Cloud"), rows(audio));
        query.setText("ton");
        assertEquals(List.of("Tone", "Band"), rows(audio));
        query.setText("");
        // An empty query lists both songs again, giving four texts.
        assertEquals(4, rows(audio).size());
    }

    @Test
    public void withoutMusicTheListSaysSo() {
        // Cleared after setUp added songs but before the screen is built, so the screen finds no
        // music.
        FakeMediaStore.rows.clear();
        AudioActivity audio = songList();
        assertTrue(audio.findViewById(R.id.relative_layout_error).isShown());
    }
}
