/*
 * Shows a three-column TV guide screen: live channel categories, the channels of the selected
 * category, and today's programme listings for a tapped channel. Categories come from the local
 * Database. A category's channels come from the database when cached; otherwise a Volley GET
 * fetches them and saves them back. Listings are always fetched fresh from the player API.
 * streamsGetterSetters is the shared list behind the channel column: category clicks and fetches
 * replace it, and the sort dialog reorders it in place. onCreate must run initiate before
 * SetListener, and onResume records the day and month that decide which listings are kept.
 */
package com.garlalin.player.Activities;

import android.app.Dialog;
import android.content.Context;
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.garlalin.player.Adapter.EPGCategoryAdapter;
import com.garlalin.player.Adapter.EPGStreamAdapter;
import com.garlalin.player.Adapter.StreamDetailsAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.GetterSetter.StreamDetailsGetterSetter;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click callback for all three adapters: category taps load channels, channel taps
 * load listings, and listing taps arrive at onItemClick.
 */
public class EpgCategoryActivity extends AppCompatActivity implements EPGCategoryAdapter.OnCategoryClick, EPGStreamAdapter.OnItemClickChannel, StreamDetailsAdapter.OnItemClick {

    EPGCategoryAdapter categoryAdapter;
    EPGStreamAdapter streamsAdapter;
    StreamDetailsAdapter streamDetailsAdapter;
    RecyclerView CategoryRecyclerView, StreamsRecyclerView, StreamsDetailsRecyclerView;
    /**
     * Categories read from the database in initAdapterCategory. Index 3 is the initially selected
     * entry, both for the adapter and for the first channel load.
     */
    ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetters = new ArrayList<>();
    /**
     * Backing list for the channel column. Category clicks and get_live_streams replace the
     * reference and pass it to streamsAdapter through setInfoList, while the sort dialog reorders
     * it in place.
     */
    ArrayList<LiveStreamGetterSetter> streamsGetterSetters = new ArrayList<>();
    /**
     * Listings for the tapped channel; get_EPG_Table builds a new list for each response and hands
     * it to streamDetailsAdapter.
     */
    ArrayList<StreamDetailsGetterSetter> streamDetailsGetterSetters = new ArrayList<>();
    /**
     * pbLoader covers the listings request, pbLoader2 the channel list.
     */
    ProgressBar pbLoader, pbLoader2;
    Database database;
    TextView tvNoStream, tvNoRecord;

    SharedPreferences prefManager;
    /**
     * userName and password are URI-encoded in initiate, while url, port and server_protocol stay
     * raw. sort is one of "Normal", "A-Z", "Z-A" or empty. timeShiftEpg is an offset suffix such
     * as "+0" that is appended to "GMT" when listing times are formatted.
     */
    String userName, password, url, port, server_protocol,sort="",timeShiftEpg="+0";
    CardView itemSearch, itemHome, itemRefreshAll, itemRefreshTvGuide, itemSort, itemSettings, itemLogout;
    LinearLayout searchLayout1;
    Dialog sortDialogue, logoutDialogue;
    EditText searchViewStreams;
    ImageView logo;
    /**
     * Today's day of month and one-based month, set in onResume; listings dated any other day are
     * dropped.
     */
    int currentDay = 0, currentMonth = 0;
    RelativeLayout mainAppLayout;
    LinearLayout root;
    BlurView headBlur;
    /**
     * Records whether the user opened the search bar; the scroll listener only shows or hides the
     * bar while this is true.
     */
    private boolean isSearchShowing = false;

    /**
     * Returns whatever a fresh Node produces from the two strings; initiate calls it once to fill
     * apiBaseUrl.
     */
    private String decodeApiBaseUrl(String key, String value) {
        Node node = new Node();
        return node.floccinaucinihilipilification(key, value);
    }
    /**
     * Prefix of every channel-list request; get_live_streams appends "user=..." directly to it
     * with no separator.
     */
    private String apiBaseUrl = "";

