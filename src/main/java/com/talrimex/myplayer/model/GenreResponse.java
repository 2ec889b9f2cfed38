/*
 * Wraps a list of Genre objects under a data field.
 */
package com.talrimex.myplayer.model;

import java.util.List;

public class GenreResponse {
    public List<Genre> data;
}
