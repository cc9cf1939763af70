/*
 * Shows the episodes of one series in a five-column grid and lets the user search, sort and send
 * feedback on them. At creation, initiate picks the source: a key of "main" reads episodes from
 * the local database, and any other key fetches series info over Volley, keeping one season's
 * episodes or all of them when season is 500. The network load, the sort dialog and onResume all
 * work on the shared episodeGetterSetters list, ordering it by the "episodeSort" preference and
 * rebuilding the adapter. The adapter calls back OnFeedbackClick, which opens a feedback dialog.
 * Its reason picker calls back OnReasonClick, and submit sends the chosen reason through
 * submitFeedback.
 */
package com.garlalin.player.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.player.Adapter.EpisodeAdapter;
import com.garlalin.player.Adapter.FeedbackReasonsAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.EpisodeGetterSetter;
import com.garlalin.player.GetterSetter.FeedbackReason;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Node;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as both the adapter's feedback listener and the reason picker's listener, so the two
 * dialogs pass their choices back through this activity's fields.
 */
public class EpisodeActivity extends AppCompatActivity implements EpisodeAdapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick {
    /**
     * Recreated in onResume and after each network load; the search watcher always filters
     * whichever instance is current.
     */
    EpisodeAdapter episodeAdapter;
    RecyclerView episodeStreamRecyclerView;
    /**
     * Held in fields so their button listeners can dismiss them; each opening builds a new dialog.
     */
    Dialog logoutDialogue, sortDialogue;

    GridLayoutManager gridLayoutManager;

    /**
     * The episodes on screen. The network load appends to this list, while the database path
     * replaces it outright; sorts reorder it in place before the adapter is notified.
     */
    ArrayList<EpisodeGetterSetter> episodeGetterSetters = new ArrayList<>();
    SharedPreferences prefManager;
    String userName, password;
    RelativeLayout mainAppLayout;

    EditText searchViewEpisodes;
    TextView seriesName;
    ProgressBar pb_loader;
    /**
     * The choice in the sort dialog: "Normal", "A-Z", "Z-A", or empty when nothing was saved. It
     * is reloaded from the "episodeSort" preference each time the dialog opens.
     */
    String sort = "";
    /**
     * Read from the intent only on the network path, both defaulting to 0; a season of 500 selects
     * every season.
     */
    int season, seriesID;
    /**
     * Header menu cards and the search bar container, looked up in initiate and wired in
     * SetListener.
     */
    CardView itemSearch, searchLayout1, itemHome, itemRefreshAll, itemSort, itemDownloads, itemSettings, itemLogout;
    /**
     * Opened on top of FeedbackDialog; OnReasonClick writes into FeedbackDialog and then dismisses
     * this one.
     */
    Dialog FeedbackReasonsDialog;
    /**
     * Value of the reason picked in the reasons dialog. Empty means none is chosen, which blocks
     * submit; it is reset after a submit.
     */
    String feedbackReason = "";
    Dialog FeedbackDialog;
    /**
     * key picks the data source in initiate and must be present in the launching intent. name is
     * shown as the screen title.
     */
    String name = "", key = "";

    BlurView headBlur;
    LinearLayout root;

    /**
     * True while the user has toggled the search bar on. The scroll listener shows or hides the
     * bar only while this is true.
     */
    private boolean isSearchShowing = false;

    /**
     * Prefix for the series info request, set at the start of initiate before any request is
     * built.
     */
    private String apiBaseUrl = "";

    /**
     * Passes both strings to Node and returns its result unchanged; initiate uses that result as
     * the base of the series info request URL.
     */
    private String decodeValue(String s1, String s2) {
        return new Node().floccinaucinihilipilification(s1, s2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the framework rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_episode_detail);
        searchViewEpisodes = findViewById(R.id.search_view_episodes);
        windowManger();
        // initiate must run before SetListener, because SetListener attaches listeners to views
        // that initiate looks up; in the reverse order those fields would still be null.
        initiate();
        SetListener();

    }

