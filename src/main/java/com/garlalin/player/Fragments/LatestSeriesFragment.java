/*
 * Shows up to 100 latest series as a snapping horizontal list, with a dot picker and an "x of N
 * Records" counter below it. onViewCreated wires the views and then reads the list from the local
 * Database. Only when that table is empty does loadLatestSeries fetch the list with Volley, parse
 * it, store it through a Needle background task and then fill the adapter and dots on the UI
 * thread. The field seriesStreamsGetterSetters is the shared list. The scroll listener, loadDots
 * and the click callbacks all index into it by adapter position, so it must hold the items the
 * adapter shows.
 */
package com.garlalin.player.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garlalin.player.Activities.NewDashboardActivity;
import com.garlalin.player.Activities.SeasonActivity;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SingeltonVolley;
import com.garlalin.player.Adapter.LatestSeriesAdapter;
import com.garlalin.player.Adapter.ViewPagerDotsAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Node;
import com.garlalin.player.utility.PeekingLinearLayoutManager;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the adapter's listener, so the adapter reports play, favourite and focus events back
 * here by position.
 */
public class LatestSeriesFragment extends Fragment implements LatestSeriesAdapter.LatestSeriesClickListener {

    private Database database;
    private SharedPreferences prefManager;
    private String username = "";
    private String password = "";
    private LatestSeriesAdapter seriesAdapter;
    private ViewPagerDotsAdapter dotsAdapter;
    private TextView txtPageCount;
    private RecyclerView lsRecycler;
    private ProgressBar progressBar;
    private DiscreteScrollView picker;
    private ConstraintLayout root;
    /**
     * Holds one entry per series index (0..N-1) for the dot picker; loadDots replaces it with a
     * fresh list each time.
     */
    ArrayList<Integer> dotsList = new ArrayList<>();
    private ArrayList<SeriesStreamsGetterSetter> seriesStreamsGetterSetters = new ArrayList<>();

    private String baseUrl = "";
    /**
     * Last position the counter and dots were synced to. It starts at 0 to match the "1 of N" text
     * written by loadDots, so the first idle scroll at position 0 changes nothing.
     */
    private int prevPos = 0;
    /**
     * Passed once to ViewPagerDotsAdapter as the initially highlighted dot.
     */
    private int currentItemPos = 0;
    private int totalPages = 0;
    private int currentPage = 1;
    private boolean incrementPage = false;
    private boolean decrementPage = false;

