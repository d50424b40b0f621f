/*
 * Started service that owns one MediaPlayer for the song at PlayerPrefs' current index in
 * PlaybackNotifier.songList. Each start, and each next, previous or completion, goes through
 * playSong. playSong replaces the player, prepares it asynchronously and starts it when it is
 * ready. State is shared through PlayerPrefs (playing, service running, current item), and each
 * change ends in notifyChange, which refreshes the notification and broadcasts so the screens
 * redraw their panel.
 */
package com.aldara.laguindiaterbaru.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.aldara.laguindiaterbaru.a.PlaybackNotifier;
import com.aldara.laguindiaterbaru.a.PlayerPrefs;
import com.aldara.laguindiaterbaru.d.FavouriteStore;
import com.aldara.laguindiaterbaru.h.Song;

import java.io.IOException;

/**
 * Plays PlaybackNotifier.songList at PlayerPrefs' current item, and answers the broadcasts that
 * the player panel and the notification send.
 */
public class MediaPlayService extends Service {
    /**
     * Prefix of every control action; the receiver strips it and switches on the rest.
     */
    private static final String ACTION = "com.aldara.laguindiaterbaru.service.";

    private MediaPlayer mediaPlayer;

    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, "...service.NOTIFY_PAUSE" becomes "NOTIFY_PAUSE". BROADCAST_SEEKBAR is
            // the only other registered action, so default handles seeks, going to 0 ms when the
            // extra is missing.
            switch (intent.getAction().substring(ACTION.length())) {
                case "NOTIFY_PLAY":
                    mediaPlayer.start();
                    PlayerPrefs.setPlaying(context, true);
                    break;
                case "NOTIFY_PAUSE":
                    mediaPlayer.pause();
                    PlayerPrefs.setPlaying(context, false);
                    break;
                // playSong tells the screens and the notification itself.
                case "NOTIFY_NEXT":
                    playNext(1);
                    return;
                case "NOTIFY_PREVIOUS":
                    playNext(-1);
                    return;
                case "NOTIFY_DELETE":
                    // onDestroy stops the song and drops the notification.
                    stopSelf();
                    return;
                default:
                    mediaPlayer.seekTo(intent.getIntExtra("AUDIO_SEEK_POS", 0));
                    break;
            }
            notifyChange();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"NOTIFY_PLAY", "NOTIFY_PAUSE", "NOTIFY_NEXT",
                "NOTIFY_PREVIOUS", "NOTIFY_DELETE", "BROADCAST_SEEKBAR"}) {
            filter.addAction(ACTION + action);
        }
        registerReceiver(controlReceiver, filter);
        // Screens show the panel only while this is 1, and onDestroy sets it back to 0.
        PlayerPrefs.setServiceOk(this, 1);
    }

    // Each start plays the current item, which handleSongClick has just set.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playSong();
        // The system does not restart the service after killing it; playback resumes only when a
        // screen starts it again.
        return START_NOT_STICKY;
    }

    private void playSong() {
        final Song song = PlaybackNotifier.songList.get(PlayerPrefs.getCurrentSongItem(this));

        // One player at a time: the old one is released before the new one takes over, so
        // switching songs frees it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                // A song that starts is recently played.
                song.setRecentFlag(1);
                FavouriteStore.getInstance(MediaPlayService.this).updateSong(song);
                PlaybackNotifier.submitPlaybackCount(MediaPlayService.this, song);
                notifyChange();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                PlaybackNotifier.sendBufferBroadcast(MediaPlayService.this, percent);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                playNext(1);
            }
        });

        try {
            mediaPlayer.setDataSource(song.getUrl());
            // Returns at once, and playback starts in onPrepared, so loading the stream does not
            // block the main thread.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Marked playing before preparing ends, so the pause button shows while the song loads.
        PlayerPrefs.setPlaying(this, true);
        notifyChange();
    }

    // step 1 is the next song and -1 the previous one; the list wraps round at both ends.
    private void playNext(int step) {
        int size = PlaybackNotifier.songList.size();
        // Adding size keeps the sum non-negative before the %. With 5 songs, -1 from item 0 gives
        // (0 - 1 + 5) % 5 = 4, and +1 from item 4 gives 10 % 5 = 0.
        PlayerPrefs.setCurrentSongItem(this, (PlayerPrefs.getCurrentSongItem(this) + step + size) % size);
        playSong();
    }

    private void notifyChange() {
        PlaybackNotifier.showNotification(this, null);
        PlaybackNotifier.sendActionBroadcast(this);
    }

    @Override
    public void onDestroy() {
        // Stops listening, frees the player and drops the foreground notification, then resets the
        // prefs and broadcasts so open screens hide the panel.
        unregisterReceiver(controlReceiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        stopForeground(true);
        PlayerPrefs.setPlaying(this, false);
        PlayerPrefs.setServiceOk(this, 0);
        PlaybackNotifier.sendActionBroadcast(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: it offers no binding.
        return null;
    }
}
