package com.garlalin.player.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Activities.LoginUsernamePasswordActivity;
import com.garlalin.player.Activities.NewDashboardActivity;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Database.Database;
import com.garlalin.player.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test support: the provider's API stand-in (stubs/server) on a free port with the app's
 * api.origin setting pointing at it, a login through the app's own login screen, and a wait that
 * runs the main looper while the app's background requests answer.
 */
public final class Provider {

    public static final String USER = "demo";
    public static final String PASSWORD = "demo123";

    private Provider() {
    }

    /** Starts the stand-in; stop it in the test's @After. */
    public static StubServer start() throws Exception {
        // Port 0 picks a free port, so tests running side by side don't collide.
        StubServer server = StubServer.start(0);
        // The property stays set after the server stops; the next start overwrites it.
        System.setProperty("api.origin", server.url());
        return server;
    }

    /** Logs in as the demo account through LoginUsernamePasswordActivity and waits for the stored login. */
    public static void logIn() {
        logIn(USER, PASSWORD);
    }

    /** Logs in as this account of the stand-in's, as logIn() does. */
    public static void logIn(String user, String password) {
        // The login store is a process-wide singleton that outlives a test's application, so an
        // earlier test's login is cleared first; else the login screen would skip itself.
        SharedPrefManager.getLoginInstance(RuntimeEnvironment.getApplication()).logout();
        // setup() takes the activity through create, start and resume, so its views exist and the
        // click is handled.
        LoginUsernamePasswordActivity login = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.rl_email)).setText(user);
        ((EditText) login.findViewById(R.id.rl_remember_me)).setText(password);
        // The click only starts a background request; the stored login shows up once waitFor has
        // run the looper.
        login.findViewById(R.id.rl_bt_submit).performClick();
        waitFor(() -> SharedPrefManager.getLoginInstance(RuntimeEnvironment.getApplication()).isUserLogin());
        // Started activities are kept app-wide: the login's start of the dashboard is not the test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * The dashboard as the login opens it: its catalogue download stores the stand-in's categories
     * and series (ids as the app's own licence gates store them), and its provider check runs.
     * Waits until the series, the last step of the chain, are stored.
     */
    public static void downloadCatalogue() {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE, the same file the app opens under this name.
        SharedPreferences prefs = app.getSharedPreferences("LPTV_PREF", 0);
        Robolectric.buildActivity(NewDashboardActivity.class, new Intent(app, NewDashboardActivity.class).putExtra("isFromLogin", true)).setup();
        // Built once, outside the polled condition, so each check only queries it.
        Database database = new Database(app);
        // All three flags and a non-empty series category must hold. The flags alone can be true
        // before the series are stored.
        waitFor(() -> prefs.getBoolean("isLiveTvLoaded", false) && prefs.getBoolean("isMoviesLoaded", false)
                && prefs.getBoolean("isSeriesLoaded", false) && !database.getSeriesCategory().isEmpty());
        shadowOf(app).clearNextStartedActivities();
    }

    /** The list's row at this position, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10,000 ms of wall time. With a 20 ms sleep per round that is at most
        // about 500 rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs whatever the background threads have posted to the main thread so far.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives worker threads time to answer between idles. Without it the loop
                // would spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is kept, and the method returns even though the condition may
                // not hold.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle runs what was posted together with the answer that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