    /**
     * Builds a Node and returns what its floccinaucinihilipilification method gives for the key
     * and value; it is used once, to produce baseUrl.
     */
    private String resolveKeyValue(String key, String value){
        Node convert = new Node();
        return convert.floccinaucinihilipilification(key, value);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_latest_series, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Login user name and password come from the login SharedPreferences and default to empty
        // strings; they are later appended to the request URL as query parameters.
        database = new Database(requireContext());
        prefManager = SharedPrefManager.getLoginInstance(requireContext()).getUserData();
        username = prefManager.getString("username", "");
        password = prefManager.getString("password", "");

        txtPageCount = view.findViewById(R.id.txtPageCount);
        lsRecycler = view.findViewById(R.id.lsRecycler);
        progressBar = view.findViewById(R.id.progressBar);
        root = view.findViewById(R.id.main_layout);
        // Constants.bgImage holds either "default" or a file path; any other value is loaded as a
        // drawable from that path.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        picker = view.findViewById(R.id.picker);
        picker.setOrientation(DSVOrientation.HORIZONTAL);
        // Flings faster than the 1000 threshold slide to another dot, and each move between items
        // animates over 150 ms.
        picker.setSlideOnFling(true);
        picker.setSlideOnFlingThreshold(1000);
        picker.setItemTransitionTimeMillis(150);
        // Dots shrink to 60% as they move away from the centre and scale about their bottom edge,
        // so their bottoms stay aligned.
        picker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.6f)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());
        // The dots adapter starts with the empty list and is filled by loadDots once the series
        // list is known.
        dotsAdapter = new ViewPagerDotsAdapter(requireContext(), dotsList, currentItemPos);
        picker.setAdapter(dotsAdapter);

        // The series adapter gets this fragment as its listener and starts with the empty field
        // list; setInfoList later hands it the loaded list.
        seriesAdapter = new LatestSeriesAdapter(requireContext(), seriesStreamsGetterSetters, this);
        lsRecycler.setAdapter(seriesAdapter);

        // PagerSnapHelper makes each fling stop on a single item, so the first visible position is
        // the item in view.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(lsRecycler);
        lsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acting only when scrolling stops keeps the dots from updating on every frame;
                // with an empty list there is nothing to count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&  seriesStreamsGetterSetters.size() > 0) {

                    // The cast requires the recycler's layout manager to be a
                    // PeekingLinearLayoutManager; any other type throws ClassCastException here.
                    int currentPos = ((PeekingLinearLayoutManager) lsRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                    // Returning on an unchanged position keeps the picker from animating again
                    // when a scroll settles on the same item.
                    if (prevPos == currentPos)
                        return;

                    prevPos = currentPos;
                    picker.smoothScrollToPosition(currentPos);
                    dotsAdapter.changeItemTint(currentPos);
                    // Positions are 0-based, so settling on index 2 of 20 items reads "3 of 20
                    // Records".
                    txtPageCount.setText((currentPos+1)+" of "+ seriesStreamsGetterSetters.size()+" Records");

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // resolveKeyValue computes baseUrl from the two constant arguments; the request URL
        // appends its query parameters directly after it.
        baseUrl = resolveKeyValue("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");

        // Cached rows take priority. Any stored latest series are shown without contacting the
        // server, and the network is used only when the table is empty.
        if (database.getLatestSeriesStreams().size() != 0) {

            seriesStreamsGetterSetters = database.getLatestSeriesStreams();
            seriesAdapter.setInfoList(seriesStreamsGetterSetters);
            // The spinner is hidden here because this path never calls loadLatestSeries, which
            // hides it otherwise.
            progressBar.setVisibility(View.GONE);
            loadDots();

        } else {

            loadLatestSeries();

        }
    }

    /**
     * Rebuilds the dots as 0..N-1 for the current list, resets the counter to the first item and
     * shows it. With 3 series the dots are [0, 1, 2] and the text reads "1 of 3 Records".
     */
    private void loadDots() {
        dotsList = new ArrayList<>();
        for (int i=0;i< seriesStreamsGetterSetters.size();i++) {
            dotsList.add(i);
        }
        txtPageCount.setText("1 of " + seriesStreamsGetterSetters.size() +" Records");
        if (dotsList.size() == seriesStreamsGetterSetters.size()) {
            dotsAdapter.setInfoList(dotsList);
        }
        txtPageCount.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the latest series with a GET request, parses at most 100 entries into a fresh list,
     * saves them to the Database in the background and then shows them. The field list is replaced
     * at the start, so the adapter keeps its old list until setInfoList runs after the save.
     */
    private void loadLatestSeries() {
        seriesStreamsGetterSetters = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
                baseUrl +
                        "user=" + username + "&pass=" + password +
                        "&action=get_series_latest",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!response.isEmpty()) {
                                // The body must be a JSON array of objects; anything else throws
                                // JSONException and ends in the catch, which only hides the
                                // spinner.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // category_id is read with getInt, so an entry without it
                                    // throws and aborts the whole parse, and the entries added
                                    // before it are neither saved nor shown. Every other missing
                                    // field falls back to 0 or an empty string.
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
                                    String backdrop_path = "";
                                    // Only the first backdrop URL is kept; a missing, non-array or
                                    // empty backdrop_path leaves an empty string.
                                    if (jsonObject.has("backdrop_path")) {
                                        JSONArray backdropArray = jsonObject.optJSONArray("backdrop_path");
                                        if (backdropArray != null && backdropArray.length() > 0) {
                                            backdrop_path = backdropArray.optString(0);
                                        }
                                    }
                                    String youtube_trailer = jsonObject.optString("youtube_trailer");
                                    String episode_run_time = jsonObject.optString("episode_run_time");
                                    // When the name, plot, cast, director or genre contains an
                                    // apostrophe, every apostrophe is removed from those five
                                    // fields, so "Grey's Anatomy" becomes "Greys Anatomy". Fields
                                    // such as cover and releaseDate are kept as received.
                                    if (!name.contains("'") && !plot.contains("'") && !castSeries.contains("'") && !director.contains("'") && !genre.contains("'")) {
                                        seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name, series_id, cover, plot,
                                                castSeries, director, genre, releaseDate,
                                                last_modified, rating, rating_5based, backdrop_path, youtube_trailer,
                                                episode_run_time, category_id));
                                    } else {
                                        name = name.replaceAll("'", "");
                                        plot = plot.replaceAll("'", "");
                                        castSeries = castSeries.replaceAll("'", "");
                                        director = director.replaceAll("'", "");
                                        genre = genre.replaceAll("'", "");
                                        seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name, series_id, cover, plot,
                                                castSeries, director, genre, releaseDate,
                                                last_modified, rating, rating_5based, backdrop_path, youtube_trailer,
                                                episode_run_time, category_id));
                                    }
                                    // Stops at 100 entries; later items in the response are
                                    // ignored.
                                    if (seriesStreamsGetterSetters.size() == 100) {
                                        break;
                                    }
                                }

                                // The Database write runs on a Needle background thread, and the
                                // adapter is filled afterwards on the UI thread, so the list
                                // appears only once it has been stored.
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {

                                    @Override
                                    protected Integer doWork() {
                                        database.addLatestSeriesStreams(seriesStreamsGetterSetters);
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer integer) {
                                        // When the array yields no entries the counter is hidden
                                        // rather than showing "1 of 0 Records".
                                        if (seriesStreamsGetterSetters.size() > 0) {
                                            seriesAdapter.setInfoList(seriesStreamsGetterSetters);
                                            loadDots();
                                        } else {
                                            txtPageCount.setVisibility(View.GONE);
                                        }
                                    }

                                });

                            }

                            // Runs for an empty body as well as after the save is scheduled, so
                            // the spinner can disappear before the background task fills the list.
                            progressBar.setVisibility(View.GONE);

                        } catch (JSONException ex) {

                            progressBar.setVisibility(View.GONE);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error ends with the spinner hidden and, while the screen is shown, at
                        // least one toast. The "tt" toast always appears first, followed by a
                        // categorised one.
                        progressBar.setVisibility(View.GONE);
                        // Once the user has left the screen there is no activity to show a toast in.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            Toast.makeText(requireActivity(), "tt"+error, Toast.LENGTH_SHORT).show();
                            // Volley's NoConnectionError is a subclass of NetworkError, so it has
                            // to be tested before the NetworkError branch, which would otherwise
                            // match it first.
                            if (error instanceof NoConnectionError) {
                                // The device's active network decides the message: while it is
                                // connected or connecting the failure is put on the server,
                                // otherwise on the device.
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
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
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
                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                                Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any exception thrown while classifying the error or showing the
                            // categorised toast falls back to this generic message.
                            Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Sets a 30 s timeout and one retry; with a backoff multiplier of 1.0 Volley doubles the
        // timeout for the retry, so the second attempt can wait up to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Queued on the shared SingeltonVolley instance, which is obtained with the application
        // context.
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Opens SeasonActivity for the series at the adapter position and passes its id, category id,
     * name and cover as extras; pos must be a valid index into the current list.
     */
    @Override
    public void onLatestPlayClick(int pos) {
        Intent intent = new Intent(requireContext(), SeasonActivity.class);
        intent.putExtra("seriesID", seriesStreamsGetterSetters.get(pos).getSeries_id());
        intent.putExtra("catId", seriesStreamsGetterSetters.get(pos).getCategory_id());
        intent.putExtra("name", seriesStreamsGetterSetters.get(pos).getName());
        intent.putExtra("cover", seriesStreamsGetterSetters.get(pos).getCover());
        startActivity(intent);
    }

    /**
     * Stores the favourite flag on the list item and redraws all rows so the adapter shows it.
     */
    @Override
    public void onFavChanged(int pos, boolean isFav) {
        seriesStreamsGetterSetters.get(pos).setFave(isFav);
        seriesAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the card in the static NewDashboardActivity.tv_play_series field, replacing any card
     * stored there before.
     */
    @Override
    public void requestMyFocus(CardView cd) {
        NewDashboardActivity.tv_play_series = cd;
    }
}
