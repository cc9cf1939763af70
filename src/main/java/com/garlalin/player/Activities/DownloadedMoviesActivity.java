/*
 * Shows downloads in two tabs, in-progress and finished movies, paged by a ViewPager under a
 * blurred header. onCreate builds the views, and onResume hides the system bars again each time
 * the screen comes back. The tap handler on the logo returns to the dashboard.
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
import com.garlalin.player.Fragments.DownloadedMoviesFragment;
import com.garlalin.player.Fragments.DownloadingMoviesFragment;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.google.android.material.tabs.TabLayout;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

public class DownloadedMoviesActivity extends AppCompatActivity {
    ViewPagerAdapter viewPagerAdapter;
    ImageView logo;
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout root;
    BlurView headBlur;

    /**
     * Immersive flags are dropped when the user leaves the screen, so they are reapplied on every
     * resume rather than once in onCreate.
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
        setContentView(R.layout.activity_downloaded_movies);

        logo = findViewById(R.id.logo);

        // The dashboard is started on top, and this activity is not finished, so Back from the
        // dashboard can return here.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadedMoviesActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        // root must be assigned before setUpBlurView runs, because the blur is set up against
        // root; a null root there would fail.
        root = findViewById(R.id.main_layout);
        // The value "default" means keep the layout's own background; any other value is read as a
        // file path and decoded with Drawable.createFromPath.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();
        // fragments and titles are parallel lists, so index 0 pairs DownloadingMoviesFragment with
        // "Downloading" and index 1 pairs the finished list with "Downloaded"; adding to one list
        // without the other breaks that pairing.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        fragments.add(new DownloadingMoviesFragment());
        fragments.add(new DownloadedMoviesFragment());
        titles.add("Downloading");
        titles.add("Downloaded");
        viewPager = findViewById(R.id.pager);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout = findViewById(R.id.tab_layout_invoices);

        // The tabs are built from the ViewPager's adapter, so tab order follows the list order
        // above.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * On Android 12 (API S) and later the platform RenderEffect blur is used; older versions fall
     * back to RenderScript, which needs this activity as its context.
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
     * The header blurs whatever root draws behind it, and the window background is used to clear
     * each frame first so transparent areas do not show stale pixels.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

}
