/*
 * Stand-in for Google Play services' GoogleAuthUtil (sign-in), which no package registry serves.
 * Only the member the app calls; no network.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * A token made from the account: "google-" followed by the account name's UTF-8 bytes in hex,
     * so the same account always gives the same token. The scope is not used.
     */
    public static String getToken(Context context, String account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        // The real call fetches an OAuth token from Google Play services; this one never throws an
        // auth exception.
        StringBuilder token = new StringBuilder("google-");
        try {
            for (byte b : account.getBytes("UTF-8"))
                token.append(String.format("%02x", b));
        } catch (UnsupportedEncodingException e) {
            throw new IOException(e);
        }
        return token.toString();
    }
}
