/*
 * Six keys naming stored genre lists, namely selected, all and scores, for both the show and
 * DEEZER sides; getPrefName returns the key.
 */
package com.talrimex.myplayer.model;

public enum GenreTypes {
    SHOW_SELECTED("sel_mytv_genres"),
    SHOW_ALL("mytv_genres"),
    SHOW_GRADES("sel_mytv_scores"),
    DEEZER_SELECTED("sel_deezer_genres"),
    DEEZER_ALL("deezer_genres"),
    DEEZER_GRADES("sel_deezer_scores");

    private String prefName;

    private GenreTypes(String prefName) {
        this.prefName = prefName;
    }

    public String getPrefName() {
        return prefName;
    }


}
