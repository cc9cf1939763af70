/*
 * Checks two round trips through the app's Database on Robolectric's application. First, a
 * recently watched episode is read back with its id and container extension. Second, one live, one
 * movie and one series category are renamed by id and read back. The new names contain a space, an
 * apostrophe and a semicolon, characters that are special inside SQL text.
 */
package com.garlalin.player.Database;

import static org.junit.Assert.assertEquals;

import com.garlalin.player.GetterSetter.EpisodeGetterSetter;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesCategoryGetterSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * A field initialiser, so JUnit's fresh instance for each test also gives each test its own
     * Database object.
     */
    private final Database db = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void recentlyWatchedEpisodeKeepsItsContainerExtension() {
        db.addRecWatchSeries(new EpisodeGetterSetter(0, 5001, "Pilot", "", 0, "c.png", "m.png", 1, 2001, "mkv"));
        EpisodeGetterSetter episode = db.getRecWatchSeries().get(0);
        assertEquals(5001, episode.getEpisodeID());
        // The recently watched list builds the episode's play URL with this extension.
        assertEquals("mkv", episode.getContainer_extension());
    }

    @Test
    public void categoriesAreRenamedToNamesWithSpacesAndQuotes() {
        // Each list holds one category, so get(0) below is that category. Ids 5, 6 and 7 are the
        // ones the updates target.
        db.addLiveCategory(new ArrayList<>(Collections.singletonList(new LiveCategoryGetterSetter(5, "News", 0, 0, ""))));
        db.addMovieCategory(new ArrayList<>(Collections.singletonList(new MovieCategoryGetterSetter(6, "Action", 0, 0, ""))));
        db.addSeriesCategory(new ArrayList<>(Collections.singletonList(new SeriesCategoryGetterSetter(7, "Drama", 0, 0, ""))));
        db.updateLiveCategories(5, "World News");
        db.updateMovieCategories(6, "Kids' Films");
        db.updateSeriesCategories(7, "Drama; Crime");
        assertEquals("World News", db.getLiveCategory().get(0).getCategory_name());
        assertEquals("Kids' Films", db.getMovieCategory().get(0).getCategory_name());
        assertEquals("Drama; Crime", db.getSeriesCategory().get(0).getCategory_name());
    }
}
