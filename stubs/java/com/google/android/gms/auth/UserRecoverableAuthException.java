/*
 * Stand-in for Google Play services' UserRecoverableAuthException (sign-in), which no package
 * registry serves.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /**
     * The screen that lets the user resolve the problem.
     */
    public Intent getIntent() {
        return intent;
    }
}
