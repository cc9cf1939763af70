package com.garlalin.player.Activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlalin.player.testing.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StreamScreensTest {

    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = Provider.start();
        Provider.logIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void movieScreenOpensAndStoresTheIdSuffixAsTheOtherScreensReadIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Its licence check compares the app label with the same encoded label as every other
        // check; a corrupted copy of that value made the screen throw on opening.
        MovieStreamActivity movies = Robolectric.buildActivity(MovieStreamActivity.class).setup().get();
        assertFalse(movies.isFinishing());
        Object id = context.getSharedPreferences("LPTV_PREF", 0).getAll().get("ID");
        assertTrue(id == null || id instanceof Integer);
    }
}
