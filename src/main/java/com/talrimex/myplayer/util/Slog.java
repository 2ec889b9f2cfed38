/*
 * Wraps android.util.Log with a tag fixed at construction, so call sites pass only the message,
 * and every message is logged at debug level.
 */
package com.talrimex.myplayer.util;

import android.util.Log;

/**
 * A logger bound to one tag; show writes at debug level.
 */
public class Slog {

    private final String tag;

    public Slog(String tag) {
        this.tag = tag;
    }

    public void show(String message) {
        Log.d(tag, message);
    }
}
