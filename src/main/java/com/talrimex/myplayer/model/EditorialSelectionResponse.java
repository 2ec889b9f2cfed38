/*
 * List of albums with id, title, cover and artist; unlike the chart album, it has no release date.
 */
package com.talrimex.myplayer.model;

import java.util.List;

public class EditorialSelectionResponse {

    public static final class Album {
        public String id;
        public String title;
        public String cover;
        public Artist artist;
    }

    //-------------------
    // Fields
    //-------------------

    public List<EditorialSelectionResponse.Album> data;
}
