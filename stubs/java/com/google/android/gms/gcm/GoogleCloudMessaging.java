/*
 * Stand-in for Google Play services' GoogleCloudMessaging (push registration), which no package
 * registry serves. No network.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging();
        return instance;
    }

    /**
     * A new random registration id on every call.
     */
    public String register(String... senderIds) throws IOException {
        // The real register contacts GCM servers and may throw IOException; this one never does.
        return "reg-" + UUID.randomUUID().toString();
    }
}
