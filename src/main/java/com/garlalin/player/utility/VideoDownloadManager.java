package com.garlalin.player.utility;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Holds the app's one ExoPlayer DownloadManager, which DemoDownloadService runs. Downloaded media
 * is kept in a cache under the app's files directory ("downloads").
 */
public class VideoDownloadManager {

    private static VideoDownloadManager mInstance;
    private final DownloadManager downloadManager;

    private VideoDownloadManager(Context context) {
        // One database serves both the cache index and the download index. NoOpCacheEvictor never
        // evicts, so downloads stay until they are removed.
        ExoDatabaseProvider databaseProvider = new ExoDatabaseProvider(context);
        // A SimpleCache folder may be open only once per process, hence the single instance.
        SimpleCache downloadCache = new SimpleCache(new File(context.getFilesDir(), "downloads"), new NoOpCacheEvictor(), databaseProvider);
        // Download work runs on a fixed pool of six threads.
        downloadManager = new DownloadManager(context, databaseProvider, downloadCache, new DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(6));
    }

    /**
     * synchronized so two threads can't both build an instance and open the cache folder twice.
     */
    public static synchronized VideoDownloadManager getInstance(Context context) {
        if (mInstance == null) {
            // The application context, so the singleton holds no Activity.
            mInstance = new VideoDownloadManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }
}
