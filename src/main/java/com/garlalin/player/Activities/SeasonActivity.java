/*
 * Shows one series as a list of its seasons beside a grid of the chosen season's episodes, and
 * lets the user download an episode or send feedback about it. onCreate calls initiate, which
 * reads the intent extras and calls get_series_Info. That response fills the season list and then
 * calls get_season_episodes, which asks the same endpoint again and keeps only the episodes of the
 * season held in the season field. A season click stores the new number and repeats the episode
 * request. A download click is held in the pending fields through any permission prompts, then
 * confirmed in a dialog and queued on the shared Constants.fetch.
 */
package com.garlalin.player.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.player.Adapter.Episode2Adapter;
import com.garlalin.player.Adapter.FeedbackReasonsAdapter;
import com.garlalin.player.Adapter.SeasonAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.EpisodeGetterSetter2;
import com.garlalin.player.GetterSetter.FeedbackReason;
import com.garlalin.player.GetterSetter.SeasonGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;
import com.garlalin.player.utility.Infoo;
import com.garlalin.player.utility.Node;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is its own listener for four adapter callbacks: season clicks, episode feedback
 * clicks, reason picks in the feedback dialog and episode download clicks. That is why the
 * adapters built below receive this activity as their handler.
 */
public class SeasonActivity extends AppCompatActivity implements SeasonAdapter.OnSeasonClick, Episode2Adapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick, Episode2Adapter.OnEpisodeDownloadClick {

    /**
     * The season list is vertical and the episode grid has two columns. Both are set up in
     * initiate before any request fills them.
     */
    RecyclerView SeriesSeasonRecyclerView, EpisodesRecyclerView;
    SeasonAdapter seasonAdapter;
    Episode2Adapter episodeAdapter;
    /**
     * Each get_series_Info response swaps in a fresh list, so an adapter built earlier still
     * points at the old one. For that reason onResume and the response handler each build a new
     * SeasonAdapter over the current field.
     */
    ArrayList<SeasonGetterSetter> seasonGetterSetters = new ArrayList<>();
    /**
     * get_season_episodes replaces this list only when it finds a matching season key. If no key
     * matches, the previous list stays and is shown again.
     */
    ArrayList<EpisodeGetterSetter2> episodeGetterSetters = new ArrayList<>();
    ImageView coverImage, coverImageShadow;
    String coverImageUrl;
    ImageView logo;

    Dialog sortDialogue;
    Dialog logoutDialogue;
    CardView itemHome, itemRefreshAll, itemDownloads, itemSettings, itemLogout;
    /**
     * seriesID and CAT_ID come from the launching intent's "seriesID" and "catId" extras and
     * default to 0. CAT_ID is only used to look up the category folder name for downloads.
     */
    int seriesID, CAT_ID = 0;

    ProgressBar pb_loader;
    private Database database;
    /**
     * Read once in initiate from SharedPrefManager and placed in the query string of every series
     * request.
     */
    String userName, password;
    SharedPreferences prefManager;
    /**
     * Only the sort dialog's radio listener sets this. It starts empty, and the Save button treats
     * empty as nothing selected.
     */
    String sort = "";

    RelativeLayout mainAppLayout;
    BlurView headBlur;
    LinearLayout root;
    LinearLayoutManager seasonLayoutManager;
    TextView tvName;
    Dialog downloadAlertDialog;
    String name = "";
    /**
     * Season number whose episodes get_season_episodes keeps. It starts at 1 and onSeasonItemClick
     * overwrites it. The value 500 makes the request read every season key instead of matching
     * one.
     */
    int season = 1;
    Dialog FeedbackReasonsDialog, FeedbackDialog;
    /**
     * Holds the value of the reason picked in the reasons dialog. Empty means no reason, which
     * blocks submitting feedback, and it is emptied again after each submit.
     */
    String feedbackReason = "";

    /**
     * Set in initiate before the first request. Query parameters are appended to it directly,
     * starting with "user=", so it must already end where the parameters begin.
     */
    private String apiBaseUrl = "";

