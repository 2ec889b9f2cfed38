/*
 * Wraps a list of Genre model objects in one public response field.
 */
package com.talrimex.myplayer.model.umbrella;

import com.talrimex.myplayer.model.Genre;

import java.util.List;

public class GenreResponse {

    public List<Genre> response;
}
