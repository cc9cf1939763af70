package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;
import com.garlalin.player.utility.Constants;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import stubserver.StubServer;

/** A series' season screen against the provider stand-in: downloading an episode. */
@RunWith(RobolectricTestRunner.class)
public class SeasonDownloadTest {

    private StubServer server;
    private Download queued;

    @Before
    public void logIn() throws Exception {
        server = Provider.start();
        Provider.logIn();
    }

    @After
    public void stop() {
        if (queued != null) {
            Constants.fetch.delete(queued.getId());
        }
        server.stop();
    }

    @Test
    public void episodeDownloadIsSavedWithItsExtensionAfterTheAllFilesPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // The device's shared storage, which the all-files check looks at.
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);

        Intent intent = new Intent(app, SeasonActivity.class).putExtra("seriesID", 2001).putExtra("catId", 20)
                .putExtra("name", "Harbour Lights").putExtra("cover", "");
        ActivityController<SeasonActivity> controller = Robolectric.buildActivity(SeasonActivity.class, intent).setup();
        SeasonActivity season = controller.get();
        RecyclerView episodes = season.findViewById(R.id.channel_rcv);
        Provider.waitFor(() -> episodes.getAdapter() != null && episodes.findViewHolderForAdapterPosition(0) != null);

        Fetch before = Constants.fetch;
        episodes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutDownload).performClick();
        // Without the all-files permission the shared downloader is closed and cleared, and the
        // system's permission screen opens.
        Intent permissionScreen = shadowOf(season).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, permissionScreen.getAction());

        // Back from that screen, onResume builds a fresh downloader, and with the permission the
        // download goes ahead.
        controller.pause().resume();
        assertNotNull(Constants.fetch);
        assertNotSame(before, Constants.fetch);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(season).receiveResult(permissionScreen, 0, null);
        Provider.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        Provider.waitFor(() -> {
            Constants.fetch.getDownloads((List<Download> downloads) -> queued = downloads.isEmpty() ? null : downloads.get(0));
            return queued != null;
        });
        // Saved under the episode's own container extension, as movie downloads are.
        assertTrue(queued.getFile(), queued.getFile().endsWith("/Harbour Lights/S1/Harbour Lights - S01E01 - Arrival.mp4"));
    }
}
