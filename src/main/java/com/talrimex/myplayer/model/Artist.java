/*
 * Serializable holder of an artist's id, name, album and fan counts, picture and genre.
 */
package com.talrimex.myplayer.model;

import java.io.Serializable;

public class Artist implements Serializable {

    public String id;
    public String name;
    public int nb_album;
    public int nb_fan;
    public String picture;
    public String genre;
}
