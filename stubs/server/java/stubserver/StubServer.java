/*
 * Stand-in for the IPTV provider's API, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers every request the app makes, from its own data in
 * stubs/server/data (data.json, placeholder pictures, one short media file):
 *   - the API base, on whatever path it comes: user=U&pass=P is the login, &action=A the catalogue
 *     (categories, streams, latest, series info);
 *   - /player_api.php?username=U&password=P&action=A: get_vod_info, get_simple_data_table (EPG),
 *     feedback (POST);
 *   - streams and files: /live/U/P/ID.ts|.m3u8, /U/P/ID, /movie/U/P/ID.EXT, /series/U/P/ID.EXT,
 *     /images/NAME.
 * URLs in its answers point back at the host and port the request came to.
 * Start: java stubserver.StubServer PORT [DATA_DIR]; tests: StubServer.start(0) and url().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The data folder, relative to the project's root (the working directory of Maven's tests). */
    public static final String DATA_DIR = "stubs/server/data";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Catalogue catalogue;
    private final Path dataDir;
    /**
     * Handler threads read overrides and failWith while a test changes them, hence the concurrent
     * map and volatile.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private volatile int failWith;

    private StubServer(HttpServer server, Path dataDir) throws IOException {
        this.server = server;
        this.dataDir = dataDir;
        this.catalogue = new Catalogue(dataDir.resolve("data.json"));
        this.executor = Executors.newCachedThreadPool();
        // The executor must be set before start. A cached pool keeps one slow download from
        // blocking other requests.
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0 for a free one) with the data in DATA_DIR. */
    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get(DATA_DIR));
    }

    public static StubServer start(int port, Path dataDir) throws IOException {
        // A backlog of 0 uses the system default.
        return new StubServer(HttpServer.create(new InetSocketAddress(port), 0), dataDir);
    }

    /** The origin to reach it on this machine, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** From now on answers the action with this body ("" for an empty one), as a panel may. */
    public void answer(String action, String body) {
        answers.put(action, body);
    }

    /** From now on every request gets this HTTP status and no data, as from a panel out of service; 0 ends it. */
    public void failWith(int status) {
        failWith = status;
    }

    public void stop() {
        server.stop(0);
        // stop(0) doesn't wait for open exchanges. shutdownNow then interrupts their threads.
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port, Paths.get(args.length > 1 ? args[1] : DATA_DIR));
        System.out.println("Stand-in provider API at " + stub.url() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Checked first, so pictures and streams fail too.
            if (failWith != 0) {
                send(ex, failWith, "text/plain", "Service unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> q = new HashMap<>();
            // parse keeps the first value of a key, so for the same key the query string wins over
            // a POST body.
            parse(ex.getRequestURI().getRawQuery(), q);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            }
            String path = ex.getRequestURI().getPath();
            // The leading slash is dropped, so "/a/b" gives ["a","b"] and "/" gives [""].
            String[] parts = path.substring(1).split("/");
            // user= is checked first, so it makes any path an API call, player_api.php included.
            if (q.containsKey("user")) {
                api(ex, q.get("user"), q.getOrDefault("pass", ""), q);
            } else if (path.endsWith("/player_api.php")) {
                api(ex, q.getOrDefault("username", ""), q.getOrDefault("password", ""), q);
            } else if (parts.length == 4 && Arrays.asList("live", "movie", "series").contains(parts[0])) {
                stream(ex, parts[0], parts[1], parts[2], parts[3]);
            } else if (parts.length == 3 && parts[2].matches("\\d+")) {
                stream(ex, "live", parts[0], parts[1], parts[2]);
            } else if (parts.length == 2 && parts[0].equals("images") && parts[1].matches("[\\w-]+\\.png")) {
                file(ex, dataDir.resolve("images").resolve(parts[1]), "image/png");
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain", "Bad request".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Login without an action; an action answers an empty array unless the account is Active. */
    private void api(HttpExchange ex, String user, String pass, Map<String, String> q) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String port = String.valueOf(ex.getLocalAddress().getPort());
        if (host == null) {
            host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + port;
        }
        String origin = "http://" + host;
        int colon = host.lastIndexOf(':');
        // A colon counts only after the last ']', so "[::1]" keeps its brackets whole.
        // "[::1]:8080" splits into "[::1]" and "8080". Without a port, the local port stays.
        if (colon > host.lastIndexOf(']')) {
            port = host.substring(colon + 1);
            host = host.substring(0, colon);
        }
        String action = q.get("action");
        JsonElement answer;
        if (action == null) {
            answer = catalogue.login(user, pass, host, port);
        } else {
            JsonObject account = catalogue.account(user, pass);
            // Login answers any status. Actions need an Active account.
            answer = account != null && catalogue.status(account).equals("Active")
                    ? catalogue.action(action, q, origin) : new JsonArray();
        }
        // An override replaces the body even for a failed login, and "" sends no body.
        String body = action != null && answers.containsKey(action) ? answers.get(action) : answer.toString();
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The media file for a known stream of an Active account: 401 for a wrong account, 403 when not Active. */
    private void stream(HttpExchange ex, String kind, String user, String pass, String name) throws IOException {
        // For example, "12.ts" gives id "12" and ext "ts", and "12" gives ext "".
        int dot = name.lastIndexOf('.');
        String id = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        JsonObject account = catalogue.account(user, pass);
        if (account == null) {
            send(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (!catalogue.status(account).equals("Active")) {
            send(ex, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
        } else if (!catalogue.isStream(kind, id)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (kind.equals("live") && ext.equals("m3u8")) {
            // One segment, named relative to the playlist, so it resolves to /live/U/P/ID.ts.
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:1.0,\n" + id + ".ts\n#EXT-X-ENDLIST\n";
            send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
        } else {
            // Every known stream plays the same media file, whatever its extension.
            file(ex, dataDir.resolve(catalogue.mediaFile()), "video/mp2t");
        }
    }

    /** A file, whole or the byte range asked for (Range: bytes=FROM-[TO]). */
    private void file(HttpExchange ex, Path path, String type) throws IOException {
        if (!Files.isRegularFile(path)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(path);
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only one FROM-[TO] range is honoured. Suffix ranges such as "bytes=-500" and multiple
        // ranges get the whole file with 200.
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            // TO is clamped to the last byte: in a 1000-byte file, bytes=900-2000 serves 900-999.
            int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
            // FROM past the end, or any range on an empty file (to is -1), gives 416.
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(ex, 206, type, Arrays.copyOfRange(body, from, to + 1));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            // Set by hand so that HEAD still reports the size while sending no body.
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        // The JDK takes 0 as chunked with unknown length, so an empty body must be sent as -1.
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            // putIfAbsent keeps the first value of a repeated key. A key without '=' gets "".
            into.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
