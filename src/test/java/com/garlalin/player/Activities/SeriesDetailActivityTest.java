package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.EpisodeAdapter;
import com.garlalin.player.Adapter.SeriesAdapter;
import com.garlalin.player.Database.Database;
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

/** A series' detail screen: its details, the favourite button, and the seasons and episodes buttons. */
@RunWith(RobolectricTestRunner.class)
public class SeriesDetailActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        app = RuntimeEnvironment.getApplication();
        Provider.logIn();
        SeriesCategoryActivityTest.storeSeries(app, server.url());
        // The grid's list, which the screen reads at "position" (all series, by id).
        new SeriesAdapter(app, new Database(app).getSeriesStreams(10000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SeriesDetailActivity open(int position, int seriesId) {
        Intent intent = new Intent(app, SeriesDetailActivity.class).putExtra("position", position).putExtra("series_id", seriesId);
        return Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
    }

    private static String text(SeriesDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheSeriesAndItsFavouriteButtonAddsAndRemovesIt() {
        SeriesDetailActivity detail = open(0, 2001);
        assertEquals("Harbour Lights", text(detail, R.id.tv_movie_name));
        assertEquals("A. Actor, G. Actor", text(detail, R.id.tv_cast_info));
        assertEquals("2022-02-01", text(detail, R.id.tv_release_date_info));
        assertEquals("N/A", text(open(1, 2002), R.id.tv_cast_info));

        detail.findViewById(R.id.tv_detail_back_btn).performClick();
        assertEquals(2001, new Database(app).getFavSeries().get(0).getSeries_id());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_favourite).getVisibility());
        assertEquals(app.getString(R.string.remove_from_favourite), text(open(0, 2001), R.id.tv_detail_back_btn));

        // Removing takes the series off the series favourites.
        detail.findViewById(R.id.tv_detail_back_btn).performClick();
        assertEquals(app.getString(R.string.add_to_favourite), text(detail, R.id.tv_detail_back_btn));
        assertTrue(new Database(app).getFavSeries().isEmpty());
        assertEquals(app.getString(R.string.add_to_favourite), text(open(0, 2001), R.id.tv_detail_back_btn));
    }

    @Test
    public void seasonsAndEpisodesButtonsOpenScreensThatLoadTheSeries() {
        SeriesDetailActivity detail = open(0, 2001);
        detail.findViewById(R.id.tv_add_to_fav).performClick();
        Intent seasons = shadowOf(detail).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), seasons.getComponent().getClassName());
        assertEquals(2001, seasons.getIntExtra("seriesID", 0));
        // The season screen needs the cover and category that the grid passes too.
        assertEquals(server.url() + "/images/cover.png", seasons.getStringExtra("cover"));
        assertEquals(20, seasons.getIntExtra("catId", 0));
        SeasonActivity season = Robolectric.buildActivity(SeasonActivity.class, seasons).setup().get();
        RecyclerView seasonList = season.findViewById(R.id.series_season_recycler_view);
        Provider.waitFor(() -> seasonList.getAdapter() != null && seasonList.getAdapter().getItemCount() == 2);

        // Episodes: season 500 stands for every season.
        detail.findViewById(R.id.tv_play).performClick();
        Intent episodes = shadowOf(detail).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), episodes.getComponent().getClassName());
        assertEquals("series", episodes.getStringExtra("key"));
        EpisodeActivity screen = Robolectric.buildActivity(EpisodeActivity.class, episodes).setup().get();
        RecyclerView grid = screen.findViewById(R.id.my_recycler_view);
        Provider.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("Harbour Lights", ((TextView) screen.findViewById(R.id.tv_settings)).getText().toString());
        // The "Normal" episode sort stored at login: highest episode id first.
        assertEquals("Harbour Lights - S02E02 - Storm", EpisodeAdapter.infoList.get(0).getTitle());
    }
}
