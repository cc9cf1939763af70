package com.garlalin.player.testing;

import androidx.annotation.NonNull;

import com.garlalin.player.utility.Constants;
import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** What the download tests share: a file host that holds downloads open, and Fetch's events. */
public final class Downloads {

    private Downloads() {
    }

    /**
     * A started file host on a free port: every path sends the first 64 KB of 2 MB and holds the
     * rest back until release; each quick path sends its 4 bytes at once. Every download is served
     * on its own thread, so the held ones don't hold the others back.
     */
    public static HttpServer heldFileServer(CountDownLatch release, String... quickPaths) throws IOException {
        // Port 0 lets the system pick a free port. It listens on loopback only, so only this
        // machine's tests can reach it.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer serves each request from the context with the longest matching prefix, so a
        // quick path wins over this catch-all "/".
        files.createContext("/", exchange -> {
            // Declaring 2 MB but sending 64 KB keeps the client reading, so the download stays
            // running until release.
            exchange.sendResponseHeaders(200, 2 * 1024 * 1024);
            exchange.getResponseBody().write(new byte[64 * 1024]);
            // Without the flush the 64 KB can stay buffered and the client would see no bytes
            // while held.
            exchange.getResponseBody().flush();
            try {
                // The 20-second bound frees the thread even if a test never counts the latch down.
                // Whether it timed out is ignored.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        for (String path : quickPaths) {
            files.createContext(path, exchange -> {
                exchange.sendResponseHeaders(200, 4);
                exchange.getResponseBody().write(new byte[4]);
                exchange.close();
            });
        }
        // Without an executor every exchange runs on the server's own thread, one after another.
        files.setExecutor(Executors.newCachedThreadPool());
        files.start();
        return files;
    }

    /** From now on lists "added" and "completed" for each such event of Constants.fetch. */
    public static List<String> fetchEvents() {
        // Fetch posts its events to the main looper, so entries only appear once the test runs
        // that looper.
        List<String> events = new ArrayList<>();
        // The listener is never removed; it hears every later event of Constants.fetch, including
        // other tests' downloads.
        Constants.fetch.addListener(new AbstractFetchListener() {
            @Override
            public void onAdded(@NonNull Download added) {
                events.add("added");
            }

            @Override
            public void onCompleted(@NonNull Download completed) {
                events.add("completed");
            }
        });
        return events;
    }
}
