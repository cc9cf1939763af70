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
        View recentRow = SeriesCategoryActivityTest.row(series.findViewById(R.id.series_category_recycler_view), 2);
        assertEquals("RECENTLY WATCHED", ((TextView) recentRow.findViewById(R.id.category_name)).getText().toString());
        recentRow.performClick();
        Intent intent = shadowOf(series).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("main", intent.getStringExtra("key"));

        EpisodeActivity screen = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RECENTLY WATCHED", ((TextView) screen.findViewById(R.id.tv_settings)).getText().toString());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }
}
