package com.tonyodev.fetch2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A download through the Fetch stand-in from a local HTTP server: progress, pause mid-way, resume
 * with a Range request, completion, then delete removing the file.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchDownloadTest {
    private static final int SIZE = 64 * 1024;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] body = new byte[SIZE];
    private final List<String> ranges = new ArrayList<>();
    /** The first answer sends half the body, then waits here until the test has paused. */
    private final CountDownLatch paused = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < SIZE; i++) {
            body[i] = (byte) (i * 31 + i / 251);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/movie/1.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            synchronized (ranges) {
                ranges.add(String.valueOf(range));
            }
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, SIZE / 2 - Math.min(from, SIZE / 2));
                out.flush();
                if (range == null) {
                    paused.await(10, TimeUnit.SECONDS);
                }
                out.write(body, Math.max(from, SIZE / 2), SIZE - Math.max(from, SIZE / 2));
            } catch (IOException | InterruptedException ignored) {
                // The paused client closes the connection.
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsPausesResumesAndDeletes() throws Exception {
        Fetch fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(RuntimeEnvironment.getApplication())
                .enableLogging(true).setDownloadConcurrentLimit(3).build());
        List<Download> progress = new ArrayList<>();
        List<Download> events = new ArrayList<>();
        List<Boolean> onMainThread = new ArrayList<>();
        fetch.addListener(new AbstractFetchListener() {
            @Override
            public void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
                progress.add(download);
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onPaused(Download download) {
                events.add(download);
            }

            @Override
            public void onCompleted(Download download) {
                events.add(download);
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onDeleted(Download download) {
                events.add(download);
            }
        });

        File target = new File(folder.getRoot(), "Movies/Action/1.mp4");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/movie/1.mp4";
        Request request = new Request(url, "file://" + target.getPath());
        request.setPriority(Priority.HIGH);
        List<Request> enqueued = new ArrayList<>();
        fetch.enqueue(request, enqueued::add, error -> { throw new AssertionError(error); });

        waitFor(() -> !progress.isEmpty());
        assertEquals(1, enqueued.size());
        assertEquals(request.getId(), progress.get(0).getId());
        assertEquals(Status.DOWNLOADING, progress.get(0).getStatus());

        fetch.pause(request.getId());
        waitFor(() -> !events.isEmpty());
        Download pausedDownload = events.get(0);
        assertEquals(Status.PAUSED, pausedDownload.getStatus());
        paused.countDown();
        Thread.sleep(300);
        long kept = pausedDownload.getDownloaded();
        assertTrue(kept > 0 && kept < SIZE);
        assertEquals(kept, target.length());

        fetch.resume(request.getId());
        waitFor(() -> events.size() == 2);
        Download completed = events.get(1);
        assertEquals(Status.COMPLETED, completed.getStatus());
        assertEquals(100, completed.getProgress());
        assertEquals(request.getId(), completed.getId());
        assertEquals(target.getPath(), completed.getFile());
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertEquals(List.of("null", "bytes=" + kept + "-"), ranges);
        assertFalse(onMainThread.contains(false));

        fetch.delete(request.getId());
        waitFor(() -> events.size() == 3);
        assertEquals(Status.DELETED, events.get(2).getStatus());
        assertFalse(target.exists());
        List<List<Download>> listed = new ArrayList<>();
        fetch.getDownloads(listed::add);
        waitFor(() -> !listed.isEmpty());
        assertTrue(listed.get(0).isEmpty());
        fetch.close();
    }

    /** Runs the main looper until the condition holds (the downloads run on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
