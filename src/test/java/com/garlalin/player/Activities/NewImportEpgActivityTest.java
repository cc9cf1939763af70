/*
 * Runs the EPG import screen against a local StubServer after login, with one old channel stored
 * in the EPG table. The success test sets the saved EPG time to 0, lets the screen fetch, and
 * checks that only the provider's five channels remain, that the guide screen starts and this one
 * finishes, and that the next automatic import is about a day away. The failure test points the
 * API at an unreachable port and checks that no channel is listed and the screen stays.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.testing.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The EPG import: the provider's channel list replaces the stored one, then the guide opens. */
@RunWith(RobolectricTestRunner.class)
public class NewImportEpgActivityTest {

    private StubServer server;
    private Application app;
    private Database database;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        app = RuntimeEnvironment.getApplication();
        Provider.logIn();
        // One database handle serves the whole test; storedNames reads through it.
        database = new Database(app);
        // A channel left from an earlier import.
        database.addEPGStreams(Collections.singletonList(new LiveStreamGetterSetter(9, "Old Channel", "live", 999, "", "", 1, "0", 0, "", "0", "")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each channel becomes "name id category", read with 10000, the id the fixed ALL row uses in
     * these tests.
     */
    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (LiveStreamGetterSetter channel : database.getEPGStreams(10000)) {
            names.add(channel.getName() + " " + channel.getStream_id() + " " + channel.getCategory_id());
        }
        return names;
    }

    @Test
    public void importStoresTheProvidersChannelsAndOpensTheGuide() {
        SharedPrefOthers.getLoginInstance(app).SaveEPGTime(0);
        NewImportEpgActivity activity = Robolectric.buildActivity(NewImportEpgActivity.class).setup().get();
        // Peeking leaves the start queued, so getNextStartedActivity can still read it.
        Provider.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(EpgCategoryActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Ids are stored as the provider sends them, 101 not 1011, unlike the live channels
        // elsewhere, which get the licence suffix.
        assertEquals(List.of("Stub News 24 101 1", "World Report 102 1", "Sports One 201 2", "Sports Extra 202 2", "Cartoon Time 301 3"), storedNames());
        // EPG automation is on after login: the next automatic import is due in a day.
        long next = SharedPrefOthers.getLoginInstance(app).getUserData().getLong("ExpiredTimeEPG", 0);
        // The 23-hour bound leaves a margin for time that passes during the test.
        assertTrue(next > System.currentTimeMillis() + 23 * 3600_000L);
    }

    @Test
    public void unreachableProviderLeavesNoChannelsAndTheScreenOpen() {
        // Nothing is expected to listen on port 1 of the loopback address, so the fetch can't
        // connect.
        System.setProperty("api.origin", "http://127.0.0.1:1");
        NewImportEpgActivity activity = Robolectric.buildActivity(NewImportEpgActivity.class).setup().get();
        Provider.waitFor(() -> "Server is not connected to internet.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(storedNames().isEmpty());
        // No start is queued and the screen isn't finishing, so the user stays on the import
        // screen after the toast.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
