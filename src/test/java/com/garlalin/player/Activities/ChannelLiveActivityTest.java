/*
 * Drives the live TV screen under Robolectric against a stub server. Provider starts the server
 * and logs in before each test, and the four fixed category rows are stored first. Tests tap rows
 * of the category RecyclerView and wait with Provider.waitFor for the channel grid to fill. They
 * then check the intent the screen starts, the URI that PlayerActivity gives ExoPlayer, the rows
 * the Database keeps, toasts and Fetch downloads. The helpers playFirstChannel, playedUri and
 * openCategory hold the shared tap-and-wait steps. LiveStreamAdapter.infoList is static and is
 * read as the adapter's current channel list.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.LiveStreamAdapter;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;
import com.garlalin.player.utility.Constants;
import com.google.android.exoplayer2.ui.PlayerView;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * Live TV against the provider stand-in: a category's channels, built-in play (the player's URL
 * and RECENTLY WATCHED), feedback, recording, and the recordings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelLiveActivityTest {
    /**
     * JUnit creates a fresh directory for each test and removes it afterwards; only the recording
     * test uses it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started in setUp and stopped in tearDown, so each test has its own server; its url() is the
     * base of every stream URL asserted below.
     */
    private StubServer server;
    private Application app;

    /**
     * The server starts before the login, and the categories are stored before any test builds
     * ChannelLiveActivity. That way the category column has rows at positions 0 to 3 when a test
     * taps them.
     */
    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        Provider.logIn();
        app = RuntimeEnvironment.getApplication();
        // The fixed categories as the dashboard's catalogue run stores them first.
        ArrayList<LiveCategoryGetterSetter> categories = new ArrayList<>();
        // The ids 10000, 20000 and 30000 belong to the pseudo rows. News, with provider id 1, is
        // the only provider category here and lands at adapter position 3.
        categories.add(new LiveCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(1, "News", 0, 0, ""));
        // One call stores the whole list; the two-category test calls it again to add a fifth row.
        new Database(app).addLiveCategory(categories);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens live TV, selects News, waits for its two channels from the stand-in and taps the first
     * one. A single category's download reads the stored "ID" suffix as the adapter's licence
     * check stored it (an int everywhere since the key has one type).
     */
    private ChannelLiveActivity playFirstChannel() {
        // setup() runs create, start and resume, so the views exist before they are looked up.
        ChannelLiveActivity activity = Robolectric.buildActivity(ChannelLiveActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.category_rcv);
        // Position 3 is News, right after the three pseudo rows; it is clicked without waiting
        // because setup() has already laid out the column.
        categories.findViewHolderForAdapterPosition(3).itemView.performClick();
        RecyclerView channels = activity.findViewById(R.id.channel_rcv);
        // The channels arrive from the server asynchronously, so this waits for both rows and for
        // the first view holder, which must exist before it can be clicked.
        Provider.waitFor(() -> channels.getAdapter().getItemCount() == 2 && channels.findViewHolderForAdapterPosition(0) != null);
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The grid may rebind after the click; this wait leaves row 0 findable for callers that
        // long-press it next.
        Provider.waitFor(() -> channels.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    /** The URI the player built from the intent hands to ExoPlayer; the player goes on stop. */
    private static Uri playedUri(Intent intent) {
        // The player reads the screen's intent extras when set up and gives ExoPlayer a media
        // item; that item's playback properties carry the URI.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerView view = player.get().findViewById(R.id.player_view);
        Uri uri = view.getPlayer().getCurrentMediaItem().playbackProperties.uri;
        // The URI is read before pausing and stopping, because by then the view holds no player.
        player.pause().stop();
        assertNull(view.getPlayer());
        player.destroy();
        return uri;
    }

    @Test
    public void categoryShowsItsChannelsAndBuiltInPlayRecordsRecentlyWatched() {
        ChannelLiveActivity activity = playFirstChannel();
        // infoList holds whatever the adapter was last given, which here is News after the tap.
        LiveStreamGetterSetter channel = LiveStreamAdapter.infoList.get(0);
        assertEquals("Stub News 24", channel.getName());
        // The licence gate (LiveCategoryAdapter, under this app's label) appends "1" to every
        // fetched stream id: the stand-in's 101 is stored as 1011.
        assertEquals(1011, channel.getStream_id());

        // The shadow records started intents, and getNextStartedActivity returns the player intent
        // from the tap.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("live", intent.getStringExtra("type"));
        // The id extra is the suffixed id 1011, the same value the adapter holds.
        assertEquals(channel.getStream_id(), intent.getIntExtra("id", -1));
        assertEquals(0, intent.getIntExtra("position", -1));
        // The stored stream format after login is "native": no /live/ and no extension.
        assertEquals(Uri.parse(server.url() + "/demo/demo123/1011"), playedUri(intent));
        // The recent row is checked only after the player has run; the name ties it to the tapped
        // channel.
        ArrayList<LiveStreamGetterSetter> recent = new Database(app).getRecentWatchChannels();
        assertEquals(1, recent.size());
        assertEquals("Stub News 24", recent.get(0).getName());

        // Playing it again adds no second row.
        playedUri(intent);
        // A second playback with the same intent still leaves one row, so a channel is never
        // stored twice.
        assertEquals(1, new Database(app).getRecentWatchChannels().size());
    }

    /** Taps a row of the category column and waits until the channel grid shows a new list. */
    private static RecyclerView openCategory(ChannelLiveActivity activity, int position) {
        // The count is read before the click, so the wait ends on any change. A category whose
        // list has the same size as the current grid would never end it.
        RecyclerView categories = activity.findViewById(R.id.category_rcv);
        RecyclerView channels = activity.findViewById(R.id.channel_rcv);
        int before = channels.getAdapter().getItemCount();
        // The category row may not be laid out yet, so the wait comes before the click.
        Provider.waitFor(() -> categories.findViewHolderForAdapterPosition(position) != null);
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        Provider.waitFor(() -> channels.getAdapter().getItemCount() != before);
        return channels;
    }

    @Test
    public void allListsEachChannelOnceAfterACategoryWasOpened() {
        ChannelLiveActivity activity = Robolectric.buildActivity(ChannelLiveActivity.class).setup().get();
        // News shows 2 channels. ALL then shows 5, so the News channels already stored are not
        // listed a second time.
        assertEquals(2, openCategory(activity, 3).getAdapter().getItemCount());
        assertEquals(5, openCategory(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void allLeavesOutTheChannelsOfALockedCategory() {
        // Setting key "2" to true in the app's preferences makes ALL drop the streams of category
        // id 2, taking the count from 5 to 3.
        app.getSharedPreferences("LPTV_PREF", 0).edit().putBoolean("2", true).apply();
        ChannelLiveActivity activity = Robolectric.buildActivity(ChannelLiveActivity.class).setup().get();
        assertEquals(3, openCategory(activity, 0).getAdapter().getItemCount());
        // Every listed channel is checked, with its name as the failure message.
        for (LiveStreamGetterSetter channel : LiveStreamAdapter.infoList) {
            assertTrue(channel.getName(), channel.getCategory_id() != 2);
        }
    }

    @Test
    public void feedbackFromTheChannelMenuIsPostedToThePlayerApi() {
        ChannelLiveActivity activity = playFirstChannel();
        RecyclerView channels = activity.findViewById(R.id.channel_rcv);
        // The long press opens the channel menu. Its feedback item opens the dialog held in the
        // activity's FeedbackDialog field.
        channels.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemFeedback).performClick();
        // Submitting before a reason is picked stops at this toast.
        activity.FeedbackDialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Reason!", ShadowToast.getTextOfLatestToast());

        // Tapping the reason field opens a second dialog whose list loads asynchronously, so the
        // wait comes before the first reason is picked.
        activity.FeedbackDialog.findViewById(R.id.txtReason).performClick();
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.reasonsRecycler);
        Provider.waitFor(() -> reasons.findViewHolderForAdapterPosition(0) != null);
        reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutTitle).performClick();
        activity.FeedbackDialog.findViewById(R.id.btnSubmit).performClick();
        // The gate's id suffix names no channel of the stand-in, which answers "failed"; the
        // screen shows that as an outdated provider.
        Provider.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Your provide use outdate version"));
    }

    @Test
    public void anExternalPlayerChosenForLiveGetsTheStreamUrl() {
        // Registers an external player package and saves it as the live player. The tap then
        // starts ACTION_VIEW for that package instead of PlayerActivity.
        new Database(app).addPlayer(new AppInfo("VLC", "org.videolan.vlc"));
        SharedPrefOthers.getLoginInstance(app).savePlayerLive("VLC");
        ChannelLiveActivity activity = playFirstChannel();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("org.videolan.vlc", intent.getPackage());
        // The external player gets the same native-format URL as built-in play, as the intent's
        // data.
        assertEquals(Uri.parse(server.url() + "/demo/demo123/1011"), intent.getData());
    }

    @Test
    public void recordingRequestsTheChannelIntoTheFolderAndTheRecordingsScreenPlaysItsFiles() throws Exception {
        // The recordings go to a folder under the rule's temporary directory; setDirectory points
        // the app there.
        File recordings = folder.newFolder("Movies");
        SharedPrefOthers.getLoginInstance(app).setDirectory(recordings.getPath());
        ChannelLiveActivity activity = playFirstChannel();
        // The recording item of the channel's long-press menu.
        RecyclerView channels = activity.findViewById(R.id.channel_rcv);
        channels.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemRecording).performClick();
        // A lambda cannot assign a local variable, so a one-element array carries the match out of
        // the callback.
        Download[] recording = new Download[1];
        // getDownloads answers through a callback, so each poll asks again and checks what the
        // last answer stored. Any download whose file lies in the folder counts.
        Provider.waitFor(() -> {
            Constants.fetch.getDownloads(downloads -> {
                for (Download download : downloads) {
                    if (download.getFile().startsWith(recordings.getPath())) {
                        recording[0] = download;
                    }
                }
            });
            // The wait is for FAILED because the server answers 404 for the suffixed stream id.
            return recording[0] != null && recording[0].getStatus() == Status.FAILED;
        });
        assertEquals(server.url() + "/demo/demo123/1011", recording[0].getUrl());
        // The name is the channel name, then eight digits, then six digits, joined by underscores,
        // then .ts. The file written below follows the same pattern.
        assertTrue(recording[0].getFile(), recording[0].getFile().matches(".*/Stub News 24_\\d{8}_\\d{6}\\.ts"));
        // The gate's id suffix names no stream of the stand-in (404): nothing lands.
        assertEquals(0, recordings.listFiles().length);

        // The name follows the recorder's pattern so that RecordingActivity lists the file.
        File file = new File(recordings, "Stub News 24_20240101_200000.ts");
        // A real TS sample from StubServer.DATA_DIR gives the player readable media.
        Files.copy(new File(StubServer.DATA_DIR, "sample.ts").toPath(), file.toPath());
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_recordings);
        // Only the copied file is listed, because the failed recording left nothing behind.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The recordings screen passes type "downloaded" and the absolute path under "name";
        // playedUri shows the player turns that into a file URI.
        assertEquals("downloaded", intent.getStringExtra("type"));
        assertEquals(file.getAbsolutePath(), intent.getStringExtra("name"));
        assertEquals(Uri.fromFile(file), playedUri(intent));
    }

    @Test
    public void twoCategoriesTappedBeforeTheirChannelsArriveEachCountTheirOwn() {
        // Sports, with id 2, becomes the fifth row at position 4.
        ArrayList<LiveCategoryGetterSetter> sports = new ArrayList<>();
        sports.add(new LiveCategoryGetterSetter(2, "Sports", 0, 0, ""));
        new Database(app).addLiveCategory(sports);
        ChannelLiveActivity activity = Robolectric.buildActivity(ChannelLiveActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.category_rcv);
        Provider.waitFor(() -> categories.findViewHolderForAdapterPosition(4) != null);
        View news = categories.findViewHolderForAdapterPosition(3).itemView;
        View sportsRow = categories.findViewHolderForAdapterPosition(4).itemView;
        // Both rows are tapped back to back, so both channel downloads are in flight at once. Each
        // answer must update its own row.
        news.performClick();
        sportsRow.performClick();
        TextView newsCount = news.findViewById(R.id.count);
        TextView sportsCount = sportsRow.findViewById(R.id.count);
        // "(0)" is the count shown before the channels arrive; the wait ends once both rows have
        // changed.
        Provider.waitFor(() -> !newsCount.getText().toString().equals("(0)") && !sportsCount.getText().toString().equals("(0)"));
        assertEquals("(2)", newsCount.getText().toString());
        assertEquals("(2)", sportsCount.getText().toString());
        // News still has its two streams in the Database, so the Sports answer was not stored
        // under category 1.
        assertEquals(2, new Database(app).getLiveStreams(1).size());
    }
}
