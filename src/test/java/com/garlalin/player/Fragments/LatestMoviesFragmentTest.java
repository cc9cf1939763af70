/*
 * Builds the dashboard, turns its ViewPager2 to page 1 and works on the LatestMoviesFragment found
 * there. Before each test a StubServer is started and logged into. Three movie categories are also
 * stored: ALL with id 10000, Comedy with 11 and Documentary with 12. Helpers first wait for the
 * fragment's view, then for four cards with the first one bound. Each check looks the first card
 * up again, because favourite clicks redraw it. The second test switches the server to 503 replies
 * and expects the generic not-responding toast.
 */
package com.garlalin.player.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garlalin.player.Activities.NewDashboardActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The dashboard's latest movies page against the provider stand-in: the provider's latest movies
 * with their details, favourites, and play and download refused behind the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
public class LatestMoviesFragmentTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        Provider.logIn();
        app = RuntimeEnvironment.getApplication();
        ArrayList<MovieCategoryGetterSetter> categories = new ArrayList<>();
        categories.add(new MovieCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        categories.add(new MovieCategoryGetterSetter(11, "Comedy", 0, 0, ""));
        categories.add(new MovieCategoryGetterSetter(12, "Documentary", 0, 0, ""));
        // The card's category label, Documentary below, is expected to match one of these stored
        // rows.
        new Database(app).addMovieCategory(categories);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView cards(Fragment page) {
        RecyclerView cards = page.requireView().findViewById(R.id.lmRecycler);
        // Waits until the adapter holds all four latest movies and position 0 has a bound holder,
        // so later lookups on that card do not hit null.
        Provider.waitFor(() -> cards.getAdapter().getItemCount() == 4 && cards.findViewHolderForAdapterPosition(0) != null);
        return cards;
    }

    /** Turns the dashboard to its latest movies page and waits for the page's view. */
    private static Fragment latestMoviesPage(NewDashboardActivity dashboard) {
        ((ViewPager2) dashboard.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // A one-element array lets the lambda record its find, since a lambda may only capture
        // effectively final locals.
        Fragment[] found = new Fragment[1];
        Provider.waitFor(() -> {
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                // A fragment can exist before its view does, so one without a view is passed over
                // until a later poll.
                if (fragment instanceof LatestMoviesFragment && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View card(RecyclerView cards) {
        // Looked up again on each use instead of keeping a View, since a redraw after a favourite
        // click can rebind position 0.
        Provider.waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null);
        return cards.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void dashboardPageShowsTheLatestMoviesWithDetailsAndFavouritesAndTheGateRefusesPlay() {
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        Fragment page = latestMoviesPage(dashboard);
        RecyclerView cards = cards(page);
        // Clears activities started while the dashboard loaded, so the null check at the end sees
        // only what play or download started.
        shadowOf(dashboard).clearNextStartedActivities();
        // The page count reads the first of four, matching the four cards and the picker's four
        // items.
        assertEquals("1 of 4 Records", ((TextView) page.requireView().findViewById(R.id.txtPageCount)).getText().toString());
        assertEquals(4, ((RecyclerView) page.requireView().findViewById(R.id.picker)).getAdapter().getItemCount());
        assertEquals(4, new Database(app).getLatestMovieStreams().size());
        View card = card(cards);
        assertEquals("Mountain Roads", ((TextView) card.findViewById(R.id.tv_movie_name_info)).getText().toString());
        assertEquals("Documentary", ((TextView) card.findViewById(R.id.tv_category_name_info)).getText().toString());
        TextView info = card.findViewById(R.id.tv_movie_info);
        // The description is waited for rather than asserted at once, because the card's details
        // arrive in a later reply.
        Provider.waitFor(() -> info.getText().toString().equals("The highest passes, driven in winter."));

        card.findViewById(R.id.iconNotFavorite).performClick();
        // 1006 is the stream id of the first card, Mountain Roads; removing the favourite must
        // leave the list empty again.
        assertEquals(1006, new Database(app).getFavMovie().get(0).getStream_id());
        assertEquals(View.VISIBLE, card(cards).findViewById(R.id.iconFavorite).getVisibility());
        card(cards).findViewById(R.id.iconFavorite).performClick();
        assertTrue(new Database(app).getFavMovie().isEmpty());

        // The dashboard's first page runs the provider check, which under this app's label
        // refuses play and download.
        card(cards).findViewById(R.id.tv_play).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertTrue(message.getText().toString().startsWith("Your Provider has not provided official app"));
        // Dismissed so that the dialog raised by the download click becomes the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        card(cards).findViewById(R.id.tv_download).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Neither refused action may start any activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void detailsTheServerFailsToGiveAreReportedAsTheServerNotResponding() {
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        Fragment page = latestMoviesPage(dashboard);
        RecyclerView cards = cards(page);
        // A server error carries no cause. The favourite's redraw asks again for the card's details.
        server.failWith(503);
        card(cards).findViewById(R.id.iconNotFavorite).performClick();
        // Clears toasts shown so far, so the wait only passes on a toast shown after the failure.
        ShadowToast.reset();
        Provider.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Server is not responding.", ShadowToast.getTextOfLatestToast());
    }
}
