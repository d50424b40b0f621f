/*
 * Runs MediaPlayService under Robolectric, starting from a tap in the favourites list, and checks
 * that the sliding panel, the foreground notification and PlayerPrefs follow its state. The play
 * helper sets up two favourites, registers their URLs with ShadowMediaPlayer, taps the first and
 * starts the service from the recorded intent, since Robolectric records started services instead
 * of running them. Tests then click panel and notification buttons, idling the main looper after
 * each, and read the service's private player by reflection.
 */
package com.aldara.laguindiaterbaru;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldara.laguindiaterbaru.a.PlaybackNotifier;
import com.aldara.laguindiaterbaru.a.PlayerPrefs;
import com.aldara.laguindiaterbaru.d.FavouriteStore;
import com.aldara.laguindiaterbaru.h.Song;
import com.aldara.laguindiaterbaru.service.MediaPlayService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTest {
    /**
     * Kept from play so the tests can reach the panel.
     */
    private FavouriteActivity activity;
    /**
     * Kept so a test can destroy the service by hand.
     */
    private ServiceController<MediaPlayService> controller;

    // With both favourites in the play list, taps the first and starts the service it asks for,
    // as Android would.
    private MediaPlayService play() throws Exception {
        startServer();
        for (Song song : new Song[]{store(1, "First", true, 0), store(2, "Second", true, 0)}) {
            // ShadowMediaPlayer needs media info for each data source it plays; here that is a
            // 60000 ms song with a 10 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getUrl()),
                    new ShadowMediaPlayer.MediaInfo(60000, 10));
            PlaybackNotifier.songList.add(song);
        }
        activity = Robolectric.buildActivity(FavouriteActivity.class,
                new Intent().putExtra("TYPE", true)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        shownTitles(list);
        list.getChildAt(0).performClick();
        // startCommand(0, 1) passes flags 0 and start id 1.
        controller = Robolectric.buildService(MediaPlayService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // Covers the 10 ms preparation, so the player has started by the time this returns.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller.get();
    }

    private static MediaPlayer player(MediaPlayService service) throws Exception {
        // Tied to the private field name mediaPlayer; renaming that field breaks these tests.
        Field field = MediaPlayService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }

    private View notification(MediaPlayService service) {
        // Inflates the notification's RemoteViews into a new view on each call, so it is called
        // again after every click to see the change.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        // Lets whatever the click sent, and the service's answer to it, run before the test
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tappedSongPlaysAndThePanelControlsIt() throws Exception {
        MediaPlayService service = play();
        View panel = activity.findViewById(R.id.slidingPanel);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(service)).getState());
        assertEquals("First", text(panel, R.id.myTextViewPlayerSong));
        assertEquals("Album 1", text(panel, R.id.myTextViewPlayerAlbum));
        assertEquals(Collections.singletonList("First"),
                titles(FavouriteStore.getInstance(app).getRecentlyPlayed()));
        waitFor(() -> ApiServer.counts.get("playback_count:1") != null);

        click(panel, R.id.myButtonPause);
        assertFalse(PlayerPrefs.isPlaying(app));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(service)).getState());
        // Pausing brings back the play button, which playing hides.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.myButtonPlay).getVisibility());
        click(panel, R.id.myButtonPlay);
        assertTrue(PlayerPrefs.isPlaying(app));
        assertEquals(View.GONE, panel.findViewById(R.id.myButtonPlay).getVisibility());

        click(panel, R.id.myButtonNext);
        assertEquals("Second", text(panel, R.id.myTextViewPlayerSong));
        assertEquals("Second", text(notification(service), R.id.textSongName));
        // From Second, previous goes to First and then wraps to the last song, index 1.
        click(panel, R.id.myButtonPrevious);
        click(panel, R.id.myButtonPrevious);
        assertEquals(1, PlayerPrefs.getCurrentSongItem(app));

        // Seeks to 5000 ms, read back as 5 seconds.
        PlaybackNotifier.sendSeekBroadcast(app, 5000);
        ShadowLooper.idleMainLooper();
        assertEquals(5, player(service).getCurrentPosition() / 1000);

        // At the end of a song the next one starts.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Sixty seconds run past the 60000 ms length of Second, so its completion moves on and
        // wraps from index 1 to 0.
        assertEquals(0, PlayerPrefs.getCurrentSongItem(app));
    }

    @Test
    public void notificationButtonsControlTheService() throws Exception {
        MediaPlayService service = play();
        assertEquals("First", text(notification(service), R.id.textSongName));
        // While playing, the notification hides its play button.
        assertEquals(View.GONE, notification(service).findViewById(R.id.btnPlay).getVisibility());

        click(notification(service), R.id.btnPause);
        assertFalse(PlayerPrefs.isPlaying(app));
        assertEquals(View.VISIBLE, notification(service).findViewById(R.id.btnPlay).getVisibility());
        click(notification(service), R.id.btnPlay);
        assertTrue(PlayerPrefs.isPlaying(app));
        click(notification(service), R.id.btnNext);
        assertEquals("Second", text(notification(service), R.id.textSongName));
        click(notification(service), R.id.btnPrevious);
        // From Second, previous gives index 0.
        assertEquals(0, PlayerPrefs.getCurrentSongItem(app));

        click(notification(service), R.id.btnDelete);
        // The delete button makes the service stop itself; destroy is then run by hand, because
        // Robolectric does not destroy a stopped service.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(PlayerPrefs.isPlaying(app));
        // Once the service is destroyed, the screen's panel is hidden.
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN,
                ((SlidingUpPanelLayout) activity.findViewById(R.id.slidingPanel)).getPanelState());
    }

    @Test
    public void playerStateReadsWhenTheAppTargetsNougatOrLater() {
        // From 24 on, Android refuses preferences opened with the world-readable bit;
        // the player state is read before anything writes it.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        assertEquals(-1, PlayerPrefs.getServiceOk(app));
    }
}
