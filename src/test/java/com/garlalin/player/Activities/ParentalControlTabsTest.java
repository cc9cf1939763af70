/*
 * Drives the tabs of the parental control screen, whose pager holds category fragments for live,
 * movies, series and radio at positions 0 to 3. The tests store categories in the database, move
 * between tabs, idle the main looper so the pager builds or drops fragments, and find each tab's
 * list through tabList. The first checks that tapping a series category toggles its lock flag in
 * LPTV_PREF, stored under the category id, and that the radio tab has no adapter; the second
 * checks that a tab whose view is rebuilt still lists each category once.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Database.Database;
import com.garlalin.player.Fragments.LiveCatFragment;
import com.garlalin.player.Fragments.MoviesCatFragment;
import com.garlalin.player.Fragments.RadioCatFragment;
import com.garlalin.player.Fragments.SeriesCatFragment;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.player.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParentalControlTabsTest {

    @Test
    public void seriesTabLocksAndUnlocksACategoryAndRadioTabListsNone() {
        Context app = RuntimeEnvironment.getApplication();
        // As the dashboard stores them: its four fixed rows, then the provider's categories.
        ArrayList<SeriesCategoryGetterSetter> categories = new ArrayList<>();
        categories.add(new SeriesCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        categories.add(new SeriesCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
        categories.add(new SeriesCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));
        categories.add(new SeriesCategoryGetterSetter(40000, "RECENTLY ADDED", 0, 0, ""));
        categories.add(new SeriesCategoryGetterSetter(20, "Drama", 0, 0, ""));
        categories.add(new SeriesCategoryGetterSetter(21, "Comedy", 0, 0, ""));
        new Database(app).addSeriesCategory(categories);

        ParentalControlActivity activity = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout_invoices);
        // Tab 2 is series; idling the main looper lets the pager attach the fragment and bind its
        // list before it is read.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = tabList(activity, SeriesCatFragment.class);
        // Only the provider's two categories are listed; the four fixed rows are left out.
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows follow the stored order, so position 0 is Drama, id 20.
        View drama = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Drama", ((TextView) drama.findViewById(R.id.category_name)).getText().toString());

        SharedPreferences prefs = app.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // The first tap stores true under the key "20" and shows the lock icon; a second tap
        // stores false. Each read defaults to the opposite value, so a missing key fails.
        drama.performClick();
        assertTrue(prefs.getBoolean("20", false));
        assertEquals(View.VISIBLE, drama.findViewById(R.id.imgLock).getVisibility());
        drama.performClick();
        assertFalse(prefs.getBoolean("20", true));

        // Tab 3 is radio; no radio categories are stored, and its list gets no adapter at all.
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tabList(activity, RadioCatFragment.class).getAdapter());
    }

    /**
     * Returns the list of the first attached fragment of the given type; requireView throws if
     * that fragment has no view, and a tab not attached at all fails with its class name.
     */
    private static RecyclerView tabList(ParentalControlActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.catRecycler);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    @Test
    public void eachTabListsItsCategoriesOnceWhenItsViewIsBuiltAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // As the dashboard stores them: its fixed rows, then two of the provider's categories.
        ArrayList<LiveCategoryGetterSetter> live = new ArrayList<>();
        ArrayList<MovieCategoryGetterSetter> movies = new ArrayList<>();
        ArrayList<SeriesCategoryGetterSetter> series = new ArrayList<>();
        // Live takes only the first three fixed rows, ALL, FAVOURITES and RECENTLY WATCHED; movies
        // and series take all four, ids 10000 to 40000.
        String[] fixed = {"ALL", "FAVOURITES", "RECENTLY WATCHED", "RECENTLY ADDED"};
        for (int i = 0; i < fixed.length; i++) {
            if (i < 3) {
                live.add(new LiveCategoryGetterSetter(10000 * (i + 1), fixed[i], 0, 0, ""));
            }
            movies.add(new MovieCategoryGetterSetter(10000 * (i + 1), fixed[i], 0, 0, ""));
            series.add(new SeriesCategoryGetterSetter(10000 * (i + 1), fixed[i], 0, 0, ""));
        }
        // Provider ids differ by type: live 1 and 2, movies 11 and 12, series 21 and 22.
        for (int id = 1; id <= 2; id++) {
            live.add(new LiveCategoryGetterSetter(id, "Live " + id, 0, 0, ""));
            movies.add(new MovieCategoryGetterSetter(10 + id, "Movies " + id, 0, 0, ""));
            series.add(new SeriesCategoryGetterSetter(20 + id, "Series " + id, 0, 0, ""));
        }
        new Database(app).addLiveCategory(live);
        new Database(app).addMovieCategory(movies);
        new Database(app).addSeriesCategory(series);

        ParentalControlActivity activity = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager keeps the shown tab and its neighbours; the others lose their views, and a
        // tab shown again builds a new one. (Moved without the scroll the tab click animates.)
        for (int tab : new int[]{3, 0}) {
            // At tab 3 only tabs 2 and 3 are kept, so live and movies lose their views; returning
            // to 0 rebuilds live and its neighbour, movies.
            pager.setCurrentItem(tab, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two rows each, not four, shows the rebuilt lists did not add the categories a second
        // time.
        assertEquals(2, tabList(activity, LiveCatFragment.class).getAdapter().getItemCount());
        assertEquals(2, tabList(activity, MoviesCatFragment.class).getAdapter().getItemCount());
        // Series at 2 was dropped when the pager came back to 0, so moving there rebuilds its view
        // too.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabList(activity, SeriesCatFragment.class).getAdapter().getItemCount());
    }
}
