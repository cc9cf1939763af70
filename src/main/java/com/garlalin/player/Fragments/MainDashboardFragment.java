/*
 * Runs the main dashboard screen: a clock, the account's expiry text, cached channel, movie and
 * series totals, a VPN status icon, and cards that open the other screens. When a live, movies or
 * series card is tapped before its section is marked loaded in the LPTV_PREF preferences, the
 * whole layout is disabled and a chain of Volley GET requests starts: live categories, optionally
 * live streams, movie categories, optionally movie streams, latest movies, series categories,
 * latest series and full series. Most steps queue the next one from their error and parse-failure
 * callbacks as well as on success. Category and series lists go to Database, mostly on a Needle
 * background thread, while totals, per-category counts and loaded flags go to LPTV_PREF, which
 * loadCount and checkWhatIsLoaded read back. initiate must run before loadCount and SetListener,
 * since it binds the views and reads the settings and credentials they use.
 */
package com.garlalin.player.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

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
import com.garlalin.player.Activities.AccountInfoActivity;
import com.garlalin.player.Activities.ChannelLiveActivity;
import com.garlalin.player.Activities.EpgCategoryActivity;
import com.garlalin.player.Activities.LoginActivity;
import com.garlalin.player.Activities.MovieStreamActivity;
import com.garlalin.player.Activities.MultiScreenActivity;
import com.garlalin.player.Activities.MultiScreenFiveActivity;
import com.garlalin.player.Activities.MultiScreenFourActivity;
import com.garlalin.player.Activities.MultiScreenOneActivity;
import com.garlalin.player.Activities.MultiScreenThreeActivity;
import com.garlalin.player.Activities.MultiScreenTwoActivity;
import com.garlalin.player.Activities.NewDashboardActivity;
import com.garlalin.player.Activities.NewImportEpgActivity;
import com.garlalin.player.Activities.RecordingActivity;
import com.garlalin.player.Activities.SeriesCategoryActivity;
import com.garlalin.player.Activities.SettingActivity;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SharedPrefOthers;
import com.garlalin.player.Activities.SingeltonVolley;
import com.garlalin.player.Activities.VpnActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.player.Provider.ProviderChecker;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Node;

