/*
 * Starts the two stub servers once and publishes their addresses as the deezer.endpoint and
 * umbrella.endpoint system properties, so app code reading those properties talks to loopback
 * instead of the real services. Port 0 lets the system pick free ports, and the real ports are
 * read back after start. await drives the paused main looper while polling a condition, so
 * callbacks posted from io threads get delivered.
 */
package com.talrimex.myplayer;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.MusicApiStub;
import stubs.TvBackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the two server stand-ins on loopback once per Robolectric sandbox and points the app at
 * them; lets the main looper run until a condition holds.
 */
public final class Stands {

    public static MusicApiStub music;
    public static TvBackendStub tv;

    public static void start() throws Exception {
        // tv is assigned only after music has started, and static fields live for the whole
        // sandbox, so every call after the first returns here.
        if (tv != null) {
            return;
        }
        music = new MusicApiStub(0, new File("stubs/data/music.json"));
        music.start();
        tv = new TvBackendStub(0, new File("stubs/data/tv.json"));
        tv.start();
        System.setProperty("deezer.endpoint", "http://127.0.0.1:" + music.getPort());
        System.setProperty("umbrella.endpoint", "http://127.0.0.1:" + tv.getPort());
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round first runs everything already posted to the main looper, then checks the
        // condition; the 20 ms sleep lets io threads progress in real time between rounds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
