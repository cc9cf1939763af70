/*
 * Shows a movie browser with categories on one side and the streams of the chosen category in a
 * grid. Data is read from the local Database, and the remote player API is asked only when the
 * local store has nothing. onCreate runs windowManger, then initiate, then SetListener: initiate
 * builds baseUrl, reads credentials and numm, fills the category list, picks the first unlocked
 * category and loads its streams. Every load path swaps a new list into movieStreamsGetterSetters,
 * hands it to the stream adapter and sorts it by the saved "movieSort" key, which the sort dialog
 * also sorts in place. Per-stream feedback goes through two dialogs and a POST to player_api.php.
 */
package com.garlalin.player.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.player.Adapter.FeedbackReasonsAdapter;
import com.garlalin.player.Adapter.MovieCategoryAdapter;
import com.garlalin.player.Adapter.MovieStreamsAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.FeedbackReason;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Node;
import com.garlalin.player.utility.Test;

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
import java.util.Objects;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Listens to three adapters. The category adapter calls onSelectCategory, onAddFave,
 * loadAllStreams and loadRecentlyStreams. The stream adapter calls onItemClick and
 * OnFeedbackClick. The reason adapter calls OnReasonClick. Each of these callbacks lands in the
 * methods below.
 */
@SuppressWarnings("ALL")
public class MovieStreamActivity extends AppCompatActivity implements MovieCategoryAdapter.ProductQuantityChange, MovieCategoryAdapter.OnClick, MovieStreamsAdapter.QuantityChange, MovieStreamsAdapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick {
    RecyclerView MovieCategoryRecyclerView;
    RecyclerView MovieStreamRecyclerView;
    Database database;
    MovieCategoryAdapter movieCategoryAdapter;
    MovieStreamsAdapter movieStreamsAdapter;
    String userName, password;
    ProgressBar pb_loader;
    RelativeLayout mainAppLayout;
    /**
     * Category rows read from the database in initAdapterCategory. onSelectCategory replaces this
     * with an empty list for every value except 10000, and that case reads its own local copy
     * instead.
     */
    ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetters = new ArrayList<>();
    /**
     * The list the stream grid currently shows. Each load path assigns a new list here. The sort
     * dialog's save button sorts whichever list this field holds at the moment it is pressed.
     */
    ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    /**
     * Set by initAdapterCategory to the first category at index 4 or later that is not marked
     * locked. initAdapterLiveStream then loads streams for this id. Both values stay 0 when the
     * category list has four entries or fewer.
     */
    int UnlockedCatId = 0;
    int UnlockedCatPosition = 0;
    /**
     * Sort key picked in the sort dialog: "Normal", "A-Z", "Z-A", or empty when no choice was
     * made. It is reloaded from the saved "movieSort" value every time the dialog opens.
     */
    String sort = "";
    BlurView headBlur;
    ImageView logo;
    LinearLayout searchLayout1;
    CardView searchLayout2;
    CardView itemSearch, itemHome, itemRefreshAll, itemDownloads, itemSort, itemSettings, itemLogout;
    /**
     * Value of the reason picked in the reasons dialog. While it is empty the submit button
     * refuses to send. It is cleared only after a submit, so closing the feedback dialog keeps an
     * earlier pick for the next stream.
     */
    String feedbackReason = "";
    EditText searchViewCat, searchViewMovies;
    private String packageName = "com.garlalin.player";
    LinearLayout root;
    /**
     * Decimal text of the stored "ID" preference, or empty when that value is 0. Every stream
     * parser appends it to the server's stream_id before parsing the result back to an int.
     */
    private String numm = "";
    /**
     * True while the search toggle has the search boxes switched on. The two scroll listeners
     * touch the boxes only while it is set.
     */
    private boolean isSearchShowing = false;
    /**
     * Prefix for the stream requests, filled in initiate. Each request appends "user=..." directly
     * after it, with nothing added in between.
     */
    private String baseUrl = "";
    /**
     * Kept in fields so that click listeners, key listeners and OnReasonClick can reach a dialog
     * after the method that built it has returned.
     */
    Dialog sortDialogue, logoutDialogue,FeedbackDialog,FeedbackReasonsDialog;
    /**
     * Hands the text and key to Node's method and returns whatever it gives back. initiate calls
     * it once to set baseUrl.
     */
    private String decodeString(String in, String k) {
        Node flo = new Node();
        String op = flo.floccinaucinihilipilification(in, k);
        return op;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView. Android rejects window feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_movie_streams);
        database = new Database(this);
        searchViewCat = findViewById(R.id.search_view_cat);
        searchViewMovies = findViewById(R.id.search_view_movies);
        // windowManger runs before initiate so that any "ID" value it writes is already stored
        // when initiate reads numm. SetListener runs last because it uses views and adapters that
        // initiate creates.
        windowManger();
        initiate();
        SetListener();
    }

    /**
     * Returns RenderEffectBlur on Android 12 (API 31) and newer, and RenderScriptBlur on older
     * releases.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(this);
        }
    }
    /**
     * Needs root to be set first, which is why initiate calls this only after it finds
     * main_layout.
     */
    private void setUpBlurView(){
        headBlur = findViewById(R.id.header);

        final Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        // The header blurs what root draws behind it. The window background is drawn first to
        // clear each frame, and Constants.BLUR_VIEW_RADIUS sets the blur strength.
        headBlur.setupWith(root,algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }
    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        // Sizes are 95 percent of the screen, truncated to whole pixels; a 1920 by 1080 display
        // gives a 1824 by 1026 dialog.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        // Back and outside touches do not close the dialog, so the No button is the only way to
        // leave it without logging out.
        logoutDialogue.setCancelable(false);
        Button yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button no = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the stored login and then wipes the whole LPTV_PREF file. That also drops
                // the category lock flags, the "ID" value and the load flags kept there.
                SharedPrefManager.getLoginInstance(MovieStreamActivity.this).logout();
                getSharedPreferences("LPTV_PREF", 0)
                        .edit()
                        .clear()
                        .apply();
                Intent i = new Intent(MovieStreamActivity.this, LoginActivity.class);
                startActivity(i);
                // Closes this activity and the ones below it in the task, so pressing back on the
                // login screen cannot return to this one.
                finishAffinity();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialogue.dismiss();
            }
        });
    }
    /**
     * Wires the toolbar items and both search boxes. It dereferences fields that initiate sets, so
     * it must run after initiate.
     */
    private void SetListener() {
        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either box is showing, both are hidden; both are shown only when both are
                // gone. A scroll can hide one box while search is on, and the next tap then hides
                // the other one too.
                if (searchLayout1.getVisibility() == View.VISIBLE || searchLayout2.getVisibility() == View.VISIBLE) {
                    searchLayout1.setVisibility(View.GONE);
                    searchLayout2.setVisibility(View.GONE);
                    isSearchShowing = false;
                } else {
                    searchLayout1.setVisibility(View.VISIBLE);
                    searchLayout2.setVisibility(View.VISIBLE);
                    isSearchShowing = true;
                }

            }
        });
        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard without finishing this activity, so this screen stays on the
                // back stack.
                Intent intent = new Intent(MovieStreamActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MovieStreamActivity.this, NewDashboardActivity.class);
                // Opens the same dashboard, but with isFromLogin set to true. What that extra
                // triggers is up to the dashboard.
                intent.putExtra("isFromLogin", true);
                startActivity(intent);
            }
        });

        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MovieStreamActivity.this, DownloadsActivity.class);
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
                Intent intents = new Intent(MovieStreamActivity.this, SettingActivity.class);
                startActivity(intents);
            }
        });

        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });
        searchViewCat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full box text on each change and gives it to the category adapter's
                // filter. This runs on every keystroke and needs movieCategoryAdapter to exist
                // already.
                String query = searchViewCat.getText().toString();
                movieCategoryAdapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchViewMovies.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = searchViewMovies.getText().toString();
                // Same as the category box, but it filters the stream grid through
                // movieStreamsAdapter.
                movieStreamsAdapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe bring the bars back
     * briefly before they hide again.
     */
    private void hideNavigationBar() {
        View masterLayout = findViewById(R.id.main_layout);
        @SuppressLint("InlinedApi" )
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        masterLayout.setSystemUiVisibility(uiOptions);
    }
    /**
     * Builds a new sort dialog each time it opens. The radio buttons start from the saved key, and
     * the save button sorts the current stream list and stores the choice.
     */
    private void showSortDialogue() {
        // Takes the saved key rather than the field, so a choice that was closed without saving is
        // dropped here.
        sort = SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieSort", "");
        sortDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);
        Button bt_save_password = sortDialogue.findViewById(R.id.bt_save_password);
        final RadioButton rb_normal = sortDialogue.findViewById(R.id.rb_normal);
        final RadioButton rb_atoz = sortDialogue.findViewById(R.id.rb_atoz);
        final RadioButton rb_ztoa = sortDialogue.findViewById(R.id.rb_ztoa);
        final RadioButton rb_lastadded = sortDialogue.findViewById(R.id.rb_lastadded);
        final RadioButton rb_channel_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        final RadioButton rb_channel_desc = sortDialogue.findViewById(R.id.rb_channel_desc);
        // Only three of the layout's six options apply to movies; the other three are hidden.
        rb_lastadded.setVisibility(View.GONE);
        rb_channel_asc.setVisibility(View.GONE);
        rb_channel_desc.setVisibility(View.GONE);
        Button bt_close = sortDialogue.findViewById(R.id.bt_close);

        // An empty or unknown saved value leaves all three buttons unchecked.
        if (sort.equals("Normal")) {
            rb_normal.setChecked(true);
        } else if (sort.equals("A-Z")) {
            rb_atoz.setChecked(true);
        } else if (sort.equals("Z-A")) {
            rb_ztoa.setChecked(true);
        }
        // Each listener unchecks the other two by hand and records its key in sort. Unchecking a
        // button never changes sort.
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
        // The dialog is shown before the save listener is attached. Both happen in the same call
        // on the UI thread, so no tap can arrive in between.
        sortDialogue.show();

        bt_save_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Normal puts the highest stream_id first; ids 5, 9 and 2 become 9, 5, 2. A-Z
                // compares names case-sensitively, so "Zorro" sorts before "alien" because capital
                // letters sort lower.
                if (sort.equals("Normal")) {
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                        }
                    });
                    // The sort is done in place on the list object the grid shows, and
                    // notifyDataSetChanged then makes the adapter redraw it.
                    movieStreamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return obj1.getName().compareTo(obj2.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();

                } else if (sort.equals("Z-A")) {
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            // Z-A ignores case and reverses the order: "alien" and "Zorro" come
                            // out as "Zorro", "alien".
                            return obj2.getName().compareToIgnoreCase(obj1.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();

                } else {
                    // With no option chosen, nothing is sorted, and the empty key is still saved
                    // below.
                    sortDialogue.dismiss();
                }
                // Saved for every path, including the empty one. setMovieStreams, onSelectCategory
                // and get_movie_streams read this value when they sort later lists.
                SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).setMovieSort(sort);

            }
        });

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving. The sort field keeps the unsaved pick only until the next
                // open reloads the saved key.
                sortDialogue.dismiss();

            }
        });
    }
    /**
     * Sets up views, credentials and both lists in a fixed order. root is set before setUpBlurView
     * runs, and initAdapterCategory runs before initAdapterLiveStream because it chooses
     * UnlockedCatId.
     */
    private void initiate() {

        // Built once from fixed inputs through decodeString. Each stream request then appends its
        // query string to this value.
        baseUrl = decodeString("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL","GWS3eDKYYoaZISBx");
        root = findViewById(R.id.main_layout);
        // "default" keeps the layout's own background. Any other value is treated as a file path.
        // Drawable.createFromPath returns null for a file it cannot decode, and that clears the
        // background.
        if (!Constants.bgImage.equals("default")){
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MovieStreamActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
        MovieCategoryRecyclerView = findViewById(R.id.category_rcv);
        MovieStreamRecyclerView = findViewById(R.id.channel_rcv);
        pb_loader = findViewById(R.id.pb_loader);
        // The adapter starts on the empty list held by the field. Later loads pass new lists
        // through setInfoList.
        movieStreamsAdapter = new MovieStreamsAdapter(this, movieStreamsGetterSetters, this, this);
        MovieStreamRecyclerView.setAdapter(movieStreamsAdapter);
        // Runs only when the scroll state changes, so by then searchLayout1 and searchLayout2,
        // found a few steps later, are already set.
        MovieStreamRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (isSearchShowing) {
                    // The cast assumes the stream grid uses a GridLayoutManager. The call returns
                    // 0 only when the first tile is fully visible, and -1 when no tile is, which
                    // hides the box.
                    int currentPos = ((GridLayoutManager) MovieStreamRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (currentPos == 0) {
                        searchLayout2.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        mainAppLayout = findViewById(R.id.layout_app);
        // Found after the scroll listeners are added. The listeners run later, during scrolling,
        // so the order is harmless.
        searchLayout2 = findViewById(R.id.searchLayout2);
        searchLayout1 = findViewById(R.id.searchLayout1);
        itemSearch = findViewById(R.id.itemSearch);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads = findViewById(R.id.itemDownloads);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);

        // Stored login values that every stream request puts into its URL. Each falls back to an
        // empty string when nothing is stored.
        userName = SharedPrefManager.getLoginInstance(this).getUserData().getString("username", "");
        password = SharedPrefManager.getLoginInstance(this).getUserData().getString("password", "");
        // A stored ID of 7 gives numm "7", so stream 523 becomes 5237 when it is parsed. An ID of
        // 0, or no stored value, gives an empty numm and leaves ids unchanged.
        numm = this.getSharedPreferences("LPTV_PREF", 0).getInt("ID", 0) != 0 ? "" + this.getSharedPreferences("LPTV_PREF", 0).getInt("ID", 0) : "";
        initAdapterCategory();
        initAdapterLiveStream();
    }
    /**
     * Uses local rows for UnlockedCatId when the database has any. It makes a network request only
     * when the database returns an empty list.
     */
    private void initAdapterLiveStream() {
        pb_loader.setVisibility(View.VISIBLE);
        if (database.getMovieStreams(UnlockedCatId).size() == 0) {
            get_movie_streams(userName, password, UnlockedCatId);
        } else {
            setMovieStreams(UnlockedCatId);
        }
    }
    /**
     * Replaces the field with the stored rows for catId, gives them to the adapter and hides the
     * loader. It then sorts the same list in place by the saved key; an empty key keeps the
     * database order.
     */
    private void setMovieStreams(int catId) {
        movieStreamsGetterSetters = database.getMovieStreams(catId);
        movieStreamsAdapter.setInfoList(movieStreamsGetterSetters);
        pb_loader.setVisibility(View.GONE);
        if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieSort", "").equals("Normal")) {
            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                @Override
                public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                    return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                }
            });
            movieStreamsAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieSort", "").equals("A-Z")) {
            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                @Override
                public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                    return obj1.getName().compareTo(obj2.getName());
                }
            });
            movieStreamsAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieSort", "").equals("Z-A")) {
            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                @Override
                public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                    return obj2.getName().compareToIgnoreCase(obj1.getName());
                }
            });
            movieStreamsAdapter.notifyDataSetChanged();
        }
    }
    private void initAdapterCategory() {
        // A new Database object reads the categories, separate from the field that onCreate
        // created.
        movieCategoryGetterSetters = new Database(this).getMovieCategory();
        // Skips the first four entries and stops at the first category whose id is not stored as
        // true in LPTV_PREF. Example: if index 4 is locked and index 5 is not, the loop ends at
        // index 5. If every entry is locked, the values end on the last entry.
        for (int i = 4; i < movieCategoryGetterSetters.size(); i++) {
            MovieCategoryGetterSetter c = movieCategoryGetterSetters.get(i);
            UnlockedCatId = c.getCategory_id();
            UnlockedCatPosition = i;
            String id = String.valueOf(c.getCategory_id());
            boolean isLocked = this.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(id, false);
            if (!isLocked) {
                break;
            }
        }
        // The adapter receives the chosen position along with the list.
        movieCategoryAdapter = new MovieCategoryAdapter(this, movieCategoryGetterSetters, this, this, UnlockedCatPosition);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        MovieCategoryRecyclerView.setLayoutManager(layoutManager);
        MovieCategoryRecyclerView.setAdapter(movieCategoryAdapter);
        // Nested scrolling and focus are switched off on the category list itself.
        MovieCategoryRecyclerView.setNestedScrollingEnabled(false);
        MovieCategoryRecyclerView.setFocusable(false);
        movieCategoryAdapter.notifyDataSetChanged();
        // Mirrors the stream grid's listener. While search is on, searchLayout1 is shown only when
        // the first category row is fully visible.
        MovieCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (isSearchShowing) {
                    int currentPos = ((LinearLayoutManager) MovieCategoryRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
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
    }
    /**
     * Makes the status bar opaque and colours it on the releases that support each call. It then
     * compares two values with the app label and packageName to decide whether to write "ID".
     */
    private void windowManger() {
        Window window = getWindow();
        // FLAG_TRANSLUCENT_STATUS needs API 19, and the system bar flag and status bar colour need
        // API 21, so each call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // Takes the value returned by Test.getAppLabel and two strings produced by Test's method
        // from fixed inputs. Both strings use the same key.
        Test flo = new Test();
        String dBDeviceName = flo.getAppLabel(this);
        String knowDeviceName = decodeSecretKey("hkutgRSGuyCbMttNLthpbOuEPr2+fSs6vkZN0uO7v1wkQl==", "GWS3eDKYYoaZISBx");
        String NewPackageName = getAntidisestablishmentarianism("okanHlQ2hloKC/LWf/9+YACDLtgSMMqLCGM9vSYVheXblcmdlQ==", "GWS3eDKYYoaZISBx");
        // When neither decoded value matches, the stored "ID" suffix is set to "1"
        if (!NewPackageName.equals(packageName)) {
            // Both comparisons must fail before anything is written. Once written, the value stays
            // until logout clears LPTV_PREF, and through numm it changes every stream id parsed
            // from then on.
            if (!knowDeviceName.equals(dBDeviceName)) {
                this.getSharedPreferences("LPTV_PREF", 0).edit().putInt("ID", 1).apply();
            }
        }
    }
    /**
     * Fetches one category from the server, stores it in the database and shows it. It is used
     * only when initAdapterLiveStream finds no local rows for the category.
     */
    private void get_movie_streams(String user, String pass, int categoryId) {
        pb_loader.setVisibility(View.VISIBLE);
        // The list is replaced before the request is sent. Until the response arrives, this field
        // points to an empty list that the adapter was never given. The response fills and stores
        // this request's own list, even when another category has replaced the field meanwhile.
        final ArrayList<MovieStreamsGetterSetter> streams = new ArrayList<>();
        movieStreamsGetterSetters = streams;
        // Volley sends GET baseUrl + "user=...&pass=...&action=get_vod_streams&category_id=N".
        // Uri.encode escapes the credentials, so characters such as & or spaces cannot break the
        // query.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, baseUrl + "user=" + Uri.encode(user) + "&pass=" + Uri.encode(pass) + "&action=get_vod_streams&category_id=" + categoryId, new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON array throws JSONException and lands in the catch,
                    // so nothing is stored.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject stream = array.getJSONObject(i);
                        // getInt and getString throw when a key is missing or cannot be converted.
                        // One bad entry stops the loop, and the entries parsed so far are neither
                        // stored nor shown. The optString and optInt fields fall back to an empty
                        // string or 0 instead.
                        int category_id = stream.getInt("category_id");
                        int num = stream.getInt("num");
                        String name = stream.optString("name");
                        String stream_type = stream.getString("stream_type");
                        int stream_id = stream.getInt("stream_id");
                        String stream_icon = stream.getString("stream_icon");
                        String rating = stream.optString("rating");
                        String added = stream.getString("added");
                        int custom_sid = stream.optInt("custom_sid");
                        String rating_5based = stream.getString("rating_5based");
                        int stream_id1 = Integer.parseInt(stream_id + numm);
                        String direct_source = stream.optString("direct_source");
                        String container_extension = stream.getString("container_extension");
                        // Every apostrophe is removed from the name before it is stored; "Ocean's
                        // Eleven" becomes "Oceans Eleven".
                        if (name.contains("'")) {
                            String str = name.replaceAll("'", "");
                            streams.add(new MovieStreamsGetterSetter(num, str, stream_type, stream_id1, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                        } else {
                            streams.add(new MovieStreamsGetterSetter(num, name, stream_type, stream_id1, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                        }
                    }
                    // The insert runs on a background thread. Only after it finishes does the UI
                    // step hand the field's list to the adapter and sort it by the saved key.
                    Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                        @Override
                        protected Integer doWork() {
                            database.addMovieStreams(streams);
                            return 0;
                        }

                        @Override
                        protected void thenDoUiRelatedWork(Integer s) {
                            // Reads the field, not the local list. If another load has replaced
                            // the field by now, that newer list is the one shown.
                            movieStreamsAdapter.setInfoList(movieStreamsGetterSetters);
                            pb_loader.setVisibility(View.GONE);
                            if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Normal")) {
                                Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                                    @Override
                                    public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                                        return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                                    }
                                });
                                movieStreamsAdapter.notifyDataSetChanged();
                            } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("A-Z")) {
                                Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                                    @Override
                                    public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                                        return obj1.getName().compareTo(obj2.getName());
                                    }
                                });
                                movieStreamsAdapter.notifyDataSetChanged();
                            } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Z-A")) {
                                Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                                    @Override
                                    public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                                        return obj2.getName().compareToIgnoreCase(obj1.getName());
                                    }
                                });
                                movieStreamsAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {
                    Log.d("call", "LoginException: " + e);
                }
                // Runs as soon as the insert is queued, so the loader hides before the database
                // work ends. It also runs after a parse failure.
                pb_loader.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Branch order matters. NoConnectionError is a kind of NetworkError, so it has to
                // be tested first; the generic branches after it catch the remaining causes.
                try {
                    if (error instanceof NoConnectionError) {
                        // When NoConnectionError arrives while the device still reports an active
                        // connection, the message blames the server; otherwise it blames the
                        // device.
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        // This branch takes other NetworkError types, a ConnectException cause, or
                        // a cause message containing lowercase "connection". "Connection timed
                        // out" starts with a capital C, so it does not match here and goes on to
                        // the timeout branch.
                        Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        // SocketException also covers ConnectException, but that case is already
                        // taken by the network branch above.
                        Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception raised while the error is being classified still produces a
                    // toast instead of escaping the callback.
                    Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
                pb_loader.setVisibility(View.GONE);
            }
        });
        // Each attempt waits up to 120 seconds, with one retry. With a multiplier of 1.0 the
        // retry's timeout grows to 240 seconds, so two attempts at most.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Loads the grid for a category adapter choice. 20000 is favourites, 30000 recently watched,
     * 40000 latest, 10000 all unlocked categories, and any other value is read as a category id.
     * The reads run in the background and the adapter update runs on the UI thread.
     */
    @Override
    public void onSelectCategory(int value, String name) {
        pb_loader.setVisibility(View.VISIBLE);
        Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
            @Override
            protected Integer doWork() {
                if (value == 20000) {
                    movieCategoryGetterSetters = new ArrayList<>();
                    // Each special value replaces the category field with an empty list and loads
                    // its own stream set from the database.
                    movieStreamsGetterSetters = new Database(MovieStreamActivity.this).getFavMovie();
                    Collections.reverse(movieCategoryGetterSetters);
                } else if (value == 30000) {
                    movieCategoryGetterSetters = new ArrayList<>();
                    movieStreamsGetterSetters = new Database(MovieStreamActivity.this).getRecWatchMovie();
                    Collections.reverse(movieCategoryGetterSetters);
                } else if (value == 40000) {
                    movieCategoryGetterSetters = new ArrayList<>();
                    movieStreamsGetterSetters = new Database(MovieStreamActivity.this).getLatestMovieStreams();
                    Collections.reverse(movieCategoryGetterSetters);
                } else if (value == 10000) {
                    // Builds one list by walking the categories from index 4 on and adding the
                    // stored streams of each category that is unlocked and has a non-zero count.
                    ArrayList<MovieCategoryGetterSetter> categories = new Database(MovieStreamActivity.this).getMovieCategory();
                    movieStreamsGetterSetters = new ArrayList<>();
                    for (int i = 4; i < categories.size(); i++) {
                        MovieCategoryGetterSetter c = categories.get(i);
                        String id = String.valueOf(c.getCategory_id());
                        int count = new Database(MovieStreamActivity.this).getCountMovie(c.getCategory_id());
                        boolean isLocked = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(id, false);
                        if (!isLocked) {
                            if (count > 0) {
                                movieStreamsGetterSetters.addAll(new Database(MovieStreamActivity.this).getMovieStreams(Integer.parseInt(id)));
                            }
                        }
                        // The size is checked after each category is added, so the total can pass
                        // 2000. With 1500 streams collected, a category of 800 is still added,
                        // giving 2300, and then the loop stops.
                        if (movieStreamsGetterSetters.size() > 2000) {
                            break;
                        }
                    }
                } else {
                    movieCategoryGetterSetters = new ArrayList<>();
                    // A plain category id reads only the local rows. Unlike initAdapterLiveStream,
                    // this path never falls back to the network when the result is empty.
                    movieStreamsGetterSetters = new Database(MovieStreamActivity.this).getMovieStreams(value);
                }
                return 0;
            }
            @Override
            protected void thenDoUiRelatedWork(Integer result) {
                // Runs on the UI thread after doWork has set the fields. The list is handed to the
                // adapter first, then sorted in place by the saved key and redrawn.
                movieStreamsAdapter.setInfoList(movieStreamsGetterSetters);
                if (movieStreamsGetterSetters.size() > 0) {
                    // Scrolls back to the top only when there is something to show.
                    MovieStreamRecyclerView.smoothScrollToPosition(0);
                }
                pb_loader.setVisibility(View.GONE);
                if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Normal")) {
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("A-Z")) {
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return obj1.getName().compareTo(obj2.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Z-A")) {
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return obj2.getName().compareToIgnoreCase(obj1.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void onAddFave() {
        // Redraws the category list when a favourite changes.
        movieCategoryAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onResume() {
        // Called on every resume so the bar-hiding flags are applied again each time the activity
        // comes back to the foreground.
        super.onResume();
        hideNavigationBar();
    }
    @Override
    public void onItemClick() {
        // Shows the loader when a stream item is clicked. Nothing in this method hides it again.
        pb_loader.setVisibility(View.VISIBLE);
    }
    @Override
    public void loadAllStreams(int value) {
        // Fetches every movie stream the server lists, with no category filter in the request.
        get_all_movie_streams(userName, password, value);
    }
    @Override
    public void loadRecentlyStreams(int value) {
        // Fetches the server's latest movie list, keeping at most 100 entries.
        get_recent_movie_streams(userName, password, value);
    }
    /**
     * Sends GET with action=get_vod_streams and no category_id, so the server answers with every
     * stream. The response replaces all stored movie rows.
     */
    private void get_all_movie_streams(String user, String pass, int categoryId) {
        // The response fills and stores this request's own list, even when another category has
        // replaced the field meanwhile.
        final ArrayList<MovieStreamsGetterSetter> streams = new ArrayList<>();
        movieStreamsGetterSetters = streams;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, baseUrl + "user=" + Uri.encode(user) + "&pass=" + Uri.encode(pass) + "&action=get_vod_streams", new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject stream = array.getJSONObject(i);
                        String c = stream.getString("category_id");
                        // org.json returns "null" as text for a JSON null, so entries whose
                        // category_id is empty, null or "null" are skipped instead of failing
                        // getInt. Other parsing rules match get_movie_streams.
                        if (!c.isEmpty() && c != null && !c.equals("null")) {
                            int category_id = stream.getInt("category_id");
                            int num = stream.getInt("num");
                            String name = stream.optString("name");
                            String stream_type = stream.getString("stream_type");
                            int stream_id = stream.getInt("stream_id");
                            String stream_icon = stream.getString("stream_icon");
                            String rating = stream.optString("rating");
                            String added = stream.getString("added");
                            int custom_sid = stream.optInt("custom_sid");
                            String rating_5based = stream.getString("rating_5based");
                            String direct_source = stream.optString("direct_source");
                            int stream_id1 = Integer.parseInt(stream_id + numm);
                            String container_extension = stream.getString("container_extension");
                            if (name.contains("'")) {
                                String str = name.replaceAll("'", "");
                                streams.add(new MovieStreamsGetterSetter(num, str, stream_type, stream_id1, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                            } else {
                                streams.add(new MovieStreamsGetterSetter(num, name, stream_type, stream_id1, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                            }
                        }
                    }
                    // As in get_movie_streams, the insert runs on a background thread. The whole
                    // list replaces the rows that single categories stored.
                    Needle.onBackgroundThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Deletes first, then adds, both inside the same background task, so
                            // the stored table ends up holding exactly this response's list.
                            database.DeleteMovie_streams();
                            database.addMovieStreams(streams);
                        }
                    });
                    // The flag is cleared and the loader hidden only when at least one stream was
                    // parsed. An empty array, a parse failure or a network error leaves both
                    // unchanged.
                    if (streams.size() > 0) {
                        getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().putBoolean("loadAllMovies", false).apply();
                        movieStreamsAdapter.setInfoList(movieStreamsGetterSetters);
                        pb_loader.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Log.d("call", "Exception: " + e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Sends GET with action=get_vod_latest. It keeps up to 100 entries that have a category and
     * stores them with addLatestMovieStreams.
     */
    private void get_recent_movie_streams(String user, String pass, int categoryId) {
        // The response fills and stores this request's own list, even when another category has
        // replaced the field meanwhile.
        final ArrayList<MovieStreamsGetterSetter> streams = new ArrayList<>();
        movieStreamsGetterSetters = streams;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, baseUrl + "user=" + Uri.encode(user) + "&pass=" + Uri.encode(pass) + "&action=get_vod_latest", new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject stream = array.getJSONObject(i);
                        String c = stream.getString("category_id");
                        // Uses the same category_id test and field parsing as
                        // get_all_movie_streams.
                        if (!c.isEmpty() && c != null && !c.equals("null")) {
                            int category_id = stream.getInt("category_id");
                            int num = stream.getInt("num");
                            String name = stream.optString("name");
                            String stream_type = stream.getString("stream_type");
                            int stream_id = stream.getInt("stream_id");
                            String stream_icon = stream.getString("stream_icon");
                            String rating = stream.optString("rating");
                            String added = stream.getString("added");
                            int custom_sid = stream.optInt("custom_sid");
                            String rating_5based = stream.getString("rating_5based");
                            String direct_source = stream.optString("direct_source");
                            int stream_id1 = Integer.parseInt(stream_id + numm);
                            String container_extension = stream.getString("container_extension");
                            if (name.contains("'")) {
                                String str = name.replaceAll("'", "");
                                streams.add(new MovieStreamsGetterSetter(num, str, stream_type, stream_id1, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                            } else {
                                streams.add(new MovieStreamsGetterSetter(num, name, stream_type, stream_id1, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                            }
                            // The check runs only after an entry with a category is added, so
                            // exactly 100 kept entries end the loop and skipped entries do not
                            // count.
                            if (streams.size() == 100) {
                                break;
                            }
                        }
                    }
                    // Volley delivers responses on the main thread, so this insert runs on the UI
                    // thread rather than through Needle.
                    database.addLatestMovieStreams(streams);
                    if (streams.size() > 0) {
                        // As in get_all_movie_streams, the flag, the adapter update and hiding the
                        // loader all depend on getting at least one entry.
                        getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().putBoolean("loadRecentlyMovies", false).apply();
                        movieStreamsAdapter.setInfoList(movieStreamsGetterSetters);
                        pb_loader.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    Log.e("call111", "Exception: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling, which already ends the activity, so the screen
        // simply closes.
        finish();
    }

    /**
     * Builds a new feedback dialog for streamId each time. The reason field opens the reasons
     * dialog, and submit sends feedbackReason and the typed text.
     */
    @Override
    public void OnFeedbackClick(int streamId) {
        FeedbackDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);
        // 99 percent of the screen, truncated: 1920 by 1080 gives 1900 by 1069.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);
        FeedbackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The dialog is dismissed on key release, and returning true consumes the event.
                // The key-down event returns false and passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // On a TV device the reason field is made focusable and takes focus, so a remote can open
        // the reasons list without touch.
        if (Constants.isRunningOnTv) {
            FeedbackDialog.findViewById(R.id.txtReason).setFocusableInTouchMode(true);
            FeedbackDialog.findViewById(R.id.txtReason).requestFocus();
        }
        FeedbackDialog.findViewById(R.id.txtReason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackReasonsDialog();
            }
        });
        FeedbackDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read even when the box is hidden. For reasons other than "other" it
                // is empty, because OnReasonClick clears it.
                String query = ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).getText().toString();
                // A reason picked for an earlier stream also passes this check, since closing the
                // dialog does not clear feedbackReason.
                if (feedbackReason.isEmpty()) {
                    Toast.makeText(MovieStreamActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackDialog.dismiss();
                    submitFeedback(streamId, feedbackReason, query);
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
     * Lists Constants.MOVIES_REASONS_LIST. A tap on a reason reaches OnReasonClick; back on
     * release or a tap on bgView closes the dialog without a pick.
     */
    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);
        FeedbackReasonsAdapter feedbackReasonsAdapter = new FeedbackReasonsAdapter(this, Constants.MOVIES_REASONS_LIST, this);
        ((RecyclerView) FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler)).setAdapter(feedbackReasonsAdapter);
        FeedbackReasonsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackReasonsDialog.dismiss();
                    return true;
                }
                return false;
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
        // Needs FeedbackDialog to exist. This is always the case on this path, because only that
        // dialog's reason field opens the reasons list.
        feedbackReason = reason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());
        // Only the value "other" shows the free-text box and its label. For every pick the box
        // text is then reset to empty, so text typed for an earlier reason is dropped.
        if (reason.getValue().equals("other")) {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).setText("");
        // Closes the reasons list, leaving the feedback dialog open with the picked title shown in
        // its reason field.
        FeedbackReasonsDialog.dismiss();
    }

    private void submitFeedback(int streamId, String reason, String query) {
        String server_protocol    = SharedPrefManager.getLoginInstance(this).getUserData().getString("server_protocol", "");
        String url = SharedPrefManager.getLoginInstance(this).getUserData().getString("url", "");
        String port = SharedPrefManager.getLoginInstance(this).getUserData().getString("port", "");
        String feedbackUrl = server_protocol + "://" + url + ":" + port +"/player_api.php?username=" + Uri.encode(SharedPrefManager.getLoginInstance(this).getUserData().getString("username", "")) + "&password=" + Uri.encode(SharedPrefManager.getLoginInstance(this).getUserData().getString("password", "")) +"&action=feedback&reason="+Uri.encode(reason)+"&custom_msg="+Uri.encode(query)+"&type=movies&stream_id="+streamId;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, feedbackUrl, new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");

                    // The server's msg is shown only when status is "success" and msg is neither
                    // empty nor "null". Every other answer, including a missing key, shows the
                    // fixed message.
                    if (status.equals("success")) {
                        if (!msg.isEmpty() && !msg.equals("null")) {
                            Toast.makeText(MovieStreamActivity.this, msg, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Log.d("call", "Exception: " + e);
                    // A body that is not a JSON object, or one that lacks status or msg, gets the
                    // same fixed message as an unsuccessful status.
                    Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Classifies failures with the same branch order and messages as the stream
                // requests.
                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses the same 120-second timeout and one retry as the stream requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Gives the text and key to Test's method and returns its result. windowManger uses it for one
     * of its two compared values.
     */
    private String getAntidisestablishmentarianism(String in,String k) {
        Test flo = new Test();
        String op = flo.floccinaucinihilipilification(in, k);
        return op;
    }
    /**
     * Does the same as the method above with the same Test call. windowManger uses it for the
     * value compared with the app label.
     */
    private String decodeSecretKey(String in,String k) {
        Test flo = new Test();
        String op = flo.floccinaucinihilipilification(in, k);
        return op;
    }
}
