/*
 * Shows series downloads in two tabs, in-progress and finished, inside a ViewPager under a blurred
 * header. onCreate calls initiate to find views, apply the background, set up the blur and attach
 * the tabs, and then calls setListener. onResume hides the system bars again each time the screen
 * returns.
 */
package com.garlalin.player.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garlalin.player.Adapter.ViewPagerAdapter;
import com.garlalin.player.Fragments.DownloadedSeriesFragment;
import com.garlalin.player.Fragments.DownloadingSeriesFragment;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.google.android.material.tabs.TabLayout;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

public class DownloadedSeriesActivity extends AppCompatActivity {
    ViewPagerAdapter viewPagerAdapter;
    ImageView logo;
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout root;
    BlurView headBlur;

    /**
     * Immersive flags do not survive leaving the screen, so they are set again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout mainLayout =
                findViewById(R.id.main_layout);
        mainLayout.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_series);
        // Order matters: setListener uses logo, which is only assigned inside initiate, so
        // swapping these calls would throw a NullPointerException.
        initiate();
        setListener();
    }

    /**
     * On API S and later RenderEffectBlur is chosen; below that, RenderScriptBlur is built with
     * this activity as its context.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        BlurAlgorithm algorithm;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            algorithm = new RenderEffectBlur();
        } else {
            algorithm = new RenderScriptBlur(this);
        }
        return algorithm;
    }

    /**
     * headBlur blurs the content of root behind it; the window background clears each frame so
     * transparent regions are redrawn cleanly.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void initiate() {
        logo = findViewById(R.id.logo);

        // root is assigned before setUpBlurView because the blur is attached to it.
        root = findViewById(R.id.main_layout);
        // "default" keeps the layout background; any other value is treated as an image file path.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();
        // The two lists are parallel: position 0 is DownloadingSeriesFragment titled
        // "Downloading", position 1 is DownloadedSeriesFragment titled "Downloaded".
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        fragments.add(new DownloadingSeriesFragment());
        fragments.add(new DownloadedSeriesFragment());
        titles.add("Downloading");
        titles.add("Downloaded");
        viewPager = findViewById(R.id.pager);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout = findViewById(R.id.tab_layout_invoices);

        // The tabs take their entries from the pager's adapter, so they appear in the same order
        // as the lists.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setListener() {
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the dashboard without finishing this screen, leaving it on the back
                // stack.
                Intent intent = new Intent(DownloadedSeriesActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
    }

}
