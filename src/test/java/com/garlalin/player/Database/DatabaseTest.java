package com.garlalin.player.Database;

import static org.junit.Assert.assertEquals;

import com.garlalin.player.GetterSetter.EpisodeGetterSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Database db = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void recentlyWatchedEpisodeKeepsItsContainerExtension() {
        db.addRecWatchSeries(new EpisodeGetterSetter(0, 5001, "Pilot", "", 0, "c.png", "m.png", 1, 2001, "mkv"));
        EpisodeGetterSetter episode = db.getRecWatchSeries().get(0);
        assertEquals(5001, episode.getEpisodeID());
        // The recently watched list builds the episode's play URL with this extension.
        assertEquals("mkv", episode.getContainer_extension());
    }
}
