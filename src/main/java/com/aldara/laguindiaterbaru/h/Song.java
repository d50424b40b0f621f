package com.aldara.laguindiaterbaru.h;

/**
 * A song of the lists and the player. The favourite mark and the recent flag (1 when it was
 * played lately) say which of the two stored lists hold it.
 */
public class Song {
    private int id;
    private String title;
    private String album;
    private String url;
    private boolean local;
    private boolean favourite;
    private int recentFlag;

    public Song(int id, String title, String album, String url, boolean local, boolean favourite,
                int recentFlag) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.url = url;
        this.local = local;
        this.favourite = favourite;
        this.recentFlag = recentFlag;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public int getRecentFlag() {
        return recentFlag;
    }

    public void setRecentFlag(int recentFlag) {
        this.recentFlag = recentFlag;
    }
}
