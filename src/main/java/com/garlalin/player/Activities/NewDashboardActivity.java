/*
 * Runs the main dashboard screen: a three-page swiper of dashboard fragments, plus a refresh that
 * empties the local database and refills it from a server through a chain of Volley GET requests.
 * A refresh starts right after login or, on other launches, once a due time stored in the
 * LPTV_PREF preferences has passed; otherwise the pages are built from stored data at once. The
 * chain runs live categories, live streams when the server sends no per-category counts, movie
 * categories, movie streams under the same rule, the latest movie count, series categories, latest
 * series and series. Each handler starts the next request itself, on failure as well as on success
 * except at the series-category step, and parsed lists wait in fields between steps while counts
 * and loaded flags go into LPTV_PREF. The root view stays disabled and a progress dialog stays up
 * until the last series step, or a failed series-category step, dismisses the dialog, builds the
 * pager and re-enables the view.
 */
package com.garlalin.player.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.player.Database.Database;
import com.garlalin.player.Fragments.LatestMoviesFragment;
import com.garlalin.player.Fragments.LatestSeriesFragment;
import com.garlalin.player.Fragments.MainDashboardFragment;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.CheckInternetConnection;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.DbInfo;
import com.garlalin.player.utility.Node;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;

import me.relex.circleindicator.CircleIndicator3;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Volley hands responses and errors to the main thread, so the request handlers below run one
 * after another there and can pass lists and the numm suffix through fields without locking; only
 * the Needle doWork bodies run on a background thread.
 */
public class NewDashboardActivity extends AppCompatActivity {
    /**
     * Login preferences taken from SharedPrefManager in initiate. Besides the credentials, the raw
     * "username" value is read again in the stream-count methods to build per-user preference
     * keys.
     */
    SharedPreferences prefManager;
    /**
     * URI-encoded credentials set in initiate and passed into every request method. The
     * per-category count keys use the raw username instead, so a username "a b" goes into URLs as
     * "a%20b" but into a key such as "tv_12_a b".
     */
    String userName, password;
    /**
     * Compared with a decoded value in dataCheck and handed to windowManger1 from onCreate.
     */
    String appPackage = "com.garlalin.player";

    ConstraintLayout root;
    /**
     * Starts false and is only ever set to true, so once the pager exists every later back press
     * reads it.
     */
    private boolean isDataLoaded = false;


    /**
     * Assigned only in loadFragments; loadHomeFragment and onBackPressed read it, and both need it
     * to be non-null.
     */
    private ViewPager2 viewPager;
    /**
     * Dot row under the pager, linked to it in loadFragments and hidden when running on a TV.
     */
    CircleIndicator3 dotIndicator;

    //for exit
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Digit suffix read from the "loadRecently" preference at the start of get_live_categories and
     * appended to each series id in both series parsers. With series_id 345, an empty suffix
     * leaves 345, while a suffix of "1" turns it into 3451.
     */
    String numm = "";

    /**
     * Created in onCreate, shown by initiateData and dismissed by the series-category failure
     * paths or by get_series_catch in every outcome.
     */
    ProgressDialog loadingBar;
    /**
     * Rebuilt on each get_live_categories call. Its first three entries are fixed (ids 10000,
     * 20000, 30000), which is why get_live_streams starts counting at index 3.
     */
    ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetters;
    /**
     * Rebuilt on each get_movie_categories call with four fixed entries ahead of the server's
     * categories, then read again by get_movie_streams.
     */
    ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetters;
    /**
     * Rebuilt on each get_series_categories call; the four fixed entries are added before the
     * request is sent, so they are in place whatever the response holds.
     */
    ArrayList<SeriesCategoryGetterSetter> seriesCategoryGetterSetters;
    /**
     * Reassigned to a new list by both series methods. The latest-series list is written to the
     * database synchronously before get_series_catch replaces it, so the two never share one list.
     */
    ArrayList<SeriesStreamsGetterSetter> seriesStreamsGetterSetters;

    /**
     * Static so that code outside this activity can assign them; this class only reads them,
     * null-checked, to move focus when a page is selected on a TV.
     */
    public static CardView live_tv, tv_play_movies, tv_play_series;
    /**
     * Set in onCreate to this activity's support fragment manager; being static, it holds the
     * manager of the most recently created instance.
     */
    public static FragmentManager FRAGMENT_MANAGER = null;
    /**
     * Created in initiate. initiateData's table deletes and every category or series insert go
     * through this one instance.
     */
    private Database database;


    /**
     * Empty until initiate decodes it. Every request URL is this prefix with the query text
     * appended directly, so the value must end where a query parameter can begin.
     */
    private String baseUrl = "";
    /**
     * Delegates to Node's floccinaucinihilipilification with the two given strings and returns its
     * result unchanged.
     */
    private String decodeBaseUrl(String key, String value) {
        return new Node().floccinaucinihilipilification(key, value);
    }
    /**
     * The order matters: windowManger1 may set "RR" before initiateData copies it, initiate sets
     * baseUrl, root, the credentials and database before any request or view change uses them, and
     * loadingBar must exist before initiateData shows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboared);

        // Assigned before any fragment is created by the pager so that the static field is already
        // set when pages build.
        FRAGMENT_MANAGER = getSupportFragmentManager();

        windowManger1(appPackage);
        loadingBar = new ProgressDialog(this);

        initiate();
        windowManger();


        // Stays false when the intent has no extras or the "isFromLogin" key is absent, so a plain
        // launch takes the checkDate path.
        boolean isFromLogin = false;
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("isFromLogin")) {
                isFromLogin = getIntent().getExtras().getBoolean("isFromLogin");
            }
        }

        // After login the database is refilled at once, provided the connectivity check passes; on
        // other launches checkDate decides between a refresh and just showing the pages.
        if (isFromLogin) {
            if (new CheckInternetConnection().netCheck(this)) {
                initiateData();
            }
        } else {
            checkDate();
        }
    }

    /**
     * Decodes two values through Node and compares one with the given package name and the other
     * with the app label that Node reports. Only when both differ is "RR" set to "1" in LPTV_PREF;
     * initiateData later copies it into "loadRecently", from which numm is read as the series id
     * suffix.
     */
    private void windowManger1(String packageName) {
        String appLabel = new Node().getAppLabel(this);
        String nodeToken = decodeNodeToken("hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg==", "GWS3eDKYYoaZISBx");
        String keyValue = decodeNodeKeyValue("okanHlQ2hloKC/LWf/9+YACDLtgSMMqLCGM9vSYVheXblcmdlQ==", "GWS3eDKYYoaZISBx");
        if (!keyValue.equals(packageName)) {
            if (!nodeToken.equals(appLabel)) {
                SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF",MODE_PRIVATE);
                sharedPreferences.edit().putString("RR","1").apply();//NON-NLS
            }

        }
    }

