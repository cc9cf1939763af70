/*
 * Checks NewDashboardActivity under Robolectric: the catalogue download it runs when opened with
 * the isFromLogin extra, its cards, the back press and its clock. Before each test, logIn starts
 * the stub server through Provider and logs in; stop shuts the server down afterwards. Results are
 * read from the Database and from the "LPTV_PREF" shared preferences, whose flags the tests poll
 * with Provider.waitFor. holdBackgroundThreads fills Needle's background pool to force the order
 * of the download's steps. server.answer replaces the reply to one named action so empty answers
 * can be tested.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.garlalin.player.Database.Database;
import com.garlalin.player.R;
import com.garlalin.player.testing.Clock;
import com.garlalin.player.testing.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import needle.Needle;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * A new server for each test, started in logIn and stopped in stop.
     */
    private StubServer server;
    private Context context;

    @Before
    public void logIn() throws Exception {
        server = Provider.start();
        Provider.logIn();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginDownloadsTheCatalogueInOneRunAndReloadsAllMoviesAfterwards() {
        // The app reads and writes its flags under "LPTV_PREF", so the test must use the same
        // name.
        SharedPreferences prefs = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // As after the movies screen has loaded its ALL category once.
        prefs.edit().putBoolean("loadAllMovies", false).apply();

        // The isFromLogin extra makes the dashboard download the whole catalogue, as it does after
        // a login.
        Robolectric.buildActivity(NewDashboardActivity.class, new Intent().putExtra("isFromLogin", true)).setup();
        Database database = new Database(context);
        // The provider's three categories of each kind land after the app's own pseudo rows (ALL,
        // FAVOURITES, RECENTLY WATCHED, and RECENTLY ADDED for movies and series).
        Provider.waitFor(() -> prefs.getBoolean("isSeriesLoaded", false) && database.getLiveCategory().size() == 6
                && database.getMovieCategory().size() == 7 && database.getSeriesCategory().size() == 7);
        // Index 3 is the first provider row, right after the live pseudo rows.
        assertEquals("News", database.getLiveCategory().get(3).getCategory_name());
        // Category 20 holds one series in the server's data.
        assertEquals(1, database.getSeriesStreams(20).size());
        // The refresh asks the movies screen to download its ALL category again.
        assertTrue(prefs.getBoolean("loadAllMovies", false));
    }

    @Test
    public void multiScreenCardOpensTheSavedDefaultElseTheSelector() {
        View card = dashboardCard(R.id.multiscreen);
        // This dashboard is fresh and has no saved multi-screen default.
        card.performClick();
        // No default saved: the layout selector itself is shown, and no arrangement opens.
        Dialog selector = ShadowDialog.getLatestDialog();
        assertTrue(selector.isShowing());
        assertNotNull(selector.findViewById(R.id.screenPopup));
        // The application's shadow is checked because dashboardCard does not keep the dashboard.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Dismissed so that later lookups of the latest dialog don't return this selector.
        selector.dismiss();

        // The saved value "screen2" leads to MultiScreenTwoActivity with the extra key "Dialogue".
        SharedPrefOthers.getLoginInstance(context).saveMultiScreen("screen2");
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.multiscreen).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MultiScreenTwoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Dialogue", started.getStringExtra("key"));
    }

    /** Keeps every thread of Needle's background pool busy until the returned latch is counted down. */
    private static CountDownLatch holdBackgroundThreads() {
        // A count of one means a single countDown releases every waiting task at once.
        CountDownLatch release = new CountDownLatch(1);
        // One blocking task per pool thread means any later background work queues until the latch
        // opens.
        for (int i = 0; i < Needle.DEFAULT_POOL_SIZE; i++) {
            Needle.onBackgroundThread().execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared, so the pool thread can still
                    // see it.
                    Thread.currentThread().interrupt();
                }
            });
        }
        return release;
    }

    @Test
    public void theLiveCardCountsTheStreamsWhenTheCategoriesCarryNoCount() {
        SharedPreferences prefs = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // Busy background threads hold the categories' insert back, so its UI step comes after
        // get_live_streams has stored the number of streams, as it does in some runs.
        CountDownLatch release = holdBackgroundThreads();
        try {
            Robolectric.buildActivity(NewDashboardActivity.class, new Intent().putExtra("isFromLogin", true)).setup();
            // The stream count "5" is stored while the categories' insert is still held.
            Provider.waitFor(() -> "5".equals(prefs.getString("channelsCount", "")));
        } finally {
            // Released in finally, so the pool is not left blocked for later tests even if the
            // wait fails.
            release.countDown();
        }
        // Both flags show the run has finished. The count must still be "5", so the late category
        // step did not overwrite it.
        Provider.waitFor(() -> prefs.getBoolean("isLiveTvLoaded", false) && prefs.getBoolean("isSeriesLoaded", false));
        assertEquals("5", prefs.getString("channelsCount", ""));
    }

    /**
     * Builds a dashboard without the login extra and asserts the card exists before returning it.
     */
    private View dashboardCard(int id) {
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        View card = dashboard.findViewById(id);
        assertNotNull(card);
        return card;
    }

    private NewDashboardActivity downloadFromLogin() {
        return Robolectric.buildActivity(NewDashboardActivity.class, new Intent().putExtra("isFromLogin", true)).setup().get();
    }

    @Test
    public void anEmptySeriesCategoriesAnswerEndsTheDownloadOnAUsableDashboard() {
        // The categories action answers with an empty body.
        server.answer("get_series_categories", "");
        NewDashboardActivity dashboard = downloadFromLogin();
        ViewPager2 pager = dashboard.findViewById(R.id.viewpager);
        // The pager gets its adapter when the download ends; the enabled main layout shows the
        // dashboard takes input again.
        Provider.waitFor(() -> pager.getAdapter() != null);
        assertTrue(dashboard.findViewById(R.id.main_layout).isEnabled());
    }

    @Test
    public void backWhileTheCatalogueLoadsAsksForASecondPress() {
        NewDashboardActivity dashboard = downloadFromLogin();
        // During the download, the first back press only shows the toast.
        dashboard.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // Waits for the run to end before the test returns and the server stops.
        Provider.waitFor(() -> context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isSeriesLoaded", false));
    }

    @Test
    public void anEmptyLatestSeriesAnswerStoresTheSeriesOnce() {
        server.answer("get_series_latest", "");
        downloadFromLogin();
        SharedPreferences prefs = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        Provider.waitFor(() -> prefs.getBoolean("isSeriesLoaded", false));
        // Time for a second download of the series, were one made, to be stored.
        long settled = System.currentTimeMillis() + 1000;
        Provider.waitFor(() -> System.currentTimeMillis() > settled);
        // One series in category 20, the same as after a normal run, so the series were stored
        // once.
        assertEquals(1, new Database(context).getSeriesStreams(20).size());
    }

    @Test
    public void aPasswordWithAnAmpersandHashAndSpaceDownloadsTheCatalogue() {
        // The password holds &, # and a space, which have special meanings in a URL query; the
        // download must still succeed.
        Provider.logIn("amp", "a&b #1");
        Provider.downloadCatalogue();
        assertEquals("News", new Database(context).getLiveCategory().get(3).getCategory_name());
    }

    @Test
    public void aUsernameWithAnAtSignKeepsTheCategoryCountsOfLiveTvAndMovies() {
        Provider.logIn("g5@viewer.tv", "viewer1");
        Provider.downloadCatalogue();
        // News, after the three pseudo rows; Action, after the four of the movies screen.
        assertEquals("(2)", categoryCount(Robolectric.buildActivity(ChannelLiveActivity.class).setup().get(), 3));
        assertEquals("(2)", categoryCount(Robolectric.buildActivity(MovieStreamActivity.class).setup().get(), 4));
    }

    /**
     * Provider.row gives the row view at a position of the category column; its count text reads
     * like "(2)".
     */
    private static String categoryCount(Activity screen, int position) {
        return ((TextView) Provider.row(screen.findViewById(R.id.category_rcv), position).findViewById(R.id.count)).getText().toString();
    }

    @Test
    public void seriesCardStoresItsFixedRowsWhenTheProviderSendsNoCategories() {
        // With no provider series categories, only the four pseudo rows are stored, with RECENTLY
        // ADDED last at index 3.
        server.answer("get_series_categories", "");
        // The catch_up card is the one that stores the series rows.
        dashboardCard(R.id.catch_up).performClick();
        Database database = new Database(context);
        Provider.waitFor(() -> database.getSeriesCategory().size() == 4);
        assertEquals("RECENTLY ADDED", database.getSeriesCategory().get(3).getCategory_name());
    }

    @Test
    public void theCatalogueRunEndsQuietlyWhenTheDashboardClosesDuringIt() {
        SharedPreferences prefs = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // Busy background threads hold the live categories' insert back until the dashboard is
        // gone, so its last step runs after that.
        CountDownLatch release = holdBackgroundThreads();
        try {
            // Built without the login extra; the live TV card click starts the live download on
            // its own.
            ActivityController<NewDashboardActivity> dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup();
            dashboard.get().findViewById(R.id.live_tv).performClick();
            Provider.waitFor(() -> "5".equals(prefs.getString("channelsCount", "")));
            // The dashboard is destroyed while the insert is still held, and only then are the
            // threads released.
            dashboard.pause().stop().destroy();
        } finally {
            release.countDown();
        }
        // The held step and the requests still under way answer to a fragment without an
        // activity; none of them may throw.
        long settled = System.currentTimeMillis() + 1500;
        // The test passes if the 1.5-second wait ends with nothing thrown.
        Provider.waitFor(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void theClockStopsWithTheDashboard() {
        // Clock.assertStopsAtDestroy gets the set-up controller, so it can drive the dashboard to
        // destroy itself.
        Clock.assertStopsAtDestroy(Robolectric.buildActivity(NewDashboardActivity.class).setup());
    }
}
