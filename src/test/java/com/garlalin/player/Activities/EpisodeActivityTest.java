package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.EpisodeGetterSetter;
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
    public void recentlyWatchedRowListsTheWatchedEpisodeAndPlayIsRefusedBehindTheProviderCheck() {
        // The row as the player stores an episode played from the season screen.
        new Database(app).addRecWatchSeries(new EpisodeGetterSetter(0, 5004, "Harbour Lights - S02E01 - Return", "", 0,
                server.url() + "/images/episode.png", "", 2, 0, "mkv"));
        SeriesCategoryActivity series = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        View recentRow = SeriesCategoryActivityTest.row(series.findViewById(R.id.series_category_recycler_view), 2);
        assertEquals("(1)", ((TextView) recentRow.findViewById(R.id.count)).getText().toString());
        recentRow.performClick();
        Intent intent = shadowOf(series).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("main", intent.getStringExtra("key"));

        EpisodeActivity screen = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        assertEquals("RECENTLY WATCHED", ((TextView) screen.findViewById(R.id.tv_settings)).getText().toString());
        RecyclerView grid = screen.findViewById(R.id.my_recycler_view);
        View card = SeriesCategoryActivityTest.row(grid, 0);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Harbour Lights - S02E01 - Return", ((TextView) card.findViewById(R.id.tv_movie_name1)).getText().toString());

        // Behind the dashboard's own provider check (run with the catalogue download, under this
        // app's label) play is refused.
        card.findViewById(R.id.card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).peekNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertTrue(message.getText().toString().startsWith("Your Provider has not provided official app"));
    }
}
