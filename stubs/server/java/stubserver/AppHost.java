// The app's host for the README's start command, run on request only (not a test): starts the
// provider's stand-in and the app's launcher activity under Robolectric, as a device would.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not a test): the app started as its host would start it. Starts the
 * provider's stand-in, points the app's api.origin at it, launches the manifest's launcher activity
 * under Robolectric, follows the activities it hands on to, and shows the first screen that stays:
 * its visible texts, and target/first-screen.png where Robolectric's native graphics run.
 *   mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, so two runs on one machine don't clash.
        StubServer server = StubServer.start(0);
        System.setProperty("api.origin", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = launch(intent);
            // Screens that finish at once and hand on to another are followed. The loop stops at
            // the first screen that stays, or at a finishing one that started nothing, which is
            // then the one shown.
            while (screen.isFinishing() && (intent = shadowOf(screen).getNextStartedActivity()) != null) {
                screen = launch(intent);
            }
            System.out.println("First screen: " + screen.getClass().getName());
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            // The annotation can be overridden by configuration, so the mode actually in effect is
            // checked before drawing.
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                // createBitmap throws if the decor view has a width or height of zero.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // The path is relative to the working directory, which must have a target folder.
                try (OutputStream out = new FileOutputStream("target/first-screen.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Picture: target/first-screen.png");
            }
        } finally {
            // Stops the server even when launching fails, so its threads end with the run.
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here. An intent without a component throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text shows the hint in parentheses, or "(null)" when there is no hint either.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
