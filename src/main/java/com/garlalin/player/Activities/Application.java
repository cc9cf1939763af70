package com.garlalin.player.Activities;

/**
 * Application subclass that currently adds nothing beyond the platform default startup.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
