/*
 * Pairs an Artist with its track list and copies the artist's id, so a null artist throws.
 */
package com.talrimex.myplayer.model;

public class SubpageArtist {
    public Artist artist;
    public PlaylistResponse.Tracks tracks;

    public String id;

    public SubpageArtist(Artist artist, PlaylistResponse.Tracks tracks) {
        super();
        this.id = artist.id;
        this.artist = artist;
        this.tracks = tracks;
    }
}
