/*
 * Reads and writes the player's persisted settings in one private SharedPreferences file, such as
 * play state, current song index, repeat, shuffle and alarm times. Each typed accessor maps to a
 * fixed key and goes through the four generic put and get helpers, which reopen the same file on
 * every call.
 */
package com.aldara.laguindiaterbaru.a;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPrefs {

    public static void setTermAccepted(Context context, boolean flagAccept) {
        putBoolean("TermAccept", flagAccept, context);
    }

    public static int getServiceOk(Context context) {
        return getInt("SERVICE_OK", context);
    }

    public static void setServiceOk(Context context, int status) {
        putInt("SERVICE_OK", status, context);
    }

    public static boolean isPlaying(Context context) {
        return getBoolean("PLAY_STATUS", context);
    }

    public static void setPlaying(Context context, boolean isPlaying) {
        putBoolean("PLAY_STATUS", isPlaying, context);
    }

    /**
     * Returns -1 until a song index has been stored, so callers that index
     * PlaybackNotifier.songList with it need a value set first.
     */
    public static int getCurrentSongItem(Context context) {
        return getInt("CUR_SONG_ITEM", context);
    }

    public static void setCurrentSongItem(Context context, int current) {
        putInt("CUR_SONG_ITEM", current, context);
    }

    public static int getCurrentTimeAlarm(Context context) {
        return getInt("CUR_TIME_ALARM", context);
    }

    public static void setCurrentTimeAlarm(Context context, int hour_from_current_minute) {
        putInt("CUR_TIME_ALARM", hour_from_current_minute, context);
    }

    public static int getStartTimeAlarm(Context context) {
        return getInt("START_TIME_ALARM", context);
    }

    public static void setStartTimeAlarm(Context context, int start) {
        putInt("START_TIME_ALARM", start, context);
    }

    public static int getRepeatMusic(Context context) {
        return getInt("REPEAT_MUSIC", context);
    }

    public static void setRepeatMusic(Context context, int repeat) {
        putInt("REPEAT_MUSIC", repeat, context);
    }

    public static boolean isShuffle(Context context) {
        return getBoolean("SHUFFLE_MUSIC", context);
    }

    public static void setShuffle(Context context, boolean shuffle) {
        putBoolean("SHUFFLE_MUSIC", shuffle, context);
    }

    /**
     * commit() writes synchronously, so the value is on disk before the method returns and a later
     * get sees it immediately.
     */
    public static void putInt(String key, int value, Context context) {

        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putInt(key, value);

        // Commit the edits!
        editor.commit();
    }

    /**
     * Takes a boxed Boolean that is unboxed for the editor, so a null value throws
     * NullPointerException.
     */
    public static void putBoolean(String key, Boolean value, Context context) {

        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(key, value);

        // Commit the edits!
        editor.commit();
    }

    public static int getInt(String key, Context context) {
        SharedPreferences pref;
        pref = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        // An absent key yields -1, so every int setting reads -1 until it is first written.
        return pref.getInt(key, -1);
    }

    public static boolean getBoolean(String key, Context context) {
        SharedPreferences pref;
        pref = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        // An absent key yields false, so isPlaying and isShuffle report false before their first
        // write.
        return pref.getBoolean(key, false);
    }
}
