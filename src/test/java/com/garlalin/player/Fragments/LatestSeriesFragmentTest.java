/*
 * Runs the dashboard's third page, the LatestSeriesFragment, against a StubServer, with two series
 * categories stored: ALL with id 10000 and Kids with 22. Most tests build a dashboard through
 * latestSeriesPage. It waits until the page's list holds a given count with a bound first card,
 * then clears the activities started so far. Two tests instead point the app, through the
 * api.origin system property, at a local HttpServer from failingLatestSeries. That server answers
 * the latest series request with HTTP 500. One test checks that the error is reported, the other
 * that nothing is shown once the dashboard has been destroyed.
 */
package com.garlalin.player.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garlalin.player.Activities.NewDashboardActivity;
import com.garlalin.player.Activities.SeasonActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** The dashboard's latest series page: the provider's latest series, favourites, and play. */
@RunWith(RobolectricTestRunner.class)
public class LatestSeriesFragmentTest {

    private StubServer server;
    private Application app;
    /**
     * Holds the dashboard built by the most recent latestSeriesPage call. A second call replaces
     * it, and the earlier page stays reachable only through the View that was returned.
     */
    private NewDashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        Provider.logIn();
        app = RuntimeEnvironment.getApplication();
        ArrayList<SeriesCategoryGetterSetter> categories = new ArrayList<>();
        categories.add(new SeriesCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        categories.add(new SeriesCategoryGetterSetter(22, "Kids", 0, 0, ""));
        new Database(app).addSeriesCategory(categories);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The dashboard's third page, once it shows this many series. */
    private View latestSeriesPage(int count) {
        dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        ((ViewPager2) dashboard.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        View[] page = new View[1];
        Provider.waitFor(() -> {
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LatestSeriesFragment && fragment.getView() != null) {
                    page[0] = fragment.getView();
                }
            }
            // Needs the view, a bound first card and exactly count items all at once, so a page
            // still showing a partial list does not pass.
            return page[0] != null && card(page[0]) != null
                    && ((RecyclerView) page[0].findViewById(R.id.lsRecycler)).getAdapter().getItemCount() == count;
        });
        // Clears activities started while loading, so a test's getNextStartedActivity returns the
        // one opened by play.
        shadowOf(dashboard).clearNextStartedActivities();
        return page[0];
    }

