/*
 * Holds a static check, shared by screen tests, that a screen's clock stops writing to its
 * R.id.time view once the screen is destroyed.
 */
package com.garlalin.player.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.garlalin.player.R;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The screens' self-reposting clock. */
public final class Clock {

    private Clock() {
    }

    /** A destroyed screen's clock no longer ticks into its time view. */
    public static void assertStopsAtDestroy(ActivityController<? extends Activity> screen) {
        TextView time = screen.get().findViewById(R.id.time);
        screen.pause().stop().destroy();
        // Blanks the view and then runs two seconds of main looper time. A tick that is still
        // posted would write a time back and fail the check.
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", time.getText().toString());
    }
}
