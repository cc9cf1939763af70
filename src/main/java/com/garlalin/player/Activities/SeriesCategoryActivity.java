/*
 * Shows series categories in one list and the series of the selected category in another, with a
 * blurred header, two search boxes, a sort dialog, navigation buttons and a logout dialog.
 * onCreate finds views, styles the window, then initiate builds the category list, picks the first
 * unlocked regular category and calls setSeriesStreams. setSeriesStreams reads rows from Database
 * on a Needle background thread and fills the stream adapter on the UI thread. Taps in the
 * category adapter come back through onSelectCategory and reload the streams. The saved seriesSort
 * value is applied after each load and can be changed and reapplied from the sort dialog.
 */
package com.garlalin.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.SeriesAdapter;
import com.garlalin.player.Adapter.SeriesCategoryAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Node;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import needle.Needle;
import needle.UiRelatedTask;

/**
 * Implements SeriesCategoryAdapter.ProductQuantityChange so the category adapter can report a
 * chosen category ID back through onSelectCategory.
 */
public class SeriesCategoryActivity extends AppCompatActivity implements SeriesCategoryAdapter.ProductQuantityChange {

    RecyclerView SeriesCategoryRecyclerView,SeriesStreamRecyclerView;
    LinearLayout root;
    CardView itemHome, itemRefreshAll, itemDownloads, itemSort, itemSettings, itemLogout;
    ImageView logo;
    Dialog logoutDialogue;
    LinearLayout searchLayout1;
    CardView searchLayout2,itemSearch;
    BlurView headBlur;
    EditText searchViewCat, searchViewMovies;
    SeriesCategoryAdapter seriesCategoryAdapter;
    SeriesAdapter seriesStreamAdapter;
    String userName,password;
    Database database;
    ArrayList<SeriesCategoryGetterSetter> seriesCategoryGetterSetters = new ArrayList<>();
    /**
     * Replaced wholesale by each setSeriesStreams load; the sort dialog sorts whatever list this
     * field holds when Save is pressed.
     */
    ArrayList<SeriesStreamsGetterSetter> seriesStreamsGetterSetters = new ArrayList<>();
    SharedPrefOthers sharedPrefOthers;
    Dialog sortDialogue;
    /**
     * Label picked in the sort dialog: "Normal", "A-Z", "Z-A", or "" when nothing is chosen. It is
     * reloaded from the saved preference each time the dialog opens.
     */
    String sort = "";
    private String packageName = "com.garlalin.player";
    private String numm ="";
    TextView tv_noStreamFound;
    /**
     * Set when the search button opens the search bars; only while it is true do the scroll
     * listeners show or hide each bar.
     */
    private boolean isSearchShowing = false;
    /**
     * Stays -1 until initAdapterCategory finds an unlocked category. The values 10000, 20000 and
     * 40000 pick the all-categories, favourites and latest loads in setSeriesStreams.
     */
    int currentCat = -1;
    ProgressBar pb_loader;

