/*
 * Stand-in for Google Play services' GoogleAuthException (sign-in), which no package registry
 * serves.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}
