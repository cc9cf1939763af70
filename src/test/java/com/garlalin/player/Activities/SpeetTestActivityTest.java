/*
 * Runs the speed test screen under Robolectric against a StubServer that Provider starts and logs
 * into before each test and that is stopped after it. The single test treats the run as finished
 * once the test-again button is enabled. It then reads the speed text as a positive number
 * followed by a unit.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garlalin.player.R;
import com.garlalin.player.testing.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeetTestActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Provider.start();
        Provider.logIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheRateOfADownloadFromTheProvider() {
        SpeetTestActivity activity = Robolectric.buildActivity(SpeetTestActivity.class).setup().get();
        TextView speed = activity.findViewById(R.id.tv_speed);
        // The whole text must match, so "12.5 Mbps" passes, while "12.5 Mbps avg" or a bare "Mbps"
        // fails. Group 1 is the number that must be above zero.
        Pattern rate = Pattern.compile("([0-9.]+) (Mbps|KB/s)");
        Provider.waitFor(() -> activity.findViewById(R.id.btn_speed_test_again).isEnabled());
        Matcher shown = rate.matcher(speed.getText());
        assertTrue(speed.getText().toString(), shown.matches());
        assertTrue(Double.parseDouble(shown.group(1)) > 0);
    }
}
