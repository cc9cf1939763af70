// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls:
// a small working HTTP downloader. It keeps its downloads in memory (for the life of the
// instance), downloads on background threads with HttpURLConnection, at most the configured
// number at once, and calls the listeners and callbacks on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Downloads URLs into files. A paused download resumes with a Range request from the bytes
 * already in its file (or from the start when the server ignores the range); retry does the same
 * for a failed one; delete drops the download and its file.
 */
public class Fetch {
    private static final String TAG = "Fetch";
    /** Progress is reported at most this often per download. */
    private static final long PROGRESS_INTERVAL_MS = 250;
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    public static class Impl {

        /**
         * A new instance with its own (empty) list of downloads.
         */
        public static Fetch getInstance(FetchConfiguration configuration) {
            // Each call starts empty here, unlike Fetch, which stores downloads in a database and
            // finds them again in a later instance.
            return new Fetch(configuration);
        }
    }

    /** The live state of one download; guarded by the Fetch instance. */
    private static class Job {
        final Request request;
        Status status = Status.QUEUED;
        long downloaded;
        long total = -1;
        /** Raised whenever the running worker must stop; a worker only acts while it holds the current value. */
        int run;

        Job(Request request) {
            this.request = request;
        }

        Download snapshot() {
            return new Download(request.getId(), request.url, request.file, status, downloaded, total);
        }
    }

    private final FetchConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Fetch download");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, Job> jobs = new LinkedHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private boolean closed;

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Queues the request. func gets the request once it is queued; func2 gets
     * REQUEST_ALREADY_EXIST when the same URL and file are already queued, running or paused. A
     * finished, failed or deleted download of the same URL and file is replaced.
     */
    public Fetch enqueue(final Request request, final Func<Request> func, final Func<Error> func2) {
        final Download added;
        synchronized (this) {
            checkOpen();
            Job old = jobs.get(request.getId());
            if (old != null && (old.status == Status.QUEUED || old.status == Status.DOWNLOADING || old.status == Status.PAUSED)) {
                if (func2 != null) {
                    mainHandler.post(() -> func2.call(Error.REQUEST_ALREADY_EXIST));
                }
                return this;
            }
            if (old != null) {
                old.run++;
                jobs.remove(request.getId());
            }
            Job job = new Job(request);
            jobs.put(request.getId(), job);
            added = job.snapshot();
        }
        log("enqueued " + request.url + " -> " + request.file);
        notifyListeners(listener -> listener.onAdded(added));
        notifyListeners(listener -> listener.onQueued(added, false));
        if (func != null) {
            mainHandler.post(() -> func.call(request));
        }
        startQueued();
        return this;
    }

    /**
     * Hands every download this instance knows (queued, running, paused, completed or failed) to
     * func on the main thread.
     */
    public Fetch getDownloads(final Func<List<Download>> func) {
        final List<Download> downloads = new ArrayList<>();
        synchronized (this) {
            checkOpen();
            for (Job job : jobs.values()) {
                downloads.add(job.snapshot());
            }
        }
        mainHandler.post(() -> func.call(downloads));
        return this;
    }

    public Fetch addListener(FetchListener listener) {
        synchronized (this) {
            checkOpen();
        }
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        synchronized (this) {
            checkOpen();
        }
        listeners.remove(listener);
        return this;
    }

    /**
     * Stops a queued or running download; its bytes stay in the file for resume.
     */
    public Fetch pause(int id) {
        final Download paused;
        synchronized (this) {
            checkOpen();
            Job job = jobs.get(id);
            if (job == null || (job.status != Status.QUEUED && job.status != Status.DOWNLOADING)) {
                return this;
            }
            job.run++;
            job.status = Status.PAUSED;
            paused = job.snapshot();
        }
        log("paused " + id);
        notifyListeners(listener -> listener.onPaused(paused));
        startQueued();
        return this;
    }

    /**
     * Queues a paused download again; it continues from the bytes already in its file.
     */
    public Fetch resume(int id) {
        final Download resumed;
        synchronized (this) {
            checkOpen();
            Job job = jobs.get(id);
            if (job == null || job.status != Status.PAUSED) {
                return this;
            }
            job.status = Status.QUEUED;
            resumed = job.snapshot();
        }
        log("resumed " + id);
        notifyListeners(listener -> listener.onResumed(resumed));
        startQueued();
        return this;
    }

    /**
     * Queues a failed (or cancelled) download again; it continues from the bytes already in its
     * file.
     */
    public Fetch retry(int id) {
        final Download queued;
        synchronized (this) {
            checkOpen();
            Job job = jobs.get(id);
            if (job == null || (job.status != Status.FAILED && job.status != Status.CANCELLED)) {
                return this;
            }
            job.status = Status.QUEUED;
            queued = job.snapshot();
        }
        log("retry " + id);
        notifyListeners(listener -> listener.onQueued(queued, false));
        startQueued();
        return this;
    }

