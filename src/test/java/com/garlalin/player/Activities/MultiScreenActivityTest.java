/*
 * Opens the multi-screen player against a local StubServer with a logged-in session and five live
 * categories stored but no channels. One test picks a pane, chooses a category and then a channel
 * from the popup list the pane opens, and checks that the pane's own player is playing that
 * channel's stream URL; the other checks that MultiScreenFourActivity, built on the same base
 * class, makes six panes. Both start with the extra "key" set to "Dialogue".
 */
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
        // The live categories as the dashboard's catalogue run stores them; no channel is stored yet.
        new Database(RuntimeEnvironment.getApplication()).addLiveCategory(new ArrayList<>(Arrays.asList(
                new LiveCategoryGetterSetter(10000, "ALL", 0, 0, ""),
                new LiveCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""),
                new LiveCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""),
                new LiveCategoryGetterSetter(1, "News", 0, 0, ""),
                new LiveCategoryGetterSetter(2, "Sports", 0, 0, ""))));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Measuring and laying out the list at 800 by 2000 pixels makes it bind its rows, since
     * findViewHolderForAdapterPosition returns null for a row never laid out.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 800, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aPanePicksACategoryAndAChannelAndPlaysItsStream() {
        MultiScreenActivity activity = Robolectric.buildActivity(MultiScreenActivity.class,
                new Intent().putExtra("key", "Dialogue")).setup().get();
        // The base screen builds four panes.
        assertEquals(4, activity.panes.size());

        MultiScreenActivity.Pane pane = activity.panes.get(2);
        // Tapping a pane opens its popup, which first lists all five stored categories.
        pane.root.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.rv_popup_list);
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 4 is Sports, id 2.
        clickRow(list, 4);
        // Live TV's category list fetches the category's channels and stores them with the
        // licence gate's id suffix (201 becomes 2011).
        Provider.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Sports", ((TextView) popup.findViewById(R.id.tv_popup_title)).getText().toString());
        assertEquals(2, new Database(RuntimeEnvironment.getApplication()).getLiveStreams(2).size());
        // Position 0 is the first of Sports' two channels, Sports One.
        clickRow(list, 0);

        assertTrue(!popup.isShowing());
        SimpleExoPlayer player = (SimpleExoPlayer) pane.playerView.getPlayer();
        assertSame(pane.player, player);
        // The URL joins the server address, the login's user and password, and the stored id 2011.
        assertEquals(server.url() + "/" + Provider.USER + "/" + Provider.PASSWORD + "/2011",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        // A state other than idle shows the player was prepared, and playWhenReady shows it starts
        // once the media is ready.
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        assertEquals("Sports One", pane.name.getText().toString());
        activity.finish();
    }

    @Test
    public void aChoiceOfTheSelectorOpensItsOwnArrangement() {
        MultiScreenActivity activity = Robolectric.buildActivity(MultiScreenFourActivity.class,
                new Intent().putExtra("key", "Dialogue")).setup().get();
        // The six-pane subclass is assignable to MultiScreenActivity and reuses its panes list.
        assertEquals(6, activity.panes.size());
    }
}
