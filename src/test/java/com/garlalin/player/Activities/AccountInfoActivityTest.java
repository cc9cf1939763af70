/*
 * Robolectric tests of the account screen against a stub server that Provider starts before each
 * test and stops after it. One test logs in with Provider, checks each field the screen shows,
 * then tries logout twice: No keeps the login, and Yes clears the login and the settings and
 * returns to the login screen. The other test logs in with an activation code and checks the trial
 * labels and image, then marks the account expired.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import stubserver.StubServer;

/** The account screen shows the login the app stored; its logout forgets it. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        app = RuntimeEnvironment.getApplication();
        // Clears any login left from an earlier test, so each test starts logged out.
        SharedPrefManager.getLoginInstance(app).logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the shown text of a TextView on the screen by its view id.
     */
    private static String text(AccountInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id that the background image was loaded from, as Robolectric's
     * shadow records it, so the test can compare it with R.drawable ids.
     */
    private static int image(AccountInfoActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.imgBg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheStoredAccountAndLogoutForgetsItAndReturnsToLogin() {
        Provider.logIn();
        SharedPreferences login = SharedPrefManager.getLoginInstance(app).getUserData();
        // The screen is built after the login is stored, because it reads the account when it is
        // created.
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("demo", text(screen, R.id.tv_username));
        assertEquals("Active", text(screen, R.id.tv_status));
        assertEquals(app.getString(R.string.no), text(screen, R.id.tv_is_trial));
        assertEquals("Paid", text(screen, R.id.tv_status_paid));
        assertEquals("0", text(screen, R.id.tv_active_conn));
        assertEquals("1", text(screen, R.id.tv_max_connections));
        // Dates are compared with what the login store holds rather than with literals, so these
        // checks do not depend on their format.
        assertEquals(login.getString("exp_date", "?"), text(screen, R.id.tv_expiry_date));
        assertEquals(login.getString("created_at", "?"), text(screen, R.id.tv_created_at));
        assertEquals(R.drawable.img_default_, image(screen));

        screen.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing No only closes the dialog; the login must still be there afterwards.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPrefManager.getLoginInstance(app).isUserLogin());

        screen.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(SharedPrefManager.getLoginInstance(app).isUserLogin());
        // The settings share the login's file: they go too.
        assertEquals("", SharedPrefOthers.getLoginInstance(app).getUserData().getString("StreamFormat", ""));
        // Logout's only navigation is to LoginActivity, and it also finishes this screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTrialShowsTheTrialImageUnlessItHasExpired() {
        LoginActivity code = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.et_activation_code)).setText("4815162342");
        // Logging in runs against the stub server off the main thread, so the test waits until the
        // login store reports a logged-in user.
        code.findViewById(R.id.bt_login).performClick();
        Provider.waitFor(() -> SharedPrefManager.getLoginInstance(app).isUserLogin());

        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals(app.getString(R.string.yes), text(screen, R.id.tv_is_trial));
        assertEquals("Trial", text(screen, R.id.tv_status_paid));
        // A trial account shows the fixed text No Expiry instead of a date.
        assertEquals("No Expiry", text(screen, R.id.tv_expiry_date));
        assertEquals(R.drawable.img_trial, image(screen));

        // Only the status changes (the store skips empty values).
        SharedPrefManager.getLoginInstance(app).saveMarchentData("", "", "", "", "Expired", "", "", "", "", "", "", "", "", "", "", "", "", "");
        // A fresh screen is built because the first one read the account only when it was created.
        screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("Trial", text(screen, R.id.tv_status_paid));
        assertEquals(R.drawable.img_expired, image(screen));
    }
}
