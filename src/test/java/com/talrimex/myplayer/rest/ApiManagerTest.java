/*
 * Checks that ApiManager's artist-list calls return each artist exactly once when one HTTP request
 * of the call gets a 500 and is then retried. Before each test, the music stub that Stands started
 * is stopped and a fresh MusicApiStub runs on a free port. A relay HttpServer then takes over the
 * old port and forwards to that stub. A test marks a path in failOnce, and the relay fails that
 * path once. After each test, a stub is put back on the original port for whatever runs next.
 */
package com.talrimex.myplayer.rest;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;
import com.talrimex.myplayer.Stands;
import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.Grade;
import com.talrimex.myplayer.rx.AbstractObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;

import rx.Observer;

import stubs.MusicApiStub;

import static org.junit.Assert.assertEquals;

/**
 * The artist lists that the music pages and artist grading load, when one request of a call fails
 * once and the retry succeeds. The music API stand-in is reached through a relay on its port that
 * fails the chosen paths once, after the other requests of the call have come back.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    /**
     * Synchronized because the test thread adds paths while relay pool threads remove them.
     */
    private final Set<String> failOnce = Collections.synchronizedSet(new HashSet<String>());
    private MusicApiStub music;
    private HttpServer relay;
    private int port;

    @Before
    public void relay() throws Exception {
        Stands.start();
        // Read before stop() so the relay can bind the same port that requests already go to.
        port = Stands.music.getPort();
        Stands.music.stop();
        // Port 0 lets the system pick a free port, so this stub never clashes with the relay bound
        // below.
        music = new MusicApiStub(0, new File("stubs/data/music.json"));
        music.start();
        relay = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A pool instead of the default thread that start() creates, so the failing request's 300
        // ms sleep does not hold back the call's other requests.
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.createContext("/", exchange -> {
            // remove returns true only once per add, so even two concurrent requests for a marked
            // path fail only once, and the retry is forwarded.
            if (failOnce.remove(exchange.getRequestURI().getPath())) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Length -1 sends the 500 with no body.
                exchange.sendResponseHeaders(500, -1);
            } else {
                HttpURLConnection connection = (HttpURLConnection)
                        new URL("http://127.0.0.1:" + music.getPort() + exchange.getRequestURI()).openConnection();
                byte[] body = ByteStreams.toByteArray(connection.getInputStream());
                exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
                // The body length is sent up front; a zero-length body would switch to chunked
                // encoding that carries no data.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        relay.start();
    }

    @After
    public void back() throws Exception {
        relay.stop(0);
        music.stop();
        // A new stub on the saved port, which relay.stop(0) has just freed, so tests run
        // afterwards find the music stub where Stands started it.
        Stands.music = new MusicApiStub(port, new File("stubs/data/music.json"));
        Stands.music.start();
    }

    @Test
    public void artistListsHoldEachArtistOnceAfterARetry() throws Exception {
        failOnce.add("/artist/1003");
        // Sorted because the check is on which ids come back and how often, not on their order.
        assertEquals(Arrays.asList("1001", "1002", "1003"), sorted(ids(o -> ApiManager.getArtistsForGenre(o, "132"))));
        failOnce.add("/artist/1003");
        // Artist 1001 itself is not among its own similar artists.
        assertEquals(Arrays.asList("1002", "1003"), sorted(ids(o -> ApiManager.getSimilarArtists(o, "1001"))));
        // One list per genre, in order: Napfolt is a pop and a dance artist.
        failOnce.add("/genre/113/artists");
        assertEquals(Arrays.asList("1001", "1002", "1003", "1002", "1010", "1011"), ids(o -> ApiManager.getSingleArtistForGenre(o,
                Arrays.asList(new Genre("Pop", 132), new Genre("Dance", 113)), new ArrayList<Grade>())));
    }

    /**
     * Collects the ids of every list delivered and waits through Stands.await until the first list
     * has been added; the call's own return value is dropped.
     */
    private static List<String> ids(Function<Observer<List<AudioObject>>, ?> call) throws Exception {
        final List<String> ids = new ArrayList<String>();
        final boolean[] done = {false};
        call.apply(new AbstractObserver<List<AudioObject>>() {
            @Override
            public void onNext(List<AudioObject> artists) {
                for (AudioObject artist : artists)
                    ids.add(artist.id);
                done[0] = true;
            }
        });
        Stands.await(() -> done[0]);
        return ids;
    }

    private static List<String> sorted(List<String> ids) {
        Collections.sort(ids);
        return ids;
    }
}
