/*
 * Tests the two tabs of DownloadedMoviesActivity with real files under Robolectric's external
 * storage and with downloads through the app's shared Fetch instance, Constants.fetch. The file
 * tests write sparse 2 MB files into /storage/emulated/0/<app_name>/Movies/<category>, then open
 * the screen and act on its rows. The download tests enqueue Requests against a local HttpServer
 * from Downloads.heldFileServer, which holds responses until releaseSlowServer counts down, and
 * then read the in-progress tab. cleanUp undoes all of this after each test. The helpers tab and
 * row idle the main looper before reading views.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Fragments.DownloadedMoviesFragment;
import com.garlalin.player.Fragments.DownloadingMoviesFragment;
import com.garlalin.player.R;
import com.garlalin.player.testing.Downloads;
import com.garlalin.player.testing.Provider;
import com.garlalin.player.utility.Constants;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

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

/**
 * DownloadedMoviesActivity's two tabs: files in the downloads folder, and a download in progress.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedMoviesScreenTest {

    /**
     * JUnit makes a new instance for each test, so these fields start empty in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    /**
     * The outermost directory that did not exist before the test, so cleanup removes only what the
     * test created.
     */
    private File createdFolder;
    private StubServer server;
    private HttpServer slowServer;
    /**
     * A count of one: the countDown in cleanUp lets the held responses finish so the server can
     * stop.
     */
    private final CountDownLatch releaseSlowServer = new CountDownLatch(1);
    /**
     * Only the first movie request is kept here; cleanUp deletes it from Fetch so it does not
     * carry into other tests.
     */
    private Request download;

    @After
    public void cleanUp() {
        if (download != null) {
            Constants.fetch.delete(download.getId());
        }
        // The latch is released before the server stops, so no handler is left waiting.
        releaseSlowServer.countDown();
        if (slowServer != null) {
            slowServer.stop(0);
        }
        if (server != null) {
            server.stop();
        }
        if (folder != null) {
            // Both names the first test can leave behind, whichever step it stopped at.
            new File(folder, "Night Harbour.mp4").delete();
            new File(folder, "Harbour Cut.mp4").delete();
        }
        // deleteTree accepts null, for tests that created no folder.
        deleteTree(createdFolder);
    }

    @Test
    public void downloadedFileIsListedPlayedRenamedAndDeleted() throws Exception {
        // The folder the fragment reads: /storage/emulated/0/<app_name>/Movies/<category>/.
        folder = new File("/storage/emulated/0/" + app.getString(R.string.app_name) + "/Movies/Action");
        // Walks up from the target and keeps the last missing directory. If only
        // /storage/emulated/0 exists, createdFolder ends at the app_name directory.
        for (File missing = folder; missing != null && !missing.exists(); missing = missing.getParentFile()) {
            createdFolder = missing;
        }
        // A folder left over from earlier counts as created; otherwise mkdirs must make the whole
        // path.
        assertTrue("can't create " + folder, folder.isDirectory() || folder.mkdirs());
        File movie = new File(folder, "Night Harbour.mp4");
        try (RandomAccessFile file = new RandomAccessFile(movie, "rw")) {
            // setLength gives the file 2 MB without writing any content.
            file.setLength(2 * 1024 * 1024);
        }

        DownloadedMoviesActivity activity = Robolectric.buildActivity(DownloadedMoviesActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout_invoices)).getTabAt(1).select();
        View tab = tab(activity, DownloadedMoviesFragment.class);
        RecyclerView list = tab.findViewById(R.id.moviesRecycler);
        // The row shows the name without the .mp4 extension.
        assertEquals("Night Harbour", text(row(list), R.id.video_name));

        row(list).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The "name" extra is the file's full path.
        assertEquals(movie.getPath(), play.getStringExtra("name"));

        row(list).findViewById(R.id.layoutRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edtFileName)).setText("Harbour Cut");
        // Submitting renames the file on disk to Harbour Cut.mp4 and rebinds the row.
        rename.findViewById(R.id.btnSubmit).performClick();
        File renamed = new File(folder, "Harbour Cut.mp4");
        assertTrue(renamed.exists());
        assertFalse(movie.exists());
        assertEquals("Harbour Cut", text(row(list), R.id.video_name));

        row(list).findViewById(R.id.layoutDelete).performClick();
        // btn_yes confirms the delete; idling runs the posted updates before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renamed.exists());
        assertEquals(0, list.getChildCount());
        // With no rows left, the tab shows its placeholder.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.txtNoDownloaded).getVisibility());
    }

    @Test
    public void downloadInProgressIsListedAndItsPauseButtonPausesIt() throws Exception {
        server = Provider.start();
        Provider.logIn();
        // Sends the first 64 KB of 2 MB, then holds the rest back until the test ends.
        slowServer = Downloads.heldFileServer(releaseSlowServer);
        // A movie URL on the provider's host as the login stored it (127.0.0.1). Constants.fetch
        // is the downloader that the app builds where it starts; both tabs read it.
        String url = "http://127.0.0.1:" + slowServer.getAddress().getPort() + "/movie/demo/demo123/1001.mp4";
        // Uses the same folder layout as the downloaded tab, under the external storage directory.
        File target = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Movies/Action/1001.mp4");
        download = new Request(url, "file://" + target.getPath());
        Constants.fetch.enqueue(download, null, null);
        // Fetch's own events pass before the screen opens, so the tab lists it from getDownloads.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadedMoviesActivity activity = Robolectric.buildActivity(DownloadedMoviesActivity.class).setup().get();
        View tab = tab(activity, DownloadingMoviesFragment.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Waits for the row and for progress above zero, which the first 64 KB provide.
        Provider.waitFor(() -> list.getChildCount() == 1
                && ((ProgressBar) list.getChildAt(0).findViewById(R.id.progressBar)).getProgress() > 0);
        assertEquals("1", text(tab, R.id.txtTotalDownloading));
        assertEquals("Downloading", text(list.getChildAt(0), R.id.txtStatus));

        // Pause should show resume, hide pause and set the status to Paused; Fetch's own record is
        // checked afterwards.
        list.getChildAt(0).findViewById(R.id.btnPause).performClick();
        Provider.waitFor(() -> list.getChildAt(0).findViewById(R.id.btnResume).getVisibility() == View.VISIBLE);
        assertEquals("Paused", text(list.getChildAt(0), R.id.txtStatus));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnPause).getVisibility());
        Status[] status = new Status[1];
        // Same one-element-array pattern, since the answer comes through a callback.
        Constants.fetch.getDownloads(downloads -> status[0] = downloads.get(0).getStatus());
        Provider.waitFor(() -> status[0] != null);
        assertEquals(Status.PAUSED, status[0]);
    }

    /**
     * Idles first so the fragments are attached, then returns the view of the first fragment of
     * the requested class. Throws AssertionError if none is shown.
     */
    private static View tab(DownloadedMoviesActivity activity, Class<? extends Fragment> tab) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /**
     * Idles so pending adapter changes are laid out; the list must have a row at position 0.
     */
    private static View row(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory; listFiles returns
     * null for a plain file.
     */
    private static void deleteTree(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    @Test
    public void fileWithoutExtensionAndFileNamedByALongNumberAreListed() throws Exception {
        folder = new File("/storage/emulated/0/" + app.getString(R.string.app_name) + "/Movies/Drama");
        for (File missing = folder; missing != null && !missing.exists(); missing = missing.getParentFile()) {
            createdFolder = missing;
        }
        assertTrue("can't create " + folder, folder.isDirectory() || folder.mkdirs());
        // One name has no extension and the other is a long number; both must be listed.
        for (String name : new String[]{"Harbour Tapes", "1700000000000.mp4"}) {
            try (RandomAccessFile file = new RandomAccessFile(new File(folder, name), "rw")) {
                file.setLength(2 * 1024 * 1024);
            }
        }

        DownloadedMoviesActivity activity = Robolectric.buildActivity(DownloadedMoviesActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout_invoices)).getTabAt(1).select();
        View tab = tab(activity, DownloadedMoviesFragment.class);
        // The total reads "2", counting both files.
        assertEquals("2", text(tab, R.id.txtTotalDownloaded));
    }

    @Test
    public void onlyMovieDownloadsAreListedAndCountedAndAClosedScreenHearsNoMore() throws Exception {
        server = Provider.start();
        Provider.logIn();
        // Movie downloads and the first series download are held; the second series one finishes.
        slowServer = Downloads.heldFileServer(releaseSlowServer, "/series/demo/demo123/5002.mp4");
        ActivityController<DownloadedMoviesActivity> screen = Robolectric.buildActivity(DownloadedMoviesActivity.class).setup();
        View tab = tab(screen.get(), DownloadingMoviesFragment.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Downloads.fetchEvents gives a list of Fetch event names that the waits below poll.
        List<String> events = Downloads.fetchEvents();

        String url = "http://127.0.0.1:" + slowServer.getAddress().getPort();
        String files = "file://" + new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        download = new Request(url + "/movie/demo/demo123/1001.mp4", files + "/Movies/Action/1001.mp4");
        Constants.fetch.enqueue(download, null, null);
        // Two series requests go alongside the movie; this tab counts movie downloads only.
        Constants.fetch.enqueue(new Request(url + "/series/demo/demo123/5001.mp4", files + "/Series/Drama/Harbour Lights/S1/5001.mp4"), null, null);
        Constants.fetch.enqueue(new Request(url + "/series/demo/demo123/5002.mp4", files + "/Series/Drama/Harbour Lights/S1/5002.mp4"), null, null);
        // "completed" comes from the second series download, the only one not held.
        Provider.waitFor(() -> events.contains("completed"));
        // One row, the held movie; both series downloads are left out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", text(tab, R.id.txtTotalDownloading));
        assertEquals(View.GONE, tab.findViewById(R.id.txtNoDownloading).getVisibility());

        // The screen is destroyed first, then a second movie is enqueued.
        screen.pause().stop().destroy();
        Constants.fetch.enqueue(new Request(url + "/movie/demo/demo123/1002.mp4", files + "/Movies/Action/1002.mp4"), null, null);
        // Waits until five events in all have arrived, so the new movie's events were delivered
        // before the adapter is checked again.
        Provider.waitFor(() -> events.size() == 5);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
