/*
 * Drives the downloaded series screen under Robolectric against real folders below the Series root
 * that the screen scans, after a stub provider login and catalogue download. Each test creates
 * folders or sized files on disk, builds DownloadedSeriesActivity, finds a fragment's view and
 * clicks rows, rename and delete controls and dialog buttons, then checks both the disk and the
 * lists. Every row lookup first idles the main looper and lays the list out, so that view holders
 * exist for the positions asked. The third test enqueues transfers on the shared Constants.fetch
 * and watches the downloading tab, including after the screen is destroyed.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Fragments.DownloadedSeriesFragment;
import com.garlalin.player.Fragments.DownloadingSeriesFragment;
import com.garlalin.player.R;
import com.garlalin.player.testing.Downloads;
import com.garlalin.player.testing.Provider;
import com.garlalin.player.utility.Constants;
import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The downloaded series browser: folders renamed and deleted inside a category. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedSeriesScreenTest {

    /**
     * The Robolectric application, used here for the app_name string that forms both the scanned
     * root and the download target.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    // The folder that DownloadedSeriesFragment scans.
    private final File root = new File("/storage/emulated/0/" + app.getString(R.string.app_name) + "/Series");

    /**
     * Runs after every test, so folders created in one test are not listed by the next; the root
     * itself goes too, which lets the next test's mkdirs calls report true.
     */
    @After
    public void cleanUp() {
        deleteTree(root);
    }

    @Test
    public void seriesFolderOfTheSecondCategoryIsRenamedAndDeletedItselfOnly() throws Exception {
        // The series and their categories as the dashboard's catalogue download stores them.
        StubServer server = Provider.start();
        // The stub server is needed only for login and the catalogue download; it is stopped
        // before the screen opens, so the listing that follows comes from the disk.
        Provider.logIn();
        Provider.downloadCatalogue();
        server.stop();
        // mkdirs returns false when the directory already exists, so these asserts also check that
        // cleanUp left nothing behind.
        assertTrue(new File(root, "Drama/Harbour Lights").mkdirs());
        assertTrue(new File(root, "Comedy/Flat Share").mkdirs());

        // setup() takes the activity through create, start and resume, so its fragments are
        // attached before tab() looks for them.
        DownloadedSeriesActivity activity = Robolectric.buildActivity(DownloadedSeriesActivity.class).setup().get();
        View tab = tab(activity, DownloadedSeriesFragment.class);
        RecyclerView folders = tab.findViewById(R.id.seriesPathRecycler);
        // The folders are listed in the order the disk gives them; the series of the category
        // listed second stand after the first one's in the full list.
        String second = name(folders, 1);
        String first = name(folders, 0);
        // Each category holds one series, so the second-listed name settles the first's series: if
        // Drama is second, Comedy is first and holds Flat Share; otherwise it holds Harbour
        // Lights.
        String firstSeries = second.equals("Drama") ? "Flat Share" : "Harbour Lights";

        // Clicking a category row replaces the list with that category's series folders, so
        // position 0 is now its only series.
        row(folders, 1).performClick();
        row(folders, 0).findViewById(R.id.layoutRename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtFileName)).setText("Renamed");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        // The rename is checked on disk inside the second category and in the list, which is
        // refreshed in place.
        assertTrue(new File(root, second + "/Renamed").isDirectory());
        assertEquals("Renamed", name(folders, 0));
        // The other category's series keeps its old name, so the rename touched one folder only.
        openCategory(tab, folders, first);
        assertEquals(firstSeries, name(folders, 0));

        openCategory(tab, folders, second);
        // Deleting the renamed series leaves its category with no rows, while the other category
        // still holds exactly one series folder on disk.
        row(folders, 0).findViewById(R.id.layoutDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(new File(root, second + "/Renamed").exists());
        assertEquals(0, folders.getAdapter().getItemCount());
        openCategory(tab, folders, first);
        assertEquals(1, folders.getAdapter().getItemCount());
        assertEquals(firstSeries, name(folders, 0));
        assertTrue(new File(root, first + "/" + firstSeries).isDirectory());
    }

    /** Back to all categories, then into the named one. */
    private static void openCategory(View tab, RecyclerView folders, String category) {
        // Going through txtAll first lets this work from inside any category; the search is linear
        // and fails the test with an AssertionError when no row carries that name.
        tab.findViewById(R.id.txtAll).performClick();
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            if (name(folders, i).equals(category)) {
                row(folders, i).performClick();
                return;
            }
        }
        throw new AssertionError(category + " not listed");
    }

    /**
     * Idling runs adapter updates posted by clicks, and the forced measure and layout in a 1000 by
     * 2000 box make RecyclerView bind holders; a position not laid out gives a null holder and so
     * a NullPointerException here.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Category rows and series rows both show their name in category_name, so one lookup serves
     * either list.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.category_name)).getText().toString();
    }

    /**
     * Idling first lets pending fragment transactions commit; the first attached fragment of the
     * requested class gives its view, and requireView throws if that fragment has none yet.
     */
    private static View tab(DownloadedSeriesActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Children go before their parent because File.delete fails on a non-empty directory;
     * listFiles returns null for plain files and missing paths, which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    @Test
    public void renamedSeriesOpensItsSeasonsOfAnyNameWithTheirEpisodes() throws Exception {
        StubServer server = Provider.start();
        Provider.logIn();
        Provider.downloadCatalogue();
        server.stop();
        File series = new File(root, "Drama/Harbour Lights");
        // The && stops at the first failed mkdirs, so Specials is only created when S1 was.
        assertTrue(new File(series, "S1").mkdirs() && new File(series, "Specials").mkdirs());
        // One episode has an .mp4 extension and one has none; each gets a length of 2 * 1024 *
        // 1024 = 2,097,152 bytes without any content written.
        for (String episode : new String[]{"S1/Arrival.mp4", "Specials/Making Of"}) {
            try (RandomAccessFile file = new RandomAccessFile(new File(series, episode), "rw")) {
                file.setLength(2 * 1024 * 1024);
            }
        }

        View tab = tab(Robolectric.buildActivity(DownloadedSeriesActivity.class).setup().get(), DownloadedSeriesFragment.class);
        RecyclerView folders = tab.findViewById(R.id.seriesPathRecycler);
        RecyclerView episodes = tab.findViewById(R.id.episodesRecycler);
        openCategory(tab, folders, "Drama");
        // The series is renamed before it is opened, so its seasons are then read through the new
        // folder name.
        row(folders, 0).findViewById(R.id.layoutRename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtFileName)).setText("Harbour Nights");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        row(folders, 0).performClick();
        // Arrival is expected without its .mp4 extension, and the season named Specials must open
        // just as S1 does.
        open(folders, "S1");
        assertEquals("Arrival", episodeName(episodes));
        // txtSeries goes back from the episodes to the renamed series' season folders.
        tab.findViewById(R.id.txtSeries).performClick();
        open(folders, "Specials");
        assertEquals("Making Of", episodeName(episodes));
    }

    @Test
    public void onlySeriesDownloadsAreListedAndCountedAndAClosedScreenHearsNoMore() throws Exception {
        StubServer server = Provider.start();
        Provider.logIn();
        // Series downloads and the first movie download are held; the second movie one finishes.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer files = Downloads.heldFileServer(release, "/movie/demo/demo123/1002.mp4");
        try {
            ActivityController<DownloadedSeriesActivity> screen = Robolectric.buildActivity(DownloadedSeriesActivity.class).setup();
            View tab = tab(screen.get(), DownloadingSeriesFragment.class);
            RecyclerView list = tab.findViewById(R.id.recyclerView);
            // Taken before anything is enqueued, so the events of every transfer below are
            // recorded.
            List<String> events = Downloads.fetchEvents();

            String url = "http://127.0.0.1:" + files.getAddress().getPort();
            String target = "file://" + new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
            Constants.fetch.enqueue(new Request(url + "/series/demo/demo123/5001.mp4", target + "/Series/Drama/Harbour Lights/S1/5001.mp4"), null, null);
            Constants.fetch.enqueue(new Request(url + "/movie/demo/demo123/1001.mp4", target + "/Movies/Action/1001.mp4"), null, null);
            Constants.fetch.enqueue(new Request(url + "/movie/demo/demo123/1002.mp4", target + "/Movies/Action/1002.mp4"), null, null);
            Provider.waitFor(() -> events.contains("completed"));
            // Only the series transfer is counted: the held movie is left out of both the list and
            // the total, and the empty-list message is hidden.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("1", ((TextView) tab.findViewById(R.id.txtTotalDownloading)).getText().toString());
            assertEquals(View.GONE, tab.findViewById(R.id.txtNoDownloading).getVisibility());

            // Once the screen is destroyed a further series transfer is enqueued; waiting for five
            // recorded events lets fetch report on it, and the old list must still hold one row.
            screen.pause().stop().destroy();
            Constants.fetch.enqueue(new Request(url + "/series/demo/demo123/5002.mp4", target + "/Series/Drama/Harbour Lights/S1/5002.mp4"), null, null);
            Provider.waitFor(() -> events.size() == 5);
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            // The latch is released before the servers stop so that held handlers can return;
            // stop(0) does not wait for open exchanges.
            release.countDown();
            files.stop(0);
            server.stop();
        }
    }

    /** Opens the listed folder of that name. */
    private static void open(RecyclerView folders, String name) {
        // Unlike openCategory this does not return to the category list first; it searches
        // whatever the list shows now.
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            if (name(folders, i).equals(name)) {
                row(folders, i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Reads the video_name text of the first episode row.
     */
    private static String episodeName(RecyclerView episodes) {
        return ((TextView) row(episodes, 0).findViewById(R.id.video_name)).getText().toString();
    }
}
