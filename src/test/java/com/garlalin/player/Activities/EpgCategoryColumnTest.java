package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EpgCategoryColumnTest {

    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = Provider.start();
        Provider.logIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void tappingAnotherCategoryLoadsItsChannels() {
        // As the dashboard stores them: its three fixed rows, then the provider's categories.
        ArrayList<LiveCategoryGetterSetter> categories = new ArrayList<>();
        categories.add(new LiveCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(1, "News", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(2, "Sports", 0, 0, ""));
        new Database(RuntimeEnvironment.getApplication()).addLiveCategory(categories);

        EpgCategoryActivity activity = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        RecyclerView column = activity.findViewById(R.id.series_category_recycler_view);
        RecyclerView channels = activity.findViewById(R.id.streams_rcv);
        Provider.waitFor(() -> names(channels).equals(Arrays.asList("Stub News 24", "World Report")));
        assertEquals(View.VISIBLE, column.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.selectedBg).getVisibility());

        column.findViewHolderForAdapterPosition(4).itemView.performClick();
        Provider.waitFor(() -> names(channels).equals(Arrays.asList("Sports One", "Sports Extra")));
        assertEquals(View.GONE, column.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.selectedBg).getVisibility());
        assertEquals(View.VISIBLE, column.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.selectedBg).getVisibility());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.category_name)).getText().toString());
        }
        return names;
    }
}
