/*
 * Drives the series category screen under Robolectric against a stub provider, with a login and a
 * downloaded catalogue prepared before each test. The left list holds the categories: position 0
 * is ALL, 1 the favourites row, and provider categories start at position 4 (category 20, then 21
 * at 5). The grid shows the selected category's series and is read through names(), which reads
 * only the cards currently attached. The parental unlock list in Constants is static, so it is
 * cleared both before and after each test. row() is shared with the other screen tests as the way
 * to reach a laid-out item.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The series screen: categories, the grid, search, sort, favourites and the parental lock. */
@RunWith(RobolectricTestRunner.class)
public class SeriesCategoryActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        app = RuntimeEnvironment.getApplication();
        Provider.logIn();
        // unlockedCategoriesList is static, so an unlock left by one test would otherwise open a
        // locked category in the next.
        Constants.unlockedCategoriesList.clear();
        // The catalogue is stored before any screen is built, so the categories and series are
        // already in place when the screen reads them.
        Provider.downloadCatalogue();
    }

    @After
    public void tearDown() {
        Constants.unlockedCategoriesList.clear();
        server.stop();
    }

    /**
     * Reads the name of each attached card in layout order. Cards that are not yet bound are
     * missing, so waiting for a given list also waits for the grid to be laid out.
     */
    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_movie_name1)).getText().toString());
        }
        return names;
    }

    /**
     * Waits until the list has bound a holder at the position, because
     * findViewHolderForAdapterPosition returns null until then. It is static so that the season
     * and other tests can share it.
     */
    static View row(RecyclerView list, int position) {
        Provider.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryShowsItsSeriesAndATappedSeriesOpensItsSeasons() {
        SeriesCategoryActivity activity = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.series_category_recycler_view);
        RecyclerView grid = activity.findViewById(R.id.channel_rcv);
        // The first provider category is selected at start.
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Harbour Lights")));
        // Position 4 is the first provider category, category 20, and it is marked by its selected
        // background.
        assertEquals(View.VISIBLE, row(categories, 4).findViewById(R.id.selectedBg).getVisibility());
        // ALL counts all three series; category 21 at position 5 counts one.
        assertEquals("(3)", text(row(categories, 0), R.id.count));
        assertEquals("(1)", text(row(categories, 5), R.id.count));

        row(categories, 5).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Flat Share")));
        row(grid, 0).findViewById(R.id.card_view).performClick();
        Intent seasons = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), seasons.getComponent().getClassName());
        // The dashboard stored the provider's series 2002 with the licence gate's "1" suffix.
        assertEquals(20021, seasons.getIntExtra("seriesID", 0));
        assertEquals(21, seasons.getIntExtra("catId", 0));
        assertEquals("Flat Share", seasons.getStringExtra("name"));
        // The cover is an image path on the stub server, so the expected value is built from that
        // server's url.
        assertEquals(server.url() + "/images/cover.png", seasons.getStringExtra("cover"));
        // The season screen asks the provider for series 20021, which it does not know: no seasons.
        SeasonActivity season = Robolectric.buildActivity(SeasonActivity.class, seasons).setup().get();
        // The EXCEPTION log marks the failed season request, and the season count is only checked
        // after it, so the check is not made before the answer arrives.
        Provider.waitFor(() -> !ShadowLog.getLogsForTag("EXCEPTION").isEmpty());
        assertEquals(0, ((RecyclerView) season.findViewById(R.id.series_season_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void lockedCategoryIsSkippedLeftOutOfAllAndOpensWithTheParentalPassword() {
        // In LPTV_PREF, a category id set to true locks that category; parentalPassword is the
        // value the unlock dialog compares against.
        app.getSharedPreferences("LPTV_PREF", 0).edit().putBoolean("20", true).putString("parentalPassword", "1234").apply();
        SeriesCategoryActivity activity = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.series_category_recycler_view);
        RecyclerView grid = activity.findViewById(R.id.channel_rcv);
        // The first unlocked provider category is selected at start.
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Flat Share")));
        // Locked category 20 at position 4 is passed over, so position 5 is selected.
        assertEquals(View.VISIBLE, row(categories, 5).findViewById(R.id.selectedBg).getVisibility());

        // ALL, in the "Normal" series sort stored at login: highest series id first.
        row(categories, 0).performClick();
        // Harbour Lights belongs to locked category 20, so ALL leaves it out.
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Little Robots", "Flat Share")));

        // Tapping a locked category opens the password dialog instead of loading the category.
        row(categories, 4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("4321");
        dialog.findViewById(R.id.bt_save_password).performClick();
        // A wrong password only shows a toast.
        assertEquals("Incorrect Password!!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_password)).setText("1234");
        dialog.findViewById(R.id.bt_save_password).performClick();
        // The right password closes the dialog, loads the category and adds 20 to the static
        // unlock list.
        assertFalse(dialog.isShowing());
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Harbour Lights")));
        assertTrue(Constants.unlockedCategoriesList.contains(20));
    }

    @Test
    public void sortIsSavedAndKeptOnReloadAndSearchNarrowsTheGrid() {
        SeriesCategoryActivity activity = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.series_category_recycler_view);
        RecyclerView grid = activity.findViewById(R.id.channel_rcv);
        row(categories, 0).performClick();
        // ALL at first lists all three series in the default order.
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Little Robots", "Flat Share", "Harbour Lights")));

        // The sort dialog's save button has the id bt_save_password.
        activity.findViewById(R.id.itemSort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.rb_ztoa)).setChecked(true);
        sort.findViewById(R.id.bt_save_password).performClick();
        // Z-A orders the series by name, descending.
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Little Robots", "Harbour Lights", "Flat Share")));
        // The choice is stored as seriesSort in the login preferences, and that stored value is
        // what the reload below applies.
        assertEquals("Z-A", SharedPrefOthers.getLoginInstance(app).getUserData().getString("seriesSort", ""));
        // Another category and back: the load applies the saved sort.
        row(categories, 4).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Harbour Lights")));
        row(categories, 0).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Little Robots", "Harbour Lights", "Flat Share")));

        activity.findViewById(R.id.itemSearch).performClick();
        // The search button reveals the hidden search bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayout2).getVisibility());
        ((EditText) activity.findViewById(R.id.search_view_movies)).setText("SHARE");
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Flat Share")));
        ((EditText) activity.findViewById(R.id.search_view_movies)).setText("");
        // Clearing the query brings all three series back.
        Provider.waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void longPressTogglesTheFavouriteThatTheFavouritesCategoryLists() {
        SeriesCategoryActivity activity = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.series_category_recycler_view);
        RecyclerView grid = activity.findViewById(R.id.channel_rcv);
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Harbour Lights")));
        View card = row(grid, 0);
        // A long press toggles the favourite: the first press adds it, with a toast, and shows the
        // heart on the card.
        card.findViewById(R.id.card_view).performLongClick();
        assertEquals("Add from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_favourite).getVisibility());
        // The favourite is stored under the suffixed id 20011, the id the grid holds.
        assertEquals(20011, new Database(app).getFavSeries().get(0).getSeries_id());
        card.findViewById(R.id.card_view).performLongClick();
        assertEquals("Remove from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card.findViewById(R.id.iv_favourite).getVisibility());
        assertTrue(new Database(app).getFavSeries().isEmpty());

        // A third press makes it a favourite again, so the favourites row at position 1 has
        // something to list and count.
        card.findViewById(R.id.card_view).performLongClick();
        row(categories, 1).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Harbour Lights")));
        assertEquals("(1)", text(row(categories, 1), R.id.count));
    }

    @Test
    public void aSeriesRatedWithNoNumberIsShownWithoutARating() throws Exception {
        // The provider's catalogue again, now with a rating written with a decimal comma.
        server.stop();
        // The catalogue is copied into a temporary directory with the rating changed, so the
        // shared stub data file stays unchanged.
        Path data = Files.createTempDirectory("catalogue");
        Files.writeString(data.resolve("data.json"), Files.readString(Paths.get(StubServer.DATA_DIR, "data.json"))
                .replace("\"rating\": \"7.5\"", "\"rating\": \"7,5\""));
        server = StubServer.start(0, data);
        // The new server listens on a new port, so api.origin is set to its url before logging in
        // again.
        System.setProperty("api.origin", server.url());
        Provider.logIn();
        // The dashboard, opened as it is right after a login, downloads and stores the changed
        // catalogue.
        Robolectric.buildActivity(NewDashboardActivity.class, new Intent(app, NewDashboardActivity.class).putExtra("isFromLogin", true)).setup();
        Database database = new Database(app);
        // The stored series in category 20 carrying "7,5" shows that the changed catalogue was
        // saved.
        Provider.waitFor(() -> database.getSeriesStreams(20).stream().anyMatch(series -> series.getRating().equals("7,5")));

        SeriesCategoryActivity activity = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.channel_rcv);
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Harbour Lights")));
        // A rating that is not a plain decimal number hides the rating box on the card.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.ratingBox).getVisibility());
    }
}
