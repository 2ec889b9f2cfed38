/*
 * Every enum constant must come back from its lookup by its own id or name, and ids or names that
 * no constant carries must give null.
 */
package com.talrimex.myplayer.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The look-ups that turn the music API's genre ids and the TV backend's genre names into the
 * pages' genres.
 */
public class GenresTest {

    @Test
    public void deezerGenreByIdFindsEachIdAndNothingElse() {
        for (DeezerGenres genre : DeezerGenres.values())
            assertEquals(genre, DeezerGenres.getDeezerGenreByID(Integer.parseInt(genre.getIdString())));
        assertEquals(DeezerGenres.POP, DeezerGenres.getDeezerGenreByID(132));
        assertNull(DeezerGenres.getDeezerGenreByID(0));
        assertNull(DeezerGenres.getDeezerGenreByID(999));
    }

    @Test
    public void showGenreByNameFindsEachNameAndNothingElse() {
        for (ShowGenres genre : ShowGenres.values())
            assertEquals(genre, ShowGenres.getShowGenreByName(genre.getName()));
        assertEquals(ShowGenres.ELETMOD, ShowGenres.getShowGenreByName("Életmód"));
        assertNull(ShowGenres.getShowGenreByName("Sport"));
        // The lower-case name misses, so name matching is case-sensitive.
        assertNull(ShowGenres.getShowGenreByName("film"));
    }
}
