/*
 * Lists the external players saved in the local database as a four-column grid ending in an add
 * tile, with a clock and date that refresh every second. initiate loads the list, appends the add
 * tile and attaches the adapter, and the adapter reports taps back through onSelectPlayer, which
 * this activity implements. A tap on the last position opens the screen for adding players; a tap
 * on any other position asks to remove that player and then reloads this screen. handler and
 * handlerTask hold the self-reposting clock that onDestroy stops.
 */
package com.garlalin.player.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.garlalin.player.Adapter.AddedExternalPlayerAdapter;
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
import java.util.Locale;

/**
 * Implements the adapter's callback interface so the adapter can hand each tapped position, name
 * and package back here.
 */
public class AddedExternalPlayerActivity extends AppCompatActivity implements AddedExternalPlayerAdapter.ProductQuantityChange {
    RecyclerView recyclerView;
    AddedExternalPlayerAdapter externalPlayerAdapter;

    LinearLayout root, ll_progressbar;
    BlurView headBlur;
    Handler handler;
    Runnable handlerTask;
    TextView time, date;
    /**
     * format is the clock style stored in the other preferences store; it is read once in
     * initiate, so a change takes effect only when the screen is rebuilt.
     */
    String currentTime = "", currentDate = "", format = "";
    /**
     * Holds the database rows plus the trailing add tile, so once initiate has run its last index
     * belongs to that tile.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();


        LinearLayout mainLayout = findViewById(R.id.main_layout);
        // Reapplied on every resume so the window returns to full-screen immersive mode after
        // another screen or dialog has been shown.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_added_external_player);
        // initiate runs right after setContentView because it builds the grid and starts the
        // clock, and both need the views from that layout.
        initiate();
        SetListener();
        windowManger();


    }

    private BlurAlgorithm getBlurAlgorithm() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                new RenderEffectBlur() :
                new RenderScriptBlur(this);
    }

    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void SetListener() {

    }

    @SuppressLint("NotifyDataSetChanged")
    private void initiate() {
        root = findViewById(R.id.main_layout);
        // Runs after root is assigned, since the blur draws root's content behind the header.
        setUpBlurView();
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        // Read before StartTimer runs its first tick, which chooses the time pattern from it.
        format = SharedPrefOthers.getLoginInstance(this).getUserData().getString("format", "");
        time = findViewById(R.id.time);
        date = findViewById(R.id.date);

        recyclerView = findViewById(R.id.recyclerView);

        ll_progressbar = findViewById(R.id.ll_progressbar);





        // time, date and format are all assigned above; the first tick runs immediately and would
        // fail on null views otherwise.
        StartTimer();
        appInfos = new Database(AddedExternalPlayerActivity.this).getAllPlayer();
        // last entry is the "add player" tile
        appInfos.add(new AppInfo("ADD PLAYER",""));
        externalPlayerAdapter = new AddedExternalPlayerAdapter(this, appInfos, this);
        // Four items per row: five saved players plus the add tile make six items, laid out as a
        // row of four and a row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(externalPlayerAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // The list itself does not take focus, so D-pad focus lands on the item views.
        recyclerView.setFocusable(false);
        externalPlayerAdapter.notifyDataSetChanged();
        // The list is loaded synchronously above, so the progress bar is hidden as soon as the
        // grid is attached.
        ll_progressbar.setVisibility(View.GONE);

    }


    void StartTimer() {

        // Created on the main thread during onCreate, so every tick runs on the UI thread, where
        // the TextViews may be updated.
        handler = new Handler();
        handlerTask = new Runnable() {
            @Override
            public void run() {

                // Full month name, two spaces, two-digit day and four-digit year, in the device
                // locale.
                currentDate = new SimpleDateFormat("MMMM  dd, yyyy", Locale.getDefault()).format(new Date());
                // "24Hours" gives times like 14:07; "12Hours" and any other value, including an
                // empty one, give the 12-hour form such as 02:07: PM.
                if (format.equals("24Hours")) {

                    currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                } else if (format.equals("12Hours")) {
                    currentTime = new SimpleDateFormat("hh:mm: aa", Locale.getDefault()).format(new Date());

                } else {
                    currentTime = new SimpleDateFormat("hh:mm: aa", Locale.getDefault()).format(new Date());
                }


                time.setText(currentTime);
                date.setText(currentDate);

                // Reposting keeps the clock running until onDestroy removes the callbacks.
                handler.postDelayed(handlerTask, 1000);
            }
        };
        // Running once directly fills the clock at once instead of leaving it empty for the first
        // second.
        handlerTask.run();
    }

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
    public void onSelectPlayer(int pos, String playerName, String pkgName) {
        // The add tile is last: with three saved players the list holds four items, so position 3
        // opens ExternalPlayerActivity and this screen finishes.
        if (pos == appInfos.size() - 1) {
            Intent intent = new Intent(this, ExternalPlayerActivity.class);
            startActivity(intent);
            finish();
        } else {
            showRemovePlayerDialogue(playerName, pkgName);
        }
    }

    private void showRemovePlayerDialogue(String playerName, String pkgName) {

        Dialog removeDialogue = new Dialog(AddedExternalPlayerActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        // Reuses the add-player alert layout, replacing its description and the yes button's text
        // to fit removal.
        removeDialogue.setContentView(R.layout.playera_add_alert_box);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        TextView tv_description =removeDialogue.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.are_you_sure_you_want_to_remove_palyer));

        removeDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        removeDialogue.getWindow().setLayout(width, height);
        // Not cancelable, so only yes or no closes it.
        removeDialogue.setCancelable(false);
        Button yes = removeDialogue.findViewById(R.id.btn_yes);
        yes.setText(getString(R.string.Remove));
        Button no = removeDialogue.findViewById(R.id.btn_no);
        removeDialogue.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the row matching the package name, then restarts this activity and
                // finishes the old one, so the grid is rebuilt from the database without the
                // removed player.
                new Database(AddedExternalPlayerActivity.this).RemovePlayer(pkgName);
                Toast.makeText(AddedExternalPlayerActivity.this, getString(R.string.removed_external_player), Toast.LENGTH_SHORT).show();
                removeDialogue.dismiss();
                Intent i = new Intent(AddedExternalPlayerActivity.this, AddedExternalPlayerActivity.class);
                startActivity(i);finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDialogue.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The clock reposts itself; a finished screen stops it here.
        handler.removeCallbacks(handlerTask);
        super.onDestroy();
    }

}