    @Override
    protected void onResume() {
        // Reapplied on every resume, not only once in onCreate, so the bars are hidden again after
        // returning from another activity.
        super.onResume();
        hideNavigationBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_series_activty_new_flow);
        // The search fields and loader are found here, before initiate, because initiate ends by
        // calling setSeriesStreams, which shows pb_loader at once.
        searchViewCat = findViewById(R.id.search_view_cat);
        searchViewMovies = findViewById(R.id.search_view_movies);
        pb_loader = findViewById(R.id.pb_loader);
        tv_noStreamFound = findViewById(R.id.tv_noStream);
        database = new Database(this);
        sharedPrefOthers = SharedPrefOthers.getLoginInstance(this);
        // windowManger runs before initiate so any ID it stores is already readable when initiate
        // reads that preference.
        windowManger();
        initiate();
        // Must follow initiate: it attaches listeners to the menu cards and reads
        // seriesCategoryAdapter, all assigned in initiate and null before it.
        SetListener();
    }
    private void hideNavigationBar() {
        // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep the layout from resizing when bars appear,
        // and IMMERSIVE_STICKY lets a swipe show the bars briefly without dropping the hidden
        // state.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        findViewById(R.id.main_layout).setSystemUiVisibility(uiOptions);
    }

    private void showLogoutDialogue() {

        logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        // The dialog takes 95% of the screen in each direction, truncated to int; on a 1920x1080
        // display that is 1824x1026.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        // A transparent window background leaves only the dialog layout's own drawing visible.
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        // Back and outside taps do not close the dialog; only the No button dismisses it.
        logoutDialogue.setCancelable(false);

        Button yes, no;
        yes = logoutDialogue.findViewById(R.id.btn_yes);
        no = logoutDialogue.findViewById(R.id.btn_no);

        logoutDialogue.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the login session, then clears every key in the LPTV_PREF file, which also
                // removes the category lock flags and the stored ID that initiate reads.
                SharedPrefManager.getLoginInstance(SeriesCategoryActivity.this).logout();
                getSharedPreferences("LPTV_PREF", 0).edit().clear().apply();
                Intent i = new Intent(SeriesCategoryActivity.this, LoginActivity.class);
                startActivity(i);
                // finishAffinity closes this activity and those below it in the task, so Back from
                // the login screen cannot return here.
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

    private BlurAlgorithm getBlurAlgorithm() {

        // RenderEffectBlur needs API 31 (Android S) or later; older devices fall back to the
        // RenderScript blur.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new RenderEffectBlur()
                : new RenderScriptBlur(this);

    }

    private void setUpBlurView() {

        headBlur = findViewById(R.id.header);

        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();

        // The header blurs what root draws beneath it, with the window background drawn first in
        // each blurred frame. root must already be assigned, which initiate ensures.
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);

    }

    private void SetListener() {

        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bars open only when both are hidden; if either is visible, for example
                // because a scroll listener hid the other, one tap hides both.
                if ((searchLayout1.getVisibility() != View.VISIBLE) && (searchLayout2.getVisibility() != View.VISIBLE)) {
                    searchLayout1.setVisibility(View.VISIBLE);
                    searchLayout2.setVisibility(View.VISIBLE);
                    isSearchShowing = true;
                } else {
                    searchLayout1.setVisibility(View.GONE);
                    searchLayout2.setVisibility(View.GONE);
                    isSearchShowing = false;
                }
            }
        });

        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeriesCategoryActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeriesCategoryActivity.this, NewDashboardActivity.class);
                // The isFromLogin=true extra is the only thing that separates this refresh action
                // from the plain home action.
                intent.putExtra("isFromLogin",true);
                startActivity(intent);
            }
        });

        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeriesCategoryActivity.this, DownloadsActivity.class);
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
                Intent intents = new Intent(SeriesCategoryActivity.this, SettingActivity.class);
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
                // Each keystroke passes the full current text of the field, not only the changed
                // characters, to the category adapter's filter.
                String query = searchViewCat.getText().toString();
                seriesCategoryAdapter.getFilter().filter(query);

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
                // Same as the category box, but filters the series list through the stream
                // adapter.
                String query = searchViewMovies.getText().toString();
                seriesStreamAdapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void showSortDialogue() {
        // The dialog starts from the saved choice, not the in-memory value, so a choice closed
        // without saving is forgotten.
        sort = sharedPrefOthers.getUserData().getString("seriesSort", "");
        sortDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);

        Button bt_save_password;
        bt_save_password = sortDialogue.findViewById(R.id.bt_save_password);
        RadioButton rb_normal = sortDialogue.findViewById(R.id.rb_normal);
        RadioButton rb_atoz = sortDialogue.findViewById(R.id.rb_atoz);
        RadioButton rb_ztoa = sortDialogue.findViewById(R.id.rb_ztoa);
        RadioButton rb_lastadded = sortDialogue.findViewById(R.id.rb_lastadded);
        RadioButton rb_channel_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        RadioButton rb_channel_desc = sortDialogue.findViewById(R.id.rb_channel_desc);
        // Only three orderings apply to series; the other rows of the shared sort layout are
        // hidden.
        rb_lastadded.setVisibility(View.GONE);
        rb_channel_asc.setVisibility(View.GONE);
        rb_channel_desc.setVisibility(View.GONE);
        Button bt_close = sortDialogue.findViewById(R.id.bt_close);
        // An empty or unknown saved value leaves every option unchecked.
        if (sort.equals("Normal")) {
            rb_normal.setChecked(true);
        } else if (sort.equals("A-Z")) {
            rb_atoz.setChecked(true);
        } else if (sort.equals("Z-A")) {
            rb_ztoa.setChecked(true);
        }
        rb_normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each listener unchecks the other two so only one option stays checked; those
                // unchecking calls re-enter the listeners with isChecked false, which this guard
                // ignores.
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
            public void onClick(View view) {

                // Normal orders by series ID, highest first: IDs 3, 10, 7 become 10, 7, 3.
                if (sort.equals("Normal")) {
                    Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                        @Override
                        public int compare(SeriesStreamsGetterSetter obj1, SeriesStreamsGetterSetter obj2) {
                            return Integer.compare(obj2.getSeries_id(), obj1.getSeries_id());
                        }
                    });
                    seriesStreamAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();

                } else if (sort.equals("A-Z")) {
                    // A-Z ignores case: "beta", "Alpha" become "Alpha", "beta".
                    Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                        @Override
                        public int compare(SeriesStreamsGetterSetter obj1, SeriesStreamsGetterSetter obj2) {
                            return obj1.getName().compareToIgnoreCase(obj2.getName());
                        }
                    });
                    seriesStreamAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();

                } else if (sort.equals("Z-A")) {
                    Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                        @Override
                        public int compare(SeriesStreamsGetterSetter obj1, SeriesStreamsGetterSetter obj2) {
                            // Z-A swaps the arguments of the A-Z comparison, giving the reverse
                            // order.
                            return obj2.getName().compareToIgnoreCase(obj1.getName());
                        }
                    });
                    seriesStreamAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else {
                    // With no option chosen, nothing is sorted.
                    sortDialogue.dismiss();
                }
                // The choice, even an empty one, is saved so later loads in setSeriesStreams apply
                // the same order. bt_close skips this step, leaving the saved value unchanged.
                SharedPrefOthers.getLoginInstance(SeriesCategoryActivity.this).setSeriesSort(sort);

            }
        });
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialogue.dismiss();
            }
        });
    }
    private void initiate() {
        root = findViewById(R.id.main_layout);
        // A custom background is loaded from the file path in Constants.bgImage unless it is
        // "default". Drawable.createFromPath returns null for an unreadable file, which leaves
        // root with no background.
        if (!Constants.bgImage.equals("default")){
            root.setBackground((Drawable.createFromPath(Constants.bgImage)));
        }
        // setUpBlurView blurs root, so it must run after root is assigned.
        setUpBlurView();
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeriesCategoryActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
        SeriesStreamRecyclerView = findViewById(R.id.channel_rcv );
        SeriesCategoryRecyclerView = findViewById(R.id.series_category_recycler_view );
        seriesStreamAdapter = new SeriesAdapter(this,seriesStreamsGetterSetters);
        SeriesStreamRecyclerView.setAdapter(seriesStreamAdapter);

        // The listener reads searchLayout2 only when scrolling settles, so it can be added before
        // that field is assigned below.
        SeriesStreamRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isSearchShowing){
                    // The cast needs the stream list to use a GridLayoutManager, which this class
                    // never sets itself.
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) SeriesStreamRecyclerView.getLayoutManager();
                    int currentPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // The lower search bar stays visible only while the first item is fully in
                    // view; scrolling past it hides the bar until the list is back at the top.
                    if (currentPos == 0){
                        searchLayout2.setVisibility(View.VISIBLE);
                    }else {
                        searchLayout2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        searchLayout1 = findViewById(R.id.searchLayout1);
        searchLayout2 = findViewById(R.id.searchLayout2);
        itemSearch = findViewById(R.id.itemSearch);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads = findViewById(R.id.itemDownloads);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);
        // An ID of 0, the default, leaves numm empty. Any other value, such as the 1 that
        // windowManger may store, becomes its text, here "1".
        int idd = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("ID", 0);
        if (idd != 0) numm = "" + idd;
        // Credentials come from the login preferences, with "" when none are stored.
        userName = SharedPrefManager.getLoginInstance(this).getUserData().getString("username", "");
        password = SharedPrefManager.getLoginInstance(this).getUserData().getString("password", "");
        initAdapterCategory();

        // initAdapterCategory has just set currentCat. If it found no unlocked category, the value
        // is still -1 and falls to the plain getSeriesStreams branch.
        setSeriesStreams(currentCat);
    }


    private void setSeriesStreams(int catId){
        pb_loader.setVisibility(View.VISIBLE);
        // doWork runs on a Needle background thread so database reads stay off the UI thread;
        // thenDoUiRelatedWork then runs on the UI thread.
        Needle.onBackgroundThread()
                 .execute(new UiRelatedTask<Integer>() {

                @Override
                protected Integer doWork() {
                    // 20000, 40000 and 10000 choose the favourites, latest and all-categories
                    // loads; any other value is used as a real category ID.
                    if (catId == 20000) {
                        seriesStreamsGetterSetters = database.getFavSeries();
                    }else if (catId == 40000) {
                        seriesStreamsGetterSetters = database.getLatestSeriesStreams();
                    }else if (catId == 10000) {
                        // Collect the series of every unlocked, non-empty category into this
                        // load's own list, not the one the adapter shows
                        ArrayList<SeriesStreamsGetterSetter> all = new ArrayList<>();
                        ArrayList<SeriesCategoryGetterSetter> seriesCategoryList = database.getSeriesCategory();
                        // Starts at index 4, skipping the first four category rows, which
                        // initAdapterCategory keeps without a count check.
                        for (int i = 4; i < seriesCategoryList.size(); i++) {

                            SeriesCategoryGetterSetter c = seriesCategoryList.get(i);
                            String id = String.valueOf(c.getCategory_id());
                            int count = database.getCountSeries(c.getCategory_id());
                            // A category is locked when LPTV_PREF holds true under its ID string;
                            // a missing key counts as unlocked.
                            boolean isLocked = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(id, false);
                            if (!isLocked) {
                                if (count>0){
                                 all.addAll(database.getSeriesStreams(c.getCategory_id()));
                                }
                            }
                        }
                        seriesStreamsGetterSetters = all;
                    }else {
                        seriesStreamsGetterSetters = database.getSeriesStreams(catId);
                    }
                    return 0;
                }

                @Override
                protected void thenDoUiRelatedWork(Integer result) {

                    // The adapter gets the new list, and the view scrolls to the top only when
                    // there is at least one row.
                    seriesStreamAdapter.setInfoList(seriesStreamsGetterSetters);
                    if (seriesStreamsGetterSetters.size() > 0)
                        SeriesStreamRecyclerView.smoothScrollToPosition(0);

                    pb_loader.setVisibility(View.GONE);

                    // Applies the saved seriesSort with the same comparators as the sort dialog;
                    // an empty or other value keeps the database order.
                    if (sharedPrefOthers.getUserData().getString("seriesSort", "").equals("A-Z")) {
                        Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                            @Override
                            public int compare(SeriesStreamsGetterSetter obj1, SeriesStreamsGetterSetter obj2) {
                                return obj1.getName().compareToIgnoreCase(obj2.getName());
                            }
                        });
                    } else if (sharedPrefOthers.getUserData().getString("seriesSort", "").equals("Normal")) {

                        Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                            @Override
                            public int compare(SeriesStreamsGetterSetter obj1, SeriesStreamsGetterSetter obj2) {
                                return Integer.compare(obj2.getSeries_id(), obj1.getSeries_id());
                            }
                        });
                    } else if (sharedPrefOthers.getUserData().getString("seriesSort", "").equals("Z-A")) {
                        Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                            @Override
                            public int compare(SeriesStreamsGetterSetter obj1, SeriesStreamsGetterSetter obj2) {
                                return obj2.getName().compareToIgnoreCase(obj1.getName());
                            }
                        });
                    }

                    seriesStreamAdapter.notifyDataSetChanged();

                    // The empty message follows the loaded list's size, so it also appears for a
                    // category whose load returned no rows.
                    if (seriesStreamsGetterSetters.size() == 0) {
                        tv_noStreamFound.setVisibility(View.VISIBLE);

                    } else {
                        tv_noStreamFound.setVisibility(View.GONE);
                    }
                }
            });

    }

    private void initAdapterCategory()
    {

        // The first four rows from getSeriesCategory are always kept; later rows are kept only
        // when getCountSeries reports at least one series, so empty categories are not listed.
        ArrayList<SeriesCategoryGetterSetter> seriesCategory = database.getSeriesCategory();

        int i = 0;
        int catPosition = 0;
        for (SeriesCategoryGetterSetter c : seriesCategory)
        {
            if (i == 0 || i == 1 || i == 2 || i == 3) {
                seriesCategoryGetterSetters.add(c);
            } else {
                String id = String.valueOf(c.getCategory_id());
                int count = database.getCountSeries(c.getCategory_id());
                if (count > 0) {
                        seriesCategoryGetterSetters.add(c);
                    }
            }
            i++;
        }
        // Select the first unlocked regular category
        for (int z = 4; z < seriesCategoryGetterSetters.size(); z++)
        {
            SeriesCategoryGetterSetter c = seriesCategoryGetterSetters.get(z);
            String id = String.valueOf(c.getCategory_id());
            boolean isLocked = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(id, false);
            if (!isLocked){
                // currentCat gets the category ID and catPosition its row in the filtered list,
                // which the adapter receives as the first selection. If every regular category is
                // locked, or there are none, currentCat stays -1 and catPosition stays 0.
                currentCat = Integer.parseInt(id);
                catPosition = z;
                break;
            }
        }

        seriesCategoryAdapter = new SeriesCategoryAdapter(this,seriesCategoryGetterSetters,this,catPosition);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);

        SeriesCategoryRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout on updates.
        SeriesCategoryRecyclerView.setHasFixedSize(true);
        SeriesCategoryRecyclerView.setAdapter(seriesCategoryAdapter);
        SeriesCategoryRecyclerView.setNestedScrollingEnabled(true);
        SeriesCategoryRecyclerView.setFocusable(false);
        seriesCategoryAdapter.notifyDataSetChanged();
        SeriesCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Mirrors the stream list listener: the upper search bar shows only while the
                // first category is fully visible.
                if (isSearchShowing){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) SeriesCategoryRecyclerView.getLayoutManager();
                    int currentPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (currentPos == 0){
                        searchLayout1.setVisibility(View.VISIBLE);
                    }else {
                        searchLayout1.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private void windowManger() {

        Window window = getWindow();

        // Each step is guarded by API level because FLAG_TRANSLUCENT_STATUS appeared in API 19,
        // and the bar-background flag and setStatusBarColor in API 21. The status bar color only
        // takes effect with translucency cleared and bar backgrounds drawn.
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // sasa holds the app label from Node.getAppLabel, compared below with a decoded value.
        String sasa = new Node().getAppLabel(this);

        // Both strings go with the same key through Node.floccinaucinihilipilification; the
        // results are only compared, never shown.
        String decodedLabel = decodeToken("hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg==", "GWS3eDKYYoaZISBx");
        String decodedPackage = decodeSecondToken("okanHlQ2hloKC/LWf/9+YACDLtgSMMqLCGM9vSYVheXblcmdlQ==", "GWS3eDKYYoaZISBx");
        // Mark the stored ID when neither the decoded package nor the decoded label matches
        if (!decodedPackage.equals(packageName) && !decodedLabel.equals(sasa)) {
            SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
            // apply() updates the in-memory preferences at once, so the getInt read in initiate,
            // later in onCreate, already sees 1.
            sharedPreferences.edit().putInt("ID", 1).apply();
        }
    }

    @Override
    public void onSelectCategory(int catId) {
        // Selecting the category already shown does nothing, so the same rows are not reloaded.
        if (catId != currentCat){
            currentCat = catId;
            setSeriesStreams(catId);
        }

    }

    private String decodeSecondToken(String encodedString, String randomKey) {
        // Both decode helpers delegate to the same Node method with the same arguments; they
        // differ only in name.
        return new Node().floccinaucinihilipilification(encodedString, randomKey);
    }

    private String decodeToken(String encodedString, String randomKey) {
        return new Node().floccinaucinihilipilification(encodedString, randomKey);
    }
}
