/*
 * Submits two plays of one song and one playlist through PlaybackNotifier. It then polls until the
 * local API server has counted them under the keys playback_count:41 and playlist:Road trip.
 */
package com.aldara.laguindiaterbaru;

import com.aldara.laguindiaterbaru.a.PlaybackNotifier;
import com.aldara.laguindiaterbaru.h.Song;

import org.junit.Test;

import apiserver.ApiServer;

public class PlayCountTest extends AppTest {

    @Test
    public void playsAndPlaylistsAreCountedByTheServer() throws Exception {
        startServer();
        Song song = new Song(41, "Counted", "Album", "http://localhost/41.mp3", false, false, 0);

        PlaybackNotifier.submitPlaybackCount(app, song);
        PlaybackNotifier.submitPlaybackCount(app, song);
        PlaybackNotifier.submitPlaylistCount(app, "Road trip");
        // The test polls until both totals match, since the counts come in after the calls return.
        waitFor(() -> Integer.valueOf(2).equals(ApiServer.counts.get("playback_count:41"))
                && Integer.valueOf(1).equals(ApiServer.counts.get("playlist:Road trip")));
    }
}
