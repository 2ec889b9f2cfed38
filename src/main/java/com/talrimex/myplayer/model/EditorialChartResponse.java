/*
 * Response holding tracks, artists and albums, each list wrapped under a data field.
 */
package com.talrimex.myplayer.model;

import java.util.List;

public class EditorialChartResponse {

    // Albums
    public static final class Album {
        /**
         * Unlike the selection album, this one carries release_date.
         */
        public String id;
        public String title;
        public String cover;
        public Artist artist;
        public String release_date;
    }

    public static final class Albums {
        public List<EditorialChartResponse.Album> data;
    }

    // Artists
    public static final class Artists {
        public List<Artist> data;
    }

    // Tracks
    public static final class Track {
        public String id;
        public String title;
        public String preview;
        /**
         * Typed as this class's Album, so a track carries the album's release_date, which
         * AudioObject copies into release.
         */
        public EditorialChartResponse.Album  album;
        public Artist artist;
    }

    public static final class Tracks {
        public List<EditorialChartResponse.Track> data;
    }

    //-------------------
    // Fields
    //-------------------

    public EditorialChartResponse.Tracks  tracks;
    public EditorialChartResponse.Artists artists;
    public EditorialChartResponse.Albums  albums;
}
