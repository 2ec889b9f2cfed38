/*
 * Serializable holder for one track's display data: the title, pictures, artist and album names,
 * genres and release as strings, plus the Artist object it came from.
 */
package com.talrimex.myplayer.model;

import java.io.Serializable;

public class SubpageTrack implements Serializable {
    public String id;
    public String title;
    public String picture;
    public String artist;
    public String artist_picture;
    public String album;
    public String album_id;
    public String genres;
    public String release;
    public Artist model;

    public SubpageTrack(String id, String title, String picture,
                        String artist, String artist_picture, String album,
                        String album_id, String genres, String release,
                        Artist model) {
        // Stores each argument unchanged in the field of the same name, by position. Swapping two
        // String arguments still compiles but mislabels the data.
        this.id = id;
        this.title = title;
        this.picture = picture;
        this.artist = artist;
        this.artist_picture = artist_picture;
        this.album = album;
        this.album_id = album_id;
        this.genres = genres;
        this.release = release;
        this.model = model;
    }
}
