package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StubServerTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loginAnswersAuthOnlyForTheRightPassword() throws IOException {
        JsonObject ok = api("user=demo&pass=demo123").getAsJsonObject();
        assertEquals("1", ok.getAsJsonObject("user_info").get("auth").getAsString());
        assertEquals("Active", ok.getAsJsonObject("user_info").get("status").getAsString());
        JsonObject serverInfo = ok.getAsJsonObject("server_info");
        assertEquals(server.url(), "http://" + serverInfo.get("url").getAsString() + ":" + serverInfo.get("port").getAsString());

        JsonObject wrong = api("user=demo&pass=demo124").getAsJsonObject();
        assertEquals("0", wrong.getAsJsonObject("user_info").get("auth").getAsString());
        assertFalse(wrong.has("server_info"));
        assertEquals("Expired", api("user=expired&pass=expired1").getAsJsonObject()
                .getAsJsonObject("user_info").get("status").getAsString());
    }

    @Test
    public void liveStreamsFilterByCategoryForAnActiveAccountOnly() throws IOException {
        JsonArray sports = api("user=demo&pass=demo123&action=get_live_streams&category_id=2").getAsJsonArray();
        assertEquals(2, sports.size());
        for (JsonElement e : sports) {
            assertEquals("2", e.getAsJsonObject().get("category_id").getAsString());
            assertTrue(e.getAsJsonObject().get("stream_icon").getAsString().startsWith(server.url() + "/images/"));
        }
        assertEquals(5, api("user=demo&pass=demo123&action=get_live_streams").getAsJsonArray().size());
        assertEquals(0, api("user=demo&pass=x&action=get_live_streams").getAsJsonArray().size());
        assertEquals(0, api("user=banned&pass=banned1&action=get_live_streams").getAsJsonArray().size());
    }

    @Test
    public void seriesInfoKeysEpisodesBySeason() throws IOException {
        JsonObject info = api("user=demo&pass=demo123&action=get_series_info&sid=2001").getAsJsonObject();
        JsonObject episodes = info.getAsJsonObject("episodes");
        assertEquals(2, episodes.size());
        assertEquals(3, episodes.getAsJsonArray("1").size());
        assertEquals(2, episodes.getAsJsonArray("2").size());
        assertEquals(2, episodes.getAsJsonArray("2").get(0).getAsJsonObject().get("season").getAsInt());
        assertEquals("20", info.getAsJsonObject("info").get("category_id").getAsString());
    }

    @Test
    public void streamNeedsAKnownActiveAccount() throws IOException {
        HttpURLConnection ok = open("/movie/demo/demo123/1001.mp4");
        assertEquals(200, ok.getResponseCode());
        try (InputStream in = ok.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(StubServer.DATA_DIR, "sample.ts")), in.readAllBytes());
        }
        assertEquals(401, open("/movie/demo/wrong/1001.mp4").getResponseCode());
        assertEquals(403, open("/live/banned/banned1/101.ts").getResponseCode());
        assertEquals(404, open("/series/demo/demo123/9999.mp4").getResponseCode());
    }

    private static JsonElement api(String query) throws IOException {
        try (InputStream in = open("/panel/api.php?" + query).getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), "UTF-8"), JsonElement.class);
        }
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(server.url() + path).openConnection();
    }
}
