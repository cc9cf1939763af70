package com.garlalin.player.testing;

import com.garlalin.player.Activities.Application;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SharedPrefOthers;

/**
 * The app's own Application for every test (robolectric.properties). Each test gets a new
 * Application with new preference files, so the preference singletons, which keep the first
 * Context they were given, are dropped first: a test never reads another test's settings.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        try {
            for (Class<?> store : new Class<?>[]{SharedPrefManager.class, SharedPrefOthers.class}) {
                // Both classes must keep a static field named exactly mInstance. Otherwise every
                // test fails here with IllegalStateException.
                java.lang.reflect.Field instance = store.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Cleared before super.onCreate, so the app's own start creates the singletons anew with
        // this Application.
        super.onCreate();
    }
}
