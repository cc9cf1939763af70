/*
 * Tests the episodes screen under Robolectric after a stub login and catalogue download. One test
 * follows the series screen's RECENTLY WATCHED row and feeds the intent it starts into
 * EpisodeActivity. The others open every season of Harbour Lights directly and script the
 * get_series_info answer, covering an empty reply, seasons keyed from "0" and an episode without
 * info.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The episodes screen as the series screen's RECENTLY WATCHED row opens it. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        app = RuntimeEnvironment.getApplication();
        Provider.logIn();
        Provider.downloadCatalogue();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recentlyWatchedRowOpensTheEpisodesScreenWithWhatWasWatched() {
        // Behind the dashboard's provider check (run with the catalogue download, under this
        // app's label) no episode plays, so none is recorded as watched.
        SeriesCategoryActivity series = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        // Row 2 is the third fixed row of the series category column.
        View recentRow = SeriesCategoryActivityTest.row(series.findViewById(R.id.series_category_recycler_view), 2);
        assertEquals("RECENTLY WATCHED", ((TextView) recentRow.findViewById(R.id.category_name)).getText().toString());
        recentRow.performClick();
        Intent intent = shadowOf(series).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), intent.getComponent().getClassName());
        // The row starts EpisodeActivity with key "main"; that same intent then builds the screen
        // below.
        assertEquals("main", intent.getStringExtra("key"));

        EpisodeActivity screen = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        // Idling lets the screen's posted work finish before its title and list are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RECENTLY WATCHED", ((TextView) screen.findViewById(R.id.tv_settings)).getText().toString());
        // Nothing is recorded as watched, so the list is empty.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }

    /** Opens the episodes screen as the series detail's play button does: every season (500) of Harbour Lights. */
    private RecyclerView openEverySeason() {
        // Season, series id and name are the extras the screen reads to fetch this series'
        // episodes.
        Intent intent = new Intent(app, EpisodeActivity.class).putExtra("key", "series").putExtra("name", "Harbour Lights")
                .putExtra("season", 500).putExtra("seriesID", 2001);
        return Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get().findViewById(R.id.my_recycler_view);
    }

    @Test
    public void emptyAnswerIsReportedAsAFailure() {
        server.answer("get_series_info", "");
        openEverySeason();
        // String.valueOf turns the null text before any toast into "null", so polling does not
        // throw before the failure toast appears.
        Provider.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed"));
    }

    @Test
    public void seasonsNumberedFromZeroAreAllLoaded() {
        // Season keys start at "0"; the season 0 episode must be loaded along with the season 1
        // one.
        server.answer("get_series_info", "{\"episodes\":{"
                + "\"0\":[{\"id\":5000,\"title\":\"Harbour Lights - S00E01 - Pilot\",\"season\":0,\"info\":{}}],"
                + "\"1\":[{\"id\":5001,\"title\":\"Harbour Lights - S01E01 - Arrival\",\"season\":1,\"info\":{}}]}}");
        RecyclerView episodes = openEverySeason();
        // The adapter stays null until the answer is parsed, so it is checked before its count.
        Provider.waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 2);
    }

    @Test
    public void episodeSentWithoutInfoIsListedWithTheOthers() {
        // The second episode has no info object, yet it is counted with the first.
        server.answer("get_series_info", "{\"episodes\":{\"1\":["
                + "{\"id\":5001,\"title\":\"Harbour Lights - S01E01 - Arrival\",\"season\":1,\"info\":{}},"
                + "{\"id\":5002,\"title\":\"Harbour Lights - S01E02 - Fog\",\"season\":1}]}}");
        RecyclerView episodes = openEverySeason();
        Provider.waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 2);
    }
}
