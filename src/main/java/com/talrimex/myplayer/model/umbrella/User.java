/*
 * Plain data holder for a user's uid, name and profile picture URL.
 */
package com.talrimex.myplayer.model.umbrella;

public class User {
    public String uid;
    public String name;
    public String profile_pic_url;
}
