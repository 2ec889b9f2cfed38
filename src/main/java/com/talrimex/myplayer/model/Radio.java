/*
 * Plain public-field holder for one radio entry, with no behaviour.
 */
package com.talrimex.myplayer.model;

public class Radio {
    public String id;
    public String title;
    public String description;
    public String type;
    public String picture;
}
