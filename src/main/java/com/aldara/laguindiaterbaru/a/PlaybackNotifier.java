/*
 * Static playback helpers. They send broadcast intents for transport controls, seek, buffering and
 * lyric updates; report play counts to the remote API; and build the foreground media
 * notification. songList is the shared queue, and showNotification reads the entry at the index
 * stored in PlayerPrefs, so the list and that index must agree before it is called. The
 * notification's buttons fire the same action strings that the send methods emit, so notification
 * taps and in-app calls arrive as identical intents.
 */
package com.aldara.laguindiaterbaru.a;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.aldara.laguindiaterbaru.MainActivity;
import com.aldara.laguindiaterbaru.R;
import com.aldara.laguindiaterbaru.c.ApiConfig;
import com.aldara.laguindiaterbaru.h.Song;
import com.aldara.laguindiaterbaru.network.ApiClient;
import com.aldara.laguindiaterbaru.service.MediaPlayService;
import com.aldara.laguindiaterbaru.service.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlaybackNotifier {

    /**
     * Holds the last non-null lyric passed to sendLyricUpdate; it is left unchanged when a null
     * lyric is sent.
     */
    public static String currentLyric = "";

    public static int bufferingCount = 0;

    public static int appCode = 0;

    public static int counter = 0;

    /**
     * Shared play queue: showNotification indexes it with PlayerPrefs.getCurrentSongItem, and
     * containsSong searches it by URL. It is static, so every caller in the process sees one list.
     */
    public static List<Song> songList = new ArrayList<>();


    /**
     * Each transport action is a plain broadcast with no extras; bindNotificationActions builds
     * the same action strings for the notification buttons.
     */
    public static void sendPlayBroadcast(Context context) {
        Intent intent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_PLAY");
        context.sendBroadcast(intent);
    }

    public static void sendPauseBroadcast(Context context) {
        Intent intent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_PAUSE");
        context.sendBroadcast(intent);
    }

    public static void sendNextBroadcast(Context context) {
        Intent intent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_NEXT");
        context.sendBroadcast(intent);
    }

    public static void sendPreviousBroadcast(Context context) {
        Intent intent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_PREVIOUS");
        context.sendBroadcast(intent);
    }

    public static void sendDeleteBroadcast(Context context) {
        Intent intent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_DELETE");
        context.sendBroadcast(intent);
    }

    /**
     * Carries the position in the AUDIO_SEEK_POS int extra.
     */
    public static void sendSeekBroadcast(Context context, int seekPosition) {
        Intent intent = new Intent("com.aldara.laguindiaterbaru.service.BROADCAST_SEEKBAR");
        intent.putExtra("AUDIO_SEEK_POS", seekPosition);
        context.sendBroadcast(intent);
    }

    /**
     * Picks between the play and pause broadcasts; for example, true sends NOTIFY_PLAY.
     */
    public static void sendPlayStateBroadcast(Context context, boolean play) {
        if (play) {
            // play
            sendPlayBroadcast(context);
        } else {
            // pause
            sendPauseBroadcast(context);
        }
    }

    /**
     * Sends the buffered percentage under the buffering int extra.
     */
    public static void sendBufferBroadcast(Context context, int percent) {
        Intent intent = new Intent("com.aldara.laguindiaterbaru.service.BROADCAST_BUFFER");
        intent.putExtra("buffering", percent);
        context.sendBroadcast(intent);
    }

    public static void sendActionBroadcast(Context context) {
        Intent intent = new Intent("com.aldara.laguindiaterbaru.service.BROADCAST_ACTION");
        context.sendBroadcast(intent);
    }

    /**
     * LYRIC is added only for a non-null lyric, while NEW_LYRIC is always set, so a receiver may
     * get the flag without any text and can read currentLyric instead.
     */
    public static void sendLyricUpdate(Context context, boolean newLyric, String lyric) {
        Intent intent = new Intent("com.aldara.laguindiaterbaru.service.UPDATE_UI");
        Bundle bundle = new Bundle();
        if (lyric != null) {
            PlaybackNotifier.currentLyric = lyric;
            bundle.putString("LYRIC", lyric);
        }
        bundle.putBoolean("NEW_LYRIC", newLyric);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Only non-local songs are reported; a null or local song sends nothing. The request is
     * asynchronous and both callbacks are empty, so success and failure are both ignored.
     */
    public static void submitPlaybackCount(Context context, Song song) {
        if (song != null) {
            if (!song.isLocal()) {
                ApiClient.getService(false).getSubmitCount(ApiConfig.apiUser, ApiConfig.apiKey,
                        "push_count_action_item",
                        "playback_count",
                        context.getPackageName(),
                        song.getId(),
                        new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                            }
                        });
            }
        }
    }

    /**
     * Same as submitPlaybackCount, but reports the favoritings_count field for the song's id.
     */
    public static void submitFavoritingCount(Context context, Song song) {
        if (song != null) {
            if (!song.isLocal()) {
                ApiClient.getService(false).getSubmitCount(ApiConfig.apiUser, ApiConfig.apiKey,
                        "push_count_action_item",
                        "favoritings_count",
                        context.getPackageName(),
                        song.getId(),
                        new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                            }
                        });
            }
        }
    }

    /**
     * Reports a playlist play by name. Unlike the song methods it sends unconditionally, and the
     * result is ignored.
     */
    public static void submitPlaylistCount(Context context, String playlist) {
        ApiClient.getService(false).getSubmitCountPlaylist(ApiConfig.apiUser, ApiConfig.apiKey,
                "push_count_action_play_list",
                context.getPackageName(),
                playlist,
                new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                    }
                });
    }

    /**
     * Builds the media notification from songList's current entry and makes the calling
     * MediaPlayService a foreground service with it. context must be that service because of the
     * cast at the end, and the stored song index must be a valid songList position or get throws.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(Context context, Bitmap bitmap) {

        // set current song
        int curSong = PlayerPrefs.getCurrentSongItem(context);

        // With no stored index getCurrentSongItem returns -1, and get(-1) throws
        // IndexOutOfBoundsException.
        String strSongName = songList.get(curSong).getTitle();

        String strAlbum = songList.get(curSong).getAlbum();

        Intent nIntent = new Intent(context, MainActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("NEW", false);
        nIntent.putExtras(extras);

        // Uses a random request code from 0 to 99; FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing PendingIntent that has the same code.
        PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), (int) (Math.random() * 100), nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews simpleContentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.custom_notification);
        RemoteViews expandedView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.big_notification);

        // The builder supplies only the icon, title and tap action; the custom layouts are
        // attached afterwards by assigning contentView and bigContentView directly.
        Notification notification = new NotificationCompat.Builder(context.getApplicationContext())
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(pIntent)
                .build();

        bindNotificationActions(context, simpleContentView);
        bindNotificationActions(context, expandedView);

        notification.contentView = simpleContentView;
        // The expanded layout is attached only where ServiceUtils reports big content view
        // support. Every later bigContentView write repeats the same check, since bigContentView
        // is only assigned here.
        if (ServiceUtils.supportsBigContentView()) {
            notification.bigContentView = expandedView;
        }

        // Exactly one of the play and pause buttons is visible, chosen from the stored play state,
        // so the visible button sends the opposite action.
        if (PlayerPrefs.isPlaying(context)) {
            // hide play, show pause
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
        } else {
            // show play, hide pause
            notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
        }

        if (ServiceUtils.supportsBigContentView()) {
            if (PlayerPrefs.isPlaying(context)) {
                // hide play, show pause
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            } else {
                // show play, hide pause
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            }
        }

        // A null bitmap falls back to the default album drawable. Any failure while setting the
        // image is printed, and the notification is still posted.
        try {

            // set album art
            if (bitmap != null) {
                notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
                if (ServiceUtils.supportsBigContentView()) {
                    notification.bigContentView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
                }
            } else {
                notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.ic_default_albulm);
                if (ServiceUtils.supportsBigContentView()) {
                    notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.ic_default_albulm);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // song name
        notification.contentView.setTextViewText(R.id.textSongName, strSongName);

        // album
        notification.contentView.setTextViewText(R.id.textAlbumName, strAlbum);

        if (ServiceUtils.supportsBigContentView()) {
            // song name
            notification.bigContentView.setTextViewText(R.id.textSongName, strSongName);

            // album
            notification.bigContentView.setTextViewText(R.id.textAlbumName, strAlbum);
        }

        // FLAG_AUTO_CANCEL is added to the flags built so far. startForeground then posts under
        // the fixed id 9911, so each call replaces the previous notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        ((MediaPlayService) context).startForeground(9911, notification);
    }

    /**
     * Wires the five buttons of a RemoteViews layout to broadcast PendingIntents. All five use
     * request code 0, but their actions differ, so they remain separate PendingIntents.
     */
    public static void bindNotificationActions(Context context, RemoteViews remoteViews) {

        Intent deleteIntent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_DELETE");
        Intent previousIntent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_PREVIOUS");
        Intent nextIntent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_NEXT");
        Intent playIntent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_PLAY");
        Intent pauseIntent = new Intent("com.aldara.laguindiaterbaru.service.NOTIFY_PAUSE");

        remoteViews.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getBroadcast(context.getApplicationContext(), 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.btnDelete, PendingIntent.getBroadcast(context.getApplicationContext(), 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getBroadcast(context.getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getBroadcast(context.getApplicationContext(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(context.getApplicationContext(), 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Reports whether songList already holds a song with the same URL, comparing with equals and
     * returning on the first match; an empty list gives false. song and its URL must be non-null,
     * while a null URL inside the list simply fails to match.
     */
    public static boolean containsSong(Song song) {
        boolean exists = false;
        if (PlaybackNotifier.songList.size() != 0) {
            for (int i = 0; i < PlaybackNotifier.songList.size(); i++) {
                if (song.getUrl().equals(PlaybackNotifier.songList.get(i).getUrl())) {
                    return true;
                }
            }
        } else {
            return exists;
        }
        return exists;
    }
}
