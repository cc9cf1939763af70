/*
 * Walks the app's main path under Robolectric with a stub server: the launcher activity found from
 * the manifest, the activation code and username and password logins, and the movies grid leading
 * to a movie's detail. Each test starts logged out, and tearDown resets the static
 * Constants.bgImage that the launcher sets. The detail tests share openFirstTile, which logs in,
 * downloads the catalogue, waits for the grid and clears recorded starts so only the tap's intent
 * is read.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.MovieStreamsAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;
import com.garlalin.player.utility.Constants;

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

/** The main path: the launcher, both logins against the stand-in, a movie's detail from the grid. */
@RunWith(RobolectricTestRunner.class)
public class MainPathTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        app = RuntimeEnvironment.getApplication();
        // The login store is a process-wide singleton: start every test logged out.
        SharedPrefManager.getLoginInstance(app).logout();
    }

    @After
    public void tearDown() {
        server.stop();
        // Constants.bgImage is static and the launcher test changes it, so it is put back for
        // later tests.
        Constants.bgImage = "default";
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next start.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean loggedIn() {
        return SharedPrefManager.getLoginInstance(RuntimeEnvironment.getApplication()).isUserLogin();
    }

    @Test
    public void launcherAppliesTheThemeImageAndRoutesByTheStoredLogin() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // themeType 2 with a darkImage path makes the launcher copy that path into
        // Constants.bgImage, checked below.
        app.getSharedPreferences("LPTV_PREF", 0).edit().putInt("themeType", 2).putString("darkImage", "/sdcard/dark.png").apply();

        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // With no stored login the launcher starts LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("/sdcard/dark.png", Constants.bgImage);

        Provider.logIn();
        // The same launch after a stored login goes to the dashboard instead.
        splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(NewDashboardActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void activationCodeLogsInOrIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText code = login.findViewById(R.id.et_activation_code);
        // An empty code is refused at once with a toast.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("Please write your activation code...", ShadowToast.getTextOfLatestToast());

        code.setText("1234");
        login.findViewById(R.id.bt_login).performClick();
        // A wrong code is refused only after the server answers, so the toast is polled for, and
        // no login is stored.
        Provider.waitFor(() -> "Wrong Credential!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedIn());

        code.setText("4815162342");
        login.findViewById(R.id.bt_login).performClick();
        Provider.waitFor(MainPathTest::loggedIn);
        // A valid code is stored as the username, with "No Expiry" as exp_date and the built-in
        // player as movieValue in the other preferences.
        assertEquals("4815162342", SharedPrefManager.getLoginInstance(app).getUserData().getString("username", ""));
        assertEquals("No Expiry", SharedPrefManager.getLoginInstance(app).getUserData().getString("exp_date", ""));
        assertEquals("Build-In Player", SharedPrefOthers.getLoginInstance(app).getUserData().getString("movieValue", ""));
        Intent dashboard = started(login);
        assertEquals(NewDashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The dashboard intent carries isFromLogin true and the login screen finishes.
        assertTrue(dashboard.getBooleanExtra("isFromLogin", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void usernamePasswordLoginStoresTheLoginOnlyForTheRightPassword() {
        LoginUsernamePasswordActivity login = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.rl_email)).setText(Provider.USER);
        ((EditText) login.findViewById(R.id.rl_remember_me)).setText("wrong");
        // The field with id rl_remember_me took the password "wrong".
        login.findViewById(R.id.rl_bt_submit).performClick();
        Provider.waitFor(() -> "Wrong Credential!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedIn());

        // Provider.logIn with the right password stores the username.
        Provider.logIn();
        assertEquals(Provider.USER, SharedPrefManager.getLoginInstance(app).getUserData().getString("username", ""));
    }

    /**
     * After the login and the dashboard's catalogue download, the movies screen opens its first
     * category (Action), whose movies it fetches and stores itself; a tap on the grid's first tile
     * (Last Signal, highest id first) opens the detail as the screen does.
     */
    private MovieDetailActivity openFirstTile() {
        // Logs in and downloads the catalogue first, so the movies screen finds its categories
        // already stored.
        Provider.logIn();
        Provider.downloadCatalogue();
        MovieStreamActivity screen = Robolectric.buildActivity(MovieStreamActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.channel_rcv);
        // infoList is static on the adapter and must hold both movies; holder 0 must also be bound
        // before it can be tapped.
        Provider.waitFor(() -> MovieStreamsAdapter.infoList.size() == 2 && grid.findViewHolderForAdapterPosition(0) != null);
        // Starts from the screen's setup are dropped so started() returns the tile's intent.
        shadowOf(screen).clearNextStartedActivities();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = started(screen);
        // The licence gate's "1" suffix: the stand-in's movie 1002 is stored as 10021.
        assertEquals(10021, intent.getIntExtra("streamID", 0));
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        // Clearing the detail's own starts lets the play test check that its tap starts nothing.
        shadowOf(detail).clearNextStartedActivities();
        return detail;
    }

    private static View shownMovie(MovieDetailActivity detail) {
        RecyclerView recycler = detail.findViewById(R.id.movieRecycler);
        // Polls until the detail list binds its first row.
        Provider.waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        return recycler.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void movieDetailShowsTheTappedMovieAndKeepsTheFavourite() {
        MovieDetailActivity detail = openFirstTile();
        View movie = shownMovie(detail);
        assertEquals("Last Signal", ((TextView) movie.findViewById(R.id.tv_movie_name_info)).getText().toString());
        assertEquals("Action", ((TextView) movie.findViewById(R.id.tv_category_name_info)).getText().toString());
        // The detail asks the provider for movie 10021, which it does not know: no plot comes back.
        Provider.waitFor(() -> ShadowLog.getLogsForTag("call").stream().anyMatch(log -> log.msg.contains("JSONException")));
        // So the info text lacks the plot that begins with A radio operator.
        assertFalse(((TextView) movie.findViewById(R.id.tv_movie_info)).getText().toString().startsWith("A radio operator"));

        // Favouriting stores 10021 in the database and marks the same entry in the shared
        // infoList; unfavouriting empties the stored favourites.
        movie.findViewById(R.id.iconNotFavorite).performClick();
        assertEquals(10021, new Database(detail).getFavMovie().get(0).getStream_id());
        assertTrue(MovieStreamsAdapter.infoList.get(0).isFave());
        movie.findViewById(R.id.iconFavorite).performClick();
        assertTrue(new Database(detail).getFavMovie().isEmpty());
    }

    @Test
    public void movieDetailRefusesPlayBehindTheProviderCheck() {
        MovieDetailActivity detail = openFirstTile();
        // The dashboard's own provider check ran with the catalogue download, under this app's label.
        shownMovie(detail).findViewById(R.id.tv_play).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // peekNextStartedActivity leaves the queue alone; null means the play tap started no
        // activity.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        // A dialog gives the refusal instead.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertTrue(message.getText().toString().startsWith("Your Provider has not provided official app"));
    }

    @Test
    public void anActiveAccountWithoutACreationDateLogsIn() {
        Provider.logIn("nodate", "nodate1");
        // An account with no creation date stores an empty created_at and still logs in, by either
        // login path.
        assertEquals("", SharedPrefManager.getLoginInstance(app).getUserData().getString("created_at", ""));

        SharedPrefManager.getLoginInstance(app).logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_activation_code)).setText("1123581321");
        login.findViewById(R.id.bt_login).performClick();
        Provider.waitFor(MainPathTest::loggedIn);
        assertEquals("", SharedPrefManager.getLoginInstance(app).getUserData().getString("created_at", ""));
    }
}