import de.blinkt.openvpn.core.OpenVPNService;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MainDashboardFragment extends Fragment {

    /**
     * Login preferences from SharedPrefManager, read once in initiate for the expiry text, user
     * name and password. Unlike the SharedPrefOthers settings, they are not read again in
     * onResume.
     */
    SharedPreferences prefManager;
    TextView time;
    TextView date;
    TextView expiration_date;
    CardView account_info;
    CardView iv_recording;
    CardView switchUser;
    CardView settingsNew;
    CardView iconVpnConnected, iconVpnDisconnected;
    LinearLayout EpgLayout;
    CardView on_demand, catch_up;
    CardView live_tv;
    LinearLayout MultiScreen;
    private Database database;
    /**
     * Rebuilt by each get_live_categories call, then read by get_live_streams to count streams per
     * category. The stream step therefore depends on the category step having filled this list
     * first.
     */
    ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetters;
    /**
     * Replaced by both get_latest_series_catch and get_series_catch. The latest step writes its
     * list to the database before get_series_catch swaps in a new one, so the two lists never mix.
     */
    ArrayList<SeriesStreamsGetterSetter> seriesStreamsGetterSetters;
    /**
     * Rebuilt by get_movie_categories and read later by get_movie_streams, in the same way as the
     * live category list.
     */
    ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetters;
    ArrayList<SeriesCategoryGetterSetter> seriesCategoryGetterSetters;
    Dialog logoutDialogue;
    /**
     * Copied from the login preferences in initiate. Every request puts them in its query string,
     * and the stream steps add the user name as the suffix of each per-category count key.
     */
    String userName, password;
    Dialog MultiDialogue;
    LinearLayout root;
    /**
     * Overwritten on each clock tick and only used to pass the formatted text to the two
     * TextViews.
     */
    String currentTime = "", currentDate = "";
    /**
     * The handler owns the repeating clock task. onDestroyView needs both fields to cancel the
     * task.
     */
    Handler handler;
    Runnable handlerTask;
    LinearLayout channelsCountLayout, moviesCountLayout, seriesCountLayout;
    TextView ChannelsCount, MoviesCount, SeriesCount;
    /**
     * Only getStatus is called on this instance, once in initiate and again in onResume, to choose
     * which VPN icon is shown.
     */
    private OpenVPNService vpnService = new OpenVPNService();
    /**
     * Read inside the clock task on every tick, so a new value loaded in onResume shows within one
     * second. Only "24Hours" changes the time pattern.
     */
    String format = "";
    /**
     * Compared only against the text "true"; an empty or missing setting behaves like any other
     * value.
     */
    String CheckLiveAutomation = "";
    String CheckEPGAutomation = "";
    /**
     * Holds a resource id name saved in Settings. showMultiDialogue resolves that name to an id
     * inside the screen selector popup.
     */
    String defaultScreen = "";
    /**
     * Local copies of the LPTV_PREF flags. checkWhatIsLoaded refreshes them before every tile
     * decision. The chain also reads isMoviesLoaded and isSeriesLoaded to decide whether to
     * continue into the next section, so it uses their values from the last click.
     */
    private boolean isLiveTvLoaded = false;
    private boolean isMoviesLoaded = false;
    private boolean isSeriesLoaded = false;
    /**
     * Set once in initiate. Every request builds its URL by appending "user=..." directly to this
     * value, so it has to end where the query parameters begin.
     */
    private String apiBaseUrl = "";

    /**
     * Returns whatever Node produces for the encoded text and key pair. initiate is its only
     * caller.
     */
    private String resolveConfigValue(String encoded, String key) {
        return new Node().floccinaucinihilipilification(encoded, key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached here (attachToRoot false), because the fragment
        // manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_main_dashboard, container, false);
        live_tv = view.findViewById(R.id.live_tv);
        // Only on TV builds, the live TV card is stored in NewDashboardActivity's static field.
        // This is done before onViewCreated, so the card is handed over even before its listeners
        // exist.
        if (Constants.isRunningOnTv)
            NewDashboardActivity.live_tv = live_tv;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new ProviderChecker().checkProviderValidity(requireContext(), "com.garlalin.player");
        // initiate must come first: loadCount writes to the count views and SetListener attaches
        // to the cards, and both are only found inside initiate.
        initiate(view);
        loadCount();
        SetListener();
    }

    /**
     * Disabling a ViewGroup does not disable its children, so the method recurses through the
     * whole subtree. For example, disabling root also stops every card inside it from taking
     * clicks while a load runs.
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
     * Shows each section's total under its card when LPTV_PREF has one. It never hides a layout,
     * so once a total appears it stays visible for the life of the view. The chain calls it after
     * each section so newly saved totals show up.
     */
    private void loadCount() {

        // LPTV_PREF is the preference file shared by the whole load chain: totals, per-category
        // counts, latest counts and the three loaded flags all live there.
        SharedPreferences sp = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);

        String channelsCount = sp.getString("channelsCount", "");
        // Totals are stored as text. A stored "1520" becomes "1520 Channels", while an empty or
        // missing value leaves the layout in its inflated visibility.
        if (!channelsCount.isEmpty()) {
            channelsCountLayout.setVisibility(View.VISIBLE);
            ChannelsCount.setText(channelsCount + " Channels");
        }

        String moviesCount = sp.getString("moviesCount", "");
        if (!moviesCount.isEmpty()) {
            moviesCountLayout.setVisibility(View.VISIBLE);
            MoviesCount.setText(moviesCount + " Movies");
        }

        String seriesCount = sp.getString("seriesCount", "");
        if (!seriesCount.isEmpty()) {
            seriesCountLayout.setVisibility(View.VISIBLE);
            SeriesCount.setText(seriesCount + " Series");
        }
    }

    /**
     * Wires every card. The live, movies and series cards either open their screen or start the
     * load chain, depending on the loaded flags read at the moment of the click.
     */
    private void SetListener() {
        iconVpnConnected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both VPN icons open the same screen; only one of them is visible at a time.
                Intent i = new Intent(requireActivity(), VpnActivity.class);
                startActivity(i);
            }
        });

        iconVpnDisconnected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(requireActivity(), VpnActivity.class);
                startActivity(i);
            }
        });

        iv_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(requireActivity(), RecordingActivity.class);
                startActivity(i);
            }
        });

        MultiScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiDialogue();
            }
        });
        account_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), AccountInfoActivity.class));
            }
        });
        EpgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With EPG automation on, the stored expiry time decides the screen. If it is
                // still in the future, the categories open; otherwise the import screen opens.
                // With automation off, the categories always open.
                if (CheckEPGAutomation.equals("true")) {
                    // ExpiredTimeEPG is compared with System.currentTimeMillis(), so it is an
                    // epoch millisecond value. The default of -1 is always in the past, so a user
                    // with no saved time goes to the import screen.
                    if (SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getLong("ExpiredTimeEPG", -1) > System.currentTimeMillis())
                        startActivity(new Intent(requireActivity(), EpgCategoryActivity.class));
                    else
                        startActivity(new Intent(requireActivity(), NewImportEpgActivity.class));
                } else {
                    startActivity(new Intent(requireActivity(), EpgCategoryActivity.class));
                }
            }
        });

        on_demand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are read from LPTV_PREF again at each click because the chain writes
                // them asynchronously, after its database writes finish.
                checkWhatIsLoaded();
                if (isMoviesLoaded) {
                    startActivity(new Intent(requireActivity(), MovieStreamActivity.class));
                } else {
                    // The whole layout is disabled so no second chain can start while this one
                    // runs. The chain ends by enabling root again.
                    setViewAndChildrenEnabled(root, false);
                    progress2.setVisibility(View.VISIBLE);
                    // Starting from movies, the chain runs the movie steps and then continues into
                    // series if series is not loaded. The live section is never fetched from here.
                    get_movie_categories(userName, password);
                }
            }
        });

        live_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWhatIsLoaded();
                if (isLiveTvLoaded) {
                    startActivity(new Intent(requireActivity(), ChannelLiveActivity.class));
                } else {
                    // Starting from live, the chain may continue through movies and then series,
                    // depending on the flags read just above.
                    setViewAndChildrenEnabled(root, false);
                    progress1.setVisibility(View.VISIBLE);
                    get_live_categories(userName, password);
                }
            }
        });

        catch_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWhatIsLoaded();
                if (isSeriesLoaded) {
                    if (CheckLiveAutomation.equals("true")) {
                        startActivity(new Intent(requireActivity(), SeriesCategoryActivity.class));
                    } else {
                        startActivity(new Intent(requireActivity(), SeriesCategoryActivity.class));
                    }
                } else {
                    setViewAndChildrenEnabled(root, false);
                    progress3.setVisibility(View.VISIBLE);
                    // Starting from series runs only the series steps. Each series end point hides
                    // progress3 and enables the layout again.
                    get_series_categories(userName, password);
                }
            }
        });

        settingsNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(requireActivity(), SettingActivity.class));
            }
        });

        switchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's yes button logs out; no only closes it.
                showLogoutDialogue();
            }
        });
    }

    /**
     * Each flag defaults to false when missing, for example right after logout clears LPTV_PREF.
     * In that case every tile loads its data again.
     */
    private void checkWhatIsLoaded() {
        isSeriesLoaded = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isSeriesLoaded", false);
        isLiveTvLoaded = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isLiveTvLoaded", false);
        isMoviesLoaded = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isMoviesLoaded", false);
    }

    private BlurAlgorithm getBlurAlgorithm() {
        BlurAlgorithm algorithm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            algorithm = new RenderEffectBlur();
        } else {
            algorithm = new RenderScriptBlur(requireActivity());
        }
        return (algorithm);
    }

    private void showLogoutDialogue() {
        // The transparent window background lets the custom layout draw its own shape instead of
        // the theme's dialog frame.
        logoutDialogue = new Dialog(requireActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        // The dialog covers 95% of the display in each direction. On a 1920x1080 display that is
        // (int) 1824.0 by (int) 1026.0 pixels, with the int cast dropping any fraction.
        final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        final int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);

        // The dialog cannot be closed by back or by touching outside, so the two buttons are the
        // only way out.
        logoutDialogue.setCancelable(false);
        Button yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button no = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logout clears the login data first; the next line then wipes all of LPTV_PREF,
                // including totals, per-category counts and loaded flags. The next account
                // therefore starts with every section unloaded.
                SharedPrefManager.getLoginInstance(requireActivity()).logout();
                requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();

                Intent i = new Intent(requireActivity(), LoginActivity.class);
                startActivity(i);
                // finishAffinity closes every activity in this task, so back from the login screen
                // cannot return to a dashboard of the logged-out account.
                requireActivity().finishAffinity();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                logoutDialogue.dismiss();
            }
        });
    }

    /**
     * One spinner per section: progress1 for live, progress2 for movies, progress3 for series.
     * Each section's end points hide only their own spinner.
     */
    private ProgressBar progress1, progress2, progress3;

    private void initiate(View view) {
        // The base URL is resolved at runtime from a fixed encoded value and key pair, and every
        // request reuses it.
        apiBaseUrl = resolveConfigValue("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");
        root = view.findViewById(R.id.main_layout);

        // Any value other than "default" is treated as a file path. Drawable.createFromPath
        // returns null for a file it cannot decode, which leaves the layout with no background.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        progress1 = view.findViewById(R.id.progress1);
        progress2 = view.findViewById(R.id.progress2);
        progress3 = view.findViewById(R.id.progress3);

        channelsCountLayout = view.findViewById(R.id.cd_bottom);
        moviesCountLayout = view.findViewById(R.id.cd_bottom1);
        seriesCountLayout = view.findViewById(R.id.cd_bottom2);
        ChannelsCount = view.findViewById(R.id.txtTVChannelsCount);
        MoviesCount = view.findViewById(R.id.txtMoviesCount);
        SeriesCount = view.findViewById(R.id.txtSeriesCount);

        iconVpnConnected = view.findViewById(R.id.iconVpnConnected);
        iconVpnDisconnected = view.findViewById(R.id.iconVpnDisconnected);
        // Only the exact status text "CONNECTED" shows the connected icon; any other status shows
        // the disconnected one. onResume repeats this check so the icon is updated after returning
        // from the VPN screen.
        if (vpnService.getStatus().equals("CONNECTED")) {
            iconVpnConnected.setVisibility(View.VISIBLE);
            iconVpnDisconnected.setVisibility(View.GONE);
        } else {
            iconVpnConnected.setVisibility(View.GONE);
            iconVpnDisconnected.setVisibility(View.VISIBLE);
        }

        // The display and automation settings come from SharedPrefOthers and default to empty
        // text. onResume reads the same four values again so changes made in Settings apply
        // without rebuilding the view.
        format = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("format", "");
        CheckEPGAutomation = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("automationEPG", "");
        prefManager = SharedPrefManager.getLoginInstance(requireActivity()).getUserData();
        CheckLiveAutomation = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("automationLive", "");
        defaultScreen = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("screen", "");

        account_info = view.findViewById(R.id.account_info);
        EpgLayout = view.findViewById(R.id.epg);
        on_demand = view.findViewById(R.id.on_demand);
        catch_up = view.findViewById(R.id.catch_up);
        MultiScreen = view.findViewById(R.id.multiscreen);
        time = view.findViewById(R.id.time);
        date = view.findViewById(R.id.date);
        iv_recording = view.findViewById(R.id.iv_recording);
        expiration_date = view.findViewById(R.id.expiration_date);
        settingsNew = view.findViewById(R.id.settings_new);
        switchUser = view.findViewById(R.id.switch_user);
        // The expiry is shown exactly as stored, with no date parsing, so an empty value leaves
        // the field blank.
        expiration_date.setText(prefManager.getString("exp_date", ""));
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        // The database object is shared by the Needle background tasks and by the synchronous
        // latest-series write.
        database = new Database(requireActivity());
        // The clock starts last because its first tick runs at once and needs the time and date
        // views and the format already set.
        StartTimer();
    }

    void StartTimer() {
        // A Handler built with no argument uses the current thread's looper. Since this runs
        // during view creation on the main thread, every tick updates the views on that thread.
        handler = new Handler();
        handlerTask = new Runnable() {
            @Override
            public void run() {
                // The date pattern gives the full month name, two spaces, a two-digit day, a comma
                // and the four-digit year, in the device locale.
                currentDate = new SimpleDateFormat("MMMM  dd, yyyy", Locale.getDefault()).format(new Date());
                // "24Hours" gives "HH:mm", for example 14:05. "12Hours" and every other value give
                // "hh:mm: aa", so the same moment shows as "02:05: PM", with the AM/PM text taken
                // from the device locale.
                if (format.equals("24Hours"))
                    currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                else if (format.equals("12Hours"))
                    currentTime = new SimpleDateFormat("hh:mm: aa", Locale.getDefault()).format(new Date());
                else
                    currentTime = new SimpleDateFormat("hh:mm: aa", Locale.getDefault()).format(new Date());
                time.setText(currentTime);
                date.setText(currentDate);
                // Reschedules itself until onDestroyView removes the callback.
                handler.postDelayed(handlerTask, 1000);
            }
        };
        // The first run is made directly so the clock shows at once; later runs come from the
        // delayed post inside the task.
        handlerTask.run();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clock writes to this view; the next view starts its own from initiate().
        handler.removeCallbacks(handlerTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, because VpnActivity, opened from either icon, can change the
        // status while this fragment is paused.
        if (vpnService.getStatus().equals("CONNECTED")) {
            iconVpnConnected.setVisibility(View.VISIBLE);
            iconVpnDisconnected.setVisibility(View.GONE);
        } else {
            iconVpnConnected.setVisibility(View.GONE);
            iconVpnDisconnected.setVisibility(View.VISIBLE);
        }

        // These settings can change in SettingActivity. Reading them again here is enough, because
        // the clock reads format and the click handlers read the automation values and
        // defaultScreen each time they run.
        format = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("format", "");
        CheckLiveAutomation = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("automationLive", "");
        CheckEPGAutomation = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("automationEPG", "");
        defaultScreen = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("screen", "");
    }

    private void showMultiDialogue() {
        // A new dialog is built on each call, and MultiDialogue always refers to the latest one,
        // which its listeners dismiss.
        MultiDialogue = new Dialog(requireActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        MultiDialogue.setContentView(R.layout.screen_selector_popup);
        // This dialog takes 99% of each display dimension. On 1920x1080 that gives 1900 by 1069
        // pixels, since 1900.8 and 1069.2 are cut down by the int cast.
        final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        final int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        MultiDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        MultiDialogue.getWindow().setLayout(width, height);
        MultiDialogue.setCancelable(false);
        LinearLayout layout = MultiDialogue.findViewById(R.id.screenPopup);
        // Because the dialog is not cancelable, back would otherwise do nothing. This listener
        // lets back close it.
        MultiDialogue.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Only the key release dismisses and consumes the event. The press returns
                    // false, so a single back tap closes the dialog once, on release.
                    if ((event.getAction() == KeyEvent.ACTION_UP)) {
                        MultiDialogue.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        CardView deafult, screen1, screen2, screen3, screen4, screen5;
        deafult = MultiDialogue.findViewById(R.id.deafult);
        screen1 = MultiDialogue.findViewById(R.id.screen1);
        screen2 = MultiDialogue.findViewById(R.id.screen2);
        screen3 = MultiDialogue.findViewById(R.id.screen3);
        screen4 = MultiDialogue.findViewById(R.id.screen4);
        screen5 = MultiDialogue.findViewById(R.id.screen5);
        ImageView cancel;
        cancel = MultiDialogue.findViewById(R.id.img_cancel);
        // Focus starts on the default card so a D-pad or keyboard user can pick a layout without
        // first moving focus.
        deafult.requestFocus();

        // Each of the six cards launches its own multi-screen activity with the same "key" extra
        // set to "Dialogue", then dismisses the selector. The saved-default path below reuses
        // these listeners through performClick.
        deafult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), MultiScreenActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });

        screen1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), MultiScreenOneActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });

        screen2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), MultiScreenTwoActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });

        screen3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), MultiScreenThreeActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });

        screen4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), MultiScreenFourActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });

        screen5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), MultiScreenFiveActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });

        // The cancel image is a second way to close the selector, next to the back key handled
        // above.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiDialogue.dismiss();
            }
        });

        // A default saved in Settings ("screen" holds the id of its choice) opens that screen
        // directly; without one the selector is shown.
        int savedChoice = defaultScreen.isEmpty() ? 0 : getResources().getIdentifier(defaultScreen, "id", requireContext().getPackageName());
        // getIdentifier returns 0 for an unknown name. The findViewById check also rejects ids
        // that exist in the app but not in this popup. For example, a saved "screen3" resolves to
        // the third card, and its click starts MultiScreenThreeActivity and dismisses a dialog
        // that was never shown.
        if (savedChoice != 0 && MultiDialogue.findViewById(savedChoice) != null) {
            MultiDialogue.findViewById(savedChoice).performClick();
        } else {
            // The selector is shown only when no usable saved default exists, so its listeners are
            // already attached when it appears.
            MultiDialogue.show();
        }
    }

    /**
     * First step of the live chain. It stores the categories and either counts streams per
     * category through get_live_streams or, when the server sends counts, moves straight on to
     * movies.
     */
    private void get_live_categories(final String user, final String pass) {
        liveCategoryGetterSetters = new ArrayList<>();
        // The credentials go into the GET query as they are, after apiBaseUrl, followed by the
        // action name that selects the list.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_live_categories", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every step of the chain stops here, and in its other callbacks, once the user has
                // left the dashboard: there is no activity left to use, and the section's flag stays
                // unset, so its next click loads it again.
                if (!isAdded()) return;
                try {
                    boolean hasCount = false;
                    JSONArray jsonArray = new JSONArray(response);

                    // The three fixed entries use ids 10000, 20000 and 30000 and occupy indexes 0
                    // to 2. get_live_streams depends on this by starting its count loop at index
                    // 3.
                    liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(10000, "ALL", 0, 0, ""));
                    liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
                    liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));

                    int totalChannelStreams = 0;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // org.json's getInt accepts a number or numeric text, so both 5 and "5"
                        // give 5. A missing category_id, category_name or parent_id throws
                        // JSONException, which skips to the catch below.
                        int category_id = jsonObject.getInt("category_id");
                        String category_name = jsonObject.getString("category_name");
                        int count = 0;

                        // A single category with a count is enough to set hasCount and skip the
                        // stream request. getString turns a numeric 12 into "12", which parses
                        // back to 12.
                        if (jsonObject.has("count")) {
                            hasCount = true;
                            count = Integer.parseInt(jsonObject.getString("count"));
                        }
                        // A JSON null logo prints as "null" and is stored as an empty string. A
                        // missing logo key throws JSONException instead.
                        String logo = jsonObject.get("logo").toString();
                        if (logo.equals("null")) {
                            logo = "";
                        }

                        int parent_id = jsonObject.getInt("parent_id");

                        // Every apostrophe is removed from the stored name, so "Kid's" is saved as
                        // "Kids"; other characters are kept.
                        if (category_name.contains("'")) {
                            liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(category_id, category_name.replaceAll("'", ""), parent_id, count, logo));
                        } else {
                            liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(category_id, category_name, parent_id, count, logo));
                        }
                        // Categories without a count add 0. For example, counts "5" and "7" give a
                        // total of 12, which is saved as channelsCount once the database write
                        // finishes.
                        totalChannelStreams += count;
                    }

                    // The anonymous task can only capture effectively final locals, hence the
                    // copies of the running total and the flag.
                    int finalTotalChannelStreams = totalChannelStreams;
                    boolean finalHasCount = hasCount;
                    // doWork runs the database insert on a Needle background thread, and
                    // thenDoUiRelatedWork runs afterwards on the UI thread. The chain below does
                    // not wait for either of them.
                    Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                        @Override
                        protected Integer doWork() {
                            database.addLiveCategory(liveCategoryGetterSetters);
                            return 0;
                        }

                        @Override
                        protected void thenDoUiRelatedWork(Integer response) {
                            if (!isAdded()) return;
                            // Without counts, get_live_streams writes the number of streams.
                            if (finalHasCount) {
                                requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("channelsCount", "" + finalTotalChannelStreams).apply();
                            }
                            // The loaded flag is set only after the categories are in the
                            // database, so a later click opens ChannelLiveActivity only once the
                            // data is stored.
                            requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("isLiveTvLoaded", true).apply();
                        }
                    });

                    // Without counts, the stream list is fetched to derive totals. With counts,
                    // the live section ends here and the chain moves to movies if the movies flag
                    // read at the click was false.
                    if (!hasCount) {
                        get_live_streams(user, pass);
                    } else {
                        progress1.setVisibility(View.GONE);
                        loadCount();
                        if (!isMoviesLoaded) {
                            get_movie_categories(user, pass);
                        } else {
                            setViewAndChildrenEnabled(root, true);
                        }
                    }
                } catch (JSONException e) {

                    // A malformed body ends the live section without setting its flag, but the
                    // chain still moves on to movies when needed.
                    progress1.setVisibility(View.GONE);
                    loadCount();
                    if (!isMoviesLoaded) {
                        get_movie_categories(user, pass);
                    } else {
                        setViewAndChildrenEnabled(root, true);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;

                // A failed live request still continues the chain before the toast is chosen, so
                // movies and series can load even when live fails.
                progress1.setVisibility(View.GONE);
                loadCount();
                if (!isMoviesLoaded) {
                    get_movie_categories(user, pass);
                } else {
                    setViewAndChildrenEnabled(root, true);
                }
                try {
                    // NoConnectionError is a subclass of Volley's NetworkError, so it must be
                    // tested before the NetworkError branch or that branch would catch it.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        // With no connectivity service or no active network, the device is blamed;
                        // with an active network, the message points to the server instead.
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireActivity(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || (error.getCause() instanceof ConnectException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        // The substring test is case-sensitive, so a cause message "Connection
                        // timed out" does not match "connection" here and reaches the timeout
                        // branch below.
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        // This branch also catches a plain SocketException. ConnectException, a
                        // SocketException subclass, has already been handled by the network branch
                        // above.
                        Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any exception while choosing or showing a message falls back to one generic
                    // toast. The chain has already moved on before this point.
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // One retry after a timeout. With Volley's default multiplier of 1 the timeout doubles, so
        // the attempts wait 80 s and then 160 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                80000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The application context is passed to the shared queue, so the queue does not hold a
        // reference to this activity.
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Movie section step. It stores the categories, then goes either through get_movie_streams or
     * directly to get_latest_movies_count, and both paths end in get_latest_movies_count.
     */
    private void get_movie_categories(final String user, final String pass) {
        movieCategoryGetterSetters = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_vod_categories", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    int totalMoviesCount = 0;
                    boolean hasCount = false;
                    JSONArray jsonArray = new JSONArray(response);
                    // Movies have four fixed entries, ids 10000 to 40000, one more than live, so
                    // server categories start at index 4.
                    movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(10000, "ALL", 0, 0, ""));
                    movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
                    movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));
                    movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(40000, "RECENTLY ADDED", 0, 0, ""));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int category_id = jsonObject.getInt("category_id");
                        String category_name = jsonObject.getString("category_name");
                        int parent_id = jsonObject.getInt("parent_id");
                        int count = 0;

                        if (jsonObject.has("count")) {
                            hasCount = true;
                            count = Integer.parseInt(jsonObject.getString("count"));
                        }

                        String logo = jsonObject.get("logo").toString();
                        if (logo.equals("null")) {
                            logo = "";
                        }

                        if (category_name.contains("'")) {
                            movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(category_id, category_name.replaceAll("'", ""), parent_id, count, logo));
                        } else {
                            movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(category_id, category_name, parent_id, count, logo));
                        }

                        totalMoviesCount = totalMoviesCount + count;
                    }

                    int finalTotalMoviesCount = totalMoviesCount;
                    // The database insert and the UI-side preference writes follow the same
                    // background-then-UI pattern as the live categories.
                    Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                        @Override
                        protected Integer doWork() {
                            database.addMovieCategory(movieCategoryGetterSetters);
                            return 0;
                        }

                        @Override
                        protected void thenDoUiRelatedWork(Integer response) {
                            if (!isAdded()) return;
                            // moviesCount is always written here, as 0 when no category has a
                            // count. In that case get_movie_streams also writes the number of
                            // streams to the same key.
                            requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("moviesCount", "" + finalTotalMoviesCount).apply();
                            requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("isMoviesLoaded", true).apply();
                        }
                    });
                    // Both branches end in get_latest_movies_count, which closes the movie section
                    // and decides whether series follows.
                    if (!hasCount) {
                        get_movie_streams(user, pass);
                    } else {
                        get_latest_movies_count(user, pass);
                    }
                } catch (JSONException e) {

                    // A malformed category body skips the stream and latest steps and ends the
                    // movie section here, moving on to series if needed.
                    progress2.setVisibility(View.GONE);
                    loadCount();
                    if (!isSeriesLoaded) {
                        get_series_categories(user, pass);
                    } else {
                        setViewAndChildrenEnabled(root, true);
                    }

                    Log.d("call", "LoginException: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;

                // A failed category request ends the movie section the same way as a parse
                // failure, before the toast is chosen.
                progress2.setVisibility(View.GONE);
                loadCount();
                if (!isSeriesLoaded) {
                    get_series_categories(user, pass);
                } else {
                    setViewAndChildrenEnabled(root, true);
                }

                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireActivity(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || (error.getCause() instanceof ConnectException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Movie requests allow 120 s, doubled to 240 s for the single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Last movie step. It stores how many latest movies the server lists, then hides progress2 and
     * continues to series unless series was already loaded.
     */
    private void get_latest_movies_count(final String user, final String pass) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_vod_latest", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {

                    JSONArray jsonArray = new JSONArray(response);
                    // The count is the length of the returned array, so 50 entries are stored as
                    // "50" under moviesRecentlyCount.
                    requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("moviesRecentlyCount", "" + jsonArray.length()).apply();

                    // Success, parse failure and error all end the movie section identically; only
                    // success saves moviesRecentlyCount.
                    progress2.setVisibility(View.GONE);
                    loadCount();
                    if (!isSeriesLoaded) {
                        get_series_categories(user, pass);
                    } else {
                        setViewAndChildrenEnabled(root, true);
                    }
                } catch (JSONException e) {

                    progress2.setVisibility(View.GONE);
                    loadCount();
                    if (!isSeriesLoaded) {
                        get_series_categories(user, pass);
                    } else {
                        setViewAndChildrenEnabled(root, true);
                    }

                    Log.d("call", "LoginException: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;

                progress2.setVisibility(View.GONE);
                loadCount();
                if (!isSeriesLoaded) {
                    get_series_categories(user, pass);
                } else {
                    setViewAndChildrenEnabled(root, true);
                }

                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireActivity(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || (error.getCause() instanceof ConnectException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Series categories step. Every successful parse continues to get_latest_series_catch, while a
     * parse failure or error ends the whole chain.
     */
    private void get_series_categories(final String user, final String pass) {
        seriesCategoryGetterSetters = new ArrayList<>();
        // The four fixed entries are added before the request, unlike the live and movie steps, so
        // they are stored even when the body is empty.
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(10000, "ALL", 0, 0, ""));
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(20000, "FAVOURITES", 0, 0, ""));
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(30000, "RECENTLY WATCHED", 0, 0, ""));
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(40000, "RECENTLY ADDED", 0, 0, ""));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_series_categories", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    // An empty body (null here) counts as no categories, so the four fixed entries are
                    // still stored.
                    JSONArray jsonArray = response == null ? new JSONArray() : new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int category_id = jsonObject.getInt("category_id");
                        String category_name = jsonObject.getString("category_name");
                        int parent_id = jsonObject.getInt("parent_id");
                        int count = 0;

                        if (jsonObject.has("count")) {
                            // Series counts are stored per category but not added up; seriesCount
                            // is taken later from the full series list instead.
                            count = Integer.parseInt(jsonObject.getString("count"));
                        }
                        String logo = jsonObject.get("logo").toString();
                        if (logo.equals("null")) {
                            logo = "";
                        }

                        if (category_name.contains("'")) {
                            seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(category_id, category_name.replaceAll("'", ""), parent_id, count, logo));

                        } else {
                            seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(category_id, category_name, parent_id, count, logo));
                        }
                    }

                    // The categories are written in the background with no flag set afterwards;
                    // isSeriesLoaded is set only by get_series_catch.
                    Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                        @Override
                        protected Integer doWork() {
                            database.addSeriesCategory(seriesCategoryGetterSetters);
                            return 0;
                        }

                        @Override
                        protected void thenDoUiRelatedWork(Integer response) {

                        }
                    });

                    // The latest-series request is queued at once, without waiting for the
                    // category write above.
                    get_latest_series_catch(user, pass);
                } catch (JSONException e) {

                    // A malformed body ends the chain here: no latest or full series request
                    // follows, and the layout is enabled again.
                    progress3.setVisibility(View.GONE);
                    setViewAndChildrenEnabled(root, true);
                    loadCount();
                    Log.d("call", "LoginException: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;

                // An error also ends the chain, so series stays unloaded and the next tap on any
                // section can retry it.
                progress3.setVisibility(View.GONE);
                setViewAndChildrenEnabled(root, true);
                loadCount();

                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireActivity(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || (error.getCause() instanceof ConnectException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Without this override an empty body would reach onResponse as "", and new
                // JSONArray("") throws JSONException. That would send it to the parse-failure path
                // and store nothing.
                if (response.data == null || response.data.length == 0) {
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                }
                return super.parseNetworkResponse(response);
            }
        };

        // The series steps allow 30 s, doubled to 60 s for the single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Runs only when no live category carried a count. It derives the total and per-category
     * counts from the full stream list, then closes the live section.
     */
    private void get_live_streams(final String user, final String pass) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_live_streams", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // get_live_categories saves no total when the categories carry no counts. The
                    // value is written directly, without waiting for a database write.
                    requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("channelsCount", "" + jsonArray.length()).apply();

                    // Starting at index 3 skips the three fixed entries, so only server categories
                    // get a stored count.
                    for (int i = 3; i < liveCategoryGetterSetters.size(); i++) {

                        int count = 0;

                        // Each category scans the whole stream array. For example, streams in
                        // categories 5, 5 and 7 with categories 5, 7 and 9 give counts 2, 1 and 0.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            if (object.has("category_id")) {
                                String c = object.getString("category_id");
                                if (!c.isEmpty() && c != null && c != "null") {
                                    int catId = Integer.parseInt(c);
                                    if (catId == liveCategoryGetterSetters.get(i).getCategory_id()) {
                                        count = count + 1;
                                    }
                                }
                            }
                        }


                        // The key combines the category id and user name. Category 5 for user
                        // "bob" is stored as tv_5_bob, and zero counts are stored too.
                        requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("tv_" + liveCategoryGetterSetters.get(i).getCategory_id() + "_" + user, "" + count).apply();
                    }

                    // The live section ends here on success. The same end follows a parse failure
                    // or an error, just without any counts saved.
                    progress1.setVisibility(View.GONE);
                    loadCount();
                    if (!isMoviesLoaded) {
                        get_movie_categories(user, pass);
                    } else {
                        setViewAndChildrenEnabled(root, true);
                    }

                } catch (JSONException e) {

                    progress1.setVisibility(View.GONE);
                    loadCount();
                    if (!isMoviesLoaded) {
                        get_movie_categories(user, pass);
                    } else {
                        setViewAndChildrenEnabled(root, true);
                    }

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;

                progress1.setVisibility(View.GONE);
                loadCount();
                if (!isMoviesLoaded) {
                    get_movie_categories(user, pass);
                } else {
                    setViewAndChildrenEnabled(root, true);
                }
                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireActivity(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || (error.getCause() instanceof ConnectException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Runs only when no movie category carried a count. It stores the stream total and
     * per-category counts, then always continues to get_latest_movies_count.
     */
    private void get_movie_streams(final String user, final String pass) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_vod_streams", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // This overwrites the 0 written by get_movie_categories with the number of
                    // streams, for example "820" for 820 entries.
                    requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("moviesCount", "" + jsonArray.length()).apply();

                    // The loop starts at index 3, which on this list is the fixed RECENTLY ADDED
                    // entry (40000), so a count key is written for it as well as for each server
                    // category.
                    for (int i = 3; i < movieCategoryGetterSetters.size(); i++) {
                        int count = 0;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            if (object.has("category_id")) {
                                String c = object.getString("category_id");
                                if (!c.isEmpty() && c != null && c != "null") {
                                    int catId = Integer.parseInt(c);
                                    if (catId == movieCategoryGetterSetters.get(i).getCategory_id()) {
                                        count = count + 1;
                                    }
                                }
                            }
                        }

                        // Keys follow the live pattern with a "movies_" prefix, for example
                        // movies_12_bob.
                        requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("movies_" + movieCategoryGetterSetters.get(i).getCategory_id() + "_" + user, "" + count).apply();
                    }

                    // Success, parse failure and error all continue to the latest movies step, so
                    // the movie section still ends normally.
                    get_latest_movies_count(user, pass);

                } catch (JSONException e) {

                    get_latest_movies_count(user, pass);

                    Log.d("call", "LoginException: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                // The chain continues before the toast, as in the other steps.
                get_latest_movies_count(user, pass);

                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireActivity(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || (error.getCause() instanceof ConnectException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Final step of every chain. It stores the full series list, sets seriesCount and
     * isSeriesLoaded after the database write, and enables the layout again.
     */
    private void get_series_catch(final String user, final String pass) {
        seriesStreamsGetterSetters = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_series", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    // An empty body ends the chain without setting the series flag, so the next
                    // tap on the series card fetches again.
                    if (!response.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int category_id = jsonObject.getInt("category_id");
                            // optInt and optString return 0 and "" for missing keys, so only
                            // category_id is required; a missing one throws and skips to the
                            // catch.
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
                            String episode_run_time = jsonObject.optString("episode_run_time");

                            // If any of the five text fields contains an apostrophe, apostrophes
                            // are removed from all five; cover, dates and ratings are kept as
                            // received.
                            if (name.contains("'") || plot.contains("'") || castSeries.contains("'") || director.contains("'") || genre.contains("'")) {
                                seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name.replaceAll("'", ""), series_id, cover, plot.replaceAll("'", ""), castSeries.replaceAll("'", ""), director.replaceAll("'", ""), genre.replaceAll("'", ""), releaseDate, last_modified, rating, rating_5based, "jj", youtube_trailer, episode_run_time, category_id));
                            } else {
                                seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name, series_id, cover, plot, castSeries, director, genre, releaseDate, last_modified, rating, rating_5based, "jj", youtube_trailer, episode_run_time, category_id));
                            }

                        }

                        // The flag and total are written only after the series rows are in the
                        // database, and the layout is enabled only then, so the chain ends after
                        // the write.
                        Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                            @Override
                            protected Integer doWork() {
                                database.addSeriesStreams(seriesStreamsGetterSetters);
                                return 0;
                            }

                            @Override
                            protected void thenDoUiRelatedWork(Integer response) {
                                if (!isAdded()) return;
                                // seriesCount is the number of series in the response, not a sum
                                // of category counts; 300 entries are saved as "300".
                                requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("seriesCount", "" + jsonArray.length()).apply();
                                requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("isSeriesLoaded", true).apply();

                                progress3.setVisibility(View.GONE);
                                setViewAndChildrenEnabled(root, true);
                                loadCount();
                            }
                        });
                    } else {
                        // With an empty body nothing is stored, but the spinner is hidden and the
                        // layout enabled so the screen does not stay locked.
                        progress3.setVisibility(View.GONE);
                        setViewAndChildrenEnabled(root, true);
                        loadCount();
                    }
                } catch (JSONException e) {
                    progress3.setVisibility(View.GONE);
                    setViewAndChildrenEnabled(root, true);
                    loadCount();
                    Log.d("call", "LoginException: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                // An error ends the chain the same way, leaving isSeriesLoaded unset.
                progress3.setVisibility(View.GONE);
                setViewAndChildrenEnabled(root, true);
                loadCount();
                try {
                    Toast.makeText(requireActivity(), "tt" + error, Toast.LENGTH_SHORT).show();
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireActivity(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || (error.getCause() instanceof ConnectException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Stores at most 100 of the latest series, then always continues to get_series_catch, whether
     * the request succeeds, fails to parse or errors.
     */
    private void get_latest_series_catch(final String user, final String pass) {
        seriesStreamsGetterSetters = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + user + "&pass=" + pass + "&action=get_series_latest", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    // An empty body skips the database write but still continues to the full
                    // series request below.
                    if (!response.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only category_id is required here; the other fields fall back to 0
                            // or "" when missing.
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
                            String episode_run_time = jsonObject.optString("episode_run_time");


                            if (name.contains("'") || plot.contains("'") || castSeries.contains("'") || director.contains("'") || genre.contains("'")) {
                                seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name.replaceAll("'", ""), series_id, cover, plot.replaceAll("'", ""), castSeries.replaceAll("'", ""), director.replaceAll("'", ""), genre.replaceAll("'", ""), releaseDate, last_modified, rating, rating_5based, "jj", youtube_trailer, episode_run_time, category_id));
                            } else {
                                seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name, series_id, cover, plot, castSeries, director, genre, releaseDate, last_modified, rating, rating_5based, "jj", youtube_trailer, episode_run_time, category_id));
                            }

                            // The list stops at 100 entries. For example, a response of 250 series
                            // stores only its first 100, in response order.
                            if (seriesStreamsGetterSetters.size() == 100) break;
                        }

                        // This write runs inside the response callback, not on a Needle thread, so
                        // get_series_catch is queued only after it returns. It also finishes
                        // before that step replaces the shared list field.
                        database.addLatestSeriesStreams(seriesStreamsGetterSetters);
                    }

                    // The full series step follows both a parsed body and an empty one; the catch
                    // below does the same for a malformed body.
                    get_series_catch(user, pass);

                } catch (JSONException e) {

                    get_series_catch(user, pass);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;

                // An error still continues to the full series list, so a missing latest list does
                // not stop the series load.
                get_series_catch(user, pass);

                try {
                    Toast.makeText(requireActivity(), "tt" + error, Toast.LENGTH_SHORT).show();
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireActivity(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || (error.getCause() instanceof ConnectException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same 30 s timeout and single retry as the other series steps.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