    /**
     * Stops the download if it runs, forgets it and deletes its file.
     */
    public Fetch delete(int id) {
        final Download deleted;
        synchronized (this) {
            checkOpen();
            Job job = jobs.remove(id);
            if (job == null) {
                return this;
            }
            job.run++;
            job.status = Status.DELETED;
            new File(job.request.file).delete();
            deleted = job.snapshot();
        }
        log("deleted " + id);
        notifyListeners(listener -> listener.onDeleted(deleted));
        startQueued();
        return this;
    }

    /**
     * Stops every download and drops the listeners. Any later call on this instance throws
     * IllegalStateException; a new instance comes from Impl.getInstance.
     */
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            for (Job job : jobs.values()) {
                job.run++;
            }
        }
        listeners.clear();
        executor.shutdown();
        log("closed");
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Fetch instance is closed");
        }
    }

    /**
     * Starts queued downloads, highest priority first, until the configured number runs.
     */
    private synchronized void startQueued() {
        if (closed) {
            return;
        }
        int running = 0;
        for (Job job : jobs.values()) {
            if (job.status == Status.DOWNLOADING) {
                running++;
            }
        }
        while (running < configuration.concurrentLimit) {
            Job next = null;
            for (Job job : jobs.values()) {
                if (job.status == Status.QUEUED && (next == null || job.request.priority.ordinal() > next.request.priority.ordinal())) {
                    next = job;
                }
            }
            if (next == null) {
                return;
            }
            // No onStarted event is sent here, unlike Fetch, whose listener is told when a
            // download starts.
            next.status = Status.DOWNLOADING;
            final Job job = next;
            final int run = ++job.run;
            executor.execute(() -> download(job, run));
            running++;
        }
    }

    /**
     * Runs on a worker thread: fetches the URL into the file while the job's run stays this one.
     * Every write happens under the lock after that check, so nothing reaches the file once the
     * download is paused or deleted.
     */
    private void download(Job job, int run) {
        HttpURLConnection connection = null;
        File file = new File(job.request.file);
        try {
            long from;
            synchronized (this) {
                if (job.run != run) {
                    return;
                }
                // Continues only when the file holds exactly the bytes counted so far.
                from = job.downloaded > 0 && file.length() == job.downloaded ? job.downloaded : 0;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("can't create " + parent);
            }
            connection = (HttpURLConnection) new URL(job.request.url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (from > 0) {
                connection.setRequestProperty("Range", "bytes=" + from + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(job, run, "HTTP " + code);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                from = 0;
            }
            long length = connection.getContentLengthLong();
            synchronized (this) {
                if (job.run != run) {
                    return;
                }
                job.downloaded = from;
                job.total = length < 0 ? -1 : from + length;
            }
            long started = System.currentTimeMillis();
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, from > 0)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    final Download progress;
                    long now = System.currentTimeMillis();
                    synchronized (this) {
                        if (job.run != run) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        job.downloaded += read;
                        if (now - lastReport < PROGRESS_INTERVAL_MS) {
                            continue;
                        }
                        lastReport = now;
                        progress = job.snapshot();
                    }
                    long elapsed = Math.max(1, now - started);
                    final long bytesPerSecond = (progress.getDownloaded() - from) * 1000 / elapsed;
                    final long eta = bytesPerSecond > 0 && progress.getTotal() > 0
                            ? (progress.getTotal() - progress.getDownloaded()) * 1000 / bytesPerSecond : -1;
                    notifyListeners(listener -> listener.onProgress(progress, eta, bytesPerSecond));
                }
            }
            final Download completed;
            synchronized (this) {
                if (job.run != run) {
                    return;
                }
                if (job.total >= 0 && job.downloaded < job.total) {
                    throw new IOException("connection closed after " + job.downloaded + " of " + job.total + " bytes");
                }
                job.total = job.downloaded;
                job.status = Status.COMPLETED;
                completed = job.snapshot();
            }
            log("completed " + job.request.url);
            notifyListeners(listener -> listener.onCompleted(completed));
        } catch (IOException e) {
            fail(job, run, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            startQueued();
        }
    }

    /**
     * Marks the job failed (unless it was paused or deleted meanwhile); retry queues it again.
     */
    private void fail(Job job, int run, String why) {
        synchronized (this) {
            if (job.run != run) {
                return;
            }
            // No listener hears of the failure here, unlike Fetch, which calls onError.
            job.status = Status.FAILED;
        }
        log("failed " + job.request.url + ": " + why);
    }

    private void notifyListeners(final Consumer<FetchListener> event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                event.accept(listener);
            }
        });
    }

    private void log(String message) {
        if (configuration.loggingEnabled) {
            Log.d(TAG, message);
        }
    }
}
