/*
 * Album data with a nested genre list and tracks, plus helpers that format the genres and the
 * release year and sum the track durations.
 */
package com.talrimex.myplayer.model;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Album {

    //-------------------
    // Entities
    //-------------------

    public static final class Genre {
        public String name;
    }

    public static final class GenreList {
        public List<Genre> data;
    }

    //-------------------
    // Fields
    //-------------------

    public String id;
    public String title;
    public String cover;
    public Artist artist;
    public GenreList genres;
    public String release_date;
    public PlaylistResponse.Tracks tracks;

    //-------------------
    // Getting the list of comma separated genres
    //-------------------

    public String getGenres() {
        // Joins names with ", " and no trailing separator: Pop and Rock give "Pop, Rock", and no
        // genres give "". genres must be non-null.
        String result = "";
        for (int i = 0; i < genres.data.size(); i++) {
            Genre g = genres.data.get(i);
            result = result + g.name;
            if (i != genres.data.size() - 1) result = result + ", ";
        }
        return result;
    }

    public String getRelease() {
        // Joda's ISO parser reads release_date, for example "2015-06-01", and the "YYYY" pattern
        // prints only the year, "2015".
        DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("YYYY");
        DateTime date = DateTime.parse(release_date);
        return timeFormatter.print(date);
    }


    //-------------------
    // Calculating the total length of the album
    //-------------------

    public int getTotalLength() {
        // Sum of every track's duration, in the unit that the duration field uses; tracks must be
        // non-null.
        int duration = 0;
        for (PlaylistResponse.Data d : tracks.data) duration = duration + d.duration;
        return duration;
    }
}
