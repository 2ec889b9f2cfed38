/*
 * Fixed table of the music genres that get pages of their own, each holding the API's numeric id
 * and the two page titles. getDeezerGenreByID maps an id back to its constant, and values()
 * returns the constants in declaration order.
 */
package com.talrimex.myplayer.util;

/**
 * The music API's genres that get pages of their own: the API's genre id, the title of the
 * genre's artist page and the title of its chart page.
 */
public enum DeezerGenres {
    POP(132, "Pop előadók", "Pop slágerlista"),
    HIPHOP(116, "Rap/Hip Hop előadók", "Rap/Hip Hop slágerlista"),
    ROCK(152, "Rock előadók", "Rock slágerlista"),
    DANCE(113, "Dance előadók", "Dance slágerlista"),
    RNB_SOUL_FUNK(165, "R&B előadók", "R&B slágerlista"),
    ALTERNATIV(85, "Alternatív előadók", "Alternatív slágerlista"),
    ELEKTRO(106, "Elektronikus előadók", "Elektronikus slágerlista"),
    JAZZ(129, "Jazz előadók", "Jazz slágerlista"),
    KLASSZIKUS(98, "Klasszikus előadók", "Klasszikus slágerlista"),
    REGGAE(144, "Reggae előadók", "Reggae slágerlista"),
    VILAGZENE(2, "Világzene előadók", "Világzene slágerlista");

    private final int id;
    private final String genreTitle;
    private final String chartTitle;

    private DeezerGenres(int id, String genreTitle, String chartTitle) {
        this.id = id;
        this.genreTitle = genreTitle;
        this.chartTitle = chartTitle;
    }

    /**
     * The id as a decimal string, for example 132 becomes "132".
     */
    public String getIdString() {
        return String.valueOf(id);
    }

    public String getGenreTitle() {
        return genreTitle;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    /**
     * Null when no constant has the id.
     */
    public static DeezerGenres getDeezerGenreByID(int id) {
        // Linear scan over all the constants; the ids are distinct, so at most one can match, and
        // an unknown id falls through to null.
        for (DeezerGenres genre : values()) {
            if (genre.id == id) {
                return genre;
            }
        }
        return null;
    }
}
