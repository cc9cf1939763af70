package com.garlalin.player.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.EpisodeGetterSetter;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Database db = new Database(RuntimeEnvironment.getApplication());

    private static MovieStreamsGetterSetter movie() {
        return new MovieStreamsGetterSetter(4, "Film", "movie", 101, "http://img/f.png", "7.5", "3.8", "1600000000", 7, "mkv", 0, "");
    }

    @Test
    public void catalogueRowsReadBackThroughTheirGetters() {
        // The shipped version-1 file is upgraded to version 2 by the asset script.
        assertEquals(2, db.getReadableDatabase().getVersion());

        db.addLiveCategory(new ArrayList<>(Collections.singletonList(new LiveCategoryGetterSetter(5, "News", 0, 3, "http://img/n.png"))));
        LiveCategoryGetterSetter cat = db.getLiveCategory().get(0);
        assertEquals(5, cat.getCategory_id());
        assertEquals("News", cat.getCategory_name());
        assertEquals(3, cat.getCount());
        assertEquals("http://img/n.png", cat.getLogo());

        db.addMovieStreams(Collections.singletonList(movie()));
        List<MovieStreamsGetterSetter> movies = db.getMovieStreams(7);
        assertEquals(1, movies.size());
        assertEquals("Film", movies.get(0).getName());
        assertEquals(101, movies.get(0).getStream_id());
        assertEquals("7.5", movies.get(0).getRating());
        assertEquals("mkv", movies.get(0).getContainer_extension());

        db.addSeriesStreams(new ArrayList<>(Collections.singletonList(new SeriesStreamsGetterSetter(1, "Show", 55, "c.png", "plot", "A, B", "Dir", "Drama",
                "2020-01-01", "1600000000", "8", "4", "b.png", "yt", "45", 9))));
        SeriesStreamsGetterSetter show = db.getSeriesStreams(9).get(0);
        assertEquals("Show", show.getName());
        assertEquals(55, show.getSeries_id());
        assertEquals("A, B", show.getCast());
        assertEquals("45", show.getEpisode_run_time());
        assertEquals(55, db.getSeriesId("Show"));
    }

    @Test
    public void externalPlayerIsAddedFoundAndRemoved() {
        db.addPlayer(new AppInfo("VLC", "org.videolan.vlc"));
        assertTrue(db.CheckIsDataAlreadyInDBorNot("org.videolan.vlc"));
        assertFalse(db.CheckIsDataAlreadyInDBorNot("com.other.player"));

        db.RemovePlayer("org.videolan.vlc");
        assertFalse(db.CheckIsDataAlreadyInDBorNot("org.videolan.vlc"));
    }

    @Test
    public void movieFavouriteIsAddedCountedAndRemovedByStreamId() {
        db.addFavMovie(movie());
        assertEquals(1, db.getCountFavMovie());
        assertEquals(4, db.getFavMovie().get(0).getNum());

        db.RemoveFavMovie(101);
        assertEquals(0, db.getCountFavMovie());
    }

    @Test
    public void recentlyWatchedEpisodeKeepsItsContainerExtension() {
        db.addRecWatchSeries(new EpisodeGetterSetter(0, 5001, "Pilot", "", 0, "c.png", "m.png", 1, 2001, "mkv"));
        EpisodeGetterSetter episode = db.getRecWatchSeries().get(0);
        assertEquals(5001, episode.getEpisodeID());
        // The recently watched list builds the episode's play URL with this extension.
        assertEquals("mkv", episode.getContainer_extension());
    }
}
