/*
 * Checks that the downloads hub's two cards start the downloaded movies and series screens, and
 * that the storage choice dialog writes the "path" preference when Start is pressed but not on
 * Cancel.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.garlalin.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

    @Test
    public void cardsOpenTheDownloadedScreensAndTheFolderChoiceIsKeptOnlyOnStart() {
        DownloadsActivity hub = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        hub.findViewById(R.id.cdMovies).performClick();
        // getNextStartedActivity removes the intent it returns, so each card's check sees only its
        // own start.
        assertEquals(DownloadedMoviesActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.cdSeries).performClick();
        assertEquals(DownloadedSeriesActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // The same preferences file the activity writes, opened with mode 0, MODE_PRIVATE.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LPTV_PREF", 0);
        Dialog dialog = choosePath(hub);
        assertTrue(((RadioButton) dialog.findViewById(R.id.rdbPhone)).isChecked());
        dialog.findViewById(R.id.rdbCard).performClick();
        dialog.findViewById(R.id.btnCancel).performClick();
        // Cancel left "path" unset, so the "none" default comes back.
        assertEquals("none", prefs.getString("path", "none"));

        dialog = choosePath(hub);
        // The reopened dialog shows the phone option again, so the earlier card click was
        // discarded.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rdbPhone)).isChecked());
        dialog.findViewById(R.id.rdbCard).performClick();
        dialog.findViewById(R.id.btnStart).performClick();
        assertEquals("card", prefs.getString("path", ""));
        // A third dialog opens with the stored card choice already checked.
        assertTrue(((RadioButton) choosePath(hub).findViewById(R.id.rdbCard)).isChecked());
    }

    private static Dialog choosePath(DownloadsActivity hub) {
        hub.findViewById(R.id.itemChoosePath).performClick();
        return ShadowDialog.getLatestDialog();
    }
}
