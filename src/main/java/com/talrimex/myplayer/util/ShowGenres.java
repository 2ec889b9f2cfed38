/*
 * Maps the genre names the TV backend puts on schedules to the titles shown on their pages.
 * getShowGenreByName turns a backend name back into its constant, or returns null for a name
 * outside this set.
 */
package com.talrimex.myplayer.util;

/**
 * The TV backend's genres that get a page of their own: the name schedules carry as
 * telenor_genre and the page title.
 */
public enum ShowGenres {
    FILM("Film", "Filmek"),
    SOROZAT("Sorozat", "Sorozatok"),
    HIREK("Hírek", "Hírek"),
    DOKUMENTUM("Dokumentum", "Dokumentumfilmek"),
    GYEREK("Gyerek", "Gyerekeknek"),
    SZORAKOZTATO("Szórakoztató", "Szórakoztató műsorok"),
    ZENE("Zene", "Zenei műsorok"),
    ELETMOD("Életmód", "Életmód");

    private final String name;
    private final String genreTitle;

    private ShowGenres(String name, String genreTitle) {
        this.name = name;
        this.genreTitle = genreTitle;
    }

    public String getName() {
        return name;
    }

    public String getGenreTitle() {
        return genreTitle;
    }

    /**
     * Null when the backend's name is not one of these genres.
     */
    public static ShowGenres getShowGenreByName(String name) {
        for (ShowGenres genre : values()) {
            // The search is linear and the match exact: it is case- and accent-sensitive, so
            // "Hirek" does not find HIREK.
            if (genre.name.equals(name)) {
                return genre;
            }
        }
        return null;
    }
}
