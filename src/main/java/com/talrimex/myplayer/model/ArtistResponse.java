/*
 * Wraps a list of Artist objects under a data field.
 */
package com.talrimex.myplayer.model;

import java.util.List;

public class ArtistResponse {
    public List<Artist> data;
}