    /**
     * searchViewStreams and logo are found before initiate, and SetListener runs after it, because
     * the listeners attach to views that initiate looks up; reversing the order would reach null
     * fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_epg_categories_new_flow);
        searchViewStreams = findViewById(R.id.search_view_streams);
        logo = findViewById(R.id.logo);
        database = new Database(this);
        windowManger();
        initiate();
        SetListener();
    }

    /**
     * RenderEffectBlur needs API 31 or later; older releases fall back to RenderScriptBlur, which
     * takes a context.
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
     * Blurs the content of root beneath the settings bar. root must already be assigned, which is
     * why initiate calls this only after finding main_layout.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        final BlurAlgorithm algorithm = getBlurAlgorithm();
        // Set up the BlurView with the chosen blur algorithm
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)// Optional: Set a Drawable to clear the canvas before blurring
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);  // Set the blur radius
    }

    /**
     * Runs after onCreate and on every return to the foreground, so the window flags and hidden
     * navigation are applied again and the current date is refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        windowManger();
        hideNavigationBar();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January and 12 for December,
        // matching the month parsed from listing dates.
        currentMonth = (calendar.get(Calendar.MONTH)) + 1;
        currentDay = calendar.get(Calendar.DATE);
    }

    /**
     * Builds a non-cancelable confirmation dialog at 95% of the screen width and height, e.g. 1824
     * x 1026 on a 1920 x 1080 display.
     */
    private void showLogoutDialogue() {
        final Button yes;
        final Button no;
        logoutDialogue = new Dialog(EpgCategoryActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        logoutDialogue.setCancelable(false);
        yes = logoutDialogue.findViewById(R.id.btn_yes);
        no = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Yes clears the login store and the LPTV_PREF file, then opens LoginActivity.
                // finishAffinity then finishes this activity and those beneath it with the same
                // affinity, so Back cannot return to a signed-in screen.
                SharedPrefManager.getLoginInstance(EpgCategoryActivity.this).logout();
                getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
                Intent intent = new Intent(EpgCategoryActivity.this, LoginActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                logoutDialogue.dismiss();

            }
        });

    }

    /**
     * Applies the immersive flags to the main layout view; IMMERSIVE_STICKY lets a swipe reveal
     * the bars briefly before they hide again.
     */
    private void hideNavigationBar() {
        View decorView = findViewById(R.id.main_layout);
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Wires the toolbar cards, the logo and the search box. Home and the logo both open
     * NewDashboardActivity, and Refresh All opens it with isFromLogin set to true.
     */
    private void SetListener() {
        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the bar's current visibility, which the scroll listener may have
                // changed, and records the user's choice in isSearchShowing.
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
                Intent intent = new Intent(EpgCategoryActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EpgCategoryActivity.this, NewDashboardActivity.class);
                intent.putExtra("isFromLogin", true);

                startActivity(intent);
            }
        });

        itemRefreshTvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EpgCategoryActivity.this, NewImportEpgActivity.class);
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
                Intent intents = new Intent(EpgCategoryActivity.this, SettingActivity.class);
                startActivity(intents);
            }
        });

        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EpgCategoryActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        searchViewStreams.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters with the full current text on each change, so an emptied box passes an
                // empty query to the adapter's filter.
                String query = searchViewStreams.getText().toString();
                streamsAdapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the sort choices with the three stream-specific options hidden and prechecks the
     * stored epgSort value. On save it reorders the channel list and stores the choice.
     */
    private void showSortDialogue() {
        Button bt_close, bt_save_password;
        RadioGroup rg_radio;
        RadioButton rb_normal, rb_atoz, rb_ztoa, rb_lastadded, rb_channel_asc, rb_channel_desc;
        SharedPreferences sharedPreferences = SharedPrefOthers.getLoginInstance(this).getUserData();
        // Reloaded each time the dialog opens, so any unsaved choice left in sort after Close is
        // replaced here.
        sort = sharedPreferences.getString("epgSort", "");
        sortDialogue = new Dialog(EpgCategoryActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);
        bt_save_password = sortDialogue.findViewById(R.id.bt_save_password);

        rg_radio = sortDialogue.findViewById(R.id.rg_radio);
        rb_normal = sortDialogue.findViewById(R.id.rb_normal);
        rb_atoz = sortDialogue.findViewById(R.id.rb_atoz);
        rb_ztoa = sortDialogue.findViewById(R.id.rb_ztoa);
        rb_lastadded = sortDialogue.findViewById(R.id.rb_lastadded);
        rb_channel_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        rb_channel_desc = sortDialogue.findViewById(R.id.rb_channel_desc);
        rb_lastadded.setVisibility(View.GONE);
        rb_channel_asc.setVisibility(View.GONE);
        rb_channel_desc.setVisibility(View.GONE);
        // An empty or unrecognized stored value leaves all three options unchecked.
        if (sort.equals("Normal")) {
            rb_normal.setChecked(true);

        } else if (sort.equals("A-Z")) {
            rb_atoz.setChecked(true);

        } else if (sort.equals("Z-A")) {
            rb_ztoa.setChecked(true);
        }

        bt_close = sortDialogue.findViewById(R.id.bt_close);

        // Each listener clears the other two buttons, so only the last one checked stays checked
        // and sort holds its label.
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
        bt_save_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sorts the shared list in place and then notifies the adapter. "Normal" orders by
                // stream id, highest first, so ids 5, 9, 2 become 9, 5, 2.
                if (sort.equals("Normal")) {
                    Collections.sort(streamsGetterSetters, new Comparator<LiveStreamGetterSetter>() {
                        @Override
                        public int compare(LiveStreamGetterSetter obj1, LiveStreamGetterSetter obj2) {
                            return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                        }
                    });

                    streamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    Collections.sort(streamsGetterSetters, new Comparator<LiveStreamGetterSetter>() {
                        @Override
                        public int compare(LiveStreamGetterSetter obj1, LiveStreamGetterSetter obj2) {
                            // Compares case-insensitively, so "bbc", "Alpha", "cnn" order as
                            // Alpha, bbc, cnn; Z-A swaps the arguments to reverse this.
                            return obj1.getName().compareToIgnoreCase(obj2.getName());
                        }
                    });

                    streamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    Collections.sort(streamsGetterSetters, new Comparator<LiveStreamGetterSetter>() {
                        @Override
                        public int compare(LiveStreamGetterSetter obj1, LiveStreamGetterSetter obj2) {
                            return obj2.getName().compareToIgnoreCase(obj1.getName());
                        }
                    });

                    streamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else {

                    // With no option chosen, the list is left as it is.
                    sortDialogue.dismiss();
                }
                // Stored on every save, including an empty value when nothing was checked.
                SharedPrefOthers.getLoginInstance(EpgCategoryActivity.this).setEpgSort(sort);

            }
        });

        // Close dismisses without touching the list or the stored choice.
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialogue.dismiss();
            }
        });


    }

    /**
     * Loads stored settings and credentials, finds every view, and builds the adapters last.
     * setUpBlurView and initAdapterCategory depend on root and on the recycler views found here.
     */
    private void initiate() {
        apiBaseUrl = decodeApiBaseUrl("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");
        root = findViewById(R.id.main_layout);
        // Any value other than "default" is treated as a file path for the background image.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();
        SharedPreferences sharedPreferences = SharedPrefOthers.getLoginInstance(this).getUserData();
        // Read from the SharedPrefOthers store, unlike the credentials below. The default "+0"
        // renders listing times in GMT.
        timeShiftEpg = sharedPreferences.getString("setTimeShiftEPG", "+0");
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        // URI-encoded once here, as they only go into request URLs: characters like & or # in a
        // password cannot split the query.
        userName = Uri.encode(prefManager.getString("username", ""));
        password = Uri.encode(prefManager.getString("password", ""));
        // Host, port and protocol are used unencoded to build the listings URL in get_EPG_Table.
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");
        findViewById(R.id.main_layout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        findViewById(R.id.main_layout).setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        tvNoStream = findViewById(R.id.tv_noStream);
        tvNoRecord = findViewById(R.id.tv_no_record_found);
        pbLoader = findViewById(R.id.pb_loader);
        pbLoader2 = findViewById(R.id.pb_loader2);
        StreamsDetailsRecyclerView = findViewById(R.id.streamsDetailsRecycler);
        StreamsRecyclerView = findViewById(R.id.streams_rcv);
        CategoryRecyclerView = findViewById(R.id.series_category_recycler_view);
        mainAppLayout = findViewById(R.id.layout_app);
        searchLayout1 = findViewById(R.id.searchLayout1);
        itemSearch = findViewById(R.id.itemSearch);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemRefreshTvGuide = findViewById(R.id.itemRefreshTvGuide);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);
        // Must come last, since it uses the recycler views, loaders and tvNoStream found above.
        initAdapterCategory();
    }

    private void initAdapterLiveStream() {

        // Stream loading starts from the category at index 3, the same index passed to the
        // category adapter as the initial selection. With fewer than four entries there is no
        // such category, and the empty stream list shows the no-stream message.
        if (liveCategoryGetterSetters.size() < 4) {
            setStreams();
        } else if (database.getEPGStreams(liveCategoryGetterSetters.get(3).getCategory_id()).size() == 0) {
            // Nothing is cached for that category yet, so it is fetched, and get_live_streams
            // stores the result.
            get_live_streams(userName, password, liveCategoryGetterSetters.get(3).getCategory_id());
        } else {
            // Cached channels are shown without a network call.
            streamsGetterSetters = database.getEPGStreams(liveCategoryGetterSetters.get(3).getCategory_id());
            setStreams();
        }

    }

    /**
     * Creates both list adapters and loads channels for the initial category. Only afterwards does
     * it create the listings adapter, which get_EPG_Table needs before any channel tap.
     */
    private void initAdapterCategory() {
        liveCategoryGetterSetters = new ArrayList<>();
        liveCategoryGetterSetters = database.getLiveCategory();
        // The final argument marks index 3 as the selected category, the same index that
        // initAdapterLiveStream loads.
        categoryAdapter = new EPGCategoryAdapter(this, liveCategoryGetterSetters, this, 3);
        CategoryRecyclerView.setAdapter(categoryAdapter);
        // Built over the still-empty list; setStreams or the fetch supplies the data later through
        // setInfoList.
        streamsAdapter = new EPGStreamAdapter(this, streamsGetterSetters, this);
        StreamsRecyclerView.setAdapter(streamsAdapter);
        StreamsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bar appears only while the first row is fully visible and hides once the
                // list scrolls past it. With search off, scrolling leaves the bar alone.
                if (isSearchShowing) {
                    int currentPos = ((LinearLayoutManager) StreamsRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (currentPos == 0) {
                        searchLayout1.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout1.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        initAdapterLiveStream();
        streamDetailsAdapter = new StreamDetailsAdapter(EpgCategoryActivity.this, streamDetailsGetterSetters, this);
        StreamsDetailsRecyclerView.setAdapter(streamDetailsAdapter);
    }

    /**
     * Fetches one category's channels, stores them in the database and shows them. The list field
     * is replaced before the request, so rows from a previous category are never mixed in.
     */
    private void get_live_streams(String user, String pass, int category_id) {
        streamsGetterSetters = new ArrayList<>();
        pbLoader2.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl +
                "user=" + user + "&pass=" + pass + "&action=get_live_streams&category_id=" + category_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body skips parsing; the list stays empty and the no-stream
                        // message is shown below.
                        if (response != null && !response.isEmpty()) {

                            try {

                                // The body must be a JSON array. getString and getInt throw on a
                                // missing key, which jumps to the catch and skips the save and the
                                // adapter update. The opt calls fall back to 0 or an empty string.
                                JSONArray jsonarray = new JSONArray(response);
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    int num = jsonobject.optInt("num");
                                    String name = jsonobject.optString("name");
                                    String stream_type = jsonobject.getString("stream_type");
                                    int stream_id = jsonobject.getInt("stream_id");
                                    String stream_icon = jsonobject.getString("stream_icon");
                                    int categoryId = jsonobject.optInt("category_id");
                                    String added = jsonobject.getString("added");
                                    String epgChannelId = jsonobject.optString("epg_channel_id");
                                    int custom_sid = jsonobject.optInt("custom_sid");
                                    String tv_archive = jsonobject.getString("tv_archive");
                                    String direct_source = jsonobject.optString("direct_source");
                                    String tv_archive_duration = jsonobject.getString("tv_archive_duration");
                                    // Apostrophes are stripped from the name, e.g. "Kid's TV"
                                    // becomes "Kids TV"; both branches then add the same kind of
                                    // entry.
                                    if (name.contains("'")) {
                                        name = name.replaceAll("'", "");
                                        streamsGetterSetters.add(new LiveStreamGetterSetter(num, name, stream_type, stream_id, stream_icon, added,
                                                categoryId, tv_archive, custom_sid, epgChannelId, tv_archive_duration, direct_source));
                                    } else {
                                        streamsGetterSetters.add(new LiveStreamGetterSetter(num, name, stream_type, stream_id, stream_icon, added,
                                                categoryId, tv_archive, custom_sid, epgChannelId, tv_archive_duration, direct_source));
                                    }
                                }

                                // The database write runs on a background thread, and the adapter
                                // is updated on the UI thread only after it completes, so a later
                                // tap on this category finds the rows cached.
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                    @Override
                                    protected Integer doWork() {

                                        database.addEPGStreams(streamsGetterSetters);
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer result) {

                                        streamsAdapter.setInfoList(streamsGetterSetters);

                                    }
                                });


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("CALL", "Exception: " + e.getLocalizedMessage());

                            }

                        }
                        // Reached after success, an empty body or a parse failure alike. The
                        // message is decided from the list size before the background save
                        // finishes.
                        pbLoader2.setVisibility(View.GONE);
                        if (streamsGetterSetters.size() > 0) {
                            tvNoStream.setVisibility(View.GONE);
                        } else {
                            tvNoStream.setVisibility(View.VISIBLE);
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Checks run in order and the first match wins. NoConnectionError is a
                        // subclass of Volley's NetworkError, so it is tested first to tell an
                        // offline device apart from an unreachable server.
                        pbLoader2.setVisibility(View.GONE);

                        try {

                            if (error instanceof NoConnectionError) {

                                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }

                                // With an active network the device itself is online, so the
                                // failure is put down to the server side.
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    // online
                                    Toast.makeText(EpgCategoryActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // offline
                                    Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }

                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                                    || (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("connection"))) {
                                Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                Toast.makeText(EpgCategoryActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                                    || error.getCause() instanceof JSONException
                                    || error.getCause() instanceof XmlPullParserException) {
                                Toast.makeText(EpgCategoryActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                Toast.makeText(EpgCategoryActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(EpgCategoryActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                                Toast.makeText(EpgCategoryActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                                    || error.getCause() instanceof ConnectTimeoutException
                                    || error.getCause() instanceof SocketException
                                    || (error.getCause() != null && error.getCause().getMessage() != null &&
                                    error.getCause().getMessage().contains("Connection timed out"))) {
                                // A SocketException or timeout cause lands here only if no earlier
                                // branch matched it, for instance through a message containing
                                // "connection".
                                Toast.makeText(EpgCategoryActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EpgCategoryActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Any exception thrown while classifying the error still produces a
                            // message.
                            Toast.makeText(EpgCategoryActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();

                        }

                    }

                }

        );
        // Each attempt may take up to 120000 ms, two minutes; the retry count and backoff use
        // Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared request queue, which is obtained with the application context
        // rather than the activity.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
     * translucent status is cleared, hence the order of these calls.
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

    @Override
    public void onCategoryClick(int position, int category_id, String category_name) {
        // Ids 20000 and 30000 are served from the local favourite and recently watched lists. Any
        // other id uses the cached EPG streams and fetches them when the cache is empty.
        if (category_id == 20000) {
            streamsGetterSetters = database.getFavChannels();
            setStreams();
        } else if (category_id == 30000) {
            streamsGetterSetters = database.getRecentWatchChannels();
            setStreams();
        } else if (database.getEPGStreams(category_id).size() == 0) {
            get_live_streams(userName, password, category_id);
        } else {
            streamsGetterSetters = database.getEPGStreams(category_id);
            setStreams();
        }

    }

    /**
     * Hands the current list to the adapter and shows the no-stream message when the list is
     * empty; the loader is shown and hidden within the same call.
     */
    private void setStreams() {

        pbLoader2.setVisibility(View.VISIBLE);
        streamsAdapter.setInfoList(streamsGetterSetters);
        pbLoader2.setVisibility(View.GONE);
        if (streamsGetterSetters.size() > 0) {
            tvNoStream.setVisibility(View.GONE);
        } else {
            tvNoStream.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void OnItemClickChannelItem(LiveStreamGetterSetter liveStreamGetterSetter, int Position, int streamId, String Name, boolean visible) {

        // Only the stream id is used. A successful response replaces whatever listings the
        // previous channel showed.
        get_EPG_Table(userName, password, streamId);

    }

    /**
     * Requests one stream's listings table from the player API and decodes each entry. It keeps
     * only today's entries and moves the programme airing now to the top.
     */
    public void get_EPG_Table(String user, String pass, int streamId) {
        pbLoader.setVisibility(View.VISIBLE);
        tvNoRecord.setVisibility(View.GONE);
        // Built from the stored protocol, host and port instead of apiBaseUrl; user and pass are
        // the encoded values from initiate.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, server_protocol + "://" + url + ":" + port + "/player_api.php?username=" + user + "&password=" + pass + "&action=get_simple_data_table&stream_id=" + streamId,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {


                            // The body must be an object holding an epg_listings array. Anything
                            // else throws into the outer catch and leaves the previous listings on
                            // screen.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("epg_listings");
                            streamDetailsGetterSetters = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                tvNoRecord.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject listing = jsonArray.getJSONObject(i);
                                    int id = listing.optInt("id");
                                    int epg_id = listing.optInt("epg_id");
                                    String title = listing.optString("title");
                                    String lang = listing.optString("lang");
                                    String start = listing.optString("start");
                                    String end = listing.optString("end");
                                    String description = listing.optString("description");
                                    String channel_id = listing.optString("channel_id");
                                    String start_timestamp = listing.optString("start_timestamp");
                                    String stop_timestamp = listing.optString("stop_timestamp");
                                    String now_playing = listing.optString("now_playing");
                                    String has_archive = listing.optString("has_archive");

                                    // Title and description arrive Base64-encoded and are decoded
                                    // as UTF-8.
                                    byte[] titleBytes = Base64.decode(title, Base64.DEFAULT);
                                    String decodedTitle = new String(titleBytes, "UTF-8");
                                    byte[] descriptionBytes = Base64.decode(description, Base64.DEFAULT);
                                    String decodedDescription = new String(descriptionBytes, "UTF-8");

                                    String dt = "", tm = "";
                                    int totalDiff = 0;
                                    // Measured in seconds since the epoch, to match the server's
                                    // timestamps. When now lies strictly inside a listing,
                                    // totalDiff becomes its length in minutes: start 1000 and stop
                                    // 4600 give 3600 s, so 60. Other listings keep 0.
                                    long current_timestamp = System.currentTimeMillis() / 1000;
                                    if (current_timestamp > Long.parseLong(start_timestamp) && current_timestamp < Long.parseLong(stop_timestamp)) {
                                        long streamDiff = Long.parseLong(stop_timestamp) - Long.parseLong(start_timestamp);
                                        long mins = streamDiff / 60;

                                        totalDiff = (int) mins;

                                    }


                                    try {


                                        // start is read as wall time in GMT+2 and re-rendered in
                                        // GMT plus timeShiftEpg on a 12-hour clock. 20:30:00 read
                                        // this way becomes 06:30:00 PM with "+0" and 07:30:00 PM
                                        // with "+1".
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
                                        try {
                                            Date dateTime = sdf.parse(start);

                                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                                            sdf2.setTimeZone(TimeZone.getTimeZone("GMT"+timeShiftEpg));
                                            String shiftedStart = sdf2.format(dateTime);
                                            // The formatted text splits on spaces into date, time
                                            // and AM/PM marker, and tm rejoins the last two.
                                            String[] dateTimeParts = shiftedStart.split(" ");
                                            dt = dateTimeParts[0];
                                            tm = dateTimeParts[1] + " " + dateTimeParts[2];

                                        } catch (Exception e) {
                                            Log.e("call", "Exception: " + e.getMessage());
                                        }


                                    } catch (Exception e) {
                                        Log.e("call", "Exception: " + e.getMessage());
                                    }


                                    // dt is still "" when parsing or formatting above failed, so
                                    // dateParts[1] throws. The outer catch then abandons the whole
                                    // response and never calls setInfoList, so the previous
                                    // details list stays on screen.
                                    String[] dateParts = dt.split("-");
                                    // dt is year-month-day, so parts 1 and 2 are month and day;
                                    // the year is not compared.
                                    int month = Integer.parseInt(dateParts[1]);
                                    int day = Integer.parseInt(dateParts[2]);
                                    if (currentDay == day && currentMonth == month) {
                                        // Blank lines are dropped from the description in two
                                        // passes. "a\n  \nb" first becomes "a\n\nb", and then
                                        // "a\nb".
                                        streamDetailsGetterSetters.add(new StreamDetailsGetterSetter
                                                (id, decodedTitle, decodedDescription.replaceAll("(?m)^\\s+$", "").replaceAll("(?m)^\\n", ""), dt, tm, totalDiff));
                                        // The programme airing right now moves to the top of the list
                                        if (totalDiff != 0) {
                                            // Swaps the new last entry with the first. [A, B, C]
                                            // plus the current programme N gives [A, B, C, N],
                                            // then [N, B, C, A].
                                            Collections.swap(streamDetailsGetterSetters, streamDetailsGetterSetters.size() - 1, 0);
                                        }
                                    }

                                }
                            } else {
                                // An empty array shows the no-record message, and the empty list
                                // passed below clears the listings column.
                                tvNoRecord.setVisibility(View.VISIBLE);
                            }
                            streamDetailsAdapter.setInfoList(streamDetailsGetterSetters);
                        } catch (Exception e) {
                            Log.d("call", "Exception: " + e);
                        }
                        // The loader is hidden whether or not parsing succeeded.
                        pbLoader.setVisibility(View.GONE);
                        // On TV, focus returns to the last selected channel row, so D-pad
                        // navigation resumes there after the request.
                        if (Constants.isRunningOnTv) {
                            if (EPGStreamAdapter.lastSelectedView != null) {
                                EPGStreamAdapter.lastSelectedView.setFocusableInTouchMode(true);
                                EPGStreamAdapter.lastSelectedView.requestFocus();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Classified in the same order as the channel request, except that unknown errors
                // and exceptions also show their own message.
                pbLoader.setVisibility(View.GONE);
                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            // online
                            Toast.makeText(EpgCategoryActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            // offline
                            Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(EpgCategoryActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(EpgCategoryActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(EpgCategoryActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(EpgCategoryActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(EpgCategoryActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null &&
                            error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(EpgCategoryActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EpgCategoryActivity.this, "An unknown error occurred." + "\n" + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(EpgCategoryActivity.this, e + "\n" + "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
                if (Constants.isRunningOnTv) {
                    if (EPGStreamAdapter.lastSelectedView != null) {
                        EPGStreamAdapter.lastSelectedView.setFocusableInTouchMode(true);
                        EPGStreamAdapter.lastSelectedView.requestFocus();
                    }
                }
            }
        }
        ) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // An empty body is delivered to onResponse as null instead of being decoded by the
                // base class.
                if (response.data != null && response.data.length != 0) {
                    return super.parseNetworkResponse(response);
                }
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }


            @Override
            public Map<String, String> getHeaders() {
                // Both headers ask for JSON on a GET that carries no body.
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }

        };
        // Listings get an 80000 ms timeout per attempt, shorter than the channel request's.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(80000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public void onItemClick(int position) {

    }
}
