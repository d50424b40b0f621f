/*
 * Base for the Robolectric tests of the app. Before each test it clears the static song list and
 * the singletons left from the last test's application. A test can start a local HTTP API server
 * whose port is written into ApiConfig, and the @After step stops it. Helpers store songs, read
 * titles from lists and toasts and drain the main looper, and waitFor polls for work done on other
 * threads.
 */
package com.aldara.laguindiaterbaru;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldara.laguindiaterbaru.a.MessageNotifier;
import com.aldara.laguindiaterbaru.a.PlaybackNotifier;
import com.aldara.laguindiaterbaru.c.ApiConfig;
import com.aldara.laguindiaterbaru.d.FavouriteStore;
import com.aldara.laguindiaterbaru.h.Song;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a clean app, stored songs, the API server stand-in and waiting for work
 * that runs off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected HttpServer server;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics would outlive the application of the test before.
        PlaybackNotifier.songList.clear();
        // Each of these classes keeps its singleton in a static field named instance; nulling it
        // makes the next getInstance build a new one on this test's application.
        for (Class<?> type : new Class<?>[]{FavouriteStore.class, MessageNotifier.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected void startServer() throws Exception {
        ApiServer.counts.clear();
        // Port 0 lets the system pick a free port, which is read back on the next line.
        server = ApiServer.start(0);
        ApiConfig.API_URL = "http://localhost:" + server.getAddress().getPort();
        // FEEDBACK_URL is computed once from API_URL, so it has to be rebuilt as well.
        ApiConfig.FEEDBACK_URL = ApiConfig.API_URL + "/feedback";
    }

    protected Song store(int id, String title, boolean favourite, int recentFlag) {
        Song song = new Song(id, title, "Album " + id, "http://localhost/" + id + ".mp3", false,
                favourite, recentFlag);
        FavouriteStore.getInstance(app).updateSong(song);
        return song;
    }

    protected static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    // The titles of the rows that the list shows.
    protected static List<String> shownTitles(RecyclerView list) {
        // Idles first so pending layout runs; it reads only the attached child rows, which are the
        // ones laid out.
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.myTextViewSongTitle)).getText().toString());
        }
        return titles;
    }

    protected static String toast() {
        // Reads the custom message view of the last toast shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.myTextViewMessage))
                .getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks up to 500 times, 10 ms apart, about 5 s in all, draining the main looper between
        // checks so callbacks posted there run. The final assert fails the test if the condition
        // is still false.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }
}
