/*
 * Pairs an artist name with an integer score, optionally with a genre and a picture URL.
 */
package com.talrimex.myplayer.model;

public class ArtistClassification {

    public int score;
    public String artistName;
    public String artistGenre;
    public String picUrl;

    /**
     * This form leaves artistGenre and picUrl null.
     */
    public ArtistClassification(String name, int score) {
        this.artistName = name;
        this.score = score;
    }

    public ArtistClassification(String artistName, String artistGenre, String picUrl, int score) {
        this.artistName = artistName;
        this.artistGenre = artistGenre;
        this.picUrl = picUrl;
        this.score = score;
    }
}
