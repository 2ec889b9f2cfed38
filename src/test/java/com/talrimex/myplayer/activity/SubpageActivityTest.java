/*
 * Opens SubpageActivity with each kind of item extra (show, VOD, track, artist, album, game) and
 * checks the texts it shows and the intents its buttons start. For music items it also checks how
 * preview playback moves between rows and buttons over time. Data comes from the servers
 * Stands.start() brings up. Items built with audio() carry only an id and a type, so the page
 * loads the rest and the test waits for a content view to become visible. ShadowMediaPlayer gives
 * every preview a one-second length, idle() advances the main looper clock to move playback on,
 * and install() registers a package so pages switch from store links to opening that app.
 */
package com.talrimex.myplayer.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.myplayer.R;
import com.talrimex.myplayer.Stands;
import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.model.Game;
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.model.SubpageTrack;
import com.talrimex.myplayer.model.Vod;
import com.talrimex.myplayer.rest.ApiManager;
import com.talrimex.myplayer.rest.UmbrellaApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.MockClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import stubs.MusicApiStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The six kinds of detail page, with data from the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SubpageActivityTest {

    @Before
    public void setUp() throws Exception {
        Stands.start();
        // Every preview of the catalogue plays for one second.
        for (int id = 3001; id <= 3099; id++) {
            // MediaInfo(1000, 0) means a one-second length and no preparation delay; ids up to
            // 3099 also cover the two tracks added in the long album test.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://preview.example/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @Test
    public void showPageNamesChannelAndOpensTvAppOrStore() throws Exception {
        // Waits until MockClient.doWork() has filled UmbrellaApiManager.schedules, whose first
        // entry is then shown.
        await(MockClient.doWork());
        Schedule show = UmbrellaApiManager.schedules.get(0);
        SubpageActivity page = open(SubpageActivity.EXTRA_SHOW, show);
        // texts() joins the fields with | in the order given, so one assertion covers title,
        // genre, channel, start time and description.
        assertEquals("A hajnali vonat|dráma|Csatorna Egy|00:00|Egy család újrakezdi az életét a Balaton partján. Egyórás adás.",
                texts(page, R.id.sub_show_title, R.id.sub_show_genre, R.id.sub_show_channel, R.id.sub_show_start, R.id.sub_show_description));
        assertEquals("TV alkalmazás letöltése", text(page, R.id.sub_show_start_text));
        // Without the TV app installed, the button text offers the download and the click opens
        // the store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.talrimex.mytv", clickForIntent(page, R.id.sub_show_open_button).getDataString());

        // Once the package is registered, the next page offers opening the app, and the button's
        // intent targets that package.
        install("com.talrimex.mytv");
        page = open(SubpageActivity.EXTRA_SHOW, show);
        assertEquals("Megnyitás a TV alkalmazásban", text(page, R.id.sub_show_start_text));
        assertEquals("com.talrimex.mytv", clickForIntent(page, R.id.sub_show_open_button).getPackage());
    }

    @Test
    public void vodPagePlaysTrailerAndOpensDeepLinkOrStore() throws Exception {
        Vod vod = Vod.getRandomVods().get(0);
        SubpageActivity page = open(SubpageActivity.EXTRA_VOD, vod);
        assertEquals(vod.title + "|" + vod.genre + "|Elérhető a filmtárban|" + vod.description,
                texts(page, R.id.sub_show_title, R.id.sub_show_genre, R.id.sub_show_start, R.id.sub_show_description));
        // A VOD has no channel, so that field is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.sub_show_channel).getVisibility());
        assertEquals(vod.youtubeUrl, clickForIntent(page, R.id.item_play_container).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.talrimex.mytv", clickForIntent(page, R.id.sub_show_open_button).getDataString());

        install("com.talrimex.mytv");
        page = open(SubpageActivity.EXTRA_VOD, vod);
        // With the TV app installed, the open button uses the VOD's deepLink instead of the store
        // address.
        assertEquals(vod.deepLink, clickForIntent(page, R.id.sub_show_open_button).getDataString());
    }

    @Test
    public void trackPagePlaysPreviewAndLinksArtistAlbumAndWeb() throws Exception {
        final List<List<AudioObject>> playlist = new ArrayList<>();
        // Fetches up to 20 tracks of a playlist so the track object arrives with its preview
        // address, which audio() does not set.
        ApiManager.getTracksForPlaylist(new AbstractObserver<List<AudioObject>>() {
            @Override
            public void onNext(List<AudioObject> tracks) {
                playlist.add(tracks);
            }
        }, "110386971", 20);
        Stands.await(() -> !playlist.isEmpty());
        AudioObject track = null;
        // Keeps the track with id 3001, whose preview address was registered in setUp.
        for (AudioObject t : playlist.get(0))
            if (t.id.equals("3001")) track = t;
        final SubpageActivity page = open(SubpageActivity.EXTRA_DEEZER, track);
        awaitVisible(page, R.id.sub_deezer_content);
        assertEquals("Tükörkép|Lila Dalnok|Tükörkép|2013|Pop",
                texts(page, R.id.sub_deezer_track, R.id.sub_deezer_artist, R.id.sub_deezer_album, R.id.sub_deezer_year, R.id.sub_deezer_genre));

        page.findViewById(R.id.item_play_container).performClick();
        // At 500 ms the one-second preview is playing, so the stop button shows; after 600 ms more
        // (1100 in all) it has ended and the play button is back.
        idle(500);
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_deezer_stopButton).getVisibility());
        idle(600); // the preview ends
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_deezer_playButton).getVisibility());
        // Starting again and stopping after 200 ms must bring back the play button and hide the
        // stop button.
        page.findViewById(R.id.item_play_container).performClick();
        idle(200);
        page.findViewById(R.id.item_play_container).performClick(); // stop
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_deezer_playButton).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.play_deezer_stopButton).getVisibility());

        // The artist row and the album name open further subpages, carrying the artist as an
        // AudioObject and the album as a SubpageTrack.
        Intent artist = clickForIntent(page, R.id.sub_deezer_artist_container);
        assertEquals(SubpageActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("1001", ((AudioObject) artist.getSerializableExtra(SubpageActivity.EXTRA_ARTIST)).id);
        Intent album = clickForIntent(page, R.id.sub_deezer_album);
        assertEquals(SubpageActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("2001", ((SubpageTrack) album.getSerializableExtra(SubpageActivity.EXTRA_ALBUM)).album_id);
        // Without the music app installed, the open button goes to the web address of the track.
        assertEquals("http://www.deezer.com/track/3001", clickForIntent(page, R.id.sub_deezer_open_button).getDataString());
    }

    @Test
    public void artistPagePlaysTopTracksOneAfterAnother() throws Exception {
        // Built from id and type only; fans and album count appear once the page has loaded the
        // artist.
        SubpageActivity page = open(SubpageActivity.EXTRA_ARTIST, audio("1004", AudioObject.TYPE_ARTIST));
        awaitVisible(page, R.id.sub_deezer_content);
        assertEquals("151000 rajongó|2 album",
                texts(page, R.id.sub_artist_fans, R.id.sub_artist_album_count));
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.sub_artist_tracklist);
        assertEquals(5, rows.getChildCount());

        // Clicking the first row plays it and then each following row in turn.
        rows.getChildAt(0).performClick();
        // Each pass idles 1100 ms while each row plays 1000 ms, so row i starts at 1000·i and is
        // checked at 1100·i + 500; for i = 4 that is 4900, inside 4000–5000. The check stays
        // inside its row only while i < 5, so the loop suits at most five rows.
        for (int i = 0; i < rows.getChildCount(); i++) {
            idle(500);
            assertEquals("" + i, playingRows(rows));
            idle(600);
        }
        // At 5500 ms the last row ended at 5000 and nothing else plays.
        assertEquals("", playingRows(rows));
        assertEquals("http://www.deezer.com/artist/1004", clickForIntent(page, R.id.sub_deezer_open_button).getDataString());
    }

    @Test
    public void albumPagePlaysAllStopsAndLinksArtist() throws Exception {
        // The album page gets whatever getTrackForSubpage returns for track 3004; its open link
        // below shows it is album 2002.
        SubpageActivity page = open(SubpageActivity.EXTRA_ALBUM, await(ApiManager.getTrackForSubpage("3004")));
        awaitVisible(page, R.id.sub_album_content);
        assertEquals("Csillagpor|Lila Dalnok| 13 perc|2014|Pop", texts(page, R.id.sub_album_name,
                R.id.sub_album_artist, R.id.sub_album_length, R.id.sub_album_year, R.id.sub_album_genre));
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.sub_album_tracklist);
        assertEquals(4, rows.getChildCount());
        assertEquals("Fényév", ((TextView) rows.getChildAt(1).findViewById(R.id.item_track_title)).getText().toString());

        // The header play control plays the whole tracklist with the same timing as the artist
        // page, so row i is again checked at 1100·i + 500 ms.
        page.findViewById(R.id.item_play_container).performClick();
        for (int i = 0; i < rows.getChildCount(); i++) {
            idle(500);
            assertEquals(View.VISIBLE, page.findViewById(R.id.play_deezer_stopButton).getVisibility());
            assertEquals("" + i, playingRows(rows));
            idle(600);
        }
        assertEquals("", playingRows(rows));
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_deezer_playButton).getVisibility());

        page.findViewById(R.id.item_play_container).performClick();
        idle(500);
        // Stops 500 ms into the first row; idling 1500 ms, past where the next row would have
        // started, shows that nothing continues.
        page.findViewById(R.id.item_play_container).performClick(); // stop
        idle(1500);
        assertEquals("", playingRows(rows));
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_deezer_playButton).getVisibility());

        Intent artist = clickForIntent(page, R.id.sub_album_artist_container);
        assertEquals("1001", ((AudioObject) artist.getSerializableExtra(SubpageActivity.EXTRA_ARTIST)).id);
        assertEquals("http://www.deezer.com/album/2002", clickForIntent(page, R.id.sub_album_open_button).getDataString());
    }

    @Test
    public void playbackShowsStoppedAfterLeavingTheScreen() throws Exception {
        // Copied for each page so the artist extra does not reach the track page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubpageActivity.class);
        // Kept as an ActivityController, unlike open(), so the test can drive pause() and
        // resume().
        ActivityController<SubpageActivity> artist = Robolectric.buildActivity(SubpageActivity.class,
                new Intent(intent).putExtra(SubpageActivity.EXTRA_ARTIST, audio("1004", AudioObject.TYPE_ARTIST))).setup();
        awaitVisible(artist.get(), R.id.sub_deezer_content);
        ViewGroup rows = (ViewGroup) artist.get().findViewById(R.id.sub_artist_tracklist);
        rows.getChildAt(0).performClick();
        idle(500);
        // Leaving and returning to the screen stops playback: no row shows its stop icon and the
        // title colour is back to white.
        artist.pause().resume();
        assertEquals("", playingRows(rows));
        assertEquals(artist.get().getResources().getColor(R.color.white),
                ((TextView) rows.getChildAt(0).findViewById(R.id.item_track_title)).getCurrentTextColor());
        rows.getChildAt(0).performClick();
        idle(500);
        assertEquals("0", playingRows(rows));

        AudioObject track = audio("3001", AudioObject.TYPE_TRACK);
        // Set by hand to a preview address that setUp registered.
        track.preview = "http://preview.example/3001.mp3";
        ActivityController<SubpageActivity> page = Robolectric.buildActivity(SubpageActivity.class,
                new Intent(intent).putExtra(SubpageActivity.EXTRA_DEEZER, track)).setup();
        awaitVisible(page.get(), R.id.sub_deezer_content);
        page.get().findViewById(R.id.item_play_container).performClick();
        idle(500);
        page.pause().resume();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.play_deezer_playButton).getVisibility());
        assertEquals(View.GONE, page.get().findViewById(R.id.play_deezer_stopButton).getVisibility());
    }

    @Test
    public void musicAppLinkPerItemType() throws Exception {
        // With the music app installed, each open button uses the app's own scheme with the same
        // path as the web link for a track, artist or album.
        install("deezer.android.app");
        SubpageActivity page = open(SubpageActivity.EXTRA_DEEZER, audio("3001", AudioObject.TYPE_TRACK));
        awaitVisible(page, R.id.sub_deezer_content);
        assertEquals("deezer://www.deezer.com/track/3001", clickForIntent(page, R.id.sub_deezer_open_button).getDataString());
        page = open(SubpageActivity.EXTRA_ARTIST, audio("1004", AudioObject.TYPE_ARTIST));
        awaitVisible(page, R.id.sub_deezer_content);
        assertEquals("deezer://www.deezer.com/artist/1004", clickForIntent(page, R.id.sub_deezer_open_button).getDataString());
        page = open(SubpageActivity.EXTRA_ALBUM, await(ApiManager.getTrackForSubpage("3004")));
        awaitVisible(page, R.id.sub_album_content);
        assertEquals("deezer://www.deezer.com/album/2002", clickForIntent(page, R.id.sub_album_open_button).getDataString());
    }

    @Test
    public void longAlbumNameIsCutOnTrackPageAndLengthHasHours() throws Exception {
        // The catalogue plus an album of 29 characters with 50 + 25 minutes of tracks, served
        // in place of the usual one on the same port.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/music.json")), StandardCharsets.UTF_8)
                .replace("\"albums\": [", "\"albums\": [{\"id\": \"2099\", \"title\": \"Éjszakai utazás a Duna mentén\", "
                        + "\"artist_id\": \"1001\", \"genre_ids\": [132], \"release_date\": \"2014-05-02\"},")
                .replace("\"tracks\": [", "\"tracks\": [{\"id\": \"3099\", \"title\": \"Indulás\", \"album_id\": \"2099\", \"artist_id\": \"1001\", \"duration\": 3000},"
                        + "{\"id\": \"3098\", \"title\": \"Érkezés\", \"album_id\": \"2099\", \"artist_id\": \"1001\", \"duration\": 1500},");
        // Durations of 3000 and 1500 seconds make 50 and 25 minutes. Each replace() puts its entry
        // first in the albums or tracks array and only matches when the key is followed by exactly
        // one space and a bracket. The JSON goes to a temporary file removed at JVM exit.
        File file = File.createTempFile("music", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The new stub takes the same port so the app's requests reach it unchanged; the usual one
        // must stop first to free the port.
        int port = Stands.music.getPort();
        Stands.music.stop();
        MusicApiStub longer = new MusicApiStub(port, file);
        try {
            longer.start();
            SubpageActivity page = open(SubpageActivity.EXTRA_DEEZER, audio("3099", AudioObject.TYPE_TRACK));
            awaitVisible(page, R.id.sub_deezer_content);
            // On the track page the 29-character name keeps its first 23 characters, up to the
            // space after Duna, followed by ....
            assertEquals("Éjszakai utazás a Duna ...", text(page, R.id.sub_deezer_album));
            page = open(SubpageActivity.EXTRA_ALBUM, await(ApiManager.getTrackForSubpage("3099")));
            awaitVisible(page, R.id.sub_album_content);
            // The album page shows the full name, and the 75 minutes in hours and minutes.
            assertEquals("Éjszakai utazás a Duna mentén|1 óra 15 perc", texts(page, R.id.sub_album_name, R.id.sub_album_length));
        } finally {
            longer.stop();
            // Runs whether or not the assertions passed, putting a stub with the usual file back
            // on the same port for later tests.
            Stands.music = new MusicApiStub(port, new File("stubs/data/music.json"));
            Stands.music.start();
        }
    }

    @Test
    public void gamePageOpensGameAddress() throws Exception {
        Game game = Game.getGames(1).get(0);
        SubpageActivity page = open(SubpageActivity.EXTRA_GAME, game);
        assertEquals(game.title + "|" + game.genre + "|ingyenes|" + game.description,
                texts(page, R.id.sub_game_title, R.id.sub_game_genre, R.id.sub_game_price, R.id.sub_game_description));
        // The download button opens the game's url directly.
        assertEquals(game.url, clickForIntent(page, R.id.sub_game_download_button).getDataString());
    }

    //-------------------

    private static SubpageActivity open(String extra, Serializable value) {
        // Explicit intent whose single item extra selects which kind of page is built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubpageActivity.class).putExtra(extra, value);
        return Robolectric.buildActivity(SubpageActivity.class, intent).setup().get();
    }

    private static AudioObject audio(String id, int type) {
        // Only id and type are set, so the page must fetch the rest and callers wait with
        // awaitVisible.
        AudioObject audio = new AudioObject();
        audio.id = id;
        audio.type = type;
        return audio;
    }

    /**
     * Subscribes, waits through Stands.await for the first emitted value and returns it; later
     * values are ignored.
     */
    static <T> T await(Observable<T> observable) throws Exception {
        final List<T> got = new ArrayList<>();
        observable.subscribe(new AbstractObserver<T>() {
            @Override
            public void onNext(T t) {
                got.add(t);
            }
        });
        Stands.await(() -> !got.isEmpty());
        return got.get(0);
    }

    private static void awaitVisible(final SubpageActivity page, final int id) throws Exception {
        // Content views become visible only once the data has arrived, which makes them the signal
        // that loading is done.
        Stands.await(() -> page.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs everything due, which moves
        // playback and its completion forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(SubpageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String texts(SubpageActivity page, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids)
            b.append(b.length() > 0 ? "|" : "").append(text(page, id));
        return b.toString();
    }

    /** The indexes of the rows that show their stop icon. */
    private static String playingRows(ViewGroup rows) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i).findViewById(R.id.item_track_stop).getVisibility() == View.VISIBLE) b.append(i);
        return b.toString();
    }

    private static Intent clickForIntent(SubpageActivity page, int id) {
        page.findViewById(id).performClick();
        // Runs the click's posted work without moving the clock.
        idle(0);
        // Reads and removes the next started intent, so each click is checked against its own
        // intent; null when nothing was started.
        return shadowOf(page).getNextStartedActivity();
    }

    public static void install(String pkg) {
        // The registered package satisfies installed checks, and the launcher ResolveInfo lets a
        // launch intent for that package resolve; public so PromoTest can use it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }
}
