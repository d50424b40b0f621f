/*
 * Drives the favourites and recently played screen under Robolectric. Each test seeds songs with
 * the store helper, opens FavouriteActivity with or without the TYPE extra, and checks the titles
 * its RecyclerView shows. Swipes are faked with raw touch events. Row taps and the favourite check
 * box use clicks. Results are read back from FavouriteStore, the PlaybackNotifier play list,
 * PlayerPrefs, the started service and the counts of the local API server.
 */
package com.aldara.laguindiaterbaru;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.aldara.laguindiaterbaru.a.PlaybackNotifier;
import com.aldara.laguindiaterbaru.a.PlayerPrefs;
import com.aldara.laguindiaterbaru.d.FavouriteStore;
import com.aldara.laguindiaterbaru.h.Song;
import com.aldara.laguindiaterbaru.service.MediaPlayService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavouriteActivityTest extends AppTest {

    /**
     * A null flag leaves the TYPE extra out, which the tests use to check the screen's default;
     * setup() runs create, start and resume, so the list is filled before the activity is
     * returned.
     */
    private FavouriteActivity open(Boolean showFavourites) {
        Intent intent = new Intent(app, FavouriteActivity.class);
        if (showFavourites != null) {
            intent.putExtra("TYPE", showFavourites);
        }
        return Robolectric.buildActivity(FavouriteActivity.class, intent).setup().get();
    }

    private static RecyclerView list(FavouriteActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.my_recycler_view);
    }

    @Test
    public void favouritesListShowsTheFavouriteSongs() {
        // The boolean puts a song in favourites and the 1 in recently played, as the assertions
        // show: only ids 1 and 3 appear in this list.
        store(1, "Only favourite", true, 0);
        store(2, "Only recent", false, 1);
        store(3, "Both", true, 1);

        assertEquals(Arrays.asList("Both", "Only favourite"), shownTitles(list(open(true))));
    }

    @Test
    public void recentlyPlayedListShowsTheRecentSongsOrTheEmptyMessage() {
        // With the store still empty, the screen shows a toast instead of rows.
        open(null);
        assertEquals("No songs here yet", toast());

        store(1, "Only favourite", true, 0);
        store(2, "Only recent", false, 1);
        store(3, "Both", true, 1);
        // False and a missing extra both give the recently played list.
        assertEquals(Arrays.asList("Both", "Only recent"), shownTitles(list(open(false))));
        assertEquals(Arrays.asList("Both", "Only recent"), shownTitles(list(open(null))));
    }

    @Test
    public void swipeLeftClearsTheShownMarkOrDeletesTheSong() {
        store(1, "A both", true, 1);
        store(2, "B favourite", true, 0);
        store(3, "C recent", false, 1);
        FavouriteStore store = FavouriteStore.getInstance(app);

        // In favourites, the recently played song stays with its recent flag only.
        RecyclerView favourites = list(open(true));
        // Row 0 is "A both"; losing only its favourite mark takes it off this list while it stays
        // recent.
        swipeLeft(favourites, 0);
        assertEquals(Collections.singletonList("B favourite"), shownTitles(favourites));
        assertEquals(Arrays.asList("A both", "C recent"), titles(store.getRecentlyPlayed()));
        // Row 0 is now "B favourite", which was never recent, so favourites end empty.
        swipeLeft(favourites, 0);
        assertEquals(Collections.emptyList(), titles(store.getFavourites()));

        // In recently played, a favourite stays with its mark only; the others go.
        store(2, "B favourite", true, 1);
        RecyclerView recent = list(open(false));
        // Row 1 is swiped before row 0, so taking it off the list does not shift the row still to
        // be swiped; row 0 is then "A both", which is recent only by now.
        swipeLeft(recent, 1);
        swipeLeft(recent, 0);
        assertEquals(Collections.singletonList("C recent"), titles(store.getRecentlyPlayed()));
        assertEquals(Collections.singletonList("B favourite"), titles(store.getFavourites()));
    }

    private static void swipeLeft(RecyclerView list, int row) {
        // Aims at the vertical middle of the row and starts 10 px inside the right edge.
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        float x = list.getWidth() - 10;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each a tenth of the width further left; for a 480 px list x goes
        // 422, 374, and so on down to -10.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    x - i * list.getWidth() / 10f, y, 0));
        }
        // The finger lifts a full width left of the start, at 110 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP,
                x - list.getWidth(), y, 0));
        // Runs the main looper's queued work for a second of fake time, so whatever the swipe
        // posted is done before the caller checks the list or the store.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void favouriteToggleMarksAndUnmarksTheSong() throws Exception {
        // The toggle also reports the favouriting to the server, which the test waits for under
        // favoritings_count:7.
        startServer();
        store(7, "Recent", false, 1);
        RecyclerView recent = list(open(false));
        FavouriteStore store = FavouriteStore.getInstance(app);

        shownTitles(recent);
        recent.getChildAt(0).findViewById(R.id.myCheckBoxFavourite).performClick();
        assertEquals(Collections.singletonList("Recent"), titles(store.getFavourites()));
        // Waits for the count so that the first toggle's request has reached the server before the
        // second click.
        waitFor(() -> ApiServer.counts.get("favoritings_count:7") != null);

        shownTitles(recent);
        recent.getChildAt(0).findViewById(R.id.myCheckBoxFavourite).performClick();
        assertEquals(Collections.emptyList(), titles(store.getFavourites()));
        // Unmarking from this list keeps the song in recently played.
        assertEquals(Collections.singletonList("Recent"), titles(store.getRecentlyPlayed()));
    }

    @Test
    public void tappingASongPlaysIt() {
        Song first = store(1, "First", false, 1);
        store(2, "Second", false, 1);
        // First is in the play list before the screen opens.
        PlaybackNotifier.songList.add(first);
        FavouriteActivity activity = open(false);

        shownTitles(list(activity));
        // Row 1 is Second: it is appended, becomes current item 1, and MediaPlayService is asked
        // to start.
        list(activity).getChildAt(1).performClick();
        assertEquals(Arrays.asList("First", "Second"), titles(PlaybackNotifier.songList));
        assertEquals(1, PlayerPrefs.getCurrentSongItem(app));
        assertEquals(MediaPlayService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // A song already in the play list is not added again.
        list(activity).getChildAt(0).performClick();
        // Tapping First reuses its existing entry, so the current item is 0 and the list stays at
        // two.
        assertEquals(2, PlaybackNotifier.songList.size());
        assertEquals(0, PlayerPrefs.getCurrentSongItem(app));
    }
}
