package com.garlalin.player.Activities;

import com.garlalin.player.utility.Constants;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

/**
 * Application subclass that builds the shared Fetch downloader once, where the app starts, with the
 * configuration the download screens use.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .enableLogging(true)
                .setDownloadConcurrentLimit(3)
                .build();
        Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
    }
}
