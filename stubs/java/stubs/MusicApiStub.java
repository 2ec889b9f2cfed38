/*
 * Stand-in for the music API that rest.ApiManager calls (every route of its ApiManagerService).
 * The real service cannot be had here, so this small server answers the same routes on 127.0.0.1
 * with JSON in the shapes the app's model classes read, built from a catalogue file
 * (stubs/data/music.json by default). Point the app at it with the system property
 * "deezer.endpoint", e.g. "http://127.0.0.1:" + stub.getPort().
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Music API stand-in. Routes (ids are path segments; unknown ids and unknown routes answer 404):
 * /genre, /genre/{id}/artists, /genre/{id}/radios, /radio/top, /editorial/{genre}/charts,
 * /editorial/{week}/selection, /playlist/{id}, /track/{id}, /album/{id}, /artist/{id},
 * /artist/{id}/top, /artist/{id}/related. Genre 0 stands for every genre, as the real list's
 * "all" entry does.
 */
public class MusicApiStub {

    //-------------------
    // Catalogue, as the data file holds it
    //-------------------

    static final class Catalogue {
        List<GenreEntry> genres;
        List<ArtistEntry> artists;
        List<AlbumEntry> albums;
        List<TrackEntry> tracks;
        List<PlaylistEntry> playlists;
        List<RadioEntry> radios;
    }

    static final class GenreEntry {
        int id;
        String name;
    }

    static final class ArtistEntry {
        String id;
        String name;
        List<Integer> genre_ids;
        int nb_fan;
        String picture;
    }

    static final class AlbumEntry {
        String id;
        String title;
        String artist_id;
        List<Integer> genre_ids;
        /** "YYYY-MM-DD". */
        String release_date;
        String cover;
    }

    static final class TrackEntry {
        String id;
        String title;
        String album_id;
        String artist_id;
        /** Seconds. */
        int duration;
        String preview;
        /** Chart position, 1 is the top. */
        int rank;
    }

    static final class PlaylistEntry {
        String id;
        String title;
        String picture;
        List<String> track_ids;
    }

    static final class RadioEntry {
        String id;
        String title;
        String description;
        String type;
        String picture;
        int genre_id;
    }

    //-------------------
    // Fields
    //-------------------

    private final int port;
    private final File dataFile;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private Catalogue catalogue;
    private HttpServer server;

    /**
     * Nothing is read or bound until start(). Port 0 picks a free port.
     */
    public MusicApiStub(int port, File dataFile) {
        this.port = port;
        this.dataFile = dataFile;
    }

