/*
 * Stand-in for the Crashlytics crash reporter, which no package registry serves. It records
 * nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    /**
     * Does nothing here; the real start sets up crash reporting.
     */
    public static void start(Context context) {
    }
}
