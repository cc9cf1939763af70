package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        Provider.logIn();
        // The live tables as the dashboard (categories after its three fixed rows) and the live
        // screen's category list (channels) fill them.
        Database database = new Database(RuntimeEnvironment.getApplication());
        database.addLiveCategory(new ArrayList<>(Arrays.asList(
                new LiveCategoryGetterSetter(10000, "ALL", 0, 0, ""),
                new LiveCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""),
                new LiveCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""),
                new LiveCategoryGetterSetter(1, "News", 0, 0, ""),
                new LiveCategoryGetterSetter(2, "Sports", 0, 0, ""))));
        database.addLiveStreams(Arrays.asList(
                new LiveStreamGetterSetter(1, "Stub News 24", "live", 101, "", "1704067200", 1, "0", 0, "", "0", ""),
                new LiveStreamGetterSetter(2, "World Report", "live", 102, "", "1704153600", 1, "0", 0, "", "0", ""),
                new LiveStreamGetterSetter(3, "Sports One", "live", 201, "", "1704240000", 2, "1", 0, "", "3", "")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 800, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aPanePicksACategoryAndAChannelAndPlaysItsStream() {
        MultiScreenActivity activity = Robolectric.buildActivity(MultiScreenActivity.class,
                new Intent().putExtra("key", "Dialogue")).setup().get();
        assertEquals(4, activity.panes.size());

        MultiScreenActivity.Pane pane = activity.panes.get(2);
        pane.root.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.rv_popup_list);
        assertEquals(5, list.getAdapter().getItemCount());
        clickRow(list, 4);
        assertEquals("Sports", ((TextView) popup.findViewById(R.id.tv_popup_title)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        clickRow(list, 0);

        assertTrue(!popup.isShowing());
        SimpleExoPlayer player = (SimpleExoPlayer) pane.playerView.getPlayer();
        assertSame(pane.player, player);
        assertEquals(server.url() + "/" + Provider.USER + "/" + Provider.PASSWORD + "/201",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        assertEquals("Sports One", pane.name.getText().toString());
        activity.finish();
    }

    @Test
    public void eachChoiceOfTheSelectorOpensItsOwnArrangement() {
        Class<?>[] screens = {MultiScreenOneActivity.class, MultiScreenTwoActivity.class, MultiScreenThreeActivity.class,
                MultiScreenFourActivity.class, MultiScreenFiveActivity.class};
        int[] panes = {2, 3, 3, 6, 9};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            MultiScreenActivity activity = Robolectric.buildActivity((Class<MultiScreenActivity>) screens[i],
                    new Intent().putExtra("key", "Dialogue")).setup().get();
            assertEquals(screens[i].getSimpleName(), panes[i], activity.panes.size());
        }
    }
}
