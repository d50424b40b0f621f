/*
 * SQLite store of songs in a single table keyed by id. Each list is a read filtered on one column,
 * sorted by title, and turned back into Song objects by query. updateSong writes a song whole with
 * insert-or-replace, so the same call both adds and updates.
 */
package com.aldara.laguindiaterbaru.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldara.laguindiaterbaru.h.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored songs. One row a song; its favourite mark and recent flag put it in the favourites,
 * the recently played list or both.
 */
public class FavouriteStore extends SQLiteOpenHelper {
    private static FavouriteStore instance = null;

    /**
     * synchronized so two threads cannot build two helpers; holding the application context keeps
     * the singleton from holding on to a screen.
     */
    public static synchronized FavouriteStore getInstance(Context context) {
        if (instance == null) {
            instance = new FavouriteStore(context.getApplicationContext());
        }
        return instance;
    }

    private FavouriteStore(Context context) {
        super(context, "songs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // query reads columns by index, so it relies on this column order, from id at 0 to recent
        // at 6.
        db.execSQL("CREATE TABLE songs (id INTEGER PRIMARY KEY, title TEXT, album TEXT, url TEXT,"
                + " local INTEGER, favourite INTEGER, recent INTEGER)");
    }

    /**
     * The constructor passes version 1, so Android calls this only once that number is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Song> getFavourites() {
        return query("favourite = ?", "1");
    }

    public List<Song> getRecentlyPlayed() {
        return query("recent = ?", "1");
    }

    public List<Song> searchSongs(String text) {
        // The % on both sides means "lo" finds both "Hello" and "Lonely"; SQLite's LIKE ignores
        // case for ASCII letters.
        return query("title LIKE ?", "%" + text + "%");
    }

    /**
     * Writes the whole song, so a song that is not stored yet gets its row here.
     */
    public void updateSong(Song song) {
        ContentValues values = new ContentValues();
        values.put("id", song.getId());
        values.put("title", song.getTitle());
        values.put("album", song.getAlbum());
        values.put("url", song.getUrl());
        values.put("local", song.isLocal() ? 1 : 0);
        values.put("favourite", song.isFavourite() ? 1 : 0);
        values.put("recent", song.getRecentFlag());
        // On a clash with the id key, REPLACE deletes the old row and inserts this one, so every
        // column is rewritten.
        getWritableDatabase().insertWithOnConflict("songs", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteSong(int id) {
        getWritableDatabase().delete("songs", "id = ?", new String[]{String.valueOf(id)});
    }

    private List<Song> query(String selection, String arg) {
        List<Song> songs = new ArrayList<>();
        // Null columns returns every column in table order, which the indices below depend on;
        // rows come back sorted by title.
        Cursor cursor = getReadableDatabase().query("songs", null, selection, new String[]{arg},
                null, null, "title");
        while (cursor.moveToNext()) {
            songs.add(new Song(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getInt(4) == 1, cursor.getInt(5) == 1,
                    cursor.getInt(6)));
        }
        // Closed once all rows are copied, so the returned list does not depend on the cursor.
        cursor.close();
        return songs;
    }
}
