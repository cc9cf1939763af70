/*
 * Lists installed apps that can open a video, shown in a four-column grid, so one can be
 * registered as an external player. Choosing an app in the adapter calls back into onSelectPlayer,
 * which opens a confirmation dialog. Confirming saves the app through Database and moves on to
 * AddedExternalPlayerActivity. A header clock, started in initiate and stopped in onDestroy,
 * refreshes every second using the user's 12- or 24-hour setting.
 */
package com.garlalin.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.ExternalPlayerAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExternalPlayerActivity extends AppCompatActivity implements ExternalPlayerAdapter.ProductQuantityChange {

    ExternalPlayerAdapter externalPlayerAdapter;
    Handler handler;
    Runnable handlerTask;
    TextView date, time;
    String currentTime = "";
    String currentDate = "";
    String format = "";
    LinearLayout root, ll_no_data_found, ll_progressbar;
    RecyclerView recyclerView;
    BlurView headBlur;
    /**
     * Filled once in initiate from the package query, and this same list is handed to the adapter.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();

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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView, otherwise the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_external_player);
        initiate();
        SetListener();
        windowManger();
    }

    private void SetListener() {

    }

    /**
     * Order matters here: format and the time and date views must be set before StartTimer,
     * because its first tick runs at once and writes to those views.
     */
    private void initiate() {
        root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();

        // format selects the clock pattern; an empty or unknown value falls back to 12-hour
        // display in StartTimer.
        format = SharedPrefOthers.getLoginInstance(this).getUserData().getString("format", "");
        time = findViewById(R.id.time);
        date = findViewById(R.id.date);

        recyclerView = findViewById(R.id.recyclerView);
        ll_no_data_found = findViewById(R.id.ll_no_data_found);
        ll_progressbar = findViewById(R.id.ll_progressbar);

        StartTimer();

        PackageManager pm = getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_VIEW);
        Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "1");
        // setType alone would clear the data URI, so both are set together.
        mainIntent.setDataAndType(videoUri, "video/*");

        // Flag 0 returns the matching activities with no extra metadata.
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
        getPackageManager().queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
        // The query returns one entry per matching activity, so a package with two video
        // activities is added twice.
        for (ResolveInfo resolveInfo : pkgAppsList) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                String appname = pm.getApplicationLabel(info).toString();
                appInfos.add(new AppInfo(appname, info.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
        }

        // With an empty list the "no data" view is shown while the empty grid remains in place.
        if (appInfos.size() > 0) {
            ll_no_data_found.setVisibility(View.GONE);
        } else {
            ll_no_data_found.setVisibility(View.VISIBLE);
        }
        externalPlayerAdapter = new ExternalPlayerAdapter(this, appInfos, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(externalPlayerAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        externalPlayerAdapter.notifyDataSetChanged();
        // The query runs synchronously on the main thread, so the progress bar is hidden only
        // after the list is complete.
        ll_progressbar.setVisibility(View.GONE);

    }

    /**
     * Refreshes the clock every second by reposting itself until onDestroy removes it. The first
     * run is synchronous and later runs go on the main thread.
     */
    void StartTimer() {
        handler = new Handler();
        handlerTask = new Runnable() {
            @Override
            public void run() {
                // The date always uses the device locale, for example "March  05, 2024" with two
                // spaces after the month.
                currentDate = new SimpleDateFormat("MMMM  dd, yyyy", Locale.getDefault()).format(new Date());
                // "24Hours" gives, for example, "14:05"; "12Hours" and any other value give
                // "02:05: PM" from the pattern "hh:mm: aa".
                if (format.equals("24Hours")) {
                    currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                } else if (format.equals("12Hours")) {
                    currentTime = new SimpleDateFormat("hh:mm: aa", Locale.getDefault()).format(new Date());

                } else {
                    currentTime = new SimpleDateFormat("hh:mm: aa", Locale.getDefault()).format(new Date());

                }
                time.setText(currentTime);
                date.setText(currentDate);
                // Each tick schedules the next about 1000 ms later, so updates go on until the
                // callback is removed.
                handler.postDelayed(handlerTask, 1000);

            }
        };
        handlerTask.run();

    }

    /**
     * Clearing the translucent-status flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
     * required for setStatusBarColor to take effect; each step is guarded by the API level that
     * introduced it.
     */
    private void windowManger() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onSelectPlayer(int position, String appName, String pkgName) {
        showDialogue(appName, pkgName);
    }

    private void showDialogue(String appName, String pkgName) {
        // The dialog covers 95% of the screen on a transparent window, and it cannot be dismissed
        // outside its own buttons.
        final Dialog addDialogue = new Dialog(ExternalPlayerActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        addDialogue.setContentView(R.layout.playera_add_alert_box);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        addDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        addDialogue.getWindow().setLayout(width, height);
        addDialogue.setCancelable(false);

        Button yes = addDialogue.findViewById(R.id.btn_yes);
        Button no = addDialogue.findViewById(R.id.btn_no);
        appInfos = new Database(ExternalPlayerActivity.this).getAllPlayer();

        addDialogue.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Duplicates are detected by package name; an app already stored only gets a
                // toast, and the dialog closes.
                if (new Database(ExternalPlayerActivity.this).CheckIsDataAlreadyInDBorNot(pkgName)) {
                    Toast.makeText(ExternalPlayerActivity.this, R.string.already_addedd, Toast.LENGTH_SHORT).show();
                    addDialogue.dismiss();
                } else {
                    // After a new player is saved, the list of added players opens and this screen
                    // finishes, so Back does not return to the picker.
                    new Database(ExternalPlayerActivity.this).addPlayer(new AppInfo(appName, pkgName));
                    Toast.makeText(ExternalPlayerActivity.this, getString(R.string.added_external_player), Toast.LENGTH_SHORT).show();
                    addDialogue.dismiss();
                    Intent i = new Intent(ExternalPlayerActivity.this, AddedExternalPlayerActivity.class);
                    startActivity(i);
                    finish();

                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialogue.dismiss();
            }
        });


    }

    /**
     * On API S and later RenderEffectBlur is used; older versions get RenderScriptBlur with this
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
     * The header blurs root's drawing, clearing each frame with the window background so
     * transparent areas are repainted.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    @Override
    protected void onDestroy() {
        // The clock reposts itself; a finished screen stops it here.
        handler.removeCallbacks(handlerTask);
        super.onDestroy();
    }
}
