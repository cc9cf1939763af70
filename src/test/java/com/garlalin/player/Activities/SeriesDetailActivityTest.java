/*
 * Drives the series detail screen under Robolectric after a login and a catalogue download against
 * a stub provider. The screen takes a position and a series id from its intent. setUp builds a
 * SeriesAdapter over every stored series so that the list the screen reads by position is filled,
 * which puts Harbour Lights at position 0 and Flat Share at 1. The button with id
 * tv_detail_back_btn acts as the favourite toggle, tv_add_to_fav opens the seasons screen and
 * tv_play opens the episode list; the tests check the intents these buttons build and what the
 * opened screens then show.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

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
        Provider.downloadCatalogue();
        // The grid's list, which the screen reads at "position" (all series, by id).
        new SeriesAdapter(app, new Database(app).getSeriesStreams(10000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SeriesDetailActivity open(int position, int seriesId) {
        // position picks the entry in the adapter's list, and series_id the stored series.
        Intent intent = new Intent(app, SeriesDetailActivity.class).putExtra("position", position).putExtra("series_id", seriesId);
        return Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
    }

    private static String text(SeriesDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheSeriesAndItsFavouriteButtonAddsAndRemovesIt() {
        // The dashboard stored the provider's series ids with the licence gate's "1" suffix.
        SeriesDetailActivity detail = open(0, 20011);
        assertEquals("Harbour Lights", text(detail, R.id.tv_movie_name));
        // Cast and release date come from the stored catalogue entry.
        assertEquals("A. Actor, G. Actor", text(detail, R.id.tv_cast_info));
        assertEquals("2022-02-01", text(detail, R.id.tv_release_date_info));
        // A second screen opened at position 1 shows the other series.
        assertEquals("Flat Share", text(open(1, 20021), R.id.tv_movie_name));

        // The first click on the toggle adds the series to the stored series favourites.
        detail.findViewById(R.id.tv_detail_back_btn).performClick();
        assertEquals(20011, new Database(app).getFavSeries().get(0).getSeries_id());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_favourite).getVisibility());
        // A freshly opened screen reads the stored favourite and offers removal.
        assertEquals(app.getString(R.string.remove_from_favourite), text(open(0, 20011), R.id.tv_detail_back_btn));

        // Removing takes the series off the series favourites.
        detail.findViewById(R.id.tv_detail_back_btn).performClick();
        assertEquals(app.getString(R.string.add_to_favourite), text(detail, R.id.tv_detail_back_btn));
        assertTrue(new Database(app).getFavSeries().isEmpty());
        // Reopening shows the add label again, so the removal was stored and not only shown.
        assertEquals(app.getString(R.string.add_to_favourite), text(open(0, 20011), R.id.tv_detail_back_btn));
    }

    @Test
    public void seasonsAndEpisodesButtonsOpenTheirScreensForTheStoredSeries() {
        SeriesDetailActivity detail = open(0, 20011);
        detail.findViewById(R.id.tv_add_to_fav).performClick();
        Intent seasons = shadowOf(detail).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), seasons.getComponent().getClassName());
        assertEquals(20011, seasons.getIntExtra("seriesID", 0));
        // The season screen needs the name, cover and category that the grid passes too.
        assertEquals("Harbour Lights", seasons.getStringExtra("name"));
        assertEquals(server.url() + "/images/cover.png", seasons.getStringExtra("cover"));
        // Category 20 is Harbour Lights' category in the catalogue.
        assertEquals(20, seasons.getIntExtra("catId", 0));

        // Episodes: season 500 stands for every season.
        detail.findViewById(R.id.tv_play).performClick();
        Intent episodes = shadowOf(detail).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), episodes.getComponent().getClassName());
        assertEquals("series", episodes.getStringExtra("key"));
        assertEquals(500, episodes.getIntExtra("season", 0));
        assertEquals(20011, episodes.getIntExtra("seriesID", 0));
        // The episode screen shows the series name in its title field.
        EpisodeActivity screen = Robolectric.buildActivity(EpisodeActivity.class, episodes).setup().get();
        assertEquals("Harbour Lights", ((TextView) screen.findViewById(R.id.tv_settings)).getText().toString());
        // The provider knows no series 20011: its answer holds no episodes, which the screen
        // reports, and the grid stays empty.
        Provider.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed"));
        // The count is read only after the failure toast, so the provider's answer has already
        // been handled.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }
}
