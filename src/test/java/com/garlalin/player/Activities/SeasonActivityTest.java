/*
 * Drives the season screen under Robolectric against a stub provider server that is started and
 * logged into before each test and stopped after it. Most tests open series 2001 through open(),
 * which waits until the episode list holds three rows. start() skips that wait, so a test can
 * first replace the server's get_series_info answer and then watch how the screen handles it. Rows
 * are reached through SeriesCategoryActivityTest.row, which waits for a bound view holder at a
 * position before returning its item view, so clicks only ever go to laid-out rows.
 */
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

import com.garlalin.player.Provider.ProviderChecker;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/** A series' season screen: seasons, their episodes, feedback, and play and download refused behind the provider check. */
@RunWith(RobolectricTestRunner.class)
public class SeasonActivityTest {

    /**
     * Stub provider that answers the screen's requests; tests that call server.answer change what
     * it returns for the rest of that test.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        app = RuntimeEnvironment.getApplication();
        Provider.logIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens Harbour Lights as the series grid does and waits for its first season's three episodes. */
    private SeasonActivity open() {
        // The extras are the ones the series grid sends: seriesID picks the series, catId its
        // category, name the title used in episode rows, and the cover is left empty.
        Intent intent = new Intent(app, SeasonActivity.class).putExtra("seriesID", 2001).putExtra("catId", 20)
                .putExtra("name", "Harbour Lights").putExtra("cover", "");
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // returned screen is already running.
        SeasonActivity season = Robolectric.buildActivity(SeasonActivity.class, intent).setup().get();
        RecyclerView episodes = season.findViewById(R.id.channel_rcv);
        // The null check comes first so that the condition does not throw while the adapter is not
        // yet set.
        Provider.waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 3);
        return season;
    }

    @Test
    public void anotherSeasonShowsItsEpisodes() {
        SeasonActivity season = open();
        RecyclerView seasons = season.findViewById(R.id.series_season_recycler_view);
        RecyclerView episodes = season.findViewById(R.id.channel_rcv);
        // Harbour Lights has two seasons, so position 1 is the second season.
        assertEquals(2, seasons.getAdapter().getItemCount());
        SeriesCategoryActivityTest.row(seasons, 1).performClick();
        // The first season has three episodes and the second has two, so the count dropping to 2
        // marks that the list was reloaded.
        Provider.waitFor(() -> episodes.getAdapter().getItemCount() == 2);
        View first = SeriesCategoryActivityTest.row(episodes, 0);
        // Each episode row shows the full episode title and a separate season label.
        assertEquals("Harbour Lights - S02E01 - Return", ((TextView) first.findViewById(R.id.ep_name)).getText().toString());
        assertEquals("Season 2", ((TextView) first.findViewById(R.id.season_number)).getText().toString());
    }

    @Test
    public void feedbackOnAnEpisodeIsPostedWithTheEpisodeId() {
        SeasonActivity season = open();
        RecyclerView episodes = season.findViewById(R.id.channel_rcv);
        // A long press on a row's play area opens the episode menu dialog; its feedback item opens
        // the screen's FeedbackDialog.
        SeriesCategoryActivityTest.row(episodes, 0).findViewById(R.id.layoutPlay).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemFeedback).performClick();
        // Submitting before a reason is picked is refused with a toast.
        season.FeedbackDialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Reason!", ShadowToast.getTextOfLatestToast());

        // The reason field opens a list dialog of its own, and its first reason is picked.
        season.FeedbackDialog.findViewById(R.id.txtReason).performClick();
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.reasonsRecycler);
        SeriesCategoryActivityTest.row(reasons, 0).findViewById(R.id.layoutTitle).performClick();
        season.FeedbackDialog.findViewById(R.id.btnSubmit).performClick();
        // The thank-you text names the first episode and the not_working reason, and it only
        // appears after the request completes, which is why waitFor polls for it.
        Provider.waitFor(() -> ("Thank you, your report on Harbour Lights - S01E01 - Arrival (not_working) was received.")
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playAndDownloadAreRefusedWhenTheProviderCheckFails() {
        SeasonActivity season = open();
        // The dashboard's own provider check, with this app's label.
        new ProviderChecker().checkProviderValidity(app, app.getPackageName());
        View first = SeriesCategoryActivityTest.row(season.findViewById(R.id.channel_rcv), 0);
        // Play and download go through the same check, so the loop expects the same refusal for
        // each and dismisses the dialog before the next click.
        for (int button : new int[]{R.id.layoutPlay, R.id.layoutDownload}) {
            first.findViewById(button).performClick();
            // Idling the main looper runs whatever the click posted, so the dialog is showing
            // before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
            assertTrue(message.getText().toString().startsWith("Your Provider has not provided official app"));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Neither button started another screen.
        assertNull(shadowOf(season).peekNextStartedActivity());
    }

    /** Opens Harbour Lights as open() does, without waiting for its episodes. */
    private SeasonActivity start() {
        return Robolectric.buildActivity(SeasonActivity.class, new Intent(app, SeasonActivity.class).putExtra("seriesID", 2001)
                .putExtra("catId", 20).putExtra("name", "Harbour Lights").putExtra("cover", "")).setup().get();
    }

    @Test
    public void emptyAnswerToATappedSeasonIsLoggedLikeABadOne() {
        SeasonActivity season = open();
        // An empty body for the next get_series_info request; open() has already finished the
        // first load, so only the season tap below receives it.
        server.answer("get_series_info", "");
        SeriesCategoryActivityTest.row(season.findViewById(R.id.series_season_recycler_view), 1).performClick();
        // The test passes once the screen has logged something under the EXCEPTION1 tag; nothing
        // else is asserted.
        Provider.waitFor(() -> !ShadowLog.getLogsForTag("EXCEPTION1").isEmpty());
    }

    @Test
    public void seasonsNumberedFromTwoAreAllListedAndLoaded() {
        // Seasons keyed "2" and "3" with no season 1, so the screen cannot assume that numbering
        // starts at one.
        server.answer("get_series_info", "{\"info\":{\"category_id\":20},\"episodes\":{"
                + "\"2\":[{\"id\":5004,\"title\":\"Harbour Lights - S02E01 - Return\",\"season\":2,\"info\":{}}],"
                + "\"3\":[{\"id\":5006,\"title\":\"Harbour Lights - S03E01 - Gale\",\"season\":3,\"info\":{}}]}}");
        SeasonActivity season = start();
        RecyclerView seasons = season.findViewById(R.id.series_season_recycler_view);
        RecyclerView episodes = season.findViewById(R.id.channel_rcv);
        // Two season rows show that both keys were listed, and the episode adapter must exist
        // before a season tap can reload it.
        Provider.waitFor(() -> seasons.getAdapter() != null && seasons.getAdapter().getItemCount() == 2 && episodes.getAdapter() != null);
        SeriesCategoryActivityTest.row(seasons, 1).performClick();
        // The second row is season 3, which holds a single episode.
        Provider.waitFor(() -> episodes.getAdapter().getItemCount() == 1);
        assertEquals("Harbour Lights - S03E01 - Gale",
                ((TextView) SeriesCategoryActivityTest.row(episodes, 0).findViewById(R.id.ep_name)).getText().toString());
    }

    @Test
    public void episodeSentWithoutInfoIsListedWithTheOthers() {
        // The second episode has no info object at all; the wait for two rows shows that it is
        // still listed.
        server.answer("get_series_info", "{\"info\":{\"category_id\":20},\"episodes\":{\"1\":["
                + "{\"id\":5001,\"title\":\"Harbour Lights - S01E01 - Arrival\",\"season\":1,\"info\":{\"duration\":\"00:25:00\"}},"
                + "{\"id\":5002,\"title\":\"Harbour Lights - S01E02 - Fog\",\"season\":1}]}}");
        RecyclerView episodes = start().findViewById(R.id.channel_rcv);
        Provider.waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 2);
    }
}
