/*
 * STAND-IN: a small working replacement for the TV backend that
 * com.talrimex.myplayer.rest.UmbrellaApiManager calls, which cannot be had here. It is not part of
 * the app; tests and the start example run it in-process on 127.0.0.1 and point the app at it
 * with the system property "umbrella.endpoint".
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in TV backend. Every reply wraps its payload in {"response": ...} as the classes in
 * model/umbrella read it, except the token replies, which are {"access_token": ...} because
 * TokenResponse reads that field at the top level.
 * <p>
 * Routes:
 * <ul>
 * <li>GET /channels: the channels of the data file.</li>
 * <li>GET /genres: the genres of the data file ({id, name}).</li>
 * <li>GET /schedules?date=YYYY-MM-DD: the daily grid laid on that CET date; only yesterday, today
 * and tomorrow (CET) exist, any other or malformed date answers 404.</li>
 * <li>POST /auth/google (form field google_token): a new access token.</li>
 * <li>POST /auth/device (form field uid): a new access token.</li>
 * <li>POST /devices (form fields registration_id, access_token): records the registration id and
 * answers the token owner's devices; 401 without an issued token.</li>
 * <li>PUT /user/personalization (form field access_token; query fields sub_genres[...]=score):
 * adds the scores and answers the token owner as a user; 401 without an issued token.</li>
 * </ul>
 * Any other path answers 404, a known path with another method 405.
 * <p>
 * Data file: {"channels": [{id, remote_id, name, logo_url}], "genres": [{id, name}],
 * "grid": [{channel_id, start ("HH:mm", CET), duration (seconds), title, genre (sub-genre),
 * telenor_genre, short_description, description, picture_url}]}.
 */
public class TvBackendStub {

    private static final ZoneId CET = ZoneId.of("CET");
    /** Each route and the one method it answers. */
    private static final Map<String, String> METHODS = new HashMap<String, String>();
    static {
        METHODS.put("/channels", "GET");
        METHODS.put("/genres", "GET");
        METHODS.put("/schedules", "GET");
        METHODS.put("/auth/google", "POST");
        METHODS.put("/auth/device", "POST");
        METHODS.put("/devices", "POST");
        METHODS.put("/user/personalization", "PUT");
    }
    private static final DateTimeFormatter ISO_OFFSET =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private final int port;
    private final Data data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /** Issued access token -> the user it was issued to. */
    private final Map<String, User> tokens = new HashMap<String, User>();
    /** Decoded field name (e.g. "sub_genres[dráma]") -> summed score. */
    private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
    /** Registration ids in the order they arrived. */
    private final List<String> registrations = new ArrayList<String>();
    /** Devices per user uid. */
    private final Map<String, List<Device>> devices = new HashMap<String, List<Device>>();
    private int nextDeviceId = 1;
    private int nextGoogleUser = 1;

    /**
     * Reads the data file (UTF-8). Port 0 picks a free port at start(); getPort() then gives it.
     */
    public TvBackendStub(int port, File dataFile) throws IOException {
        this.port = port;
        Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        try {
            this.data = gson.fromJson(reader, Data.class);
        } finally {
            reader.close();
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, error("internal error: " + e));
                }
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The port actually listened on (the free one chosen when constructed with 0). */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    /** The personalization scores received so far, summed per decoded field name. */
    public synchronized Map<String, Integer> scores() {
        return new LinkedHashMap<String, Integer>(scores);
    }

    /** The registration ids received so far, in order. */
    public synchronized List<String> registrations() {
        return new ArrayList<String>(registrations);
    }