    /**
     * Reads the catalogue and starts listening on 127.0.0.1.
     */
    public void start() throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        try {
            catalogue = gson.fromJson(reader, Catalogue.class);
        } finally {
            reader.close();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The query (e.g. similar=true) is not part of getPath, so it is ignored.
                Object reply = answer(exchange.getRequestURI().getPath());
                int status = 200;
                if (reply == null) {
                    status = 404;
                    // Deezer reports a missing item with HTTP 200 and an error object; this stub
                    // answers 404, so the failure also shows in the status.
                    reply = map("error", map("code", 404, "message", "not found"));
                }
                byte[] body = gson.toJson(reply).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The port it listens on once started (the given one before that).
     */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    /**
     * Arguments: port (default 8080) and data file (default stubs/data/music.json).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/data/music.json");
        MusicApiStub stub = new MusicApiStub(port, data);
        stub.start();
        System.out.println("Music API stand-in listening on http://127.0.0.1:" + stub.getPort());
    }

    //-------------------
    // Routes
    //-------------------

    /**
     * The JSON tree for a path, or null for 404.
     */
    private Object answer(String path) {
        String[] p = path.replaceAll("^/+", "").replaceAll("/+$", "").split("/");
        String first = p[0];

        if (p.length == 1 && first.equals("genre")) {
            List<Object> list = new ArrayList<Object>();
            for (GenreEntry g : catalogue.genres)
                list.add(map("id", g.id, "name", g.name));
            return map("data", list);
        }
        if (p.length == 3 && first.equals("genre")) {
            GenreEntry genre = findGenre(p[1]);
            if (genre == null)
                return null;
            List<Object> list = new ArrayList<Object>();
            if (p[2].equals("artists")) {
                for (ArtistEntry a : catalogue.artists)
                    if (inGenre(a.genre_ids, genre.id))
                        list.add(artistJson(a));
                return map("data", list);
            }
            if (p[2].equals("radios")) {
                for (RadioEntry r : catalogue.radios)
                    if (genre.id == 0 || r.genre_id == genre.id)
                        list.add(radioJson(r));
                return map("data", list);
            }
            return null;
        }
        if (p.length == 2 && first.equals("radio") && p[1].equals("top")) {
            List<Object> list = new ArrayList<Object>();
            for (RadioEntry r : catalogue.radios)
                list.add(radioJson(r));
            return map("data", list);
        }
        if (p.length == 3 && first.equals("editorial") && p[2].equals("charts")) {
            GenreEntry genre = findGenre(p[1]);
            if (genre == null)
                return null;
            List<TrackEntry> tracks = new ArrayList<TrackEntry>();
            for (TrackEntry t : catalogue.tracks)
                if (inGenre(findAlbum(t.album_id).genre_ids, genre.id))
                    tracks.add(t);
            List<Object> list = new ArrayList<Object>();
            for (TrackEntry t : byRank(tracks))
                list.add(chartTrackJson(t));
            // Only tracks are filled; Deezer's chart also lists artists, albums and playlists.
            return map("tracks", map("data", list),
                    "artists", map("data", new ArrayList<Object>()),
                    "albums", map("data", new ArrayList<Object>()));
        }
        if (p.length == 3 && first.equals("editorial") && p[2].equals("selection")) {
            // The id only has to be digits and picks nothing: every album comes back, whatever
            // Deezer's selection would hold.
            if (!p[1].matches("\\d+"))
                return null;
            List<Object> list = new ArrayList<Object>();
            for (AlbumEntry a : catalogue.albums)
                list.add(map("id", a.id, "title", a.title, "cover", a.cover,
                        "artist", artistJson(findArtist(a.artist_id))));
            return map("data", list);
        }
        if (p.length == 2 && first.equals("playlist")) {
            PlaylistEntry playlist = null;
            for (PlaylistEntry pl : catalogue.playlists)
                if (pl.id.equals(p[1]))
                    playlist = pl;
            if (playlist == null)
                return null;
            List<Object> list = new ArrayList<Object>();
            for (String id : playlist.track_ids)
                list.add(trackJson(findTrack(id)));
            return map("id", playlist.id, "title", playlist.title, "picture", playlist.picture,
                    "tracks", map("data", list));
        }
        if (p.length == 2 && first.equals("track")) {
            TrackEntry track = findTrack(p[1]);
            return track == null ? null : trackJson(track);
        }
        if (p.length == 2 && first.equals("album")) {
            AlbumEntry album = findAlbum(p[1]);
            if (album == null)
                return null;
            List<Object> genres = new ArrayList<Object>();
            for (Integer id : album.genre_ids)
                genres.add(map("id", id, "name", findGenre(String.valueOf(id)).name));
            List<Object> tracks = new ArrayList<Object>();
            for (TrackEntry t : catalogue.tracks)
                if (t.album_id.equals(album.id))
                    tracks.add(trackJson(t));
            return map("id", album.id, "title", album.title, "cover", album.cover,
                    "release_date", album.release_date,
                    "artist", artistJson(findArtist(album.artist_id)),
                    "genres", map("data", genres),
                    "tracks", map("data", tracks));
        }
        if (first.equals("artist") && (p.length == 2 || p.length == 3)) {
            ArtistEntry artist = findArtist(p[1]);
            if (artist == null)
                return null;
            if (p.length == 2)
                return artistJson(artist);
            if (p[2].equals("top")) {
                List<TrackEntry> tracks = new ArrayList<TrackEntry>();
                for (TrackEntry t : catalogue.tracks)
                    if (t.artist_id.equals(artist.id))
                        tracks.add(t);
                // The five best, as the artist page lists a top five.
                List<Object> list = new ArrayList<Object>();
                for (TrackEntry t : byRank(tracks))
                    if (list.size() < 5)
                        list.add(trackJson(t));
                return map("data", list);
            }
            if (p[2].equals("related")) {
                List<Object> list = new ArrayList<Object>();
                // Related means sharing a genre here, in catalogue order; Deezer picks related
                // artists by its own similarity.
                for (ArtistEntry other : catalogue.artists) {
                    if (other == artist)
                        continue;
                    for (Integer id : other.genre_ids) {
                        if (artist.genre_ids.contains(id)) {
                            list.add(artistJson(other));
                            break;
                        }
                    }
                }
                return map("data", list);
            }
        }
        return null;
    }

    //-------------------
    // JSON shapes
    //-------------------

    /**
     * model.Artist: id, name, nb_album (counted from the albums), nb_fan, picture.
     */
    private Map<String, Object> artistJson(ArtistEntry a) {
        int albums = 0;
        for (AlbumEntry album : catalogue.albums)
            if (album.artist_id.equals(a.id))
                albums++;
        return map("id", a.id, "name", a.name, "nb_album", albums, "nb_fan", a.nb_fan, "picture", a.picture);
    }

    /**
     * model.Radio.
     */
    private Map<String, Object> radioJson(RadioEntry r) {
        return map("id", r.id, "title", r.title, "description", r.description, "type", r.type,
                "picture", r.picture);
    }

    /**
     * model.PlaylistResponse.Data: a track with its album (id, title, cover) and artist (id, name).
     */
    private Map<String, Object> trackJson(TrackEntry t) {
        AlbumEntry album = findAlbum(t.album_id);
        ArtistEntry artist = findArtist(t.artist_id);
        // The track carries only these fields; Deezer's also has link, rank, explicit flags and
        // more.
        return map("id", t.id, "title", t.title, "duration", t.duration, "preview", t.preview,
                "album", map("id", album.id, "title", album.title, "cover", album.cover),
                "artist", map("id", artist.id, "name", artist.name));
    }

    /**
     * model.EditorialChartResponse.Track: album with cover, release date and artist; full artist.
     */
    private Map<String, Object> chartTrackJson(TrackEntry t) {
        AlbumEntry album = findAlbum(t.album_id);
        return map("id", t.id, "title", t.title, "duration", t.duration, "preview", t.preview,
                "album", map("id", album.id, "title", album.title, "cover", album.cover,
                        "release_date", album.release_date,
                        "artist", artistJson(findArtist(album.artist_id))),
                "artist", artistJson(findArtist(t.artist_id)));
    }

    //-------------------
    // Look-ups
    //-------------------

    /**
     * Genre 0 holds everything.
     */
    private static boolean inGenre(List<Integer> genreIds, int genreId) {
        return genreId == 0 || genreIds.contains(genreId);
    }

    private GenreEntry findGenre(String id) {
        for (GenreEntry g : catalogue.genres)
            if (String.valueOf(g.id).equals(id))
                return g;
        return null;
    }

    private ArtistEntry findArtist(String id) {
        for (ArtistEntry a : catalogue.artists)
            if (a.id.equals(id))
                return a;
        return null;
    }

    private AlbumEntry findAlbum(String id) {
        for (AlbumEntry a : catalogue.albums)
            if (a.id.equals(id))
                return a;
        return null;
    }

    private TrackEntry findTrack(String id) {
        for (TrackEntry t : catalogue.tracks)
            if (t.id.equals(id))
                return t;
        return null;
    }

    private static List<TrackEntry> byRank(List<TrackEntry> tracks) {
        Collections.sort(tracks, new Comparator<TrackEntry>() {
            @Override
            public int compare(TrackEntry a, TrackEntry b) {
                return a.rank < b.rank ? -1 : (a.rank == b.rank ? 0 : 1);
            }
        });
        return tracks;
    }

    /**
     * An ordered JSON object from key, value pairs.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
