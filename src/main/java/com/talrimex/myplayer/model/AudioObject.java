/*
 * One display item built from a radio, track, artist or album, with type set to the matching TYPE_
 * constant. Each constructor copies only the fields its source has, and the rest stay null or
 * zero. toJson serializes the public fields with Gson.
 */
package com.talrimex.myplayer.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class AudioObject implements Serializable {

    public static final int TYPE_RADIO  = 0;
    public static final int TYPE_TRACK  = 1;
    public static final int TYPE_ARTIST = 2;
    public static final int TYPE_ALBUM  = 3;

    public String title;
    public String subtitle;
    public String picture;
    public String album;
    public String release;
    public String preview;
    public String artist_picture;
    public String id;
    public int type;
    public int numberOfFans;
    public int numberOfAlbums;

    public AudioObject() {

    }

    /**
     * The radio's type string goes into subtitle.
     */
    public AudioObject(Radio radio) {
        id = radio.id;
        title = radio.title;
        picture = radio.picture;
        subtitle = radio.type;
        type = TYPE_RADIO;
    }

    /**
     * Reads data.artist and data.album, so both must be non-null.
     */
    public AudioObject(PlaylistResponse.Data data) {
        id = data.id;
        title = data.title;
        subtitle = data.artist.name;
        album = data.album.title;
        preview = data.preview;
        picture = data.album.cover;
        type = TYPE_TRACK;
    }

    /**
     * subtitle is the empty string rather than null, and the fan and album counts are kept.
     */
    public AudioObject(Artist artist) {
        this.id = artist.id;
        this.title = artist.name;
        this.subtitle = "";
        this.picture = artist.picture;
        this.type = TYPE_ARTIST;
        this.numberOfFans = artist.nb_fan;
        this.numberOfAlbums = artist.nb_album;
    }

    /**
     * The only constructor that fills release and artist_picture, taken from the track's album and
     * artist.
     */
    public AudioObject(EditorialChartResponse.Track track) {
        id = track.id;
        title = track.title;
        subtitle = track.artist.name;
        picture = track.album.cover;
        album = track.album.title;
        preview = track.preview;
        release = track.album.release_date;
        artist_picture = track.artist.picture;
        type = TYPE_TRACK;
    }

    public AudioObject(EditorialChartResponse.Album album) {
        id = album.id;
        title = album.title;
        subtitle = album.artist.name;
        picture = album.cover;
        type = TYPE_ALBUM;
    }

    /**
     * Sets the same fields as the chart album form; both produce TYPE_ALBUM.
     */
    public AudioObject(EditorialSelectionResponse.Album album) {
        id = album.id;
        title = album.title;
        subtitle = album.artist.name;
        picture = album.cover;
        type = TYPE_ALBUM;
    }

    /**
     * Gson omits null fields by default, so unset fields are absent from the JSON.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
