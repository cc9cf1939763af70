/*
 * Acts as the downloads hub: one card opens the movie downloads screen, another opens the series
 * downloads screen, and a menu item opens a dialog that chooses the storage location. The choice
 * is kept in the "LPTV_PREF" shared preferences under key "path" as "phone" or "card". onCreate
 * finds views and sets the background and blur in initiate before wiring clicks in setListener,
 * and onResume hides the system bars each time the screen returns.
 */
package com.garlalin.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

public class DownloadsActivity extends AppCompatActivity {
    ImageView logo;
    LinearLayout root;
    CardView cdMovies, cdSeries;
    BlurView headBlur;
    /**
     * A new dialog is built on each call to showChoosePath and stored here so its listeners can
     * dismiss it.
     */
    private Dialog mSelectPath;
    private LinearLayout itemChoosePath;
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
        setContentView(R.layout.activity_downloads);
        initiate();
        // setListener must run after initiate, since logo, itemChoosePath and both cards are only
        // assigned there.
        setListener();
        // On TV the movies card is made focusable in touch mode so D-pad focus can land on it; the
        // series card then takes initial focus in every case.
        if (Constants.isRunningOnTv) {
            cdMovies.setFocusableInTouchMode(true);
        }
        cdSeries.requestFocus();
    }

    /**
     * API S and later use RenderEffectBlur; earlier versions use RenderScriptBlur with this
     * activity as context.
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
     * The header blurs root's content, clearing each frame with the window background so
     * transparent parts are repainted.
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

        // root is found before setUpBlurView, which attaches the blur to it.
        root = findViewById(R.id.main_layout);
        // "default" keeps the layout background; anything else is loaded as an image file path.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();

        cdMovies = findViewById(R.id.cdMovies);
        cdSeries = findViewById(R.id.cdSeries);
        itemChoosePath = findViewById(R.id.itemChoosePath);
    }

    private void setListener() {
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadsActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        itemChoosePath.setOnClickListener(v -> {
            showChoosePath();
        });
        cdMovies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent itt = new Intent(DownloadsActivity.this, DownloadedMoviesActivity.class);
                startActivity(itt);
            }
        });
        cdSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent itt = new Intent(DownloadsActivity.this, DownloadedSeriesActivity.class);
                startActivity(itt);
            }
        });
    }


    private void showChoosePath() {
        // The dialog fills 99% of each screen dimension, with a transparent window background so
        // only the layout's own shapes show.
        mSelectPath = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        mSelectPath.setContentView(R.layout.dialog_choosepath);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        mSelectPath.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mSelectPath.getWindow().setLayout(width, height);
        mSelectPath.setCancelable(false);

        SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        // A missing key reads as "phone"; any stored value other than "phone" is treated as the
        // card option.
        String location = sharedPreferences.getString("path", "phone");

        // A one-element array is used because lambdas may only capture effectively final locals,
        // yet the radio listeners below must change the selection.
        final String[] path = {"phone"};

        if (location.equals("phone")) {
            path[0] = "phone";
            RadioButton rdbPhone = mSelectPath.findViewById(R.id.rdbPhone);
            // The saved choice is checked before the change listeners are attached, so this
            // initial check does not fire them; path[0] is set by hand to match.
            rdbPhone.setChecked(true);
        } else {
            path[0] = "card";
            RadioButton rdbCard = mSelectPath.findViewById(R.id.rdbCard);
            rdbCard.setChecked(true);
        }

        // setCancelable(false) stops Back from closing the dialog by itself, so this listener
        // dismisses it on key release; ACTION_UP is tested so one press dismisses only once.
        mSelectPath.setOnKeyListener((v, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                mSelectPath.dismiss();
                return true;
            }
            return false;
        });

        RadioButton rdbPhone = mSelectPath.findViewById(R.id.rdbPhone);
        rdbPhone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                path[0] = "phone";
        });

        RadioButton rdbCard = mSelectPath.findViewById(R.id.rdbCard);
        rdbCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                path[0] = "card";
        });

        mSelectPath.findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is written only when Start is pressed, and apply() saves it in the
                // background; closing with Cancel or Back keeps the old value.
                SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                sharedPreferences.edit().putString("path", path[0]).apply();
                mSelectPath.dismiss();
            }
        });
        mSelectPath.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            mSelectPath.dismiss();
        });
        mSelectPath.show();


    }

}
