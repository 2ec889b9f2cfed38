/*
 * Plain data holder for a channel's name, logo URL, id and remote id.
 */
package com.talrimex.myplayer.model.umbrella;

public class Channel {

    public String name;
    public String logo_url;
    public int id;
    public int remote_id;
}
