package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Fragments.DownloadedSeriesFragment;
import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/** The downloaded series browser: folders renamed and deleted inside a category. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedSeriesScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // The folder that DownloadedSeriesFragment scans.
    private final File root = new File("/storage/emulated/0/" + app.getString(R.string.app_name) + "/Series");

    @After
    public void cleanUp() {
        deleteTree(root);
    }

    @Test
    public void seriesFolderOfTheSecondCategoryIsRenamedAndDeletedItselfOnly() throws Exception {
        // The series and their categories as the dashboard's catalogue download stores them.
        StubServer server = Provider.start();
        Provider.logIn();
        Provider.downloadCatalogue();
        server.stop();
        assertTrue(new File(root, "Drama/Harbour Lights").mkdirs());
        assertTrue(new File(root, "Comedy/Flat Share").mkdirs());

        DownloadedSeriesActivity activity = Robolectric.buildActivity(DownloadedSeriesActivity.class).setup().get();
        View tab = tab(activity);
        RecyclerView folders = tab.findViewById(R.id.seriesPathRecycler);
        // The folders are listed in the order the disk gives them; the series of the category
        // listed second stand after the first one's in the full list.
        String second = name(folders, 1);
        String first = name(folders, 0);
        String firstSeries = second.equals("Drama") ? "Flat Share" : "Harbour Lights";

        row(folders, 1).performClick();
        row(folders, 0).findViewById(R.id.layoutRename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtFileName)).setText("Renamed");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(new File(root, second + "/Renamed").isDirectory());
        assertEquals("Renamed", name(folders, 0));
        openCategory(tab, folders, first);
        assertEquals(firstSeries, name(folders, 0));

        openCategory(tab, folders, second);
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
        tab.findViewById(R.id.txtAll).performClick();
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            if (name(folders, i).equals(category)) {
                row(folders, i).performClick();
                return;
            }
        }
        throw new AssertionError(category + " not listed");
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.category_name)).getText().toString();
    }

    private static View tab(DownloadedSeriesActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadedSeriesFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("DownloadedSeriesFragment not shown");
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