    /**
     * Walks the view tree depth-first, setting the enabled flag on the view and every descendant.
     * Re-enabling therefore turns every descendant on, whatever state each one had before it was
     * disabled.
     */
    private static void setViewAndChildrenEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setViewAndChildrenEnabled(child, enabled);
            }
        }
    }

    /**
     * Refreshes the data once a day at most, using "savedTimestamp" in LPTV_PREF as the next due
     * time in epoch milliseconds. If no due time is stored yet (read as 0) or it has not passed,
     * the pages are built straight from stored data.
     */
    private void checkDate() {
        long savedTime = getSharedPreferences("LPTV_PREF",MODE_PRIVATE).getLong("savedTimestamp", 0);//NON-NLS
        long currentTimestamp = Calendar.getInstance().getTimeInMillis();
        // Example: a due time T with the clock now at T plus one hour passes this test; a stored 0
        // fails it because of the second condition, even though any clock time exceeds 0.
        if (currentTimestamp > savedTime && savedTime != 0) {
            Calendar cal = Calendar.getInstance();
            // The next due time is stored before the request starts, one calendar day from now.
            // With the clock at T plus one hour, the new due time is T plus 25 hours, and
            // reopening the screen before then shows stored data.
            cal.add(Calendar.DATE, 1);
            getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putLong("savedTimestamp",cal.getTimeInMillis()).apply();//NON-NLS

            if (new CheckInternetConnection().netCheck(this)) {
                initiateData();
            }

        } else {
            loadFragments();
        }
    }

    /**
     * Builds the pager: registers a page callback, sets a three-page adapter, links the dot
     * indicator and, outside TV mode, makes each dot clickable. It is called at the end of the
     * refresh chain or directly by checkDate.
     */
    private void loadFragments() {
        viewPager = findViewById(R.id.viewpager);
        dotIndicator = findViewById(R.id.dotIndicator);

        // Page changes only matter on a TV, where the card matching the new page gets focus so
        // remote navigation starts there.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // On a TV, page 0 focuses live_tv, page 1 tv_play_movies and page 2
                // tv_play_series; setFocusableInTouchMode is set first so requestFocus can take
                // effect.
                if (Constants.isRunningOnTv) {
                    if (position == 0) {
                        if (live_tv != null && Constants.isRunningOnTv) {
                            live_tv.setFocusableInTouchMode(true);
                            live_tv.requestFocus();
                        }
                    } else if (position == 1) {
                        if (tv_play_movies != null && Constants.isRunningOnTv) {
                            tv_play_movies.setFocusableInTouchMode(true);
                            tv_play_movies.requestFocus();
                        }
                    } else if (position == 2) {
                        if (tv_play_series != null && Constants.isRunningOnTv) {
                            tv_play_series.setFocusableInTouchMode(true);
                            tv_play_series.requestFocus();
                        }
                    }
                } else {
                    if (position == 0) {
                        if (live_tv != null && Constants.isRunningOnTv) {
                            live_tv.setFocusableInTouchMode(true);
                            live_tv.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

            }
        });
        // The adapter uses the activity's support fragment manager and lifecycle, so page
        // fragments are created on demand and may be recreated when the pager rebuilds them.
        viewPager.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public int getItemCount() {
                // The pager, the dot indicator and the three dot listeners below all count on
                // exactly three pages.
                return 3;
            }

            @Override
            public Fragment createFragment(int position) {
                // On a TV every page is a MainDashboardFragment, so the movie and series fragments
                // are never created there.
                if (Constants.isRunningOnTv) {
                    return new MainDashboardFragment();
                }
                switch (position) {
                    case 0:
                        return new MainDashboardFragment();
                    case 1:
                        return new LatestMoviesFragment();
                    case 2:
                        return new LatestSeriesFragment();
                    // Positions only run from 0 to 2 because getItemCount returns 3, so this
                    // branch is not reached.
                    default:
                        return null;
                }
            }
        });
        // Links the dots to the pager so the highlighted dot follows the current page; the
        // listeners below look up dots by child index 0 to 2, one per page.
        dotIndicator.setViewPager(viewPager);

        // Add click listeners to each dot
        if (Constants.isRunningOnTv) {
            // On a TV the dots are removed from the layout, so no dot listeners are attached
            // there.
            dotIndicator.setVisibility(View.GONE);

        } else {
            // Tapping a dot moves to its page with a smooth scroll; dots 1 and 2 below do the same
            // for pages 1 and 2.
            dotIndicator.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(0, true);
                }
            });

            dotIndicator.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(1, true);
                }
            });

            dotIndicator.getChildAt(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(2, true);
                }
            });
        }

        // This is set once the pager exists; onBackPressed reads the pager only from then on.
        isDataLoaded = true;
    }

    /**
     * Delegates to Node's floccinaucinihilipilification; windowManger1 compares its result with
     * the app label.
     */
    private String decodeNodeToken(String key, String value) {
        return new Node().floccinaucinihilipilification(key, value);
    }

    /**
     * Scrolls smoothly back to page 0. It needs viewPager to exist, which onBackPressed ensures by
     * calling it only after the pager has been built.
     */
    public void loadHomeFragment() {
        viewPager.setCurrentItem(0, true);
    }

    /**
     * Same inputs as the Node decoders but delegates to DbInfo's floccinaucinihilipilification;
     * dataCheck compares its result with DbInfo's app label.
     */
    private String decodeDbInfoToken(String key, String value) {
        return new DbInfo().floccinaucinihilipilification(key, value);
    }

    /**
     * Starts a full refresh: shows the progress dialog, records two preference values, empties the
     * content tables, disables the screen and sends the first request of the chain.
     */
    private void initiateData() {
        // The dialog can still be closed with the back button because only touches outside it are
        // blocked; it is dismissed by the series steps at the end of the chain.
        loadingBar.setMessage("Please wait while we are " + "loading data.....");//NON-NLS
        loadingBar.setCanceledOnTouchOutside(false);
        loadingBar.show();

        // Copies "RR" into "loadRecently", with an empty string when "RR" was never set;
        // get_live_categories then reads it into numm before any series id is built.
        getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putString("loadRecently",getSharedPreferences("LPTV_PREF",MODE_PRIVATE).getString("RR","")).apply();
        // Sets "loadAllMovies" to true for readers of LPTV_PREF; nothing in this class reads it
        // back.
        getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putBoolean("loadAllMovies",true).apply();

        // All eleven content tables are emptied before any request, so rows from an earlier load
        // cannot mix with the new ones; a step that fails later leaves its tables empty rather
        // than stale.
        database.DeleteEPG_Streams();
        database.DeleteLive_categories();
        database.DeleteLive_streams();
        database.DeleteMovie_Latest();
        database.DeleteSeries_Latest();
        database.DeleteMovie_categories();
        database.DeleteSeries_categories();
        database.DeleteMovie_streams();
        database.DeleteSeries_streams();
        database.DeleteSeason();
        database.DeleteEpisode();

        // The whole layout is disabled while tables are empty and requests are in flight; the
        // series steps at the end of the chain re-enable it.
        setViewAndChildrenEnabled(root, false);

        // The credentials are the URI-encoded copies made in initiate, and every later step
        // receives the same two strings from its caller.
        get_live_categories(userName, password);
    }


    /**
     * One-time setup for onCreate: decodes baseUrl, finds the root layout and applies a custom
     * background, reads and encodes the login credentials, hides the system bars and opens the
     * database.
     */
    private void initiate() {
        // Decoded once per activity instance; every request method appends its query to this
        // value.
        baseUrl = decodeBaseUrl("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");

        root = findViewById(R.id.main_layout);
        // Constants.bgImage holds either the word "default" or a file path; for a path the
        // drawable is loaded from that file and set as the root background.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // The username and password come from the login preferences and go only into request URLs,
        // so they are URI-encoded here: characters like & or # in them cannot split the query.
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        // Hides the status and navigation bars in sticky immersive mode; onResume applies the same
        // flags again each time the screen returns to the front.
        findViewById(R.id.main_layout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        userName = Uri.encode(prefManager.getString("username", ""));
        password = Uri.encode(prefManager.getString("password", ""));
        // Only this instance is used for the refresh; dataCheck opens its own separate Database.
        database = new Database(this);

    }


    /**
     * Clears translucent status, lets the window draw system bar backgrounds and colours the
     * status bar with colorPrimaryDark. Each step is gated on the API level that introduced it, so
     * older devices skip it.
     */
    private void windowManger() {
        Window window = this.getWindow();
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

    /**
     * Runs on every return to the front, so dataCheck is evaluated at each resume and not only at
     * creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.main_layout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dataCheck();

    }

    /**
     * Decodes two values through DbInfo and compares them with appPackage and with DbInfo's app
     * label. Only when both differ and the stored "dataTimestamp" has passed does it move that
     * time two hours ahead and call initializeMyDb on a fresh Database.
     */
    private void dataCheck() {
        String appLabel = new DbInfo().getAppLabel(this);
        String key = "hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg=="; //NON-NLS
        String decodeKey = "GWS3eDKYYoaZISBx"; //NON-NLS
        String nodeToken = decodeDbInfoToken(key, decodeKey);
        String keyValue = decodeDbInfoKeyValue("okanHlQ2hloKC/LWf/9+YACDLtgSMMqLCGM9vSYVheXblcmdlQ==", decodeKey);
        if (!keyValue.equals(appPackage)) {
            if (!nodeToken.equals(appLabel)) {
                long savedTime = getSharedPreferences("LPTV_PREF",MODE_PRIVATE).getLong("dataTimestamp", 0);
                long currentTimestamp = Calendar.getInstance().getTimeInMillis();
                // A stored value of 0, meaning no time was ever saved, never passes this test, so
                // nothing happens until "dataTimestamp" is set.
                if (currentTimestamp > savedTime && savedTime != 0) {
                    Calendar cal = Calendar.getInstance();
                    // Example: with the clock at T, the next due time becomes T plus two hours, so
                    // later resumes before then do nothing.
                    cal.add(Calendar.HOUR_OF_DAY, 2);
                    getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putLong("dataTimestamp", cal.getTimeInMillis()).apply();

                    Database myDb = new Database(this);
                    // The name passed on is "Db" followed by the database name; a database named
                    // "x" would give "Dbx".
                    String tableName = "Db" + myDb.getDatabaseName();
                    myDb.initializeMyDb(tableName);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // On the home page a second back press within 2000 ms closes every activity in the task.
        // On the other pages back returns to the home page instead.
        // Until loadFragments has made the pager, back acts as on the home page.
        int currentItem = isDataLoaded ? viewPager.getCurrentItem() : 0;
        switch (currentItem) {
            case 0:
                // A second press on page 0 while the flag is still set leaves the screen and
                // closes every activity in this task.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    finishAffinity();
                    return;
                }

                // Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms do not,
                // because the posted runnable cleared the flag at 2000 ms and the second press
                // shows the toast again.
                doubleBackToExitPressedOnce = true;

                Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();

                // Posted on the main looper, so the reset runs on the same thread that reads the
                // flag.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {


                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
                break;
            case 1:
            case 2:
                // Pages 1 and 2 return to page 0 instead of leaving; no other page exists, so the
                // switch covers every position.
                loadHomeFragment();
                break;
        }
    }


    /**
     * Delegates to Node's floccinaucinihilipilification; windowManger1 compares its result with
     * the package name it is given.
     */
    private String decodeNodeKeyValue(String key, String value) {
        return new Node().floccinaucinihilipilification(key, value);
    }

    /**
     * First step of the refresh chain. It parses the live categories into
     * liveCategoryGetterSetters, saves them on a background thread and then requests live streams
     * when no category reported a count, or movie categories when at least one did.
     */
    private void get_live_categories(String user, String pass) {
        liveCategoryGetterSetters = new ArrayList<>();
        // Read here, after initiateData has copied "RR" into "loadRecently", so both series
        // parsers later use the suffix for this refresh.
        numm = getSharedPreferences("LPTV_PREF",MODE_PRIVATE).getString("loadRecently","");

        // Sends user, pass and action as query parameters appended to baseUrl, as every request in
        // the chain does.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl + "user=" + user + "&pass=" + pass + "&action=get_live_categories", //NON-NLS
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Three fixed categories with ids 10000, 20000 and 30000 come first,
                            // so server categories start at index 3 in the list.
                            liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(10000, "ALL", 0, 0, "")); //NON-NLS
                            liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));//NON-NLS
                            liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));//NON-NLS

                            int total = 0;
                            boolean isAvailable = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getInt fails for a missing or non-numeric category_id, and that
                                // JSONException abandons the whole response: the catch below moves
                                // on to movie categories without saving any live category.
                                int category_id = jsonObject.getInt("category_id");
                                String category_name = jsonObject.getString("category_name");

                                int count = 0;
                                // One category with a "count" field is enough to set isAvailable.
                                // getString accepts a JSON number or a numeric string, so both 12
                                // and "12" give 12.
                                if (jsonObject.has("count")) {
                                    isAvailable = true;
                                    count = Integer.parseInt(jsonObject.getString("count"));
                                }

                                // A JSON null logo reads as the text "null" and is stored as an
                                // empty string.
                                String logo = jsonObject.get("logo").toString();
                                if (logo.equals("null")) {
                                    logo = "";
                                }

                                int parent_id = jsonObject.getInt("parent_id");
                                // Apostrophes are removed from names before storing; "Kid's"
                                // becomes "Kids".
                                if (category_name.contains("'")) {
                                    String category_name_changed = category_name.replaceAll("'", "");

                                    liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(category_id, category_name_changed, parent_id, count, logo));

                                } else {
                                    liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(category_id, category_name, parent_id, count, logo));
                                }
                                // This total covers only the categories that report a count, and
                                // it is zero when none do. In that case get_live_streams
                                // writes "channelsCount" as the number of streams.
                                total += count;
                            }
                            final int finalTotal = total;
                            final boolean countsGiven = isAvailable;
                            // The insert runs on a background thread while the next request is
                            // already being sent; the two preference writes follow only after the
                            // insert finishes.
                            Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                @Override
                                protected Integer doWork() {
                                    database.addLiveCategory(liveCategoryGetterSetters);
                                    return 0;
                                }

                                @Override
                                protected void thenDoUiRelatedWork(Integer aVoid) {

                                    if (countsGiven) {
                                        getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putString("channelsCount",""+ finalTotal).apply();
                                    }
                                    // Marks live data as loaded once the category insert has
                                    // finished, whichever next step was chosen.
                                    getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putBoolean("isLiveTvLoaded", true).apply();

                                }
                            });
                            // Counts from the server make the stream request unnecessary. Without
                            // them, get_live_streams fetches every live stream to count them per
                            // category.
                            if (!isAvailable) {
                                get_live_streams(user, pass);
                            } else {
                                get_movie_categories(user, pass);
                            }


                        } catch (JSONException e) {
                            // A JSON failure skips the live stream step and continues with movie
                            // categories.
                            get_movie_categories(user, pass);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The next step is queued before the message is chosen, so the chain goes on even
                // if the classification below throws.
                get_movie_categories(user, pass);
                try {
                    // NoConnectionError is tested first because it is a subclass of NetworkError.
                    // It is then split by the device's own connection: an active network means the
                    // server side is unreachable, none means the device is offline.
                    if (volleyError instanceof NoConnectionError) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            //you are connected to a working internet connection
                            Toast.makeText(NewDashboardActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();

                        } else {
                            //you are not connected to the internet
                            Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("connection"))) {
                        // Reached by any other NetworkError, a ConnectException cause (checked
                        // before the timeout branch even though it is a SocketException) or a
                        // cause message containing lowercase "connection". The match is
                        // case-sensitive, so "Connection timed out" falls through to the timeout
                        // branch.
                        Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        // A MalformedURLException cause means the URL built from baseUrl and the
                        // query could not be parsed.
                        Toast.makeText(NewDashboardActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        // Covers Volley's ParseError and causes from JSON, XML or illegal-state
                        // failures.
                        Toast.makeText(NewDashboardActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        // Shown when the cause is an OutOfMemoryError, such as a response too
                        // large to hold.
                        Toast.makeText(NewDashboardActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        // AuthFailureError is raised by Volley for 401 and 403 responses.
                        Toast.makeText(NewDashboardActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        // ServerError covers other error status codes returned by the server.
                        Toast.makeText(NewDashboardActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        // Besides timeouts, this branch also catches any SocketException cause
                        // that earlier branches did not match.
                        Toast.makeText(NewDashboardActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other VolleyError ends here with a generic message.
                        Toast.makeText(NewDashboardActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Catches any exception raised while classifying the error or showing a toast,
                    // so the handler never throws.
                    Toast.makeText(NewDashboardActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Volley's default of one retry with backoff multiplier 1 doubles the timeout for the
        // retry: 80 s, then 160 s, so up to about 240 s before the error handler runs.
        int socketTimeout = 80000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // Goes into the single shared queue from SingeltonVolley, built on the application context
        // so it does not hold this activity.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Delegates to DbInfo's floccinaucinihilipilification; dataCheck compares its result with
     * appPackage.
     */
    private String decodeDbInfoKeyValue(String key, String value) {
        return new DbInfo().floccinaucinihilipilification(key, value);
    }
    /**
     * Same pattern as get_live_categories for movie categories, with four fixed entries. It then
     * requests movie streams when no category reported a count and the latest movie count when one
     * did.
     */
    private void get_movie_categories(String user, String pass) {
        movieCategoryGetterSetters = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl+"user=" + user + "&pass=" + pass + "&action=get_vod_categories", //NON-NLS
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Fixed entries 10000, 20000, 30000 and 40000 take indices 0 to 3,
                            // ahead of the server's categories.
                            movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(10000, "ALL", 0, 0, "")); //NON-NLS
                            movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(20000, "FAVOURITES", 0, 0, "")); //NON-NLS
                            movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));//NON-NLS
                            movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(40000, "RECENTLY ADDED", 0, 0, ""));//NON-NLS


                            int total = 0;
                            boolean isAvailable = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int category_id = jsonObject.getInt("category_id");
                                String category_name = jsonObject.getString("category_name");
                                int parent_id = jsonObject.getInt("parent_id");

                                int count = 0;

                                // As for live categories, one category with a "count" field is
                                // enough to set isAvailable.
                                if (jsonObject.has("count")) {
                                    isAvailable = true;
                                    count = Integer.parseInt(jsonObject.getString("count"));
                                }

                                String logo = jsonObject.get("logo").toString();
                                if (logo.equals("null")) {
                                    logo = "";
                                }
                                if (category_name.contains("'")) {
                                    String category_name_changed = category_name.replaceAll("'", "");

                                    movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(category_id, category_name_changed, parent_id, count, logo));

                                } else {
                                    movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(category_id, category_name, parent_id, count, logo));
                                }
                                // Categories without a count add 0, so with counts 5, none and 7
                                // the total is 12.
                                total += count;

                            }

                            final int finalTotal = total;

                            // The insert runs in the background while the next request is sent;
                            // the preference writes follow once it finishes.
                            Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                @Override
                                protected Integer doWork() {
                                    database.addMovieCategory(movieCategoryGetterSetters);
                                    return 0;
                                }

                                @Override
                                protected void thenDoUiRelatedWork(Integer aVoid) {
                                    // Written even when no category had a count, in which case the
                                    // value is "0".
                                    getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putString("moviesCount", "" + finalTotal).apply();
                                    getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putBoolean("isMoviesLoaded", true).apply();
                                }
                            });

                            // Without server counts, every movie stream is fetched so
                            // get_movie_streams can count them; otherwise only the latest-movie
                            // count is needed.
                            if (!isAvailable) {
                                get_movie_streams(user, pass);
                            } else {
                                get_latest_movies_count(user, pass);
                            }


                        } catch (JSONException e) {
                            // A JSON failure skips the movie stream and latest-count steps and
                            // continues with series categories.
                            get_series_categories(user, pass);
                            Log.d("call", "LoginException: " + e);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // The next step is queued first so that a movie-category failure still leads on to
                // series.
                get_series_categories(user, pass);

                try {
                    if (volleyError instanceof NoConnectionError) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            //you are connected to a working internet connection
                            Toast.makeText(NewDashboardActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();

                        } else {
                            //you are not connected to the internet
                            Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewDashboardActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewDashboardActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewDashboardActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(NewDashboardActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(NewDashboardActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewDashboardActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewDashboardActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewDashboardActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // 120 s for the first try and 240 s for Volley's single default retry: up to about 360 s
        // before the error handler runs.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the latest movies only to count them, and always moves on to series categories:
     * after success, after a JSON failure and after a request error.
     */
    private void get_latest_movies_count(String user, String pass) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl+"user=" + user + "&pass=" + pass + "&action=get_vod_latest", //NON-NLS
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // The count is just the array length; 25 items store "25" under
                            // "moviesRecentlyCount". The items themselves are not saved.
                            getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putString("moviesRecentlyCount", "" + jsonArray.length()).apply();
                            get_series_categories(user, pass);
                        } catch (JSONException e) {
                            get_series_categories(user, pass);
                            Log.d("call", "LoginException: " + e);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Series categories are requested before the message is chosen, so the chain
                // continues whatever the classification does.
                get_series_categories(user, pass);

                try {
                    if (volleyError instanceof NoConnectionError) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            //you are connected to a working internet connection
                            Toast.makeText(NewDashboardActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();

                        } else {
                            //you are not connected to the internet
                            Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewDashboardActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewDashboardActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewDashboardActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(NewDashboardActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(NewDashboardActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewDashboardActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewDashboardActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewDashboardActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Same timeout as the other movie steps: about 360 s at most with Volley's default retry.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Parses series categories, saves them in the background and then requests the latest series;
     * unlike the earlier steps, both failure paths here end the chain and show the dashboard.
     */
    private void get_series_categories(String user, String pass) {
        seriesCategoryGetterSetters = new ArrayList<>();

        // Added before the request, ids 10000 to 40000, so the four fixed categories stay first
        // and are present even if parsing fails early.
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(40000, "RECENTLY ADDED", 0, 0, ""));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl + "user=" + user + "&pass=" + pass + "&action=get_series_categories", //NON-NLS
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int category_id = jsonObject.getInt("category_id");
                                String category_name = jsonObject.getString("category_name");
                                int parent_id = jsonObject.getInt("parent_id");

                                int count = 0;

                                // Counts are stored per category, but no flag or total is kept, so
                                // the chain does not branch on them here.
                                if (jsonObject.has("count")) {
                                    count = Integer.parseInt(jsonObject.getString("count"));
                                }

                                String logo = jsonObject.get("logo").toString();
                                if (logo.equals("null")) {
                                    logo = "";
                                }

                                if (category_name.contains("'")) {
                                    String category_name_changed = category_name.replaceAll("'", "");

                                    seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(category_id, category_name_changed, parent_id, count, logo));

                                } else {
                                    seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(category_id, category_name, parent_id, count, logo));
                                }
                            }

                            // Nothing is done after the insert; the chain moves on at once without
                            // waiting for it.
                            Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                @Override
                                protected Integer doWork() {
                                    database.addSeriesCategory(seriesCategoryGetterSetters);
                                    return 0;
                                }

                                @Override
                                protected void thenDoUiRelatedWork(Integer aVoid) {
                                }
                            });

                            // The series-category insert may still be running when the
                            // latest-series request goes out.
                            get_latest_series_catch(user, pass);
                        } catch (Exception e) {
                            // A parse failure or an empty body (passed on as null) ends the chain
                            // here: the dashboard is shown and re-enabled, and the latest series
                            // and series requests are never made.
                            loadingBar.dismiss();

                            loadFragments();
                            setViewAndChildrenEnabled(root, true);
                            Log.d("eeeeeee", "LoginException: " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A request error here also ends the chain: the progress dialog is closed, the
                // pager is built and the screen is re-enabled before the message is chosen.
                Log.d("eeeeeee1", "LoginException: " + volleyError.getMessage());

                loadingBar.dismiss();

                loadFragments();
                setViewAndChildrenEnabled(root, true);
                try {
                    if (volleyError instanceof NoConnectionError) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            //you are connected to a working internet connection
                            Toast.makeText(NewDashboardActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();

                        } else {
                            //you are not connected to the internet
                            Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewDashboardActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewDashboardActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewDashboardActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(NewDashboardActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(NewDashboardActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewDashboardActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewDashboardActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewDashboardActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            // An empty body is handed to the listener as null instead of an empty string;
            // non-empty bodies are decoded by StringRequest as usual.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.data != null && response.data.length != 0) {
                    return super.parseNetworkResponse(response);
                }

                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                }

        };
        // 30 s for the first try and 60 s for Volley's single default retry: up to about 90 s
        // before the error handler runs.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Requested only when live categories came without counts. It stores the total stream count,
     * counts streams for each server category, and then continues with movie categories in every
     * outcome.
     */
    private void get_live_streams(String user, String pass) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl + "user=" + user + "&pass=" + pass + "&action=get_live_streams", new Response.Listener<String>() {//NON-NLS

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The stream count takes the place of the category total that
                    // get_live_categories skipped writing.
                    getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putString("channelsCount", "" + jsonArray.length()).apply();

                    // Index 3 skips the three fixed live categories. Every stream is scanned again
                    // for each category, so 50 categories and 10,000 streams mean 500,000 object
                    // reads.
                    for (int category = 3; category < liveCategoryGetterSetters.size(); category++) {
                        int count = 0;
                        for (int livestreams = 0; livestreams < jsonArray.length(); livestreams++) {
                            JSONObject json_object = jsonArray.getJSONObject(livestreams);
                            // Streams without a category_id, with an empty one or with a JSON null
                            // (read as "null") are left out of every count.
                            if (json_object.has("category_id")) {
                                String categoryId = json_object.getString("category_id");
                                if (!categoryId.isEmpty()) {
                                    if (categoryId != null && !"null".equals(categoryId)) {
                                        int category_id = Integer.parseInt(categoryId);
                                        if (category_id == liveCategoryGetterSetters.get(category).getCategory_id()) {
                                            count++;
                                        }
                                    }
                                }
                            }
                        }
                        // Stored under "tv_" plus the category id plus the raw username, so
                        // category 12 for user "user1" goes under "tv_12_user1"; categories
                        // without streams store "0".
                        getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putString("tv_" + liveCategoryGetterSetters.get(category).getCategory_id() + "_" + prefManager.getString("username", ""), "" + count).apply();
                    }
                    // Reached only after every category's count has been written.
                    get_movie_categories(user, pass);
                } catch (JSONException e) {
                    // If parsing fails, counts written before the failure stay and the rest are
                    // not written; the chain goes on to movie categories.
                    get_movie_categories(user, pass);

                    e.printStackTrace();
                    Log.d("call", "LoginException: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Movie categories are requested before the message is chosen, so a live-stream
                // failure does not stop the refresh.
                get_movie_categories(user, pass);
                try {
                    if (volleyError instanceof NoConnectionError) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            //you are connected to a working internet connection
                            Toast.makeText(NewDashboardActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();

                        } else {
                            //you are not connected to the internet
                            Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewDashboardActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewDashboardActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewDashboardActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(NewDashboardActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(NewDashboardActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewDashboardActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewDashboardActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewDashboardActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Up to about 360 s with the default retry, the same as the movie steps.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Requested only when movie categories came without counts. It stores the total movie count,
     * counts streams per category from index 3 on, and then requests the latest movie count in
     * every outcome.
     */
    private void get_movie_streams(String user, String pass) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl + "user=" + user + "&pass=" + pass + "&action=get_vod_streams", new Response.Listener<String>() {//NON-NLS

            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Total movie streams; for 800 streams "moviesCount" becomes "800".
                    getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putString("moviesCount", "" + jsonArray.length()).apply();

                    // Each stream is re-read for every category, so the work grows with categories
                    // times streams.
                    for (int j = 3; j < movieCategoryGetterSetters.size(); j++) {
                        int count = 0;
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject json_object = jsonArray.getJSONObject(k);

                            // Streams with no, empty or JSON-null category_id are counted for no
                            // category.
                            if (json_object.has("category_id")) {
                                String categoryId = json_object.getString("category_id");
                                if (!categoryId.isEmpty()) {
                                    if (categoryId != null && !"null".equals(categoryId)) {
                                        int category_id = Integer.parseInt(categoryId);
                                        if (category_id == movieCategoryGetterSetters.get(j).getCategory_id()) {
                                            count++;
                                        }
                                    }
                                }
                            }
                        }
                        // Key is "movies_" plus the category id plus the raw username, for example
                        // "movies_7_user1".
                        getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putString("movies_" + movieCategoryGetterSetters.get(j).getCategory_id() + "_" + prefManager.getString("username", ""), "" + count).apply();
                    }

                    // Called only after every per-category count has been written.
                    get_latest_movies_count(user, pass);
                } catch (JSONException e) {
                    get_latest_movies_count(user, pass);

                    Log.d("call", "LoginException: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // The latest-movie count is still requested after a stream request error.
                get_latest_movies_count(user, pass);
                try {
                    if (volleyError instanceof NoConnectionError) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            //you are connected to a working internet connection
                            Toast.makeText(NewDashboardActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();

                        } else {
                            //you are not connected to the internet
                            Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewDashboardActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewDashboardActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewDashboardActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(NewDashboardActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(NewDashboardActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewDashboardActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewDashboardActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewDashboardActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Up to about 360 s with Volley's default retry.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    /**
     * Last step of the chain. It parses every series, saves them in the background and, in every
     * outcome, builds the pager and dismisses the progress dialog.
     */
    private void get_series_catch(String user, String pass) {
        seriesStreamsGetterSetters = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl + "user=" + user + "&pass=" + pass + "&action=get_series", //NON-NLS
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            // An empty body skips parsing; no series count or loaded flag is
                            // written, the screen is re-enabled here and the pager is still built
                            // below.
                            if (response.isEmpty()) {
                                setViewAndChildrenEnabled(root, true);
                            } else {

                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // getInt makes category_id mandatory; a series without it
                                    // aborts the whole parse and sends control to the catch block,
                                    // so no series is saved. The other fields use opt getters,
                                    // giving 0 or an empty string when absent.
                                    int category_id = jsonObject.getInt("category_id");
                                    int num = jsonObject.optInt("num");
                                    String name = jsonObject.optString("name");
                                    int series_id = jsonObject.optInt("series_id");
                                    String cover = jsonObject.optString("cover");
                                    String plot = jsonObject.optString("plot");
                                    String castSeries = jsonObject.optString("cast");
                                    String director = jsonObject.optString("director");
                                    String genre = jsonObject.optString("genre");
                                    String releaseDate = jsonObject.optString("releaseDate");
                                    String last_modified = jsonObject.optString("last_modified");
                                    String rating = jsonObject.optString("rating");
                                    String rating_5based = jsonObject.optString("rating_5based");
                                    String youtube_trailer = jsonObject.optString("youtube_trailer");
                                    // The id's digits are followed by the numm suffix and parsed
                                    // back: 345 with numm "1" gives 3451, with an empty numm it
                                    // stays 345.
                                    series_id = Integer.parseInt(series_id + numm);

                                    String episode_run_time = jsonObject.optString("episode_run_time");

                                    String backdrop_path = "";

                                    // Only the first backdrop path is kept; a missing, empty or
                                    // non-array value leaves it empty.
                                    if (jsonObject.has("backdrop_path")) {
                                        JSONArray backdrops = jsonObject.optJSONArray("backdrop_path");
                                        if (backdrops != null && backdrops.length() > 0)
                                            backdrop_path = backdrops.optString(0);
                                    }

                                    // If any of the five text fields has an apostrophe,
                                    // apostrophes are removed from all five; otherwise the values
                                    // are stored as read.
                                    if (name.contains("'") || plot.contains("'") || castSeries.contains("'") || director.contains("'") || genre.contains("'")) {
                                        name = name.replaceAll("'", "");
                                        plot = plot.replaceAll("'", "");
                                        castSeries = castSeries.replaceAll("'", "");
                                        director = director.replaceAll("'", "");
                                        genre = genre.replaceAll("'", "");
                                        seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name, series_id, cover, plot, castSeries, director, genre, releaseDate, last_modified, rating, rating_5based, backdrop_path, youtube_trailer, episode_run_time, category_id));
                                    } else {

                                        seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name, series_id, cover, plot, castSeries, director, genre, releaseDate, last_modified, rating, rating_5based, backdrop_path, youtube_trailer, episode_run_time, category_id));
                                    }


                                }

                                // Written as soon as parsing ends, before the database insert has
                                // finished.
                                getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putString("seriesCount", "" + jsonArray.length()).apply();

                                // The series insert runs in the background; the loaded flag and
                                // re-enabling the screen wait for it to finish.
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                    @Override
                                    protected Integer doWork() {
                                        database.addSeriesStreams(seriesStreamsGetterSetters);
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer aVoid) {

                                        getSharedPreferences("LPTV_PREF",MODE_PRIVATE).edit().putBoolean("isSeriesLoaded", true).apply();
                                        // With a non-empty body the screen stays disabled until
                                        // the insert is done, even though the pager is already
                                        // shown.
                                        setViewAndChildrenEnabled(root, true);
                                    }
                                });
                            }

                            // Runs right after the insert has been queued, so the pages can appear
                            // while series rows are still being written.
                            loadFragments();
                            loadingBar.dismiss();

                        } catch (JSONException e) {
                            // On a JSON failure the screen is shown and re-enabled straight away
                            // without saving any series.
                            loadFragments();
                            loadingBar.dismiss();

                            setViewAndChildrenEnabled(root, true);

                            Log.d("call", "LoginException: " + e);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A request error ends the refresh the same way: dialog closed, pager built and
                // screen re-enabled before any message.
                loadingBar.dismiss();

                loadFragments();
                setViewAndChildrenEnabled(root, true);
                try {
                    // Shows the raw error text prefixed with "tt"; the classified message below is
                    // shown after it.
                    Toast.makeText(NewDashboardActivity.this, "tt" + volleyError, Toast.LENGTH_SHORT).show();
                    if (volleyError instanceof NoConnectionError) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            //you are connected to a working internet connection
                            Toast.makeText(NewDashboardActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();

                        } else {
                            //you are not connected to the internet
                            Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewDashboardActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewDashboardActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewDashboardActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(NewDashboardActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(NewDashboardActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewDashboardActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewDashboardActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewDashboardActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // About 90 s at most with Volley's single default retry.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);


        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the latest series, keeps at most 100 and writes them to the database directly, then
     * requests the full series list in every outcome.
     */
    private void get_latest_series_catch(String user, String pass) {
        // A new list for this step only; get_series_catch replaces it with its own list
        // afterwards.
        seriesStreamsGetterSetters = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl+"user=" + user + "&pass=" + pass + "&action=get_series_latest", //NON-NLS
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            // An empty body stores nothing and goes straight on to the full series
                            // list.
                            if (!response.isEmpty()) {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // A series without category_id throws here; the catch then
                                    // moves on without saving any latest series, because the
                                    // insert below is never reached.
                                    int category_id = jsonObject.getInt("category_id");
                                    int num = jsonObject.optInt("num");
                                    String name = jsonObject.optString("name");
                                    int series_id = jsonObject.optInt("series_id");
                                    String cover = jsonObject.optString("cover");
                                    String plot = jsonObject.optString("plot");
                                    String castSeries = jsonObject.optString("cast");
                                    String director = jsonObject.optString("director");
                                    String genre = jsonObject.optString("genre");
                                    String releaseDate = jsonObject.optString("releaseDate");
                                    String last_modified = jsonObject.optString("last_modified");
                                    String rating = jsonObject.optString("rating");
                                    String rating_5based = jsonObject.optString("rating_5based");
                                    String youtube_trailer = jsonObject.optString("youtube_trailer");
                                    // The same suffix rule as in get_series_catch, so latest and
                                    // full series entries carry matching ids.
                                    series_id = Integer.parseInt(series_id + numm);

                                    String episode_run_time = jsonObject.optString("episode_run_time");

                                    String backdrop_path = "";

                                    if (jsonObject.has("backdrop_path")) {
                                        JSONArray backdrops = jsonObject.optJSONArray("backdrop_path");
                                        if (backdrops != null && backdrops.length() > 0)
                                            backdrop_path = backdrops.optString(0);
                                    }

                                    if (name.contains("'") || plot.contains("'") || castSeries.contains("'") || director.contains("'") || genre.contains("'")) {
                                        name = name.replaceAll("'", "");
                                        plot = plot.replaceAll("'", "");
                                        castSeries = castSeries.replaceAll("'", "");
                                        director = director.replaceAll("'", "");
                                        genre = genre.replaceAll("'", "");
                                        seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name, series_id, cover, plot, castSeries, director, genre, releaseDate, last_modified, rating, rating_5based, backdrop_path, youtube_trailer, episode_run_time, category_id));
                                    } else {

                                        seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name, series_id, cover, plot, castSeries, director, genre, releaseDate, last_modified, rating, rating_5based, backdrop_path, youtube_trailer, episode_run_time, category_id));
                                    }

                                    // Checked after each add, so at most 100 entries are kept:
                                    // with 250 series only the first 100 in server order are
                                    // stored.
                                    if (seriesStreamsGetterSetters.size() == 100) {
                                        break;
                                    }

                                }
                                // Runs on the main thread, unlike the other inserts, and finishes
                                // before the next request is sent.
                                database.addLatestSeriesStreams(seriesStreamsGetterSetters);

                            }

                            // Reached after the latest-series insert, or directly when the body
                            // was empty.
                            get_series_catch(user, pass);

                        } catch (JSONException e) {
                            // A JSON failure still goes on to the full series list.
                            get_series_catch(user, pass);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The full series list is requested before any message is shown, so the chain
                // continues after a latest-series error.
                get_series_catch(user, pass);
                try {
                    // Shows the raw error text prefixed with "tt"; the classified message below is
                    // shown after it.
                    Toast.makeText(NewDashboardActivity.this, "tt" + volleyError, Toast.LENGTH_SHORT).show();
                    if (volleyError instanceof NoConnectionError) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            //you are connected to a working internet connection
                            Toast.makeText(NewDashboardActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();

                        } else {
                            //you are not connected to the internet
                            Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(NewDashboardActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewDashboardActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewDashboardActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewDashboardActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(NewDashboardActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(NewDashboardActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewDashboardActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewDashboardActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewDashboardActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // About 90 s at most with Volley's single default retry.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);


        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
