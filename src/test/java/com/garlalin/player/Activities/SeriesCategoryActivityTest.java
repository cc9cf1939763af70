package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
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
import org.robolectric.shadows.ShadowToast;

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
        Constants.unlockedCategoriesList.clear();
        storeSeries(app, server.url());
    }

    @After
    public void tearDown() {
        Constants.unlockedCategoriesList.clear();
        server.stop();
    }

    /**
     * The series tables as the dashboard's catalogue run fills them: its four fixed rows first,
     * then the provider's categories and series (pictures as the stand-in's URLs).
     */
    static void storeSeries(Context context, String origin) {
        Database database = new Database(context);
        database.addSeriesCategory(new ArrayList<>(Arrays.asList(new SeriesCategoryGetterSetter(10000, "ALL", 0, 0, ""),
                new SeriesCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""), new SeriesCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""),
                new SeriesCategoryGetterSetter(40000, "RECENTLY ADDED", 0, 0, ""), new SeriesCategoryGetterSetter(20, "Drama", 0, 0, ""),
                new SeriesCategoryGetterSetter(21, "Comedy", 0, 0, ""), new SeriesCategoryGetterSetter(22, "Kids", 0, 0, ""))));
        String cover = origin + "/images/cover.png";
        database.addSeriesStreams(new ArrayList<>(Arrays.asList(
                new SeriesStreamsGetterSetter(1, "Harbour Lights", 2001, cover, "Life in a small port town, one tide at a time.", "A. Actor, G. Actor",
                        "H. Director", "Drama", "2022-02-01", "1719792000", "7.5", "3.8", origin + "/images/backdrop.png", "", "25", 20),
                new SeriesStreamsGetterSetter(2, "Flat Share", 2002, cover, "", "", "", "", "", "1717200000", "6.8", "3.4", "", "", "22", 21),
                new SeriesStreamsGetterSetter(3, "Little Robots", 2003, cover, "", "", "", "", "", "1714521600", "7.9", "4.0", "", "", "11", 22))));
    }

    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_movie_name1)).getText().toString());
        }
        return names;
    }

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
        assertEquals(View.VISIBLE, row(categories, 4).findViewById(R.id.selectedBg).getVisibility());
        assertEquals("(3)", text(row(categories, 0), R.id.count));
        assertEquals("(1)", text(row(categories, 5), R.id.count));

        row(categories, 5).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Flat Share")));
        row(grid, 0).findViewById(R.id.card_view).performClick();
        Intent seasons = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), seasons.getComponent().getClassName());
        assertEquals(2002, seasons.getIntExtra("seriesID", 0));
        assertEquals(21, seasons.getIntExtra("catId", 0));
        assertEquals("Flat Share", seasons.getStringExtra("name"));
        assertEquals(server.url() + "/images/cover.png", seasons.getStringExtra("cover"));
    }

    @Test
    public void lockedCategoryIsSkippedLeftOutOfAllAndOpensWithTheParentalPassword() {
        app.getSharedPreferences("LPTV_PREF", 0).edit().putBoolean("20", true).putString("parentalPassword", "1234").apply();
        SeriesCategoryActivity activity = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.series_category_recycler_view);
        RecyclerView grid = activity.findViewById(R.id.channel_rcv);
        // The first unlocked provider category is selected at start.
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Flat Share")));
        assertEquals(View.VISIBLE, row(categories, 5).findViewById(R.id.selectedBg).getVisibility());

        // ALL, in the "Normal" series sort stored at login: highest series id first.
        row(categories, 0).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Little Robots", "Flat Share")));

        row(categories, 4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("4321");
        dialog.findViewById(R.id.bt_save_password).performClick();
        assertEquals("Incorrect Password!!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_password)).setText("1234");
        dialog.findViewById(R.id.bt_save_password).performClick();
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
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Little Robots", "Flat Share", "Harbour Lights")));

        activity.findViewById(R.id.itemSort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.rb_ztoa)).setChecked(true);
        sort.findViewById(R.id.bt_save_password).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Little Robots", "Harbour Lights", "Flat Share")));
        assertEquals("Z-A", SharedPrefOthers.getLoginInstance(app).getUserData().getString("seriesSort", ""));
        // Another category and back: the load applies the saved sort.
        row(categories, 4).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Harbour Lights")));
        row(categories, 0).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Little Robots", "Harbour Lights", "Flat Share")));

        activity.findViewById(R.id.itemSearch).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayout2).getVisibility());
        ((EditText) activity.findViewById(R.id.search_view_movies)).setText("SHARE");
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Flat Share")));
        ((EditText) activity.findViewById(R.id.search_view_movies)).setText("");
        Provider.waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void longPressTogglesTheFavouriteThatTheFavouritesCategoryLists() {
        SeriesCategoryActivity activity = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.series_category_recycler_view);
        RecyclerView grid = activity.findViewById(R.id.channel_rcv);
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Harbour Lights")));
        View card = row(grid, 0);
        card.findViewById(R.id.card_view).performLongClick();
        assertEquals("Add from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_favourite).getVisibility());
        assertEquals(2001, new Database(app).getFavSeries().get(0).getSeries_id());
        card.findViewById(R.id.card_view).performLongClick();
        assertEquals("Remove from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card.findViewById(R.id.iv_favourite).getVisibility());
        assertTrue(new Database(app).getFavSeries().isEmpty());

        card.findViewById(R.id.card_view).performLongClick();
        row(categories, 1).performClick();
        Provider.waitFor(() -> names(grid).equals(Arrays.asList("Harbour Lights")));
        assertEquals("(1)", text(row(categories, 1), R.id.count));
    }
}