    /** Arguments: port (default 8081) and data file (default stubs/data/tv.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File file = new File(args.length > 1 ? args[1] : "stubs/data/tv.json");
        TvBackendStub stub = new TvBackendStub(port, file);
        stub.start();
        System.out.println("TV backend stand-in on http://127.0.0.1:" + stub.getPort());
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> params = params(exchange);

        String expected = METHODS.get(path);
        if (expected == null) {
            send(exchange, 404, error("not found: " + path));
            return;
        }
        if (!method.equals(expected)) {
            send(exchange, 405, error("method not allowed"));
            return;
        }
        User user = owner(params.get("access_token"));
        if (user == null && (path.equals("/devices") || path.equals("/user/personalization"))) {
            send(exchange, 401, error("unauthorized"));
            return;
        }

        if (path.equals("/channels")) {
            send(exchange, 200, wrap(data.channels));
        } else if (path.equals("/genres")) {
            send(exchange, 200, wrap(data.genres));
        } else if (path.equals("/schedules")) {
            LocalDate date = null;
            try {
                date = params.get("date") == null ? null : LocalDate.parse(params.get("date"));
            } catch (DateTimeParseException e) {
                date = null;
            }
            LocalDate today = LocalDate.now(CET);
            if (date == null || date.isBefore(today.minusDays(1)) || date.isAfter(today.plusDays(1))) {
                send(exchange, 404, error("no schedules for date " + params.get("date")));
                return;
            }
            send(exchange, 200, wrap(schedulesFor(date)));
        } else if (path.equals("/auth/google") || path.equals("/auth/device")) {
            boolean google = path.equals("/auth/google");
            String credential = params.get(google ? "google_token" : "uid");
            if (credential == null || credential.isEmpty()) {
                send(exchange, 400, error("missing " + (google ? "google_token" : "uid")));
                return;
            }
            send(exchange, 200, gson.toJson(new Token(issueToken(google, credential))));
        } else if (path.equals("/devices")) {
            send(exchange, 200, gson.toJson(register(user, params.get("registration_id"))));
        } else {
            addScores(params);
            send(exchange, 200, wrap(user));
        }
    }

    /** The grid laid on the given CET date; ids are unique per date and grid entry. */
    private List<Schedule> schedulesFor(LocalDate date) {
        List<Schedule> list = new ArrayList<Schedule>();
        for (int i = 0; i < data.grid.size(); i++) {
            Entry entry = data.grid.get(i);
            ZonedDateTime start = ZonedDateTime.of(date, LocalTime.parse(entry.start), CET);
            ZonedDateTime end = start.plusSeconds(entry.duration);
            Schedule s = new Schedule();
            s.id = (int) date.toEpochDay() * 1000 + i + 1;
            s.remote_id = s.id;
            s.channel_id = entry.channel_id;
            s.start_time = start.format(ISO_OFFSET);
            s.end_time = end.format(ISO_OFFSET);
            s.duration = entry.duration;
            s.title = entry.title;
            s.genre = entry.genre;
            s.telenor_genre = entry.telenor_genre;
            s.short_description = entry.short_description;
            s.description = entry.description;
            s.picture_url = entry.picture_url;
            s.channel = channelName(entry.channel_id);
            s.blackout = false;
            list.add(s);
        }
        return list;
    }

    private String channelName(int id) {
        for (Channel c : data.channels) {
            if (c.id == id) {
                return c.name;
            }
        }
        return null;
    }

    private synchronized String issueToken(boolean google, String credential) {
        String token = new BigInteger(130, random).toString(32);
        User user = new User();
        if (google) {
            user.uid = "google-" + nextGoogleUser++;
            user.name = "Google-felhasználó";
        } else {
            user.uid = credential;
            user.name = "Vendég";
        }
        user.profile_pic_url = "http://img.example/users/" + user.uid + ".jpg";
        tokens.put(token, user);
        return token;
    }

    private synchronized User owner(String token) {
        return token == null ? null : tokens.get(token);
    }

    private synchronized DevicesReply register(User user, String registrationId) {
        registrations.add(registrationId);
        List<Device> list = devices.get(user.uid);
        if (list == null) {
            list = new ArrayList<Device>();
            devices.put(user.uid, list);
        }
        Device device = new Device();
        device.id = nextDeviceId++;
        device.token = registrationId;
        device.platform = "android";
        device.enabled = true;
        list.add(device);
        DevicesReply reply = new DevicesReply();
        reply.response = new ArrayList<Device>(list);
        reply.count = list.size();
        return reply;
    }

    private synchronized void addScores(Map<String, String> params) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getKey().startsWith("sub_genres[")) {
                int value = Integer.parseInt(p.getValue());
                Integer old = scores.get(p.getKey());
                scores.put(p.getKey(), old == null ? value : old + value);
            }
        }
    }

    /** Query fields and, for form bodies, form fields; names and values decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        }
        return params;
    }

    private static void parse(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private String wrap(Object payload) {
        return gson.toJson(Collections.singletonMap("response", payload));
    }

    private String error(String message) {
        return gson.toJson(Collections.singletonMap("error", message));
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // Shapes of the data file and of the replies.

    static class Data {
        List<Channel> channels;
        List<Genre> genres;
        List<Entry> grid;
    }

    static class Channel {
        int id;
        int remote_id;
        String name;
        String logo_url;
    }

    static class Genre {
        int id;
        String name;
    }

    static class Entry {
        int channel_id;
        String start;
        int duration;
        String title;
        String genre;
        String telenor_genre;
        String short_description;
        String description;
        String picture_url;
    }

    static class Schedule {
        int id;
        int channel_id;
        String start_time;
        String end_time;
        int remote_id;
        int duration;
        String title;
        String genre;
        String telenor_genre;
        String short_description;
        String description;
        String picture_url;
        String channel;
        boolean blackout;
    }

    static class Token {
        String access_token;

        Token(String accessToken) {
            this.access_token = accessToken;
        }
    }

    static class User {
        String uid;
        String name;
        String profile_pic_url;
    }

    static class Device {
        int id;
        String token;
        String platform;
        boolean enabled;
    }

    static class DevicesReply {
        List<Device> response;
        int count;
    }
}
