/*
 * Checks the password change dialog of the parental control screen, with "1234" stored as the
 * parental password in LPTV_PREF. Each attempt fills the three fields and taps update, and the
 * latest toast and the stored value show which rule refused or accepted it. The order matters: the
 * one success changes the password that the last attempt is checked against.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.garlalin.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentalControlActivityTest {

    /**
     * The same dialog is reused across attempts because the failures leave it open.
     */
    private static void fill(Dialog dialog, String old, String changed, String confirm) {
        ((EditText) dialog.findViewById(R.id.tv_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.tv_new_password)).setText(changed);
        ((EditText) dialog.findViewById(R.id.tv_confirm_password)).setText(confirm);
        dialog.findViewById(R.id.btn_update).performClick();
    }

    @Test
    public void passwordChangesOnlyWithTheOldOneAndAMatchingConfirmation() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LPTV_PREF", 0);
        // As the settings' password dialog stores it.
        prefs.edit().putString("parentalPassword", "1234").apply();
        ParentalControlActivity activity = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        activity.findViewById(R.id.updatePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // An empty confirmation is refused even with the right old password.
        fill(dialog, "1234", "5678", "");
        assertEquals("Please Enter Confirm Password!!", ShadowToast.getTextOfLatestToast());
        // A wrong old password is refused even when the new one and its confirmation match.
        fill(dialog, "0000", "5678", "5678");
        assertEquals("Old Password is not Correct!!", ShadowToast.getTextOfLatestToast());
        fill(dialog, "1234", "5678", "8765");
        assertEquals("Password Didn't Matched!!", ShadowToast.getTextOfLatestToast());
        // None of the three failures changed the stored password.
        assertEquals("1234", prefs.getString("parentalPassword", ""));

        fill(dialog, "1234", "5678", "5678");
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", prefs.getString("parentalPassword", ""));
        // A success closes the dialog, so the next attempt has to open a new one.
        assertFalse(dialog.isShowing());

        // The next change is checked against the new password.
        activity.findViewById(R.id.updatePassword).performClick();
        fill(ShadowDialog.getLatestDialog(), "1234", "0000", "0000");
        assertEquals("Old Password is not Correct!!", ShadowToast.getTextOfLatestToast());
    }
}
