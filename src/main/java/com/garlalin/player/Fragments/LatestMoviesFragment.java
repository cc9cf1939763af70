/*
 * Shows a snap-paged list of recently added movies, with a strip of dots that follows the selected
 * card, and lets the user play or download any entry. When the view is created it reads the login
 * values, connects the list to the dot picker, and fills both from the database cache. If that
 * cache is empty, it fetches the list with a Volley GET instead and saves it to the database on a
 * background thread before updating the adapters. Each click stores the chosen index in
 * clickedMoviePos, which the later asynchronous steps read back. The download path runs through
 * the permission checks, the Fetch queue check and a confirmation dialog before it enqueues a
 * request on the shared Constants.fetch instance, which onResume creates when it is null.
 */
package com.garlalin.player.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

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
import com.garlalin.player.Activities.DownloadedMoviesActivity;
import com.garlalin.player.Activities.NewDashboardActivity;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SharedPrefOthers;
import com.garlalin.player.Activities.SingeltonVolley;
import com.garlalin.player.Adapter.LatestMoviesAdapter;
import com.garlalin.player.Adapter.ViewPagerDotsAdapter;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Infoo;
import com.garlalin.player.utility.Node;
import com.garlalin.player.utility.PeekingLinearLayoutManager;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the adapter's listener, so play, download, favourite and focus events for a position in
 * movieStreamsGetterSetters arrive in the callbacks below.
 */
public class LatestMoviesFragment extends Fragment implements LatestMoviesAdapter.LatestMovieClickListener {

    /**
     * Shows the text "N of M Records", where N is the one-based card position; loadDots makes it
     * visible.
     */
    private TextView txtPageCount;

    /**
     * Holds one zero per movie for the dot picker; loadDots replaces the list and hands the new
     * one to the adapter.
     */
    ArrayList<Integer> dotsList = new ArrayList<>();

    /**
     * Filled from the database's player list only when an external player is selected in
     * playMovie.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();

    /**
     * Index into movieStreamsGetterSetters set by the click callbacks. The dialog buttons and
     * playMovie read it later, after asynchronous Fetch callbacks, so it must still point into the
     * current list.
     */
    public int clickedMoviePos = 0;
    private SharedPreferences prefManager;
    /**
     * Kept in a field so the button listeners can dismiss it.
     */
    private Dialog downloadAlertDialog;
    /**
     * Read once in onViewCreated. They are used both for the list request query and for every
     * stream URL built here.
     */
    private String username, password, url, port, server_protocol;
    private RecyclerView lmRecycler;
    private ProgressBar progressBar;
    private ConstraintLayout root;
    private Database database;
    /**
     * Read from the "LPTV_PREF" key "UUU", empty by default, and placed between the stream id and
     * the extension in every video URL.
     */
    private String numm = "";

    /**
     * Passes both strings to Node.floccinaucinihilipilification and returns its result; the only
     * use here produces baseUrl.
     */
    private String decodeNodeConfig(String edittextConfig, String formatedJson) {
        return new Node().floccinaucinihilipilification(edittextConfig, formatedJson);
    }

    /**
     * Replaced rather than cleared when data loads, so each new list must be passed to
     * moviesAdapter through setInfoList to keep adapter positions and this list in step.
     */
    private ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    private DiscreteScrollView picker;
    private ImageView demoImage;
    private ViewPagerDotsAdapter dotsAdapter;
    /**
     * Empty until onViewCreated sets it; loadLatestMovies appends the query parameters straight
     * after it.
     */
    private String baseUrl = "";
    private LatestMoviesAdapter moviesAdapter;
    /**
     * Last settled list position. Because it starts at 0, settling on the first card triggers no
     * dot or text update.
     */
    private int prevPos = 0;
    /**
     * Initial tinted dot index given to the dots adapter.
     */
    private int currentItemPos = 0;