    // Decodes an obfuscated configuration value
    private String decodeConfigValue(String key, String value) {
        // Hands the key and value to Node and returns its result unchanged; nothing here checks
        // that result.
        Node regex = new Node();
        String decodeValue = regex.floccinaucinihilipilification(key, value);
        return decodeValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView; requesting it after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_series_season);
        // The database must exist before a download looks up the category name. initiate must run
        // before SetListener, because the listeners attach to menu cards that initiate looks up.
        database = new Database(SeasonActivity.this);
        windowManger();
        initiate();
        SetListener();
    }

    /**
     * These hold the last download click so the flow can pick up again after a permission prompt
     * returns through onRequestPermissionsResult or onActivityResult.
     */
    private String pendingDownloadUrl="";
    private EpisodeGetterSetter2 pendingEpisode=null;
    /**
     * Below Android 6.0 it returns true at once, because the permission is granted at install.
     * Otherwise, when write access is missing, it starts the runtime prompt with request code 1
     * and returns false. The answer arrives later in onRequestPermissionsResult, so callers must
     * not read false as a refusal.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(SeasonActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 from isStoragePermissionGranted is handled. After a grant the
        // all-files check runs next. If that check opens the settings screen, the flow continues
        // in onActivityResult instead of here.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(isManageStoragePermissionGranted()) {
                    isAnythingDownloading();
                }
            }
        }
    }

    /**
     * On Android 11 and later without all-files access, it closes and clears the shared
     * downloader, opens this package's all-files settings page with request code 2296 and returns
     * false. If that page can't be started, the general all-files access screen is opened instead.
     * Earlier versions always return true.
     */
    public boolean isManageStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // Constants.fetch is shared across the app. Once it is null, onResume or
                // onActivityResult must build a new one before any download call reaches it.
                Constants.fetch.close();
                Constants.fetch = null;
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s",
                            getApplicationContext().getPackageName())));
                    startActivityForResult(intent, 2296);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    // Fallback without package data, used when the package-specific intent throws.
                    // It returns through the same request code.
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 2296);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the all-files settings screen, request code 2296, is handled. The rebuilt
        // downloader uses the same settings as onResume: logging on and at most three downloads at
        // once.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // This runs before onResume, so the downloader closed for the settings screen is made again here.
                    if (Constants.fetch == null) {
                        Constants.fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(this).enableLogging(true).setDownloadConcurrentLimit(3).build());
                    }
                    isAnythingDownloading();
                } else {
                    // If access is still missing, the pending episode stays stored, but nothing
                    // more happens until the next download click.
                    Toast.makeText(this, "Allow Permission for Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Asks the user to confirm before downloading, and only Yes goes on to downloadVideo. The
     * storage location preference ("path", default "phone") is read here and passed along.
     */
    private void showDownloadAlertDialogue(String url, EpisodeGetterSetter2 episode) {

        SharedPreferences pref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        String location = pref.getString("path", "phone");
        downloadAlertDialog = new Dialog(SeasonActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        downloadAlertDialog.setContentView(R.layout.alert_download_limit);
        // Most dialogs in this class take 95% of the screen in each direction. On a 1920×1080
        // display that is 1824×1026 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        downloadAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        downloadAlertDialog.getWindow().setLayout(width, height);
        // The dialog is not cancelable, so back and outside taps do nothing; only the two buttons
        // close it.
        downloadAlertDialog.setCancelable(false);
        Button btn_yes = downloadAlertDialog.findViewById(R.id.btn_yes);
        Button btn_no = downloadAlertDialog.findViewById(R.id.btn_no);
        downloadAlertDialog.show();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
                downloadVideo(location, url, episode);
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
            }
        });
    }

    /**
     * Builds the target folder from the app name, the category name stored for CAT_ID, the series
     * name and the episode's season, and creates the last folder if it is absent. It then queues
     * the episode URL on Constants.fetch, saving it under the episode title plus its container
     * extension.
     */
    private void downloadVideo(String location, String URL, EpisodeGetterSetter2 episode) {
        pb_loader.setVisibility(View.VISIBLE);
        String CAT_NAME = database.getSeriesCategoryName(CAT_ID);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // For category "Drama", series "Show" and season 2 the path is /<app
        // name>/Series/Drama/Show/S2, placed under external storage.
        String path = "/FOLDER/Series/".replace("FOLDER", getString(R.string.app_name)) + CAT_NAME + "/" + name + "/S" + episode.getSeason();
        String mBaseFolderPath = Environment.getExternalStorageDirectory() + path;
        if (!new File(mBaseFolderPath).exists()) {
            new File(mBaseFolderPath).mkdir();
        }
        // This refuses any title that resolves outside the season folder. For example, title
        // "../x" with extension "mp4" resolves to the folder above S2, so the code toasts an error
        // and stops here.
        if (!isInsideFolder(new File(mBaseFolderPath), new File(mBaseFolderPath, episode.getTitle() + "." + episode.getContainer_extension()))) {
            pb_loader.setVisibility(View.GONE);
            Toast.makeText(SeasonActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        final String PATH = "file://" + mBaseFolderPath + "/" + episode.getTitle() + "." + episode.getContainer_extension();
        final Request request = new Request(URL.trim(), PATH);
        // HIGH priority with NetworkType.ALL lets the download start on any connection type ahead
        // of lower-priority items.
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // The first callback fires when Fetch accepts the request, not when the file is finished,
        // and it then opens DownloadedSeriesActivity. The second fires if queueing fails and
        // leaves the user on this screen.
        Constants.fetch.enqueue(request, updatedRequest -> {
            Toast.makeText(SeasonActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
            pb_loader.setVisibility(View.GONE);
            startActivity(new Intent(SeasonActivity.this, DownloadedSeriesActivity.class));
        }, error -> {
            pb_loader.setVisibility(View.GONE);
            Toast.makeText(SeasonActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Canonical paths are compared, so "..", "." and symbolic links are resolved first. Adding the
     * separator stops a sibling folder such as S20 from passing for S2. Any IOException while
     * resolving counts as outside.
     */
    private boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void hideNavigationBar() {
        // Sticky immersive mode hides the status and navigation bars, and a swipe shows them for a
        // moment. onResume reapplies it because the bars can come back while the activity is away.
        findViewById(R.id.main_layout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Confirms logout. Yes logs out through SharedPrefManager, clears the LPTV_PREF store and
     * opens LoginActivity. It then finishes every activity in this task, so back cannot return to
     * a logged-in screen.
     */
    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(SeasonActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        logoutDialogue.setCancelable(false);
        Button btn_yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button btn_no = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login data is dropped before the local preferences are cleared and the login
                // screen starts. No later step reads the old credentials.
                SharedPrefManager.getLoginInstance(SeasonActivity.this).logout();
                SharedPreferences pref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                pref.edit().clear().apply();
                Intent i = new Intent(SeasonActivity.this, LoginActivity.class);
                startActivity(i);
                finishAffinity();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialogue.dismiss();
            }
        });
    }

    /**
     * RenderEffectBlur needs Android 12 (API 31). Older devices fall back to RenderScriptBlur,
     * which needs this context.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        BlurAlgorithm algorithm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            algorithm = new RenderEffectBlur();
        } else {
            algorithm = new RenderScriptBlur(this);
        }
        return algorithm;
    }

    /**
     * root must already be set, because the blur view samples it as its source; initiate assigns
     * root before calling this. The window background fills the frame behind the blurred content,
     * and the radius comes from Constants.BLUR_VIEW_RADIUS.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.top);
        final View decorView = getWindow().getDecorView();
        final Drawable windowBackground = decorView.getBackground();
        final BlurAlgorithm algorithm = getBlurAlgorithm();
        headBlur.setupWith(root, algorithm).setFrameClearDrawable(windowBackground).setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    /**
     * Makes sure a downloader exists, records whether the device is a TV, then reapplies the saved
     * season sort to the current list under a new SeasonAdapter. On the first resume the list is
     * still empty, because the series request has not returned yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
        if (Constants.fetch == null) {
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this).enableLogging(true).setDownloadConcurrentLimit(3).build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
        }
        // OnFeedbackClick reads isRunningOnTv later to move focus onto the reason field for remote
        // control use.
        Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        // Only "Normal", "A-Z" and "Z-A" are matched. Any other stored value, including none,
        // leaves the current adapter and order untouched.
        if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Normal")) {
            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasonGetterSetters, this);
            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("A-Z")) {
            // Seasons are compared as text, so A-Z gives 1, 10, 2 rather than 1, 2, 10. Z-A is
            // exactly the reverse of that order.
            Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                @Override
                public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                    return String.valueOf(obj1.getSeason()).compareToIgnoreCase(String.valueOf(obj2.getSeason()));
                }
            });
            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasonGetterSetters, this);
            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Z-A")) {
            Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                @Override
                public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                    return String.valueOf(obj2.getSeason()).compareToIgnoreCase(String.valueOf(obj1.getSeason()));
                }
            });
            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasonGetterSetters, this);
            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        }
        windowManger();
    }

    /**
     * Wires the side menu cards. Home and Refresh All both open NewDashboardActivity, and Logout
     * asks for confirmation first.
     */
    private void SetListener() {
        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeasonActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeasonActivity.this, NewDashboardActivity.class);
                // The only difference from Home is that isFromLogin = true is passed to
                // NewDashboardActivity.
                intent.putExtra("isFromLogin", true);
                startActivity(intent);
            }
        });

        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeasonActivity.this, DownloadsActivity.class);
                startActivity(intent);
            }
        });

        itemSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intents = new Intent(SeasonActivity.this, SettingActivity.class);
                startActivity(intents);
            }
        });

        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });
    }

    /**
     * Lets the user choose the season order. The layout is shared with other screens, so three of
     * its radio buttons are hidden, leaving Normal, A-Z and Z-A.
     */
    private void showSortDialogue() {

        sortDialogue = new Dialog(SeasonActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);
        Button bt_save_password = sortDialogue.findViewById(R.id.bt_save_password);
        RadioGroup rg_radio = sortDialogue.findViewById(R.id.rg_radio);
        RadioButton rb_normal = sortDialogue.findViewById(R.id.rb_normal);
        RadioButton rb_lastadded = sortDialogue.findViewById(R.id.rb_lastadded);
        RadioButton rb_channel_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        RadioButton rb_channel_desc = sortDialogue.findViewById(R.id.rb_channel_desc);
        rb_lastadded.setVisibility(View.GONE);
        rb_channel_asc.setVisibility(View.GONE);
        rb_channel_desc.setVisibility(View.GONE);
        Button bt_close = sortDialogue.findViewById(R.id.bt_close);
        // The saved choice is checked before the change listener is attached, so checking it does
        // not set sort. Pressing Save without touching a radio button therefore shows "Nothing
        // Selected".
        if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("seasonSort", "").equals("Normal")) {
            rg_radio.check(R.id.rb_normal);
        } else if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("seasonSort", "").equals("A-Z")) {
            rg_radio.check(R.id.rb_atoz);
        } else if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("seasonSort", "").equals("Z-A")) {
            rg_radio.check(R.id.rb_ztoa);
        }
        // Each radio change is saved through SharedPrefOthers at once, even if the dialog is then
        // closed without Save.
        rg_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_normal:
                        sort = "Normal";
                        SharedPrefOthers.getLoginInstance(SeasonActivity.this).setSeasonSort(sort);
                        break;
                    case R.id.rb_atoz:
                        sort = "A-Z";
                        SharedPrefOthers.getLoginInstance(SeasonActivity.this).setSeasonSort(sort);
                        break;
                    case R.id.rb_ztoa:
                        sort = "Z-A";
                        SharedPrefOthers.getLoginInstance(SeasonActivity.this).setSeasonSort(sort);
                        break;

                }
            }
        });
        sortDialogue.show();
        bt_save_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Normal only redraws the list in its current order. A-Z and Z-A sort in place
                // with the same text comparison that onResume uses.
                if (sort.equals("Normal")) {
                    seasonAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                        @Override
                        public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                            return String.valueOf(obj1.getSeason()).compareToIgnoreCase(String.valueOf(obj2.getSeason()));
                        }
                    });
                    seasonAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                        @Override
                        public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                            return String.valueOf(obj2.getSeason()).compareToIgnoreCase(String.valueOf(obj1.getSeason()));
                        }
                    });

                    seasonAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else {
                    Toast.makeText(SeasonActivity.this, "Nothing Selected", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialogue.dismiss();
            }
        });
    }

    /**
     * The order of steps matters. The base URL is set before the request at the end, root before
     * setUpBlurView, and pb_loader before get_series_Info makes it visible.
     */
    private void initiate() {

        // The two strings go to decodeConfigValue, and the result becomes the base of every series
        // request.
        apiBaseUrl = decodeConfigValue("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");

        root = findViewById(R.id.main_layout);
        // Constants.bgImage holds a file path unless it equals "default". Drawable.createFromPath
        // returns null when the file can't be decoded, and setBackground(null) then leaves no
        // background.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        setUpBlurView();

        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo is a second way Home opens NewDashboardActivity.
                Intent intent = new Intent(SeasonActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        coverImage = findViewById(R.id.coverImage);
        coverImageShadow = findViewById(R.id.coverImageShadow);
        EpisodesRecyclerView = findViewById(R.id.channel_rcv);
        SeriesSeasonRecyclerView = findViewById(R.id.series_season_recycler_view);
        // Episodes are shown in a two-column grid. Fixed size and no nested scrolling apply to
        // both lists, and neither list takes focus itself.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(SeasonActivity.this, 2);
        EpisodesRecyclerView.setLayoutManager(gridLayoutManager);
        EpisodesRecyclerView.setHasFixedSize(true);
        EpisodesRecyclerView.setNestedScrollingEnabled(false);
        EpisodesRecyclerView.setFocusable(false);
        seasonLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        SeriesSeasonRecyclerView.setLayoutManager(seasonLayoutManager);
        SeriesSeasonRecyclerView.setHasFixedSize(true);
        SeriesSeasonRecyclerView.setNestedScrollingEnabled(false);
        SeriesSeasonRecyclerView.setFocusable(false);
        Infoo infoo = new Infoo();
        infoo.writePrefs(SeasonActivity.this, "com.garlalin.player");

        // Credentials are read once here. A later change to the saved login is not picked up until
        // the activity is created again.
        prefManager = SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        // Expected extras: seriesID and catId default to 0, while name and cover have no default.
        // cover must be present, because isEmpty is called on it directly.
        seriesID = getIntent().getIntExtra("seriesID", 0);
        CAT_ID = getIntent().getIntExtra("catId", 0);
        name = getIntent().getStringExtra("name");
        coverImageUrl = getIntent().getStringExtra("cover");

        // An empty cover URL skips loading and leaves the image from the layout. Otherwise
        // onPrepareLoad shows the placeholder first. The placeholder stays if loading fails,
        // because onBitmapFailed does nothing.
        if (!coverImageUrl.isEmpty()) {
            Picasso.with(SeasonActivity.this)
                    .load(coverImageUrl)
                    .placeholder(FileUtils.getAttributeDrawable(this, R.attr.no_poster_backdrop))
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            coverImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            coverImage.setImageDrawable(placeHolderDrawable);
                        }
                    });
        }

        pb_loader = findViewById(R.id.pb_loader);
        mainAppLayout = findViewById(R.id.layout_app);
        tvName= findViewById(R.id.tv_settings);
        // The header shows the series name passed in the intent.
        tvName.setText(name);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads = findViewById(R.id.itemDownloads);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);

        // Starts the load chain: this request fills the seasons and then triggers the episode
        // request.
        get_series_Info(userName, password, seriesID);
    }

    /**
     * Turns off the translucent status bar, lets the window draw the system bar background and
     * paints the status bar colorPrimaryDark. The last two steps need Android 5.0. It is called
     * from both onCreate and onResume.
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
            window.setStatusBarColor(ContextCompat.getColor(SeasonActivity.this, R.color.colorPrimaryDark));
        }
    }

    /**
     * Fetches the series info and adds one SeasonGetterSetter for each key of the "episodes"
     * object. It then starts get_season_episodes and applies the saved season sort. The loader
     * shown here is hidden only on a successful parse.
     */
    private void get_series_Info(final String user, final String pass, final int sid) {

        pb_loader.setVisibility(View.VISIBLE);
        // A GET to apiBaseUrl with action get_series_info, with the credentials and series id
        // written into the query string.
        final StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_series_info" + "&sid=" + sid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getJSONObject throws when "info" or "episodes" is missing. That
                            // lands in the catch below, which only logs, so the loader stays
                            // visible.
                            JSONObject info = jsonObject.getJSONObject("info");
                            String category_id = String.valueOf(info.optInt("category_id"));
                            JSONObject seasonsObject = jsonObject.getJSONObject("episodes");

                            // A new list is made here instead of clearing the old one, so adapters
                            // built earlier keep their old data until the new adapter just below
                            // replaces them.
                            seasonGetterSetters = new ArrayList<>();

                            // Each key is parsed as a season number. With keys "1" and "3" this
                            // adds seasons 1 and 3, in the JSON object's iteration order. A key
                            // like "01" parses to 1, but has("1") is false, so that key is
                            // skipped.
                            for (Iterator<String> keys = seasonsObject.keys(); keys.hasNext(); ) {
                                int i = Integer.parseInt(keys.next());
                                if (seasonsObject.has(i + "")) {
                                    JSONArray seasonsArray = seasonsObject.getJSONArray(String.valueOf(i));
                                    seasonGetterSetters.add(new SeasonGetterSetter(-1,i,sid));
                                }
                            }
                            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasonGetterSetters, SeasonActivity.this);
                            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
                           // The loader is hidden here, then get_season_episodes shows it again
                           // for its own request.
                           pb_loader.setVisibility(View.GONE);

                            // The episode request goes out only after the seasons parse. It passes
                            // the seriesID field rather than sid, but both hold the same id on
                            // this path.
                            get_season_episodes(user, pass, seriesID);


                            // The adapter is already attached, so sorting in place and then
                            // notifying redraws in the new order without another setAdapter.
                            if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Normal")) {
                                seasonAdapter.notifyDataSetChanged();
                            } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("A-Z")) {
                                Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                                    @Override
                                    public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                                        return String.valueOf(obj1.getSeason()).compareToIgnoreCase(String.valueOf(obj2.getSeason()));
                                    }
                                });
                                seasonAdapter.notifyDataSetChanged();
                            } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Z-A")) {
                                Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                                    @Override
                                    public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                                        return String.valueOf(obj2.getSeason()).compareToIgnoreCase(String.valueOf(obj1.getSeason()));
                                    }
                                });

                                seasonAdapter.notifyDataSetChanged();
                            }
                        } catch (final JSONException e) {
                            Log.e("EXCEPTION", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {

                            // A raw description of the error is toasted first, then the more
                            // readable message chosen below.
                            Toast.makeText(SeasonActivity.this, "tt"+error, Toast.LENGTH_SHORT).show();

                            // NoConnectionError is tested first because in Volley it extends
                            // NetworkError, and the NetworkError branch would otherwise catch it.
                            // If the device has a connected active network, the problem is
                            // reported as the server's; if not, as the device's.
                            if (error instanceof NoConnectionError) {
                                ConnectivityManager cm = (ConnectivityManager) SeasonActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(SeasonActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                                Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                Toast.makeText(SeasonActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                                Toast.makeText(SeasonActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                Toast.makeText(SeasonActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(SeasonActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                                Toast.makeText(SeasonActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                                // A cause message of "Connection timed out" does not match the
                                // earlier lowercase "connection" test, because contains is
                                // case-sensitive. Such an error ends up here.
                                Toast.makeText(SeasonActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SeasonActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Any exception thrown while classifying is shown as text, followed by
                            // a generic retry message.
                            Toast.makeText(SeasonActivity.this, ""+e, Toast.LENGTH_SHORT).show();
                            Toast.makeText(SeasonActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // 30 s per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Asks for the same series info again and builds the episode list for a single season. The
     * season field picks which key is read, and 500 reads every key in turn. The list then gets a
     * new Episode2Adapter, which also receives the cover URL and this activity for its feedback
     * and download callbacks, and the saved episode sort is applied.
     */
    private void get_season_episodes(final String user, final String pass, final int sid) {

        pb_loader.setVisibility(View.VISIBLE);
        final StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_series_info" + "&sid=" + sid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject seasonsObject = jsonObject.getJSONObject("episodes");

                            for (Iterator<String> keys = seasonsObject.keys(); keys.hasNext(); ) {
                                int i = Integer.parseInt(keys.next());
                                if (seasonsObject.has(i + "")) {
                                    JSONArray seasonsArray = seasonsObject.getJSONArray(String.valueOf(i));
                                    // When season is 500, each key rebuilds the list from scratch,
                                    // so after the loop the list holds the episodes of the last
                                    // key in iteration order.
                                    if (season == 500) {

                                        episodeGetterSetters = new ArrayList<>();
                                        for (int k = 0; k < seasonsArray.length(); k++) {
                                            JSONObject episode = seasonsArray.getJSONObject(k);
                                            int id = episode.optInt("id");
                                            String title = episode.optString("title");
                                            // This local season hides the field inside the loop.
                                            // Each EpisodeGetterSetter2 receives the episode's own
                                            // season value.
                                            int season = episode.optInt("season");
                                            String container_extension = episode.optString("container_extension");
                                            String added = episode.optString("added");
                                            String direct_source = episode.optString("direct_source");
                                            int custom_sid = episode.optInt("custom_sid");

                                            // An episode without an info object is still added,
                                            // with empty strings and 0 for every value that comes
                                            // from info.
                                            JSONObject info = episode.optJSONObject("info");
                                            if (info != null) {
                                                String kinopoisk_url = info.optString("kinopoisk_url");
                                                int tmdb_id = info.optInt("tmdb_id");
                                                String name = info.optString("name");
                                                String o_name = info.optString("o_name");
                                                String cover_big = info.optString("cover_big");
                                                String movie_image = info.optString("movie_image");
                                                String releasedate = info.optString("releasedate");
                                                String episode_run_time = info.optString("episode_run_time");
                                                String youtube_trailer = info.optString("youtube_trailer");
                                                String director = info.optString("director");
                                                String actors = info.optString("actors");
                                                String cast = info.optString("cast");
                                                String description = info.optString("description");
                                                String plot = info.optString("plot");
                                                String age = info.optString("age");
                                                String mpaa_rating = info.optString("mpaa_rating");
                                                String rating_count_kinopoisk = info.optString("rating_count_kinopoisk");
                                                String country = info.optString("country");
                                                String genre = info.optString("genre");
                                                String duration_secs = info.optString("duration_secs");
                                                String duration = info.optString("duration");
                                                String bitrate = info.optString("bitrate");
                                                String rating = info.optString("rating");
                                                int custom_sid1 = info.optInt("custom_sid");
                                                String added2 = info.optString("added");
                                                int season2 = info.optInt("season");
                                                String direct_source2 = info.optString("direct_source");

                                                episodeGetterSetters.add(new EpisodeGetterSetter2(-1,
                                                        id,
                                                        title,
                                                        kinopoisk_url,
                                                        tmdb_id,
                                                        cover_big,
                                                        movie_image,
                                                        season,
                                                        sid,
                                                        container_extension, description, duration));
                                            } else {
                                                // Same order of arguments as the constructor above,
                                                // with "" and 0 in place of the values from info.
                                                episodeGetterSetters.add(new EpisodeGetterSetter2(-1, id, title, "", 0, "", "", season, sid, container_extension, "", ""));
                                            }
                                        }
                                    } else {
                                        // This compares the season field, because the local of the
                                        // same name is declared only inside the inner loop. With
                                        // season 2 and keys "1", "2" and "3", only the "2" array
                                        // is read.
                                        if (i == season) {
                                            episodeGetterSetters = new ArrayList<>();
                                            for (int k = 0; k < seasonsArray.length(); k++) {
                                                JSONObject episode = seasonsArray.getJSONObject(k);
                                                int id = episode.optInt("id");
                                                String title = episode.optString("title");
                                                int season = episode.optInt("season");
                                                String container_extension = episode.optString("container_extension");
                                                String added = episode.optString("added");
                                                String direct_source = episode.optString("direct_source");
                                                int custom_sid = episode.optInt("custom_sid");

                                                // A missing info object becomes an empty one, so
                                                // every optString below returns "" and every optInt
                                                // returns 0.
                                                JSONObject info = episode.optJSONObject("info") != null ? episode.optJSONObject("info") : new JSONObject();
                                                String kinopoisk_url = info.optString("kinopoisk_url");
                                                int tmdb_id = info.optInt("tmdb_id");
                                                String name = info.optString("name");
                                                String o_name = info.optString("o_name");
                                                String cover_big = info.optString("cover_big");
                                                String movie_image = info.optString("movie_image");
                                                String releasedate = info.optString("releasedate");
                                                String episode_run_time = info.optString("episode_run_time");
                                                String youtube_trailer = info.optString("youtube_trailer");
                                                String director = info.optString("director");
                                                String actors = info.optString("actors");
                                                String cast = info.optString("cast");
                                                String description = info.optString("description");
                                                String plot = info.optString("plot");
                                                String age = info.optString("age");
                                                String mpaa_rating = info.optString("mpaa_rating");
                                                String rating_count_kinopoisk = info.optString("rating_count_kinopoisk");
                                                String country = info.optString("country");
                                                String genre = info.optString("genre");
                                                String duration_secs = info.optString("duration_secs");
                                                String duration = info.optString("duration");
                                                String bitrate = info.optString("bitrate");
                                                String rating = info.optString("rating");
                                                int custom_sid1 = info.optInt("custom_sid");
                                                String added2 = info.optString("added");
                                                int season2 = info.optInt("season");
                                                String direct_source2 = info.optString("direct_source");

                                                episodeGetterSetters.add(new EpisodeGetterSetter2(-1,
                                                        id,
                                                        title,
                                                        kinopoisk_url,
                                                        tmdb_id,
                                                        cover_big,
                                                        movie_image,
                                                        season,
                                                        sid,
                                                        container_extension, description, duration));

                                            }
                                        }
                                    }
                                }

                            }
                            // A new adapter is made even when no key matched, and it shows
                            // whatever list the field already held.
                            episodeAdapter = new Episode2Adapter(SeasonActivity.this, episodeGetterSetters, coverImageUrl, SeasonActivity.this, SeasonActivity.this);
                            EpisodesRecyclerView.setAdapter(episodeAdapter);
                            episodeAdapter.notifyDataSetChanged();
                            pb_loader.setVisibility(View.GONE);



                            // Episodes are sorted by the saved "episodeSort" preference, and any
                            // other value keeps the server order. A-Z compares with case, so
                            // "Zeta" comes before "alpha"; Z-A ignores case.
                            if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("episodeSort", "").equals("Normal")) {
                                episodeAdapter.notifyDataSetChanged();
                            } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("episodeSort", "").equals("A-Z")) {
                                Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter2>() {
                                    @Override
                                    public int compare(EpisodeGetterSetter2 obj1, EpisodeGetterSetter2 obj2) {
                                        return obj1.getTitle().compareTo(obj2.getTitle());
                                    }
                                });
                                episodeAdapter.notifyDataSetChanged();
                            } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("episodeSort", "").equals("Z-A")) {
                                Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter2>() {
                                    @Override
                                    public int compare(EpisodeGetterSetter2 obj1, EpisodeGetterSetter2 obj2) {
                                        return obj2.getTitle().compareToIgnoreCase(obj1.getTitle());
                                    }
                                });

                                episodeAdapter.notifyDataSetChanged();
                            }
                        } catch (final Exception e) {
                            // A failure anywhere in parsing, including a null body from
                            // parseNetworkResponse, is only logged. The list stays as it was and
                            // the loader stays visible.
                            Log.e("EXCEPTION1", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // The same error classification as in get_series_Info, including the
                            // raw error toast first.
                            Toast.makeText(SeasonActivity.this, "tt"+error, Toast.LENGTH_SHORT).show();

                            if (error instanceof NoConnectionError) {
                                ConnectivityManager cm = (ConnectivityManager) SeasonActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(SeasonActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                                Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                Toast.makeText(SeasonActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                                Toast.makeText(SeasonActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                Toast.makeText(SeasonActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(SeasonActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                                Toast.makeText(SeasonActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                                Toast.makeText(SeasonActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SeasonActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(SeasonActivity.this, ""+e, Toast.LENGTH_SHORT).show();
                            Toast.makeText(SeasonActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // An empty body is delivered as a successful null response instead of being
                // parsed, so it reaches onResponse rather than the error listener.
                if (response.data == null || response.data.length == 0) {
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    return super.parseNetworkResponse(response);
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Each call returns a new map that asks for JSON and declares a JSON body.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Same 30 s policy as the series info request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Stores the clicked season number and reloads the episodes. The whole series info is fetched
     * again and filtered to that season.
     */
    @Override
    public void onSeasonItemClick(int value) {
        season = value;
        get_season_episodes(userName, password, seriesID);
    }

    /**
     * Opens the feedback form for one stream, and the submit listener keeps the stream id. Picking
     * a reason goes through showFeedbackReasonsDialog and OnReasonClick, which fill
     * feedbackReason.
     */
    @Override
    public void OnFeedbackClick(int streamId) {
        FeedbackDialog = new Dialog(SeasonActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);
        // This form takes 99% of the screen, against 95% for the other dialogs.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);
        FeedbackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                // Back is handled only on key release and is consumed, so one press closes the
                // dialog once.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // On a TV, focus starts on the reason field so the remote can open the reasons list
        // straight away.
        if (Constants.isRunningOnTv) {
            FeedbackDialog.findViewById(R.id.txtReason).setFocusableInTouchMode(true);
            FeedbackDialog.findViewById(R.id.txtReason).requestFocus();
        }

        FeedbackDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackDialog.dismiss();
            }
        });

        FeedbackDialog.findViewById(R.id.txtReason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackReasonsDialog();
            }
        });

        FeedbackDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).getText().toString();
                // A reason is required, but the free-text query may be empty. feedbackReason is
                // emptied after sending so the next form starts without one.
                if (feedbackReason.isEmpty()) {
                    Toast.makeText(SeasonActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackDialog.dismiss();
                    submitFeedback(streamId,feedbackReason, query);
                    feedbackReason = "";
                }

            }
        });

        FeedbackDialog.show();
    }

    /**
     * Lists the reasons from Constants.EPISODES_REASONS_LIST. Picking one calls OnReasonClick,
     * which closes this dialog. Back or a tap on bgView also closes it without a choice.
     */
    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(SeasonActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);

        // This activity is the click handler, which routes the picked FeedbackReason to
        // OnReasonClick.
        FeedbackReasonsAdapter feedbackReasonsAdapter = new FeedbackReasonsAdapter(SeasonActivity.this, Constants.EPISODES_REASONS_LIST, this);
        ((RecyclerView) FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler)).setAdapter(feedbackReasonsAdapter);

        FeedbackReasonsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackReasonsDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        FeedbackReasonsDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackReasonsDialog.dismiss();
            }
        });
        FeedbackReasonsDialog.show();
    }


    /**
     * This may only run while FeedbackDialog exists, because it writes into that dialog's views.
     * The value "other" shows the free-text field and any other value hides it. The query text is
     * cleared on every pick.
     */
    @Override
    public void OnReasonClick(FeedbackReason reason) {
        feedbackReason = reason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());
        if (reason.getValue().equals("other")) {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).setText("");
        FeedbackReasonsDialog.dismiss();
    }

    /**
     * Sends feedback as a POST to player_api.php on the server saved at login, built as
     * <protocol>://<host>:<port>. The credentials, reason, query, stream id and type=series all go
     * in the query string.
     */
    private void submitFeedback(int streamId, String reason, String query) {

        // Server address and credentials are read fresh from SharedPrefManager on each submit, not
        // from the fields set in initiate.
        String server_protocol = SharedPrefManager.getLoginInstance(this).getUserData().getString("server_protocol", "");
        String url = SharedPrefManager.getLoginInstance(this).getUserData().getString("url", "");
        String port = SharedPrefManager.getLoginInstance(this).getUserData().getString("port", "");
        String username = SharedPrefManager.getLoginInstance(this).getUserData().getString("username", "");
        String password = SharedPrefManager.getLoginInstance(this).getUserData().getString("password", "");

        // Uri.encode escapes the free-text query, so spaces or "&" inside it can't split the
        // parameter list.
        String feedbackUrl = server_protocol + "://" + url + ":" + port + "/player_api.php?username=" + username + "&password=" + password + "&action=feedback&reason=" + reason + "&custom_msg=" + Uri.encode(query) + "&type=series&stream_id=" + streamId;

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, feedbackUrl, new com.android.volley.Response.Listener<java.lang.String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");

                        // The server's own text is shown only when status is "success" and msg is
                        // neither empty nor the string "null". Any other status, an empty or
                        // "null" message, or unparsable JSON all show the same not-supported
                        // notice.
                        if (status.equals("success")) {
                            if(!msg.isEmpty() && !msg.equals("null")) {
                                Toast.makeText(SeasonActivity.this, msg, Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();

                            }
                        }  else {
                            Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                        }
                } catch (JSONException e) {
                    Log.d("call", "Exception: " + e);
                    Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Same classification as the series requests, but without the raw error toast
                    // first.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) SeasonActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(SeasonActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(SeasonActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(SeasonActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(SeasonActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(SeasonActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(SeasonActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(SeasonActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SeasonActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(SeasonActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Feedback gets a 120 s timeout per attempt, four times that of the series requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // This queues with the activity as context, whereas the series requests pass the
        // application context.
        SingeltonVolley.getInstance(SeasonActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Saves the clicked episode first, then checks permissions. && stops at the first missing
     * permission, so the all-files check runs only after write access is granted. When a prompt is
     * needed, the saved fields let the result callbacks continue.
     */
    @Override
    public void onEpisodeDownloadClick(String url, EpisodeGetterSetter2 episode) {
        pendingDownloadUrl=url;
        pendingEpisode=episode;
        if (isStoragePermissionGranted() && isManageStoragePermissionGranted())
        {
            isAnythingDownloading();
        }
    }

    /**
     * Asks Fetch for all downloads. If any queued, downloading or paused item's URL contains the
     * server URL saved at login, a new one is refused with a toast. Otherwise the confirm dialog
     * is shown for the pending episode.
     */
    private void isAnythingDownloading() {
        Constants.fetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(@NonNull List<Download> result) {
                for (int i = 0; i < result.size(); i++) {
                    // Completed, failed and cancelled items never block. Only these three statuses
                    // count as still in progress.
                    if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING || result.get(i).getStatus() == Status.PAUSED) {
                        if (result.get(i).getUrl().contains(SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("url", ""))) {
                            Toast.makeText(SeasonActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Reached only when no item matched. It uses the pending fields set by
                // onEpisodeDownloadClick.
                showDownloadAlertDialogue(pendingDownloadUrl,pendingEpisode);
            }
        });

    }
}
