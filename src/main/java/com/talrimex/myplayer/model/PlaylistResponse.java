/*
 * Plain field holders that mirror a playlist JSON payload: a playlist has an id, picture, title
 * and a Tracks wrapper, whose data list holds tracks that each carry their album and artist.
 */
package com.talrimex.myplayer.model;

import java.util.List;

public class PlaylistResponse {
    public static final class Album {
        public String cover;
        public String id;
        public String title;
    }

    public static final class Artist {
        public String id;
        public String name;
    }

    public static final class Data {
        public Album album;
        public Artist artist;
        public int duration;
        public String id;
        public String preview;
        public String title;
    }

    public static final class Tracks {
        public List<Data> data;
    }

    public String id;
    public String picture;
    public String title;
    public Tracks tracks;
}
