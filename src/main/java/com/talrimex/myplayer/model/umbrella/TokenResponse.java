/*
 * Holds one public access token string and has no behavior of its own.
 */
package com.talrimex.myplayer.model.umbrella;

public class TokenResponse {
    public String access_token;
}
