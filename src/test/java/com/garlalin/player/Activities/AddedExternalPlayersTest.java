/*
 * Robolectric tests of the external-player screens. installVideoApp registers a fake app whose
 * activity handles video views, so the picker lists it. One test adds the app through the picker,
 * sees it beside the ADD PLAYER tile, removes it and follows that tile back to the picker. The
 * others check that each screen's clock stops when it is destroyed, and that a label with text
 * styling is listed by its plain text.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.R;
import com.garlalin.player.testing.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddedExternalPlayersTest {

    @Test
    public void installedVideoAppIsAddedShownAndRemoved() {
        installVideoApp("com.example.fakeplayer", "Fake Player");

        ExternalPlayerActivity picker = Robolectric.buildActivity(ExternalPlayerActivity.class).setup().get();
        // The fake player is the only video app installed, so it is row 0 of the picker.
        row(picker, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        // Confirming opens AddedExternalPlayerActivity, which lists added players followed by a
        // final ADD PLAYER tile.
        AddedExternalPlayerActivity added = next(picker, AddedExternalPlayerActivity.class);
        assertEquals(Arrays.asList("Fake Player", "ADD PLAYER"), tiles(added));

        row(added, 0).performClick();
        // Removing also restarts the screen, so the next screen is built from the new intent
        // before its tiles are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        added = next(added, AddedExternalPlayerActivity.class);
        assertEquals(Arrays.asList("ADD PLAYER"), tiles(added));

        // The last tile opens the list of installed video apps.
        row(added, 0).performClick();
        assertEquals(ExternalPlayerActivity.class.getName(), shadowOf(added).getNextStartedActivity().getComponent().getClassName());
    }

    private static void installVideoApp(String packageName, CharSequence label) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        packages.setApplicationIcon(packageName, new ColorDrawable(Color.MAGENTA));
        ComponentName player = new ComponentName(packageName, packageName + ".PlayActivity");
        packages.addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType declares a checked exception; a pattern this simple should never throw it,
        // so a throw fails the test.
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packages.addIntentFilterForActivity(player, filter);
    }

    /**
     * Asserts that the last activity started from the given screen is the expected class, then
     * builds and sets up that activity with the same intent, extras included.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static android.view.View row(Activity activity, int position) {
        // Idling the main looper lets the RecyclerView bind and lay out its adapter first;
        // otherwise findViewHolderForAdapterPosition returns null and the click fails.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects the app name of each tile that is laid out, in on-screen order, after idling the
     * looper so the list is current.
     */
    private static List<String> tiles(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_appname)).getText().toString());
        }
        return names;
    }

    @Test
    public void theAddedPlayersClockStopsWhenTheScreenIsDestroyed() {
        // Runs the Clock helper's check on a fully set-up screen; the picker test below does the
        // same for the other screen.
        Clock.assertStopsAtDestroy(Robolectric.buildActivity(AddedExternalPlayerActivity.class).setup());
    }

    @Test
    public void thePickersClockStopsWhenTheScreenIsDestroyed() {
        Clock.assertStopsAtDestroy(Robolectric.buildActivity(ExternalPlayerActivity.class).setup());
    }

    @Test
    public void aVideoAppWithAStyledLabelIsListed() {
        SpannableString label = new SpannableString("Styled Player");
        // Bolds the first six characters; tiles compares only the plain text, so the spans must
        // not stop the app from being listed.
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, 0);
        installVideoApp("com.example.styledplayer", label);
        ExternalPlayerActivity picker = Robolectric.buildActivity(ExternalPlayerActivity.class).setup().get();
        assertEquals(Arrays.asList("Styled Player"), tiles(picker));
    }
}