    private static View card(View page) {
        // Returns null instead of throwing when no holder is bound, so waits can poll it while the
        // list rebinds.
        RecyclerView.ViewHolder holder = ((RecyclerView) page.findViewById(R.id.lsRecycler)).findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardPageShowsTheLatestSeriesKeepsFavouritesAndOpensTheSeasons() {
        View page = latestSeriesPage(3);
        assertEquals("1 of 3 Records", text(page, R.id.txtPageCount));
        assertEquals(3, new Database(app).getLatestSeriesStreams().size());
        View card = card(page);
        assertEquals("Little Robots", text(card, R.id.tv_movie_name_info));
        assertEquals("Kids", text(card, R.id.tv_category_name_info));
        assertEquals("Small machines with big plans.", text(card, R.id.tv_movie_info));
        // Series cards hide the download button.
        assertEquals(View.GONE, card.findViewById(R.id.tv_download).getVisibility());

        card.findViewById(R.id.iconNotFavorite).performClick();
        // 2003 is the id of Little Robots, the first card; the SeasonActivity extras below carry
        // it again.
        assertEquals(2003, new Database(app).getFavSeries().get(0).getSeries_id());
        // The favourite click can leave position 0 unbound for a moment, so the card is looked up
        // again only once one is bound.
        Provider.waitFor(() -> card(page) != null);
        assertEquals(View.VISIBLE, card(page).findViewById(R.id.iconFavorite).getVisibility());
        card(page).findViewById(R.id.iconFavorite).performClick();
        assertTrue(new Database(app).getFavSeries().isEmpty());

        Provider.waitFor(() -> card(page) != null);
        card(page).findViewById(R.id.tv_play).performClick();
        // Play must open SeasonActivity with the series id, its category 22, its name and a cover
        // URL built on the running server's url().
        Intent seasons = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), seasons.getComponent().getClassName());
        assertEquals(2003, seasons.getIntExtra("seriesID", 0));
        assertEquals(22, seasons.getIntExtra("catId", 0));
        assertEquals("Little Robots", seasons.getStringExtra("name"));
        assertEquals(server.url() + "/images/cover.png", seasons.getStringExtra("cover"));
    }

    @Test
    public void storedLatestSeriesAreShownWithoutAskingTheProvider() {
        // A row as the dashboard's catalogue run stores the provider's latest series.
        ArrayList<SeriesStreamsGetterSetter> stored = new ArrayList<>();
        stored.add(new SeriesStreamsGetterSetter(2, "Flat Share", 2002, "", "Three friends, one lease.", "", "", "Comedy",
                "2021-09-10", "1714521600", "6.8", "3.4", "", "", "24", 21));
        new Database(app).addLatestSeriesStreams(stored);
        // The server is stopped before any dashboard exists, so the card can only come from the
        // stored row.
        server.stop();

        // A count of 1 shows the list holds the stored row alone.
        View page = latestSeriesPage(1);
        assertEquals("1 of 1 Records", text(page, R.id.txtPageCount));
        assertEquals("Flat Share", text(card(page), R.id.tv_movie_name_info));
    }

    @Test
    public void aSecondDashboardLeavesTheFirstOneItsOwnSeries() {
        View first = latestSeriesPage(3);
        // Builds a second dashboard, which replaces the field. The first page's view is then
        // clicked and must still update its own card.
        latestSeriesPage(3);
        card(first).findViewById(R.id.iconNotFavorite).performClick();
        Provider.waitFor(() -> card(first) != null);
        assertEquals(View.VISIBLE, card(first).findViewById(R.id.iconFavorite).getVisibility());
    }

    public void aServerErrorIsReportedAsOne() throws Exception {
        // A latch already at zero lets the handler answer 500 at once.
        HttpServer provider = failingLatestSeries(new CountDownLatch(0), new AtomicInteger());
        try {
            ActivityController<NewDashboardActivity> dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup();
            ((ViewPager2) dashboard.get().findViewById(R.id.viewpager)).setCurrentItem(2, false);
            Provider.waitFor(() -> ShadowToast.showedToast("Server is not responding."));
        } finally {
            provider.stop(0);
        }
    }

    @Test
    public void anErrorAnsweredAfterTheDashboardClosedShowsNothing() throws Exception {
        // closed holds back the error reply until the dashboard is destroyed, and asked records
        // that the request reached the server.
        CountDownLatch closed = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        HttpServer provider = failingLatestSeries(closed, asked);
        try {
            ActivityController<NewDashboardActivity> dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup();
            ((ViewPager2) dashboard.get().findViewById(R.id.viewpager)).setCurrentItem(2, false);
            // Waits for the latest series request to arrive, so that it is in flight when the
            // screen is torn down.
            Provider.waitFor(() -> asked.get() == 1);
            // Destroying the screen before releasing the latch makes the 500 arrive only after the
            // dashboard is gone.
            dashboard.pause().stop().destroy();
            closed.countDown();
            // Lets 1500 ms of wall time pass, so the late reply has had time to be handled before
            // the check that no toast was shown.
            long settled = System.currentTimeMillis() + 1500;
            Provider.waitFor(() -> System.currentTimeMillis() > settled);
            assertFalse(ShadowToast.showedToast("Server is not responding."));
        } finally {
            provider.stop(0);
        }
    }

    /**
     * The provider's API on a free port (and api.origin set to it): the latest series, counted in
     * asked, answer HTTP 500 once open is released; every other action an empty list.
     */
    private static HttpServer failingLatestSeries(CountDownLatch open, AtomicInteger asked) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below for api.origin.
        HttpServer provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        provider.createContext("/", exchange -> {
            // String.valueOf turns a request with no query into the text "null", which falls into
            // the empty-list branch instead of throwing.
            if (String.valueOf(exchange.getRequestURI().getQuery()).contains("action=get_series_latest")) {
                asked.incrementAndGet();
                try {
                    // Waits at most 20 seconds for the latch. The error is sent after a timeout
                    // too, and an interrupt restores the thread's interrupted flag first.
                    open.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                byte[] error = "Internal Server Error".getBytes(StandardCharsets.UTF_8);
                // The body's byte length is sent as the content length, so the client reads
                // exactly those bytes.
                exchange.sendResponseHeaders(500, error.length);
                exchange.getResponseBody().write(error);
            } else {
                byte[] empty = "[]".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, empty.length);
                exchange.getResponseBody().write(empty);
            }
            // Closing the exchange ends the response in both branches.
            exchange.close();
        });
        provider.start();
        System.setProperty("api.origin", "http://127.0.0.1:" + provider.getAddress().getPort());
        return provider;
    }
}