    private int totalPages = 0;
    private int currentPage = 1;
    private boolean incrementPage = false;
    private boolean decrementPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_latest_movies, container, false);
     }

    /**
     * Credentials are read before the adapter is built, because the adapter takes them as
     * constructor arguments. baseUrl is set before loadLatestMovies can run, because the request
     * URL starts with it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new Infoo().writePrefs(requireContext(), "com.garlalin.player");

        database = new Database(requireContext());
        prefManager = SharedPrefManager.getLoginInstance(requireContext()).getUserData();

        username = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");

        demoImage = view.findViewById(R.id.demoImg);
        demoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        txtPageCount = view.findViewById(R.id.txtPageCount);

        lmRecycler = view.findViewById(R.id.lmRecycler);
        progressBar = view.findViewById(R.id.progressBar);

        root = view.findViewById(R.id.main_layout);
        // Any value other than "default" is treated as a file path and loaded as the background
        // drawable.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        numm = requireActivity().getSharedPreferences("LPTV_PREF", 0).getString("UUU", "");

        picker = view.findViewById(R.id.picker);
        // Non-selected dots shrink to 60% anchored at the bottom. A fling faster than 1000 slides
        // one item, and each move animates over 150 ms.
        picker.setOrientation(DSVOrientation.HORIZONTAL);
        picker.setSlideOnFling(true);
        picker.setSlideOnFlingThreshold(1000);
        picker.setItemTransitionTimeMillis(150);
        picker.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.6f).setPivotY(Pivot.Y.BOTTOM).build());

        // Starts with the empty dotsList; loadDots supplies the real one once movies are known.
        dotsAdapter = new ViewPagerDotsAdapter(requireContext(), dotsList, currentItemPos);
        picker.setAdapter(dotsAdapter);

        // Gets this fragment as its click listener, plus the credentials it needs.
        moviesAdapter = new LatestMoviesAdapter(requireContext(), movieStreamsGetterSetters, this,
                username, password, server_protocol, url, port);
        lmRecycler.setAdapter(moviesAdapter);

        // Makes each fling settle on exactly one card, so the first visible position below is the
        // card being shown.
        SnapHelper startSnapHelper = new PagerSnapHelper();
        startSnapHelper.attachToRecyclerView(lmRecycler);

        lmRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only once scrolling has stopped, so the position is read after snapping has
                // finished.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (movieStreamsGetterSetters.size() > 0) {
                        // The list's layout manager must be a PeekingLinearLayoutManager, or this
                        // cast throws.
                        int currentPos = ((PeekingLinearLayoutManager) lmRecycler.getLayoutManager()).findFirstVisibleItemPosition();

                        // Skips repeated idle events at the same card. For example, settling on
                        // index 3 of 20 after index 0 scrolls the picker to 3, tints dot 3 and
                        // shows "4 of 20 Records".
                        if (prevPos == currentPos)
                            return;

                        prevPos = currentPos;

                        picker.smoothScrollToPosition(currentPos);
                        dotsAdapter.changeItemTint(currentPos);
                        txtPageCount.setText((currentPos + 1) + (" of " + movieStreamsGetterSetters.size()) + " Records");
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //get base url
        baseUrl = decodeNodeConfig("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");
        // A non-empty cache is shown without any network request, so data comes from the server
        // only when the cached table is empty.
        if (database.getLatestMovieStreams().size() != 0) {
            movieStreamsGetterSetters = database.getLatestMovieStreams();
            moviesAdapter.setInfoList(movieStreamsGetterSetters);
            progressBar.setVisibility(View.GONE);
            loadDots();
        } else {
            loadLatestMovies();
        }
    }

    /**
     * For 20 movies this builds 20 zero entries and shows "1 of 20 Records". It does not reset
     * prevPos or the picker position.
     */
    private void loadDots() {
        dotsList = new ArrayList<>();
        txtPageCount.setText("1" + (" of " + movieStreamsGetterSetters.size()) + " Records");
        for (int i = 0; i < movieStreamsGetterSetters.size(); i++) {
            dotsList.add(0);
        }
        if (dotsList.size() == movieStreamsGetterSetters.size()) {
            dotsAdapter.setInfoList(dotsList);
        }
        txtPageCount.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the list over with a new empty list, then requests the latest movies and parses the
     * JSON array into it.
     */
    @SuppressLint("SetTextI18n")
    private void loadLatestMovies() {

        movieStreamsGetterSetters = new ArrayList<>();
        // The URL is baseUrl followed by "user=<username>&pass=<password>&action=get_vod_latest".
        // The response listener runs on the main thread.
        @SuppressLint("NotifyDataSetChanged") StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, baseUrl + "user=" + username + "&pass=" + password + "&action=get_vod_latest", new Response.Listener<String>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON array throws JSONException. The catch below then
                    // only hides the progress bar, and the list stays empty.
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Entries whose category_id is empty or the literal text "null" are
                        // skipped. A missing category_id key throws and drops the rest of the
                        // response.
                        String c = jsonObject.getString("category_id");
                        if (!c.isEmpty() && c != null && !c.equals("null")) {

                            // The get* calls need their keys present and numbers parseable, or the
                            // whole parse stops in the catch. The opt* calls fall back to "" or 0.
                            int category_id = jsonObject.getInt("category_id");
                            int num = jsonObject.getInt("num");
                            String name = jsonObject.optString("name");
                            String stream_type = jsonObject.getString("stream_type");
                            int stream_id = jsonObject.getInt("stream_id");
                            String stream_icon = jsonObject.getString("stream_icon");
                            String rating = jsonObject.optString("rating");
                            String added = jsonObject.getString("added");
                            int custom_sid = jsonObject.optInt("custom_sid");
                            String rating_5based = jsonObject.getString("rating_5based");
                            String direct_source = jsonObject.optString("direct_source");
                            String container_extension = jsonObject.getString("container_extension");
                            // Apostrophes are removed from names before storing, so "Ocean's
                            // Eleven" becomes "Oceans Eleven".
                            if (name.contains("'")) {
                                movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name.replaceAll("'", ""), stream_type, stream_id, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                            } else {
                                movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name, stream_type, stream_id, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                            }

                            // Stops after 100 kept entries; skipped entries do not count. From 150
                            // entries with 10 null categories early on, the first 100 valid ones
                            // are kept.
                            if (movieStreamsGetterSetters.size() == 100) break;
                        }
                    }
                    // The database write runs off the main thread. The adapters are updated only
                    // after it returns, in the UI callback.
                    Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                        @Override
                        protected Integer doWork() {
                            database.addLatestMovieStreams(movieStreamsGetterSetters);
                            return 0;
                        }

                        @Override
                        protected void thenDoUiRelatedWork(Integer integer) {

                            // An empty result hides the page counter instead of showing "1 of 0
                            // Records".
                            if (movieStreamsGetterSetters.size() > 0) {
                                moviesAdapter.setInfoList(movieStreamsGetterSetters);
                                loadDots();
                            } else txtPageCount.setVisibility(View.GONE);

                        }
                    });

                    // Hidden at once, while the background save may still be running.
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    Log.e("call111", "Exception: " + e);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hidden before the isAdded check, so the spinner stops even when no toast can be
                // shown.
                progressBar.setVisibility(View.GONE);
                // Once the user has left the screen there is no context to show a toast in.
                if (!isAdded()) {
                    return;
                }

                try {

                    // Volley's NoConnectionError extends NetworkError, so it must be tested before
                    // the NetworkError branch. The device's own connectivity decides whether the
                    // server or the device is blamed.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireContext(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireContext(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("connection"))) {
                        // The message test is case-sensitive. A cause saying "Connection timed
                        // out" does not contain lowercase "connection", so it falls through to the
                        // timeout branch below.
                        Toast.makeText(requireContext(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireContext(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        // Any parser-related cause, including IllegalStateException, is reported
                        // as a parse error.
                        Toast.makeText(requireContext(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireContext(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireContext(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        // ServerError is matched both as the error itself and as its cause.
                        Toast.makeText(requireContext(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if ((
                            (error instanceof TimeoutError) || (error.getCause() instanceof SocketTimeoutException)
                                    || (error.getCause() instanceof ConnectTimeoutException)
                                    || (error.getCause() instanceof SocketException)) ||
                            (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("Connection timed out"))) {
                        // SocketException causes are also reported as timeouts here, as long as no
                        // earlier branch matched them.
                        Toast.makeText(requireContext(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireContext(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any exception raised while classifying the error or showing a toast ends in
                    // this generic message.
                    Toast.makeText(requireContext(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Volley's DefaultRetryPolicy with a 120000 ms timeout, one retry and multiplier 1.0 gives
        // a second attempt with a 240000 ms timeout, about six minutes in the worst case.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        SingeltonVolley.getInstance(requireContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public void onLatestPlayClick(int pos) {

        clickedMoviePos = pos;

        SharedPreferences prefManager = SharedPrefManager.getLoginInstance(requireContext()).getUserData();
        // Stored as a string with "1" as the default; a non-numeric value makes parseInt throw. A
        // value of "2" plays at once, while "1" plays only if no matching download is queued or
        // running.
        int max_conn = Integer.parseInt(prefManager.getString("max_connections", "1"));

        if (max_conn > 1) playMovie();
        else isAnythingDownloading(false);
    }

    /**
     * Each check that fails also starts its own permission request. The flow then resumes in
     * onRequestPermissionsResult or onActivityResult.
     */
    @Override
    public void onLatestDownloadClick(int pos) {
        clickedMoviePos = pos;
        if (isStoragePermissionGranted()) {
            if (isManageStoragePermissionGranted()) {
                isAnythingDownloading(true);
            }
        }
    }

    @Override
    public void onFavChanged(int pos, boolean isFav) {
        // Only the favourite flag of the cached list item changes here; the whole list is then
        // redrawn.
        movieStreamsGetterSetters.get(pos).setFave(isFav);
        moviesAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestMyFocus(CardView cd) {
        // Stores the card in a static field of NewDashboardActivity, where it outlives this
        // fragment's view.
        NewDashboardActivity.tv_play_movies = cd;
    }


    /**
     * Request code 1 is the one onRequestPermissionsResult waits for. Returning false means a
     * system prompt has just been shown.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requireContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * Only on Android 11 and later does this need the all-files access grant. Without it, the
     * method opens the settings page with request code 2296 and returns false.
     */
    public boolean isManageStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {

                // The shared Fetch instance is closed before the settings screen opens, and a
                // new one takes its place at once: onActivityResult, which uses it, runs before
                // onResume.
                Constants.fetch.close();
                Constants.fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(requireContext())
                        .enableLogging(true)
                        .setDownloadConcurrentLimit(3)
                        .build());

                try {
                    // First tries the page for this app's package; if that cannot start, it falls
                    // back to the general all-files access list.
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s",
                            requireActivity().getApplicationContext().getPackageName())));
                    startActivityForResult(intent, 2296);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(
                            Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 2296);
                }
                return false;
            } else
                return true;
        } else
            return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request continues the download chain. A denial ends it with no message.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (isManageStoragePermissionGranted()) {
                    isAnythingDownloading(true);
                }

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings with the grant, isManageStoragePermissionGranted returns
        // true without reopening settings, and the download check runs.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {

                    if (isManageStoragePermissionGranted()) {
                        isAnythingDownloading(true);
                    }

                } else {
                    Toast.makeText(requireContext(), "Allow Permission for Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * The target is external storage /<app_name>/Movies/<category>/<stream_id>.<ext>. For category
     * "Action", id 42 and "mkv" that is .../Movies/Action/42.mkv.
     */
    private void downloadVideo(String location, String videoUrl, MovieStreamsGetterSetter movie) {

        progressBar.setVisibility(View.VISIBLE);

        // The category name comes from the database and is used as a folder name, so it is checked
        // below before any folder is created.
        final String catName = database.getMovieCategoryName(movie.getCategory_id());
        String path = "/" + getString(R.string.app_name) + "/Movies/" + catName;
        String mBaseFolderPath = Environment.getExternalStorageDirectory() + path;

        File moviesRoot = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Movies");
        File targetFile = new File(mBaseFolderPath + "/" + movie.getStream_id() + "." + movie.getContainer_extension());
        // Stops the download if the category name resolves outside the Movies folder. A name such
        // as "../x" makes the canonical path leave Movies, so the check fails.
        if (!isInsideFolder(moviesRoot, new File(mBaseFolderPath)) || !isInsideFolder(moviesRoot, targetFile)) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(requireContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
            return;
        }

        // mkdir creates only the last folder level and returns false on failure rather than
        // throwing, so the catch sees only thrown exceptions.
        if (!new File(mBaseFolderPath).exists()) {
            try {
                new File(mBaseFolderPath).mkdir();
            } catch (Exception e) {
                Log.e("CHECKING2", e.getMessage());

            }
        }

        final String fileUri = "file://" + mBaseFolderPath + "/" + movie.getStream_id() + "." + movie.getContainer_extension();

        final Request request = new Request(videoUrl.trim(), fileUri);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

        // On success it confirms, hides the spinner and opens the downloads screen. On failure it
        // only hides the spinner and shows an error toast.
        Constants.fetch.enqueue(request, updatedRequest -> {
            //Request was successfully enqueued for download.
            Toast.makeText(requireContext(), "Downloading...", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            startActivity(new Intent(requireContext(), DownloadedMoviesActivity.class));
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(requireContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
        });


    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The added separator keeps a
     * sibling such as "/Movies2" from counting as inside "/Movies". An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetch returns the downloads through an asynchronous callback. fromDownload picks the next
     * step: the download dialog when true, playback when false.
     */
    private void isAnythingDownloading(boolean fromDownload) {

        Constants.fetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(List<Download> result) {

                for (int i = 0; i < result.size(); i++) {

                    // Only downloads whose URL contains the provider host stored at login are considered. Queued or
                    // running ones block both playing and downloading. A paused one blocks only a
                    // new download.
                    if ((result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING)

                            && result.get(i).getUrl().contains(SharedPrefManager.getLoginInstance(requireContext()).getUserData().getString("url", ""))) {
                        Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (result.get(i).getStatus() == Status.PAUSED && fromDownload && result.get(i).getUrl().contains(SharedPrefManager.getLoginInstance(requireContext()).getUserData().getString("url", ""))) {
                        Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                // Reached only when the loop found no blocking download for the stored host.
                if (fromDownload) showDownloadAlertDialogue();
                else playMovie();

            }
        });
    }

    private void showDownloadAlertDialogue() {
        // Reads the "path" preference, defaulting to "phone", and passes it on to downloadVideo.
        String loc = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("path", "phone");

        downloadAlertDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        downloadAlertDialog.setContentView(R.layout.alert_download_limit);

        // Sizes the dialog to 95% of the screen in both directions. It cannot be cancelled, so
        // only the two buttons close it.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        downloadAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        downloadAlertDialog.getWindow().setLayout(width, height);
        downloadAlertDialog.setCancelable(false);

        Button yes = downloadAlertDialog.findViewById(R.id.btn_yes);
        Button no = downloadAlertDialog.findViewById(R.id.btn_no);
        downloadAlertDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
                String videoUrl = server_protocol + "://" + url + ":" + port + "/movie/" + username + "/" + password + "/" + movieStreamsGetterSetters.get(clickedMoviePos).getStream_id() + numm + "." + movieStreamsGetterSetters.get(clickedMoviePos).getContainer_extension();
                downloadVideo(loc, videoUrl, movieStreamsGetterSetters.get(clickedMoviePos));
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
            }
        });
    }


    private void playMovie() {

        // The player choice is read from the SharedPrefOthers store under "movieValue", not from
        // the login store.
        SharedPreferences prefManager = SharedPrefOthers.getLoginInstance(requireContext()).getUserData();

        if (prefManager.getString("movieValue", "") != null || !prefManager.getString("movieValue", "").equals("")) {

            @SuppressLint("DefaultLocale") String videoUrl = server_protocol + "://" + url + ":" + port + "/movie/" + username + "/" + password + "/" + movieStreamsGetterSetters.get(clickedMoviePos).getStream_id() + numm + "." + movieStreamsGetterSetters.get(clickedMoviePos).getContainer_extension();

            // The built-in player is chosen by a case-insensitive match on "Build-In Player" and
            // receives the stream id, name and list position, not the URL.
            if (prefManager.getString("movieValue", "").equalsIgnoreCase("Build-In Player")) {
                // Broadcasts "closeNoInternetActivity" before the player starts.
                Intent in = new Intent("closeNoInternetActivity");
                requireActivity().sendBroadcast(in);

                Intent intent = new Intent(requireContext(), PlayerActivity.class);
                intent.putExtra("id", movieStreamsGetterSetters.get(clickedMoviePos).getStream_id());
                intent.putExtra("name", movieStreamsGetterSetters.get(clickedMoviePos).getName());
                intent.putExtra("position", clickedMoviePos);
                intent.putExtra("isLive", false);
                intent.putExtra("LiveCheck", "Nothing");
                intent.putExtra("type", "latestMovie");
                startActivity(intent);
            } else {

                // Any other value is matched by exact app name against the stored player list. An
                // activity is started for each match, and nothing happens when no name matches.
                appInfos = new Database(requireContext()).getAllPlayer();

                for (int i = 0; i < appInfos.size(); i++) {

                    if (appInfos.get(i).getAppName().equals(prefManager.getString("movieValue", ""))) {

                        requireContext().grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(videoUrl),
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(appInfos.get(i).getPkgName());
                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        startActivity(intent);
                    }
                }

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the TV flag on every resume, based on the leanback system feature.
        Constants.isRunningOnTv = requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);

        // Builds the shared Fetch instance only when none exists. It uses the same logging and
        // three-download limit as the instance built before the settings screen opens.
        if (Constants.fetch == null) {
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
        }
    }

}
