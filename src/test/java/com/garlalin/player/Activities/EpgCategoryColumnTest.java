/*
 * Exercises the EPG guide under Robolectric: each test logs in to a stub server, usually stores
 * the live category rows in the database, opens EpgCategoryActivity and polls until the channel or
 * programme list shows the expected rows. The category column holds three fixed rows before the
 * provider's, so the first provider category sits at position 3. One test sets the device time
 * zone and the stored EPG time shift to check which programmes count as today. The time zone is
 * restored and the server stopped after each test.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.StreamDetailsAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.StreamDetailsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

/** The EPG guide: its category column, and a channel's programme for today. */
@RunWith(RobolectricTestRunner.class)
public class EpgCategoryColumnTest {

    private StubServer server;
    /**
     * Captured when the test instance is made, before any test changes the default, so
     * restoreTimeZone can put it back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void logIn() throws Exception {
        server = Provider.start();
        Provider.logIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(deviceZone);
    }

    /** As the dashboard stores them: its three fixed rows, then the provider's categories. */
    private static void storeCategories() {
        // The fixed rows take positions 0 to 2, so News lands at position 3 and Sports at 4, which
        // the column assertions rely on.
        ArrayList<LiveCategoryGetterSetter> categories = new ArrayList<>();
        categories.add(new LiveCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(1, "News", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(2, "Sports", 0, 0, ""));
        new Database(RuntimeEnvironment.getApplication()).addLiveCategory(categories);
    }

    @Test
    public void tappingAnotherCategoryLoadsItsChannels() {
        storeCategories();
        EpgCategoryActivity activity = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        RecyclerView column = activity.findViewById(R.id.series_category_recycler_view);
        RecyclerView channels = activity.findViewById(R.id.streams_rcv);
        Provider.waitFor(() -> names(channels).equals(Arrays.asList("Stub News 24", "World Report")));
        // With no tap, the first provider category, position 3, is highlighted and its channels
        // are loaded.
        assertEquals(View.VISIBLE, column.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.selectedBg).getVisibility());

        // Tapping Sports moves the highlight from position 3 to 4 and replaces the channel list.
        column.findViewHolderForAdapterPosition(4).itemView.performClick();
        Provider.waitFor(() -> names(channels).equals(Arrays.asList("Sports One", "Sports Extra")));
        assertEquals(View.GONE, column.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.selectedBg).getVisibility());
        assertEquals(View.VISIBLE, column.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.selectedBg).getVisibility());
    }

    /**
     * Opens the guide, taps Stub News 24 (the stand-in lists its programmes from midnight, panel
     * time UTC+2) and returns "time title" of each programme kept for today.
     */
    private static List<String> programmeOfToday() {
        // A fresh activity on each call, so a time shift stored between calls is read anew.
        EpgCategoryActivity activity = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        RecyclerView channels = activity.findViewById(R.id.streams_rcv);
        RecyclerView programme = activity.findViewById(R.id.streamsDetailsRecycler);
        Provider.waitFor(() -> names(channels).size() == 2);
        // getChildAt(0) is the first laid-out channel row, Stub News 24.
        channels.getChildAt(0).performClick();
        Provider.waitFor(() -> programme.getAdapter().getItemCount() > 0);
        List<String> shown = new ArrayList<>();
        // The adapter's infoList is read directly, so programmes not laid out on screen are
        // counted too.
        for (StreamDetailsGetterSetter item : ((StreamDetailsAdapter) programme.getAdapter()).infoList) {
            shown.add(item.getTime() + " " + item.getTitle());
        }
        return shown;
    }

    @Test
    public void aChannelShowsTodaysProgrammeInTheStoredTimeShift() {
        // The device in the panel's zone, so that both have the same today.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-2"));
        storeCategories();
        // The shift "0" stored at login shows times in GMT: the two programmes before 02:00 panel
        // time fall on yesterday and are left out of today's 24.
        List<String> gmt = programmeOfToday();
        // Etc/GMT-2 is UTC+2, as Etc zones invert the sign; 24 hourly programmes minus the two
        // before 02:00 gives 22.
        assertEquals(22, gmt.size());
        // Weather Watch at 02:00 panel time is 00:00 GMT, shown as 12:00:00 AM.
        assertTrue(gmt.toString(), gmt.contains("12:00:00 AM Weather Watch"));

        // "+2" as Settings stores that choice: the panel's own clock, the whole day.
        SharedPrefOthers.getLoginInstance(RuntimeEnvironment.getApplication()).setTimeShiftEPG("+2");
        // Stored through the login preferences, so the guide opened next reads "+2".
        List<String> panel = programmeOfToday();
        assertEquals(24, panel.size());
        // With +2 midnight panel time shows as 12:00:00 AM, and Weather Watch keeps its 02:00.
        assertTrue(panel.toString(), panel.contains("12:00:00 AM Morning Headlines"));
        assertTrue(panel.contains("02:00:00 AM Weather Watch"));
    }

    /**
     * Only attached children are read, not the whole adapter, so rows outside the laid-out area
     * are missed; channel rows carry their name in category_name like category rows.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.category_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void withNoCategoryStoredTheGuideOpensAndShowsNoStream() {
        // Nothing downloaded yet: the stored live category list is empty.
        EpgCategoryActivity activity = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        // With no categories stored, the no-stream message is shown rather than a channel list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noStream).getVisibility());
    }

    @Test
    public void aPasswordWithAnAmpersandHashAndSpaceLoadsTheChannels() {
        // A space, &, and # each have their own meaning in a URL query, so the channels load only
        // if this password reaches the server intact.
        Provider.logIn("amp", "a&b #1");
        storeCategories();
        EpgCategoryActivity activity = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        RecyclerView channels = activity.findViewById(R.id.streams_rcv);
        Provider.waitFor(() -> names(channels).equals(Arrays.asList("Stub News 24", "World Report")));
    }

    @Test
    public void aSearchThatLeavesOutTheSelectedChannelSelectsNoOther() {
        storeCategories();
        EpgCategoryActivity activity = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        RecyclerView channels = activity.findViewById(R.id.streams_rcv);
        Provider.waitFor(() -> names(channels).equals(Arrays.asList("Stub News 24", "World Report")));
        channels.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.search_view_streams)).setText("world");
        // The lowercase query matching World Report shows that the filter ignores case.
        Provider.waitFor(() -> names(channels).equals(Arrays.asList("World Report")));
        // The selected Stub News 24 is left out: World Report, now first, is not selected.
        assertEquals(View.GONE, channels.getChildAt(0).findViewById(R.id.selectedBg).getVisibility());
    }
}
