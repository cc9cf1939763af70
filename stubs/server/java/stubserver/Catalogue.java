// Part of the stand-in for the IPTV provider's API (see StubServer.java), which can't be had
// here: the panel's data, read from stubs/server/data/data.json, and the JSON answers computed
// from it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the IPTV provider's API (see StubServer): the panel's data, read from
 * data.json, and every JSON answer, computed from that data and the request. Entries in data.json
 * are written as a panel sends them (ids as numbers, category ids as strings, times as epoch
 * seconds in strings); picture fields hold a file name under images/, which becomes an absolute URL
 * on the origin the request came to.
 */
final class Catalogue {

    /**
     * These fields turn from file names into absolute URLs. backdrop is handled apart, because it
     * becomes an array.
     */
    private static final Set<String> IMAGE_KEYS = Set.of("stream_icon", "cover", "logo");

    private final JsonObject data;
    // The panel's clock. The app reads listing start times as GMT+2, so data.json names Etc/GMT-2.
    private final ZoneId zone;
    private final DateTimeFormatter clock;

    Catalogue(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        // data.json must name a valid zone id, or construction throws.
        zone = ZoneId.of(data.get("timezone").getAsString());
        clock = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zone);
    }

    String mediaFile() {
        return data.get("media").getAsString();
    }

    /** The account with this username and password, or null. */
    JsonObject account(String user, String pass) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            // The first matching account wins, so later duplicates are never returned.
            if (a.get("username").getAsString().equals(user) && a.get("password").getAsString().equals(pass)) {
                return a;
            }
        }
        return null;
    }

    /** The stored status, except that an Active account past its exp_date is Expired. */
    String status(JsonObject account) {
        String status = account.get("status").getAsString();
        JsonElement exp = account.get("exp_date");
        // A JSON null exp_date never expires. Gson's getAsLong also parses epoch seconds stored as
        // a string, such as "1700000000".
        if (status.equals("Active") && !exp.isJsonNull() && exp.getAsLong() < now()) {
            return "Expired";
        }
        return status;
    }

    /** The login answer; a wrong username or password gets auth 0 and nothing else. */
    JsonObject login(String user, String pass, String host, String port) {
        JsonObject account = account(user, pass);
        JsonObject userInfo = new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("user_info", userInfo);
        // A failed login gets no server_info at all, only user_info with auth 0.
        if (account == null) {
            userInfo.addProperty("auth", 0);
            return answer;
        }
        userInfo.addProperty("username", user);
        userInfo.addProperty("password", pass);
        // A field missing from the account is added as JSON null, because Gson stores a null
        // element as JsonNull.
        userInfo.add("message", account.get("message"));
        userInfo.addProperty("auth", 1);
        userInfo.addProperty("status", status(account));
        // The keys are added in two loops, so that active_cons lands between them. JsonObject
        // keeps insertion order.
        for (String key : new String[]{"exp_date", "is_trial"}) {
            userInfo.add(key, account.get(key));
        }
        userInfo.addProperty("active_cons", "0");
        for (String key : new String[]{"created_at", "max_connections"}) {
            userInfo.add(key, account.get(key));
        }
        JsonObject serverInfo = new JsonObject();
        // url and port come from the request's Host, so that stream URLs the app builds point back
        // here.
        serverInfo.addProperty("url", host);
        serverInfo.addProperty("port", port);
        serverInfo.addProperty("https_port", "");
        serverInfo.addProperty("server_protocol", "http");
        serverInfo.addProperty("rtmp_port", "");
        serverInfo.addProperty("timezone", zone.getId());
        serverInfo.addProperty("timestamp_now", now());
        serverInfo.addProperty("time_now", clock.format(Instant.now()));
        answer.add("server_info", serverInfo);
        return answer;
    }

    /** The answer to an action of an Active account; origin is "http://host:port". */
    JsonElement action(String action, Map<String, String> q, String origin) {
        String category = q.get("category_id");
        switch (action) {
            // A null category lists every entry. Category lists are never filtered.
            case "get_live_categories": return list("live_categories", null, null, origin);
            case "get_vod_categories": return list("vod_categories", null, null, origin);
            case "get_series_categories": return list("series_categories", null, null, origin);
            case "get_live_streams": return list("live_streams", "live", category, origin);
            case "get_vod_streams": return list("movies", "movie", category, origin);
            // Series get no stream_type, custom_sid or direct_source, since their streamType is
            // null.
            case "get_series": return list("series", null, category, origin);
            // Latest ignores category_id and ranks all entries.
            case "get_vod_latest": return latest(list("movies", "movie", null, origin), "added");
            case "get_series_latest": return latest(list("series", null, null, origin), "last_modified");
            case "get_series_info": return seriesInfo(q.get("sid"), origin);
            case "get_vod_info": return vodInfo(q.get("vod_id"), origin);
            case "get_simple_data_table": return epg(q.get("stream_id"));
            case "feedback": return feedback(q);
            // Unknown actions answer an empty array.
            default: return new JsonArray();
        }
    }

    boolean isStream(String kind, String id) {
        switch (kind) {
            case "live": return find("live_streams", "stream_id", id) != null;
            case "movie": return find("movies", "stream_id", id) != null;
            // Any other kind, series included, is looked up among episode ids.
            default: return episode(id) != null;
        }
    }

    private JsonArray list(String key, String streamType, String category, String origin) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject item = e.getAsJsonObject();
            // When a category is given, every entry must have category_id, or getAsString throws.
            if (category == null || item.get("category_id").getAsString().equals(category)) {
                out.add(panelItem(item, streamType, origin));
            }
        }
        return out;
    }

    /** The newest items first, at most latest_limit of them. */
    private JsonArray latest(JsonArray items, String timeKey) {
        List<JsonElement> sorted = new ArrayList<>();
        items.forEach(sorted::add);
        // The sort is stable, so entries with equal times keep their data.json order. timeKey must
        // be a number or a numeric string.
        sorted.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get(timeKey).getAsLong()).reversed());
        JsonArray out = new JsonArray();
        // A latest_limit of 0 gives an empty array. A negative one makes limit throw.
        sorted.stream().limit(data.get("latest_limit").getAsInt()).forEach(out::add);
        return out;
    }

    private JsonElement seriesInfo(String sid, String origin) {
        JsonObject series = find("series", "series_id", sid);
        if (series == null) {
            // An unknown sid answers an empty array, not an object.
            return new JsonArray();
        }
        // The flattened series, with absolute cover, also lends its cover to every season.
        JsonObject info = panelItem(series, null, origin);
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement s : series.getAsJsonArray("seasons")) {
            JsonObject season = s.getAsJsonObject();
            int number = season.get("season_number").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonElement e : season.getAsJsonArray("episodes")) {
                list.add(episodeItem(e.getAsJsonObject(), number, origin));
            }
            JsonObject entry = new JsonObject();
            entry.add("air_date", season.get("air_date"));
            entry.addProperty("episode_count", list.size());
            entry.addProperty("id", number);
            // The season name is built from the number. data.json gives none.
            entry.addProperty("name", "Season " + number);
            entry.addProperty("season_number", number);
            entry.add("cover", info.get("cover"));
            entry.add("cover_big", info.get("cover"));
            seasons.add(entry);
            // Episodes are keyed by the season number as a string, such as "2". Two seasons with
            // one number both appear in seasons, but the later one's episodes replace the
            // earlier's.
            episodes.add(String.valueOf(number), list);
        }
        JsonObject answer = new JsonObject();
        answer.add("seasons", seasons);
        answer.add("info", info);
        answer.add("episodes", episodes);
        return answer;
    }

    private JsonObject episodeItem(JsonObject episode, int season, String origin) {
        JsonObject info = new JsonObject();
        info.add("name", episode.get("title"));
        info.add("movie_image", image(origin, episode.get("image")));
        info.add("cover_big", image(origin, episode.get("image")));
        info.add("plot", episode.get("plot"));
        info.add("duration_secs", episode.get("duration_secs"));
        // For example, 3725 seconds gives "01:02:05".
        info.addProperty("duration", duration(episode.get("duration_secs").getAsLong()));
        info.addProperty("season", season);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "episode_num", "title", "container_extension"}) {
            out.add(key, episode.get(key));
        }
        out.add("info", info);
        out.addProperty("custom_sid", "");
        out.add("added", episode.get("added"));
        out.addProperty("season", season);
        out.addProperty("direct_source", "");
        return out;
    }

    private JsonElement vodInfo(String vodId, String origin) {
        JsonObject movie = find("movies", "stream_id", vodId);
        if (movie == null) {
            return new JsonArray();
        }
        JsonObject details = movie.getAsJsonObject("info");
        JsonObject info = new JsonObject();
        info.add("name", movie.get("name"));
        info.add("movie_image", image(origin, movie.get("stream_icon")));
        info.add("cover_big", image(origin, movie.get("stream_icon")));
        // Every info field is copied except backdrop. The adds below run later, so they replace
        // any copied description, duration or rating.
        for (Map.Entry<String, JsonElement> e : details.entrySet()) {
            if (!e.getKey().equals("backdrop")) {
                info.add(e.getKey(), e.getValue());
            }
        }
        info.add("description", details.get("plot"));
        info.addProperty("duration", duration(details.get("duration_secs").getAsLong()));
        info.add("backdrop_path", images(origin, details.get("backdrop")));
        info.add("rating", movie.get("rating"));
        JsonObject movieData = new JsonObject();
        for (String key : new String[]{"stream_id", "name", "added", "category_id", "container_extension"}) {
            movieData.add(key, movie.get(key));
        }
        movieData.addProperty("custom_sid", "");
        movieData.addProperty("direct_source", "");
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        answer.add("movie_data", movieData);
        return answer;
    }

    /** Today's listings (panel clock) of the channel, its programmes repeated from midnight on. */
    private JsonObject epg(String streamId) {
        JsonArray listings = new JsonArray();
        JsonObject answer = new JsonObject();
        answer.add("epg_listings", listings);
        JsonObject channel = find("live_streams", "stream_id", streamId);
        // data.json must have an epg object, even when it is empty.
        JsonObject guide = data.getAsJsonObject("epg");
        if (channel == null || !guide.has(streamId)) {
            return answer;
        }
        JsonArray programmes = guide.getAsJsonArray(streamId);
        // plusDays(1) keeps the day's length right, even across a daylight-saving change.
        ZonedDateTime midnight = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.DAYS);
        long start = midnight.toEpochSecond();
        long end = midnight.plusDays(1).toEpochSecond();
        long now = now();
        Base64.Encoder base64 = Base64.getEncoder();
        // Programmes are cycled until midnight. The list must be non-empty, or i % 0 throws. Every
        // minutes value must be above zero, or start never advances.
        for (int i = 0; start < end; i++) {
            JsonObject programme = programmes.get(i % programmes.size()).getAsJsonObject();
            // The last listing may run past midnight. Its stop is not clipped to end.
            long stop = start + programme.get("minutes").getAsLong() * 60;
            JsonObject listing = new JsonObject();
            // For example, stream 12, listing 3 gives "12003". Ids stay unique while a day has
            // fewer than 1000 listings.
            listing.addProperty("id", String.valueOf(Long.parseLong(streamId) * 1000 + i));
            listing.addProperty("epg_id", streamId);
            // Title and description go out Base64-encoded, such as "News" as "TmV3cw==".
            listing.addProperty("title", base64.encodeToString(programme.get("title").getAsString().getBytes(StandardCharsets.UTF_8)));
            listing.addProperty("lang", "en");
            listing.addProperty("start", clock.format(Instant.ofEpochSecond(start)));
            listing.addProperty("end", clock.format(Instant.ofEpochSecond(stop)));
            listing.addProperty("description", base64.encodeToString(programme.get("description").getAsString().getBytes(StandardCharsets.UTF_8)));
            listing.add("channel_id", channel.get("epg_channel_id"));
            listing.addProperty("start_timestamp", String.valueOf(start));
            listing.addProperty("stop_timestamp", String.valueOf(stop));
            // The interval is half-open, so at a boundary only the starting programme is playing.
            listing.addProperty("now_playing", start <= now && now < stop ? 1 : 0);
            listing.addProperty("has_archive", 0);
            listings.add(listing);
            start = stop;
        }
        return answer;
    }

    /** A report on a channel (type live), a movie (type movies) or a series or episode (type series). */
    private JsonObject feedback(Map<String, String> q) {
        // A missing stream_id becomes "", which matches only an entry whose id is literally empty.
        String id = q.getOrDefault("stream_id", "");
        JsonObject item = null;
        if ("live".equals(q.get("type"))) {
            item = find("live_streams", "stream_id", id);
        } else if ("movies".equals(q.get("type"))) {
            item = find("movies", "stream_id", id);
        } else if ("series".equals(q.get("type"))) {
            // Series ids are tried before episode ids, so a shared id reports on the series.
            item = find("series", "series_id", id);
            if (item == null) {
                item = episode(id);
            }
        }
        JsonObject answer = new JsonObject();
        if (item == null) {
            answer.addProperty("status", "failed");
            answer.addProperty("msg", "No such stream.");
        } else {
            // Channels, movies and series carry name. Episodes carry only title.
            String name = item.has("name") ? item.get("name").getAsString() : item.get("title").getAsString();
            answer.addProperty("status", "success");
            answer.addProperty("msg", "Thank you, your report on " + name + " (" + q.getOrDefault("reason", "") + ") was received.");
        }
        return answer;
    }

    /** A data entry as the panel lists it: nested data left out, pictures as absolute URLs. */
    private JsonObject panelItem(JsonObject item, String streamType, String origin) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            String key = e.getKey();
            if (key.equals("backdrop")) {
                out.add("backdrop_path", images(origin, e.getValue()));
            } else if (IMAGE_KEYS.contains(key)) {
                out.add(key, image(origin, e.getValue()));
            } else if (!key.equals("info") && !key.equals("seasons")) {
                out.add(key, e.getValue());
            }
        }
        if (streamType != null) {
            out.addProperty("stream_type", streamType);
            out.addProperty("custom_sid", "");
            out.addProperty("direct_source", "");
        }
        return out;
    }

    private JsonObject find(String key, String idKey, String id) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            // Ids are compared as strings: 7 matches "7", but not "07".
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject episode(String id) {
        for (JsonElement s : data.getAsJsonArray("series")) {
            for (JsonElement season : s.getAsJsonObject().getAsJsonArray("seasons")) {
                for (JsonElement e : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonElement image(String origin, JsonElement file) {
        // JSON null passes through unchanged. The field itself must be present, or isJsonNull is
        // called on null.
        return file.isJsonNull() ? file : new JsonPrimitive(origin + "/images/" + file.getAsString());
    }

    private static JsonArray images(String origin, JsonElement file) {
        JsonArray out = new JsonArray();
        out.add(image(origin, file));
        return out;
    }

    private static String duration(long secs) {
        // Hours are not wrapped, so 90000 seconds gives "25:00:00".
        return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }

    private static long now() {
        // Epoch seconds, the unit of exp_date and the EPG timestamps.
        return System.currentTimeMillis() / 1000;
    }
}