    /**
     * Returns RenderEffectBlur on API 31 (S) and above, and RenderScriptBlur on older releases.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(this);
        }
    }

    /**
     * Applies immersive sticky flags to the main layout so the status and navigation bars stay
     * hidden. onResume calls this, so the flags are set again each time the activity comes back to
     * the front.
     */
    private void hideNavigationBar() {
        final View decorView = findViewById(R.id.main_layout);
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);
    }

    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);

        // The dialog takes 95% of each screen dimension, with the int cast dropping fractions; for
        // example, 1920x1080 gives 1824x1026 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        // Not cancelable, so only the two buttons close it.
        logoutDialogue.setCancelable(false);

        Button yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button no = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the login data and the "LPTV_PREF" store, then opens the login screen.
                // finishAffinity closes this activity and every activity below it in the task, so
                // Back cannot return to a logged-in screen.
                SharedPrefManager.getLoginInstance(EpisodeActivity.this).logout();
                getSharedPreferences("LPTV_PREF", 0).edit().clear().apply();
                Intent i = new Intent(EpisodeActivity.this, LoginActivity.class);
                startActivity(i);
                finishAffinity();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialogue.dismiss();
            }
        });

    }

    private void setUpBlurView() {
        headBlur = findViewById(R.id.header);

        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();

        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    /**
     * Wires the header menu cards and the search box. Every view it touches is looked up in
     * initiate, which must run first.
     */
    private void SetListener() {

        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the search bar and records its state for the scroll listener.
                if (searchLayout1.getVisibility() == View.VISIBLE) {
                    searchLayout1.setVisibility(View.GONE);
                    isSearchShowing = false;
                } else {
                    searchLayout1.setVisibility(View.VISIBLE);
                    isSearchShowing = true;
                }
            }
        });

        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard without finishing this activity, so Back returns here.
                Intent intent = new Intent(EpisodeActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EpisodeActivity.this, NewDashboardActivity.class);
                // Same target as the home card, but with isFromLogin set to true.
                intent.putExtra("isFromLogin", true);
                startActivity(intent);
            }
        });

        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EpisodeActivity.this, DownloadsActivity.class);
                startActivity(intent);
            }
        });

        itemSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialogue();
            }
        });

        itemSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents = new Intent(EpisodeActivity.this, SettingActivity.class);
                startActivity(intents);
            }
        });

        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });

        searchViewEpisodes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = searchViewEpisodes.getText().toString();
                episodeAdapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Opens the sort dialog with the saved choice pre-selected. The layout's other options are
     * hidden, leaving Normal, A-Z and Z-A.
     */
    private void showSortDialogue() {
        // Reloads the stored choice, so a selection that was changed and then closed without
        // saving is discarded.
        sort = SharedPrefOthers.getLoginInstance(this).getUserData().getString("episodeSort", "");
        sortDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);

        final Button bt_save_password = sortDialogue.findViewById(R.id.bt_save_password);
        final RadioButton rb_atoz = sortDialogue.findViewById(R.id.rb_atoz);
        final RadioButton rb_ztoa = sortDialogue.findViewById(R.id.rb_ztoa);
        final RadioButton rb_normal = sortDialogue.findViewById(R.id.rb_normal);

        final RadioButton rb_lastadded = sortDialogue.findViewById(R.id.rb_lastadded);
        final RadioButton rb_channel_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        final RadioButton rb_channel_desc = sortDialogue.findViewById(R.id.rb_channel_desc);

        rb_lastadded.setVisibility(View.GONE);
        rb_channel_asc.setVisibility(View.GONE);
        rb_channel_desc.setVisibility(View.GONE);

        Button bt_close = sortDialogue.findViewById(R.id.bt_close);

        // Pre-selection runs before the listeners below are attached, so it does not trigger them.
        // An empty or unknown saved value leaves all three buttons unchecked.
        if (sort.equals("Normal")) {
            rb_normal.setChecked(true);
        } else if (sort.equals("A-Z")) {
            rb_atoz.setChecked(true);
        } else if (sort.equals("Z-A")) {
            rb_ztoa.setChecked(true);
        }

        // The three buttons keep themselves mutually exclusive by hand. Checking one sets sort and
        // unchecks the other two, whose listeners then do nothing because isChecked is false.
        rb_normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "Normal";
                    rb_atoz.setChecked(false);
                    rb_ztoa.setChecked(false);
                }
            }
        });

        rb_atoz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "A-Z";
                    rb_normal.setChecked(false);
                    rb_ztoa.setChecked(false);
                }
            }
        });

        rb_ztoa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "Z-A";
                    rb_atoz.setChecked(false);
                    rb_normal.setChecked(false);
                }
            }
        });


        sortDialogue.show();
        // Save applies the chosen order to the shown list, notifies the adapter and closes the
        // dialog. It then stores sort as "episodeSort", even when nothing was chosen.
        bt_save_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sort.equals("Normal")) {
                    // Normal orders by episode ID, highest first: IDs 7, 40 and 12 become 40, 12,
                    // 7.
                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                        @Override
                        public int compare(EpisodeGetterSetter obj1, EpisodeGetterSetter obj2) {
                            return Integer.compare(obj2.getEpisodeID(), obj1.getEpisodeID());
                        }
                    });
                    episodeAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    // A-Z uses case-sensitive compareTo, so uppercase letters sort before
                    // lowercase and "Zoo" comes before "apple".
                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                        @Override
                        public int compare(EpisodeGetterSetter obj1, EpisodeGetterSetter obj2) {
                            return obj1.getTitle().compareTo(obj2.getTitle());
                        }
                    });
                    episodeAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    // Z-A swaps the operands and ignores case, so "apple", "Zoo" and "mango"
                    // become "Zoo", "mango", "apple".
                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                        @Override
                        public int compare(EpisodeGetterSetter obj1, EpisodeGetterSetter obj2) {
                            return obj2.getTitle().compareToIgnoreCase(obj1.getTitle());
                        }
                    });
                    episodeAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else {
                    sortDialogue.dismiss();
                }
                SharedPrefOthers.getLoginInstance(EpisodeActivity.this).setEpisodeSort(sort);
            }
        });

        // Close dismisses without storing anything; the next opening reloads the stored choice.
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialogue.dismiss();
            }
        });
    }

    /**
     * Sets up views and picks the data source. The series info request is sent only on the
     * non-"main" path, and Volley delivers its answer later on the main thread.
     */
    private void initiate() {
        // Resolved first, because get_series_Info appends its query parameters directly to this
        // prefix.
        apiBaseUrl = decodeValue(
                "qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL",
                "GWS3eDKYYoaZISBx"
        );
        root = findViewById(R.id.main_layout);

        // Any background image path other than "default" replaces the layout background with the
        // image file at that path.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        // root is assigned just above, as the blur setup needs it.
        setUpBlurView();

        // Must be present in the launching intent, because equals is called on it further down.
        key = getIntent().getStringExtra("key");

        name = getIntent().getStringExtra("name");
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();

        // Credentials stored at login, empty when absent; they are sent as query parameters of the
        // series info request.
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");

        episodeStreamRecyclerView = findViewById(R.id.my_recycler_view);

        // Shows the search bar only while the grid's first item is fully visible, so the bar hides
        // as the user scrolls down and returns at the top.
        episodeStreamRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (isSearchShowing) {
                    // The cast holds because every layout manager this code sets on the list is a
                    // GridLayoutManager.
                    int currentPos = ((GridLayoutManager) episodeStreamRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // Position 0 means the top row is fully in view. Scrolling the first item
                    // partly off screen yields a larger index, or -1 when nothing is fully
                    // visible, and hides the bar.
                    if (currentPos == 0) {
                        searchLayout1.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout1.setVisibility(View.GONE);
                    }
                }
            }
        });

        mainAppLayout = findViewById(R.id.layout_app);
        seriesName = findViewById(R.id.tv_settings);
        pb_loader = findViewById(R.id.pb_loader);

        seriesName.setText(name);

        itemSearch = findViewById(R.id.itemSearch);
        searchLayout1 = findViewById(R.id.searchLayout1);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads = findViewById(R.id.itemDownloads);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);


        // The "main" key loads the recently watched series list from the local database and shows
        // it at once, so the loader is hidden without a request.
        if (key.equals("main")) {
            Database dbHelper = new Database(this);
            episodeGetterSetters = dbHelper.getRecWatchSeries();
            episodeAdapter = new EpisodeAdapter(EpisodeActivity.this, episodeGetterSetters, "grid", this);
            // Five columns, the same count used by every rebuild of the grid.
            gridLayoutManager = new GridLayoutManager(EpisodeActivity.this, 5);
            episodeStreamRecyclerView.setLayoutManager(gridLayoutManager);
            episodeStreamRecyclerView.setAdapter(episodeAdapter);
            episodeStreamRecyclerView.setNestedScrollingEnabled(false);
            episodeStreamRecyclerView.setFocusable(false);
            episodeAdapter.notifyDataSetChanged();
            pb_loader.setVisibility(View.GONE);

        } else {
            // Any other key fetches the series from the server. A missing season extra becomes 0,
            // which then matches only the season key "0".
            season = getIntent().getIntExtra("season", 0);
            seriesID = getIntent().getIntExtra("seriesID", 0);

            get_series_Info(userName, password, seriesID);
        }
    }

    /**
     * Clears translucent status, lets the window draw the system bar background and colours the
     * status bar with colorPrimaryDark. The last two steps need API 21 and are skipped below it.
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
            window.setStatusBarColor(ContextCompat.getColor(EpisodeActivity.this, R.color.colorPrimaryDark));
        }
    }

    /**
     * Fetches the whole series info, appends the wanted episodes to episodeGetterSetters, then
     * rebuilds the grid and applies the saved sort. The loader is shown here and hidden after the
     * grid is rebuilt.
     */
    private void get_series_Info(String user, String pass, int sid) {
        pb_loader.setVisibility(View.VISIBLE);
        // The GET URL is apiBaseUrl followed by user, pass, action=get_series_info and sid, in
        // that order.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_series_info&sid=" + sid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The answer's "episodes" object maps season numbers, as strings, to
                            // episode arrays. A missing "episodes" key throws and lands in the
                            // catch below.
                            JSONObject jsonObjects = new JSONObject(response);
                            JSONObject episodes = jsonObjects.getJSONObject("episodes");
                            // Each season key of the answer is read, so seasons from 0 or with gaps load too.
                            for (Iterator<String> keys = episodes.keys(); keys.hasNext(); ) {
                                // A key that is not a number throws NumberFormatException, which
                                // ends the whole loop in the catch below and leaves any episodes
                                // already added in the list.
                                int i = Integer.parseInt(keys.next());
                                // With keys "1", "2" and "3" and a season of 2, only the array
                                // under "2" is added; with a season of 500, all three are added.
                                JSONArray jsonArray = episodes.getJSONArray(String.valueOf(i));
                                // season 500 loads the episodes of every season
                                if (season == 500) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject episode = jsonArray.getJSONObject(j);
                                        // Every field is read with an opt method, so a missing
                                        // value becomes 0 or an empty string instead of throwing.
                                        // The stored season is the episode's own "season" field,
                                        // not the requested one.
                                        int id = episode.optInt("id");
                                        String title = episode.optString("title");
                                        int season = episode.optInt("season");
                                        String container_extension = episode.optString("container_extension");
                                        episode.optString("added");
                                        episode.optString("direct_source");
                                        episode.optInt("custom_sid");

                                        // An episode without an "info" object gets an empty one,
                                        // so the reads below fall back to 0 and empty strings.
                                        JSONObject info = episode.optJSONObject("info") != null ? episode.optJSONObject("info") : new JSONObject();
                                        String kinopoisk_url = info.optString("kinopoisk_url");
                                        int tmdb_id = info.optInt("tmdb_id");
                                        info.optString("name");
                                        info.optString("o_name");
                                        String cover_big = info.optString("cover_big");
                                        String movie_image = info.optString("movie_image");
                                        info.optString("releasedate");
                                        info.optString("episode_run_time");
                                        info.optString("youtube_trailer");
                                        info.optString("director");
                                        info.optString("actors");
                                        info.optString("cast");
                                        info.optString("description");
                                        info.optString("plot");
                                        info.optString("age");
                                        info.optString("mpaa_rating");
                                        info.optString("rating_count_kinopoisk");
                                        info.optString("country");
                                        info.optString("genre");
                                        info.optString("duration_secs");
                                        info.optString("duration");
                                        info.optString("bitrate");
                                        info.optString("rating");
                                        info.optInt("custom_sid");
                                        info.optString("added");
                                        info.optInt("season");
                                        info.optString("direct_source");

                                        // The requested series id sid is stored with every entry,
                                        // next to the parsed fields.
                                        episodeGetterSetters.add(new EpisodeGetterSetter(-1, id, title, kinopoisk_url, tmdb_id,
                                                cover_big, movie_image, season, sid, container_extension));
                                    }
                                } else if (i == season) {
                                    // Same parsing as above, applied only to the array whose key
                                    // equals the requested season.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject episode = jsonArray.getJSONObject(j);
                                        int id = episode.optInt("id");
                                        String title = episode.optString("title");
                                        int season = episode.optInt("season");
                                        String container_extension = episode.optString("container_extension");
                                        episode.optString("added");
                                        episode.optString("direct_source");
                                        episode.optInt("custom_sid");

                                        JSONObject info = episode.optJSONObject("info") != null ? episode.optJSONObject("info") : new JSONObject();
                                        String kinopoisk_url = info.optString("kinopoisk_url");
                                        int tmdb_id = info.optInt("tmdb_id");
                                        info.optString("name");
                                        info.optString("o_name");
                                        String cover_big = info.optString("cover_big");
                                        String movie_image = info.optString("movie_image");
                                        info.optString("releasedate");
                                        info.optString("episode_run_time");
                                        info.optString("youtube_trailer");
                                        info.optString("director");
                                        info.optString("actors");
                                        info.optString("cast");
                                        info.optString("description");
                                        info.optString("plot");
                                        info.optString("age");
                                        info.optString("mpaa_rating");
                                        info.optString("rating_count_kinopoisk");
                                        info.optString("country");
                                        info.optString("genre");
                                        info.optString("duration_secs");
                                        info.optString("duration");
                                        info.optString("bitrate");
                                        info.optString("rating");
                                        info.optInt("custom_sid");
                                        info.optString("added");
                                        info.optInt("season");
                                        info.optString("direct_source");

                                        episodeGetterSetters.add(new EpisodeGetterSetter(-1, id, title, kinopoisk_url, tmdb_id,
                                                cover_big, movie_image, season, sid, container_extension));
                                    }
                                }
                            }

                            // A new adapter and five-column grid replace whatever onResume
                            // attached. Then the saved sort is applied and the adapter notified.
                            episodeAdapter = new EpisodeAdapter(EpisodeActivity.this, episodeGetterSetters, "grid", EpisodeActivity.this);
                            gridLayoutManager = new GridLayoutManager(EpisodeActivity.this, 5);
                            episodeStreamRecyclerView.setLayoutManager(gridLayoutManager);
                            episodeStreamRecyclerView.setAdapter(episodeAdapter);
                            episodeStreamRecyclerView.setNestedScrollingEnabled(false);
                            episodeStreamRecyclerView.setFocusable(false);
                            episodeAdapter.notifyDataSetChanged();
                            pb_loader.setVisibility(View.GONE);
                            // Re-reads "episodeSort" and applies the same three orders as the sort
                            // dialog; an empty or unknown value keeps the server's order.
                            if (SharedPrefOthers.getLoginInstance(EpisodeActivity.this).getUserData().getString("episodeSort", "").equals("Normal")) {
                                Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                                    @Override
                                    public int compare(EpisodeGetterSetter obj1, EpisodeGetterSetter obj2) {
                                        return Integer.compare(obj2.getEpisodeID(), obj1.getEpisodeID());
                                    }
                                });
                                episodeAdapter.notifyDataSetChanged();
                            } else if (SharedPrefOthers.getLoginInstance(EpisodeActivity.this).getUserData().getString("episodeSort", "").equals("A-Z")) {
                                Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                                    @Override
                                    public int compare(EpisodeGetterSetter obj1, EpisodeGetterSetter obj2) {
                                        return obj1.getTitle().compareTo(obj2.getTitle());
                                    }
                                });
                                episodeAdapter.notifyDataSetChanged();
                            } else if (SharedPrefOthers.getLoginInstance(EpisodeActivity.this).getUserData().getString("episodeSort", "").equals("Z-A")) {
                                Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                                    @Override
                                    public int compare(EpisodeGetterSetter obj1, EpisodeGetterSetter obj2) {
                                        return obj2.getTitle().compareToIgnoreCase(obj1.getTitle());
                                    }
                                });
                                episodeAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            // Any failure while parsing or rebuilding is logged and shown as a
                            // toast with the exception message.
                            Log.d("call", "LoginException: " + e);
                            Toast.makeText(EpisodeActivity.this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // A toast with the raw error is shown first, then a second toast that
                            // classifies it.
                            Toast.makeText(EpisodeActivity.this, "tt" + error, Toast.LENGTH_SHORT).show();
                            // Branches are tried in order and the first match wins.
                            // NoConnectionError is tested first because Volley makes it a subclass
                            // of NetworkError, which the next branch would otherwise catch.
                            if (error instanceof NoConnectionError) {
                                // Checks the device's own network. If the device is connected, the
                                // message places the fault on the server; otherwise it places it
                                // on the device.
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(EpisodeActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(EpisodeActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                                    || (error.getCause() != null && error.getCause().getMessage() != null)
                                    && Objects.requireNonNull(error.getCause().getMessage()).contains("connection")) {
                                // In the condition above, && binds tighter than ||, so the message
                                // test applies only when the cause and its message are both
                                // non-null; any cause message containing lowercase "connection"
                                // lands here.
                                Toast.makeText(EpisodeActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                Toast.makeText(EpisodeActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                                    || error.getCause() instanceof JSONException
                                    || error.getCause() instanceof XmlPullParserException) {
                                Toast.makeText(EpisodeActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                Toast.makeText(EpisodeActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(EpisodeActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                                Toast.makeText(EpisodeActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                                    || error.getCause() instanceof ConnectTimeoutException
                                    || error.getCause() instanceof SocketException
                                    || (error.getCause() != null && error.getCause().getMessage() != null) && error.getCause().getMessage().contains("Connection timed out")) {
                                // Socket errors and cause messages containing "Connection timed
                                // out" are also reported as timeouts. The earlier test looks for
                                // lowercase "connection", which that capitalised phrase does not
                                // contain.
                                Toast.makeText(EpisodeActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EpisodeActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A failure inside the classification itself shows the exception and a
                            // generic retry message.
                            Toast.makeText(EpisodeActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                            Toast.makeText(EpisodeActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // An empty or absent body is delivered to onResponse as a successful null response
                // instead of going to the error listener.
                if (response.data == null || response.data.length == 0) {
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                // Sends JSON Accept and Content-Type headers with the GET.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // Sets a 30-second initial timeout with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through SingeltonVolley with the application context.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen. It re-applies the immersive
        // flags, sorts the list by the stored "episodeSort" order and rebuilds the adapter and
        // grid, so the search watcher always has an adapter.
        super.onResume();

        hideNavigationBar();

        // Uses the same three orders as the sort dialog; the list is sorted before the new adapter
        // is created from it.
        if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("episodeSort", "").equals("Normal")) {
            Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                @Override
                public int compare(EpisodeGetterSetter obj1, EpisodeGetterSetter obj2) {
                    return Integer.compare(obj2.getEpisodeID(), obj1.getEpisodeID());
                }
            });
        } else if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("episodeSort", "").equals("A-Z")) {
            Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                @Override
                public int compare(EpisodeGetterSetter obj1, EpisodeGetterSetter obj2) {
                    return obj1.getTitle().compareTo(obj2.getTitle());
                }
            });
        } else if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("episodeSort", "").equals("Z-A")) {
            Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                @Override
                public int compare(EpisodeGetterSetter obj1, EpisodeGetterSetter obj2) {
                    return obj2.getTitle().compareToIgnoreCase(obj1.getTitle());
                }
            });
        }

        // Before the network answer arrives the list may still be empty; the load rebuilds the
        // grid again when it completes.
        episodeAdapter = new EpisodeAdapter(EpisodeActivity.this, episodeGetterSetters, "grid", this);
        gridLayoutManager = new GridLayoutManager(EpisodeActivity.this, 5);
        episodeStreamRecyclerView.setLayoutManager(gridLayoutManager);
        episodeStreamRecyclerView.setAdapter(episodeAdapter);
        episodeStreamRecyclerView.setNestedScrollingEnabled(false);
        episodeStreamRecyclerView.setFocusable(false);
        episodeAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnFeedbackClick(int streamId) {
        FeedbackDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);

        // Back is acted on at key-up, where the dialog is dismissed. Key-down and all other keys
        // get the default handling.
        FeedbackDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackDialog.dismiss();
                    return true; // Consume the key event
                }
                return false; // Let other key events pass through
            }
        });

        // On TV the reason field takes focus, so remote D-pad navigation starts there.
        if (Constants.isRunningOnTv) {
            FeedbackDialog.findViewById(R.id.txtReason).setFocusableInTouchMode(true);
            FeedbackDialog.findViewById(R.id.txtReason).requestFocus();
        }

        // The reason field opens the reasons list, and the choice comes back through
        // OnReasonClick.
        FeedbackDialog.findViewById(R.id.txtReason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackReasonsDialog();
            }
        });

        FeedbackDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free-text box is read even when hidden. OnReasonClick clears it on every
                // pick, so it is empty unless "other" was chosen and text was typed.
                String query = ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).getText().toString();
                // A submit without a picked reason is refused with a toast, and the dialog stays
                // open.
                if (feedbackReason.isEmpty()) {
                    Toast.makeText(EpisodeActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackDialog.dismiss();
                    submitFeedback(streamId, feedbackReason, query);
                    // Cleared so the next feedback dialog starts with no reason selected.
                    feedbackReason = "";
                }
            }
        });

        FeedbackDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.dismiss();
            }
        });

        FeedbackDialog.show();
    }

    /**
     * Lists Constants.EPISODES_REASONS_LIST in a dialog sized to 95% of the screen. A tap on a
     * reason calls OnReasonClick, which closes the dialog; tapping bgView or pressing Back closes
     * it without a choice.
     */
    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);

        FeedbackReasonsAdapter feedbackReasonsAdapter = new FeedbackReasonsAdapter(this, Constants.EPISODES_REASONS_LIST, this);
        ((RecyclerView) FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler)).setAdapter(feedbackReasonsAdapter);

        FeedbackReasonsDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackReasonsDialog.dismiss();
                    return true; // Consume the key event
                }
                return false; // Let other key events pass through
            }
        });

        FeedbackReasonsDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackReasonsDialog.dismiss();
            }
        });

        FeedbackReasonsDialog.show();
    }

    @Override
    public void OnReasonClick(FeedbackReason reason) {
        // Stores the reason's value for submit and shows its title in the feedback dialog.
        // FeedbackDialog is set here because the reasons list is opened only from that dialog's
        // reason field.
        feedbackReason = reason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());

        // Only the "other" value shows the free-text label and box; every other reason hides them.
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
     * Sends feedback for one series stream to the server's player_api.php, using the stored
     * protocol, host, port and credentials, and reports the answer in a toast.
     */
    private void submitFeedback(int streamId, String reason, String query) {
        String server_protocol = SharedPrefManager.getLoginInstance(this).getUserData().getString(
                "server_protocol", "");
        String url = SharedPrefManager.getLoginInstance(this).getUserData().getString(
                "url", "");
        String port = SharedPrefManager.getLoginInstance(this).getUserData().getString(
                "port", "");

        // Every value travels in the query string of the POST, and only the free text is escaped
        // with Uri.encode; for example, a space becomes %20.
        String feedbackUrl = server_protocol + "://" + url + ":" + port + "/player_api.php?" +
                "username=" + SharedPrefManager.getLoginInstance(this).getUserData().getString("username", "")
                + "&password=" + SharedPrefManager.getLoginInstance(this).getUserData().getString("password", "") +
                "&action=feedback&reason=" + reason + "&custom_msg=" + Uri.encode(query) + "&type=series&stream_id=" + streamId;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, feedbackUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A "success" status with a real msg shows that msg. Any other status, an
                    // empty or "null" msg, or a missing field (getString throws) falls back to the
                    // outdated-provider notice.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");

                    if (status.equals("success")) {
                        if (msg.isEmpty() || msg.equals("null")) {
                            Toast.makeText(EpisodeActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(EpisodeActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(EpisodeActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.d("call", "Exception: " + e);
                    Toast.makeText(EpisodeActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Same ordered classification as in get_series_Info, without the raw error
                    // toast first.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(EpisodeActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EpisodeActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null)
                            && Objects.requireNonNull(error.getCause().getMessage()).contains("connection")) {
                        Toast.makeText(EpisodeActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(EpisodeActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(EpisodeActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(EpisodeActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(EpisodeActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(EpisodeActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null) && error.getCause().getMessage().contains("Connection timed out")) {
                        Toast.makeText(EpisodeActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EpisodeActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(EpisodeActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sets a two-minute initial timeout with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued with the activity context here, while the series request uses the application
        // context.
        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

}
