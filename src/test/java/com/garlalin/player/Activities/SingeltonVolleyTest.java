package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SingeltonVolleyTest {

    @Test
    public void requestGoesToApiOriginWithItsPathAndQuery() throws Exception {
        final String[] seen = new String[1];
        final String[] answer = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestURI().toString();
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("api.origin", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            SingeltonVolley.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(new StringRequest(Request.Method.GET,
                    "http://provider.invalid:8000/player_api.php?username=u&password=p&action=get_live_categories",
                    response -> answer[0] = response, error -> answer[0] = "error: " + error));
            for (int i = 0; i < 200 && answer[0] == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.clearProperty("api.origin");
            server.stop(0);
        }
        assertEquals("ok", answer[0]);
        assertEquals("/player_api.php?username=u&password=p&action=get_live_categories", seen[0]);
    }
}
