/*
 * Checks each settings dialog by saving a value and then looking for it where another part of the
 * app uses it: the player's request header, the launcher restart and locale, the EPG screen's
 * shift, the dashboard's clock and EPG button, the stored player choice, the parental screen and
 * the splash screen's background. Each test starts from a stub provider, a login that stores the
 * default settings, and a fresh settings screen whose started-activity queue has been emptied, so
 * next() reports only what the test's own clicks started. tearDown restores the static background
 * image and the default locale that the theme and language tests change. Saved values are read
 * from the login's SharedPrefOthers store or from LPTV_PREF, whichever the dialog writes to.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.testing.Clock;
import com.garlalin.player.testing.Provider;
import com.garlalin.player.utility.Constants;
import com.sun.net.httpserver.HttpServer;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Locale;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The settings screen: each dialog saves the value that the screens reading it use. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Holds the picture files made by picture(); JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private Application app;
    private SettingActivity settings;
    /**
     * Captured when the test object is built, so tearDown can restore the locale that the language
     * test changes.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        app = RuntimeEnvironment.getApplication();
        // The login stores the default settings that the dialogs start from.
        Provider.logIn();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Starts queued while the screen was being built are cleared, so each test sees only the
        // starts its own clicks cause.
        shadowOf(settings).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
        // bgImage is static and the splash screen sets it in the theme test, so it is put back for
        // later tests.
        Constants.bgImage = "default";
        Locale.setDefault(locale);
    }

    /**
     * Each card opens a dialog, and the most recently shown one is returned.
     */
    private Dialog open(int card) {
        settings.findViewById(card).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static boolean checked(Dialog dialog, int id) {
        return ((RadioButton) dialog.findViewById(id)).isChecked();
    }

    private SharedPreferences others() {
        return SharedPrefOthers.getLoginInstance(app).getUserData();
    }

    /**
     * Pops the next started activity and returns its class name, or null if nothing was started;
     * each call consumes one entry.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void generalSettingsSaveTheUserAgentThePlayerSendsAndTheLanguageTheLauncherApplies() throws Exception {
        Dialog general = open(R.id.rl_general_settings_card);
        EditText agent = general.findViewById(R.id.et_user_agent);
        // The user agent that the login stores by default.
        assertEquals("TvStarIPTVPlayer", agent.getText().toString());
        agent.setText("SettingsTest/1.0");
        click(general, R.id.btnSave);
        assertEquals("Saved successfully!", ShadowToast.getTextOfLatestToast());
        // No language picked: no restart.
        assertNull(next(settings));
        // The player is really started against a local server so that the header it sends can be
        // read.
        assertEquals("SettingsTest/1.0", userAgentSentByThePlayer());

        general = open(R.id.rl_general_settings_card);
        click(general, R.id.spinner1);
        // The language field opens a list dialog in which item9 is German.
        ShadowDialog.getLatestDialog().findViewById(R.id.item9).performClick();
        assertEquals("German", ((TextView) general.findViewById(R.id.spinner1)).getText().toString());
        click(general, R.id.btnSave);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // Saving a language restarts the app from its launcher activity with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The next start applies the stored language again.
        Locale.setDefault(Locale.US);
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        assertEquals("de", Locale.getDefault().getLanguage());
    }

    /** The User-Agent header of the built-in player's request for a stream. */
    private String userAgentSentByThePlayer() throws Exception {
        // A one-slot array, because the handler lambda cannot assign to a local variable.
        String[] agent = new String[1];
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // stream URL.
        HttpServer stream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stream.createContext("/", exchange -> {
            agent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
            // Only the request header matters: the status is 404, and a length of -1 sends no
            // body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        stream.start();
        try {
            // The stream URL goes in the name extra with the type downloaded, and the player
            // requests that address.
            Intent intent = new Intent(app, PlayerActivity.class).putExtra("type", "downloaded")
                    .putExtra("name", "http://127.0.0.1:" + stream.getAddress().getPort() + "/clip.ts");
            ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
            Provider.waitFor(() -> agent[0] != null);
            player.pause().stop().destroy();
        } finally {
            // The local server is stopped even when the wait fails.
            stream.stop(0);
        }
        return agent[0];
    }

    @Test
    public void streamFormatIsKeptAndTheEpgShiftIsWhatTheEpgScreenUses() {
        Dialog format = open(R.id.rl_stream_format_card);
        assertTrue(checked(format, R.id.rdbDefault));
        click(format, R.id.rdbm3u8);
        click(format, R.id.btnSave);
        format = open(R.id.rl_stream_format_card);
        // Reopening the dialog shows m3u8 still checked, so the choice was stored.
        assertTrue(checked(format, R.id.rdbm3u8));

        Dialog shift = open(R.id.rl_epg_shift_card);
        TextView spinner = shift.findViewById(R.id.spinner1);
        assertEquals("0", spinner.getText().toString());
        spinner.performClick();
        // In the shift list, item16 is the entry the EPG screen reports as +3 below.
        ShadowDialog.getLatestDialog().findViewById(R.id.item16).performClick();
        click(shift, R.id.btnSave);
        // The EPG screen (with the dashboard's fixed live rows and one category) takes it.
        ArrayList<LiveCategoryGetterSetter> categories = new ArrayList<>();
        categories.add(new LiveCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(1, "News", 0, 0, ""));
        new Database(app).addLiveCategory(categories);
        // The shift is read straight from the built EPG screen's timeShiftEpg field.
        assertEquals("+3", Robolectric.buildActivity(EpgCategoryActivity.class).setup().get().timeShiftEpg);

        Dialog timeline = open(R.id.rl_epg_channel_update_card);
        assertTrue(checked(timeline, R.id.rdballchannels));
        click(timeline, R.id.rdbwithepg);
        click(timeline, R.id.btnSave);
        // The timeline choice is stored as timeLineEPG in the login preferences.
        assertEquals("WithEPG", others().getString("timeLineEPG", ""));
    }

    private NewDashboardActivity dashboard() {
        return Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
    }

    @Test
    public void timeFormatAndAutomationReachTheDashboard() {
        // As when the EPG refresh time stored at login has passed.
        SharedPrefOthers.getLoginInstance(app).SaveEPGTime(0);
        NewDashboardActivity dashboard = dashboard();
        // In the default 12-hour format the clock has a suffix after the time, which the pattern
        // matches as a space followed by non-space characters.
        assertTrue(((TextView) dashboard.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d: \\S+"));
        dashboard.findViewById(R.id.epg).performClick();
        // With the refresh time already passed, the EPG button leads to the import screen.
        assertEquals(NewImportEpgActivity.class.getName(), next(dashboard));

        Dialog time = open(R.id.rl_time_format_card);
        assertTrue(checked(time, R.id.rdb12hr));
        click(time, R.id.rdb24hr);
        click(time, R.id.btnSave);

        Dialog automation = open(R.id.rl_automation_card);
        CheckBox live = automation.findViewById(R.id.cb_automation_live_vod);
        // Both automation boxes start checked.
        assertTrue(live.isChecked());
        assertTrue(((CheckBox) automation.findViewById(R.id.cb_automation_epg)).isChecked());
        live.setChecked(false);
        long saved = System.currentTimeMillis();
        click(automation, R.id.btnSave);
        // The setting is stored as the string "false", not as a boolean.
        assertEquals("false", others().getString("automationLive", ""));
        // The EPG refresh is due one minute after the save.
        long due = others().getLong("ExpiredTimeEPG", 0) - saved;
        // The window allows ten seconds of slack between reading the clock and the save, and the
        // message shows the actual gap if the check fails.
        assertTrue(String.valueOf(due), due >= 60_000 && due < 70_000);

        dashboard = dashboard();
        // In 24-hour format the clock is only HH:MM.
        assertTrue(((TextView) dashboard.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));
        dashboard.findViewById(R.id.epg).performClick();
        // The save moved the refresh into the future, so the EPG button now opens the EPG screen
        // directly.
        assertEquals(EpgCategoryActivity.class.getName(), next(dashboard));
    }

    @Test
    public void aSectionGetsThePlayerChosenAmongTheBuiltInAndAddedOnesUntilReset() {
        // An added player is stored in the database and listed after the built-in one.
        new Database(app).addPlayer(new AppInfo("VLC", "org.videolan.vlc"));
        Dialog players = open(R.id.cv_player_card_);
        click(players, R.id.sp_live);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.playersRecycler);
        // The dialog's list is measured and laid out by hand so its view holders exist before one
        // is fetched by position.
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        assertEquals(2, list.getAdapter().getItemCount());
        View vlc = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("VLC", ((TextView) vlc.findViewById(R.id.txtPlayer)).getText().toString());
        vlc.performClick();
        // Picking a player stores its name as liveValue and shows it in the section's field.
        assertEquals("VLC", others().getString("liveValue", ""));
        assertEquals("VLC", ((TextView) players.findViewById(R.id.sp_live)).getText().toString());

        click(players, R.id.btnReset);
        // Reset asks for confirmation, then closes the dialog and stores the built-in player's
        // name again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("Reset Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(players.isShowing());
        assertEquals("Build-In Player", others().getString("liveValue", ""));
    }

    @Test
    public void parentalPasswordIsSetOnceThenAskedForBeforeTheParentalScreen() {
        Dialog set = open(R.id.rl_parental_card);
        click(set, R.id.bt_save_password);
        // An empty password, an empty confirmation and a mismatch each only show a toast and start
        // nothing.
        assertEquals("Please Enter Password!!", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.tv_password)).setText("1234");
        click(set, R.id.bt_save_password);
        assertEquals("Please Enter Confirm Password!!", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.tv_confirm_password)).setText("4321");
        click(set, R.id.bt_save_password);
        assertEquals("Password Didn't Matched!!", ShadowToast.getTextOfLatestToast());
        assertNull(next(settings));
        ((EditText) set.findViewById(R.id.tv_confirm_password)).setText("1234");
        click(set, R.id.bt_save_password);
        assertEquals(ParentalControlActivity.class.getName(), next(settings));
        // The password is stored in LPTV_PREF under parentalPassword, the same value the series
        // screen's lock checks.
        assertEquals("1234", app.getSharedPreferences("LPTV_PREF", 0).getString("parentalPassword", ""));

        // Once a password is stored, the same card opens a verify dialog with a single field.
        Dialog verify = open(R.id.rl_parental_card);
        ((EditText) verify.findViewById(R.id.et_password)).setText("4321");
        click(verify, R.id.bt_save_password);
        assertEquals("Incorrect Password!!", ShadowToast.getTextOfLatestToast());
        assertNull(next(settings));
        ((EditText) verify.findViewById(R.id.et_password)).setText("1234");
        click(verify, R.id.bt_save_password);
        assertEquals(ParentalControlActivity.class.getName(), next(settings));
        assertFalse(verify.isShowing());
    }

    private Uri picture(int width) throws Exception {
        File file = folder.newFile("bg" + width + ".png");
        // The image is the given width and 2 pixels tall; only the width matters to the picker.
        ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void themeImageIsPickedWideEnoughAndTheChosenThemeAppliesFromTheNextStart() throws Exception {
        Dialog theme = open(R.id.dark_mode);
        assertTrue(checked(theme, R.id.rdbDefault));
        // The gallery needs the storage permission first.
        click(theme, R.id.btnChangeImages);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered with request code 201 and answered with a toast.
        settings.onRequestPermissionsResult(201, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied...!", ShadowToast.getTextOfLatestToast());
        // The permission is granted directly, so the next click goes straight to the gallery
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(theme, R.id.btnChangeImages);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(1000)));
        // A 1000-pixel-wide image is refused with a toast naming the 1500-pixel minimum.
        assertEquals("Image width should be more than 1500px!", ShadowToast.getTextOfLatestToast());
        Uri wide = picture(1600);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(wide));
        // An image wide enough opens an upload dialog that asks which theme the image is for.
        Dialog upload = ShadowDialog.getLatestDialog();
        click(upload, R.id.rdbDark);
        click(upload, R.id.btnSave);
        SharedPreferences prefs = app.getSharedPreferences("LPTV_PREF", 0);
        assertEquals(wide.getPath(), prefs.getString("darkImage", ""));
        // Only the chosen theme's image is stored; the light image stays at its default.
        assertEquals("default", prefs.getString("lightImage", "default"));

        click(theme, R.id.rdbDark);
        click(theme, R.id.btnSave);
        // Saving the theme restarts the app at the splash screen and finishes the settings screen.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        // The splash start copies the stored dark image path into the static bgImage.
        assertEquals(wide.getPath(), Constants.bgImage);
    }

    @Test
    public void cardsOpenTheirScreensAndDownloadsWaitsForTheStoragePermission() {
        settings.findViewById(R.id.downloads).performClick();
        // Downloads first requests the write permission and opens nothing else yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(settings).clearNextStartedActivities();
        // The grant is delivered with request code 1, which opens the downloads screen.
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DownloadsActivity.class.getName(), next(settings));

        // The remaining cards open their screens with no permission step; the two arrays pair each
        // card with its screen by index.
        int[] cards = {R.id.cv_external_players, R.id.card_Vpn, R.id.speed_test, R.id.logo};
        Class<?>[] screens = {AddedExternalPlayerActivity.class, VpnActivity.class, SpeetTestActivity.class, NewDashboardActivity.class};
        for (int i = 0; i < cards.length; i++) {
            settings.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), next(settings));
        }
    }

    @Test
    public void theClockStopsWhenTheScreenIsDestroyed() {
        // The helper receives the whole controller so that it can drive the screen to destroy
        // itself and check its clock.
        Clock.assertStopsAtDestroy(Robolectric.buildActivity(SettingActivity.class).setup());
    }
}
