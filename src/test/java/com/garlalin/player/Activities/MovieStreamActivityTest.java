/*
 * Drives the movies screen through Robolectric against a local StubServer, with a logged-in
 * session and seven movie categories stored in the database before each test. Each test opens the
 * screen through open, which waits until the adapter's list shows the expected first category,
 * then taps rows, dialogs and text fields and checks the adapter's list, stored rows, toasts and
 * started intents. Rows are reached through Provider.row, and names() reads
 * MovieStreamsAdapter.infoList, a static list that the last filled grid replaces, so checks after
 * a fetch wait on it rather than read it once. tearDown stops both servers and empties the static
 * unlocked-category list.
 */
package com.garlalin.player.Activities;

import static com.garlalin.player.testing.Provider.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.MovieStreamsAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;
import com.garlalin.player.utility.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The movies screen against the provider stand-in: categories and their grids, search, sort,
 * favourites, the parental lock of a category and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieStreamActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another's server.
     */
    private StubServer server;
    /**
     * Only the feedback test creates this; it stays null elsewhere, which is why tearDown checks
     * it before stopping.
     */
    private HttpServer recorder;
    private Application app;
    /**
     * The "LPTV_PREF" store the screen reads; tests write lock flags and the parental password
     * here and read back flags such as loadAllMovies.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        Provider.logIn();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("LPTV_PREF", 0);
        // As the dashboard's catalogue run stores them: its four fixed rows, then the provider's.
        ArrayList<MovieCategoryGetterSetter> categories = new ArrayList<>();
        // The fixed rows' ids 10000 to 40000 sit above every provider id used here, and tests
        // address rows by position: 0 ALL, 1 FAVOURITES, 3 RECENTLY ADDED, 4 Action (id 10), 5
        // Comedy (11), 6 Documentary (12).
        categories.add(new MovieCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        categories.add(new MovieCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
        categories.add(new MovieCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));
        categories.add(new MovieCategoryGetterSetter(40000, "RECENTLY ADDED", 0, 0, ""));
        categories.add(new MovieCategoryGetterSetter(10, "Action", 0, 0, ""));
        categories.add(new MovieCategoryGetterSetter(11, "Comedy", 0, 0, ""));
        categories.add(new MovieCategoryGetterSetter(12, "Documentary", 0, 0, ""));
        // Stored before any screen is built, so each test starts from the same seven rows.
        new Database(app).addMovieCategory(categories);
    }

    @After
    public void tearDown() {
        server.stop();
        if (recorder != null) {
            recorder.stop(0);
        }
        // The list is static and outlives the activity; clearing it keeps the locked-category
        // test's unlock of id 10 from reaching later tests.
        Constants.unlockedCategoriesList.clear();
    }

    /**
     * Builds the activity through to its resumed state, then waits until the grid's list equals
     * firstGrid, the movies of whichever category the screen picks at start. Clearing the
     * started-activity queue afterwards means getNextStartedActivity later returns only intents
     * caused by the test's own taps.
     */
    private static MovieStreamActivity open(List<String> firstGrid) {
        MovieStreamActivity screen = Robolectric.buildActivity(MovieStreamActivity.class).setup().get();
        Provider.waitFor(() -> names().equals(firstGrid));
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    /**
     * Names come from the adapter's static list, not from the grid's views, so a replaced list
     * shows here before any layout pass.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (MovieStreamsGetterSetter movie : MovieStreamsAdapter.infoList) {
            names.add(movie.getName());
        }
        return names;
    }

    /**
     * The menu is fetched as the latest dialog Robolectric saw, so this must run right after the
     * long-press and before any other dialog opens.
     */
    private static Dialog tileMenu(RecyclerView grid, int position) {
        row(grid, position).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensTheFirstProviderCategoryAndEachCategoryShowsItsMoviesFromTheProvider() {
        // Action's two movies are the first grid.
        MovieStreamActivity screen = open(Arrays.asList("Last Signal", "Night Harbour"));
        RecyclerView categories = screen.findViewById(R.id.category_rcv);
        RecyclerView grid = screen.findViewById(R.id.channel_rcv);
        // Index 4 is the provider's first category, after the four fixed rows.
        assertEquals("Action", ((TextView) row(categories, 4).findViewById(R.id.category_name)).getText().toString());
        // The selected background marks Action as the open category.
        assertEquals(View.VISIBLE, row(categories, 4).findViewById(R.id.selectedBg).getVisibility());
        // The licence gate (under this app's label) stores "ID" as the int 1, which every fetched
        // id gets appended: the stand-in's 1002 is stored as 10021. The login's sort, "Normal",
        // puts the highest id first.
        assertEquals(10021, MovieStreamsAdapter.infoList.get(0).getStream_id());
        // The fetched category is also stored under category 10, both of its movies.
        assertEquals(2, new Database(app).getMovieStreams(10).size());

        // Row 5 is Comedy.
        row(categories, 5).performClick();
        Provider.waitFor(() -> names().equals(Arrays.asList("The Long Picnic", "Office Hours")));
        // Tapping the tile at position 1 starts the detail screen with that movie's stored id,
        // 10031, and its position in the list.
        row(grid, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10031, detail.getIntExtra("streamID", 0));
        assertEquals(1, detail.getIntExtra("position", -1));

        row(categories, 0).performClick();
        // ALL lists every movie of the three provider categories, two each, six in all.
        Provider.waitFor(() -> names().size() == 6);
        // The default read is true, so a missing key fails; the flag is false once ALL has loaded.
        assertFalse(prefs.getBoolean("loadAllMovies", true));
        // Row 3 is RECENTLY ADDED.
        row(categories, 3).performClick();
        // The provider's latest movies, newest first, kept for the next visit.
        Provider.waitFor(() -> names().equals(Arrays.asList("Mountain Roads", "Deep Blue Planet", "The Long Picnic", "Office Hours")));
        assertEquals(4, new Database(app).getLatestMovieStreams().size());
    }

    @Test
    public void allReplacesTheRowsOfTheCategoriesOpenedBefore() {
        MovieStreamActivity screen = open(Arrays.asList("Last Signal", "Night Harbour"));
        RecyclerView categories = screen.findViewById(R.id.category_rcv);
        row(categories, 0).performClick();
        Provider.waitFor(() -> names().size() == 6);
        // Tapping Action after ALL must show only its own two movies, not ALL's six with Action's
        // added.
        row(categories, 4).performClick();
        // Waits for the list to leave six before comparing, since Action's list arrives after the
        // tap returns.
        Provider.waitFor(() -> names().size() != 6);
        assertEquals(Arrays.asList("Last Signal", "Night Harbour"), names());
    }

    @Test
    public void searchFiltersCategoriesAndMoviesAndTheSortChoiceIsKeptForTheNextVisit() {
        MovieStreamActivity screen = open(Arrays.asList("Last Signal", "Night Harbour"));
        RecyclerView categories = screen.findViewById(R.id.category_rcv);
        // Opening search shows the second search bar with its category and movie fields.
        screen.findViewById(R.id.itemSearch).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchLayout2).getVisibility());
        ((EditText) screen.findViewById(R.id.search_view_movies)).setText("SIGNAL");
        Provider.waitFor(() -> names().equals(Arrays.asList("Last Signal")));
        ((EditText) screen.findViewById(R.id.search_view_movies)).setText("");
        Provider.waitFor(() -> names().size() == 2);
        ((EditText) screen.findViewById(R.id.search_view_cat)).setText("doc");
        Provider.waitFor(() -> categories.getAdapter().getItemCount() == 1);

        screen.findViewById(R.id.itemSort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        // Z to A puts Night Harbour before Last Signal; saving closes the dialog and re-sorts at
        // once, so names() is read without waiting.
        sort.findViewById(R.id.rb_ztoa).performClick();
        sort.findViewById(R.id.bt_save_password).performClick();
        assertEquals(Arrays.asList("Night Harbour", "Last Signal"), names());
        assertFalse(sort.isShowing());

        // The next visit reads the stored category from the database and sorts it the same way.
        open(Arrays.asList("Night Harbour", "Last Signal"));
    }

    @Test
    public void tileMenuAddsAndRemovesAFavouriteAndTheFavouritesCategoryShowsIt() {
        MovieStreamActivity screen = open(Arrays.asList("Last Signal", "Night Harbour"));
        RecyclerView categories = screen.findViewById(R.id.category_rcv);
        RecyclerView grid = screen.findViewById(R.id.channel_rcv);
        // A tile that is not a favourite offers only the add entry.
        Dialog menu = tileMenu(grid, 0);
        assertEquals(View.GONE, menu.findViewById(R.id.itemRemoveFav).getVisibility());
        menu.findViewById(R.id.itemAddFav).performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // The favourite is stored under the suffixed id 10021.
        assertEquals(10021, new Database(app).getFavMovie().get(0).getStream_id());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.iv_favourite).getVisibility());
        // The FAVOURITES row's count shows (1) without reopening the screen.
        TextView favouritesCount = row(categories, 1).findViewById(R.id.count);
        assertEquals("(1)", favouritesCount.getText().toString());

        // A new long-press builds a fresh menu, which now offers only removal.
        menu = tileMenu(grid, 0);
        assertEquals(View.GONE, menu.findViewById(R.id.itemAddFav).getVisibility());
        menu.findViewById(R.id.itemRemoveFav).performClick();
        assertTrue(new Database(app).getFavMovie().isEmpty());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.iv_favourite).getVisibility());

        // The second tile, Night Harbour, is favourited; the first was removed, so FAVOURITES
        // lists only this one.
        tileMenu(grid, 1).findViewById(R.id.itemAddFav).performClick();
        row(categories, 1).performClick();
        Provider.waitFor(() -> names().equals(Arrays.asList("Night Harbour")));
    }

    @Test
    public void lockedCategoryIsSkippedAtStartAndOpensOnlyWithTheParentalPassword() {
        // As the parental control screen locks a category and the settings store the password.
        prefs.edit().putBoolean("10", true).putString("parentalPassword", "1234").apply();
        // With Action (id 10) locked, the screen starts on the next provider category, Comedy.
        MovieStreamActivity screen = open(Arrays.asList("The Long Picnic", "Office Hours"));
        RecyclerView categories = screen.findViewById(R.id.category_rcv);

        // Tapping the locked row asks for the password instead of loading the grid.
        row(categories, 4).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        EditText password = verify.findViewById(R.id.et_password);
        // An empty field gives one toast and a wrong password another; both leave the dialog open
        // and id 10 still locked.
        verify.findViewById(R.id.bt_save_password).performClick();
        assertEquals("Please Enter Password!!", ShadowToast.getTextOfLatestToast());
        password.setText("4321");
        verify.findViewById(R.id.bt_save_password).performClick();
        assertEquals("Incorrect Password!!", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isShowing());
        assertFalse(Constants.unlockedCategoriesList.contains(10));

        // The right password closes the dialog, loads Action and records 10 as unlocked, which
        // tearDown clears.
        password.setText("1234");
        verify.findViewById(R.id.bt_save_password).performClick();
        assertFalse(verify.isShowing());
        Provider.waitFor(() -> names().equals(Arrays.asList("Last Signal", "Night Harbour")));
        assertTrue(Constants.unlockedCategoriesList.contains(10));
    }

    @Test
    public void feedbackNeedsAReasonAndIsPostedToThePlayerApi() throws Exception {
        MovieStreamActivity screen = open(Arrays.asList("Last Signal", "Night Harbour"));
        // From here requests pass through a recorder that hands them on to the stand-in.
        String[] seen = new String[2];
        // Port 0 lets the system choose a free port. Each request overwrites seen, so the
        // assertions describe the last one; the recorder fetches the same path and query from the
        // server with a plain GET and returns that body with status 200.
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            seen[0] = exchange.getRequestMethod();
            seen[1] = exchange.getRequestURI().toString();
            byte[] answer;
            try (InputStream in = new URL(server.url() + seen[1]).openStream()) {
                answer = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        recorder.start();
        // Points api.origin at the recorder's port so the feedback request passes through it.
        System.setProperty("api.origin", "http://127.0.0.1:" + recorder.getAddress().getPort());

        tileMenu(screen.findViewById(R.id.channel_rcv), 0).findViewById(R.id.itemFeedback).performClick();
        // Submitting before a reason is chosen only shows a toast.
        screen.FeedbackDialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Reason!", ShadowToast.getTextOfLatestToast());
        // Tapping the reason field opens a list dialog; the row at position 1 is sent as
        // wrong_output.
        screen.FeedbackDialog.findViewById(R.id.txtReason).performClick();
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.reasonsRecycler);
        row(reasons, 1).findViewById(R.id.layoutTitle).performClick();
        screen.FeedbackDialog.findViewById(R.id.btnSubmit).performClick();

        // The gate's id suffix names no movie of the stand-in, which answers "failed"; the screen
        // shows that as an outdated provider.
        Provider.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Your provide use outdate version"));
        assertEquals("POST", seen[0]);
        // The query carries the login's username and password, the action and the reason, and ends
        // with the type and the stored id 10021.
        assertTrue(seen[1], seen[1].startsWith("/player_api.php?username=demo&password=demo123&action=feedback&reason=wrong_output"));
        assertTrue(seen[1], seen[1].endsWith("&type=movies&stream_id=10021"));
    }

    @Test
    public void twoCategoriesTappedBeforeTheirMoviesArriveEachCountTheirOwn() {
        MovieStreamActivity screen = open(Arrays.asList("Last Signal", "Night Harbour"));
        RecyclerView categories = screen.findViewById(R.id.category_rcv);
        View comedy = row(categories, 5);
        View documentary = row(categories, 6);
        // Both taps happen before either category's movies arrive, so each row's count must come
        // from its own response.
        comedy.performClick();
        documentary.performClick();
        TextView comedyCount = comedy.findViewById(R.id.count);
        TextView documentaryCount = documentary.findViewById(R.id.count);
        // A row's count stays hidden until its category has loaded.
        Provider.waitFor(() -> comedyCount.getVisibility() == View.VISIBLE && documentaryCount.getVisibility() == View.VISIBLE);
        assertEquals("(2)", comedyCount.getText().toString());
        assertEquals("(2)", documentaryCount.getText().toString());
        // Comedy's two movies are stored under its id 11.
        assertEquals(2, new Database(app).getMovieStreams(11).size());
    }
}
