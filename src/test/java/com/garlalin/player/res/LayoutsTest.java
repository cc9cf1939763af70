package com.garlalin.player.res;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inflates every layout of src/main/res/layout under the app's theme, the way an AppCompat screen
 * does, and checks that each view the code looks up (src/test/resources/layouts/*.txt: one
 * "layout id ViewClass" a line) is there with a class the code can cast it to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<>();
        Map<String, View> inflated = new HashMap<>();
        File[] layouts = new File("src/main/res/layout").listFiles();
        for (File file : layouts == null ? new File[0] : layouts) {
            String name = file.getName().replace(".xml", "");
            try {
                int id = R.layout.class.getField(name).getInt(null);
                inflated.put(name, inflater.inflate(id, new FrameLayout(activity), false));
            } catch (Exception | Error e) {
                failures.add(name + ": " + e);
            }
        }
        File[] tables = new File("src/test/resources/layouts").listFiles();
        for (File table : tables == null ? new File[0] : tables) {
            for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length != 3 || parts[0].startsWith("#")) {
                    continue;
                }
                View root = inflated.get(parts[0]);
                if (root == null) {
                    failures.add(parts[0] + ": not inflated");
                    continue;
                }
                View view = root.findViewById(R.id.class.getField(parts[1]).getInt(null));
                Class<?> expected = viewClass(parts[2]);
                if (view == null || !expected.isInstance(view)) {
                    failures.add(parts[0] + "/" + parts[1] + ": " + (view == null ? "missing" : view.getClass().getName()) + ", expected " + parts[2]);
                }
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String pkg : new String[]{"android.widget.", "android.view."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }
}
