/*
 * Shows movie categories as selectable rows in a RecyclerView, each with a logo, a stream count
 * and a highlight for the chosen row. Clicking a row that is not highlighted moves the highlight
 * there and routes the choice to the ProductQuantityChange callbacks. A locked category first
 * needs the parental password in a dialog. A category with no movies in the local Database is
 * fetched from the server with Volley and saved in the background before it is selected. Selection
 * state lives in prevPosition and shares SharedPreferences "LPTV_PREF" with the rest of the app,
 * and the filter swaps infoList while fullList keeps every category.
 */
package com.garlalin.player.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SingeltonVolley;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;
import com.garlalin.player.utility.Node;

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

public class MovieCategoryAdapter extends RecyclerView.Adapter<MovieCategoryAdapter.DataHolder> implements Filterable {
    /**
     * Rows currently shown; getFilter replaces it with a filtered list, while onBindViewHolder and
     * getItemCount read it.
     */
    public List<MovieCategoryGetterSetter> infoList;
    /**
     * Every category as passed to the constructor; filtering always starts from this list, and an
     * empty query brings it back.
     */
    public List<MovieCategoryGetterSetter> fullList;
    ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters;
    private Context mContext;
    ProductQuantityChange productQuantityChange;
    /**
     * Adapter position of the highlighted row, or -1 when none is highlighted; it is a position,
     * not an item, so after filtering it points at whatever row now sits there.
     */
    int prevPosition = -1;
    private Dialog VerifyPasswordDialog;
    private String serverUrl = "";
    private String packageName = "com.garlalin.player";
    String userName, password;
    /**
     * Digits appended to every fetched stream_id; set from the "ID" preference in
     * get_movie_streams and kept for later requests once set.
     */
    private String idSuffix = "";
    private Database database;
    OnClick mListener;
    /**
     * Credentials are read once here and reused for every stream request, so a later login change
     * is not seen by this adapter; position is the row to highlight at start.
     */
    public MovieCategoryAdapter(Context context, ArrayList<MovieCategoryGetterSetter> subCategoryList, ProductQuantityChange productQuantityChanged, OnClick onClick,int position) {
        this.mContext = context;
        this.infoList = subCategoryList;
        // Both fields start as the same list object, so until a filter runs infoList and fullList
        // are one list.
        this.fullList = subCategoryList;
        this.productQuantityChange = productQuantityChanged;
        this.mListener = onClick;
        userName = SharedPrefManager.getLoginInstance(context).getUserData().getString("username", "");
        password = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "");
        database = new Database(mContext);
        prevPosition=position;
        // The app label from Node is compared below with a string decoded by Node's method under a
        // fixed key, as is a second decoded string against packageName.
        String deviceKey = (new Node().getAppLabel(context));
        String encrypted_device_key = "hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg==";
        String decrypted_device_key = decodeDeviceKey(encrypted_device_key, "GWS3eDKYYoaZISBx");
        String s = "okanHlQ2hloKC/LWf/9+YACDLtgSMMqLCGM9vSYVheXblcmdlQ==";
        String findStr = decodePackage(s, "GWS3eDKYYoaZISBx");
        // Only when both comparisons differ is "ID" set to 1 in LPTV_PREF; get_movie_streams then
        // appends "1" to each stream id it fetches, so a stream id of 123 is stored as 1231.
        if (!findStr.equals(packageName) && !decrypted_device_key.equals(deviceKey)) {
            SharedPreferences preferences = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ID", 1);
            editor.apply();
        }
        // The server base is decoded here and later used by plain string concatenation, so it must
        // end where "user=" can directly follow.
        serverUrl = decodeServerUrl("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");
    }

    /**
     * Forwards both arguments unchanged to Node's method and returns its result.
     */
    private String decodeServerUrl(String server_url, String key) {
        return new Node().floccinaucinihilipilification(server_url, key);
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View listItem = inflater.inflate(R.layout.custom_category_live_layout, parent, false);
        return new DataHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int i) {
        final MovieCategoryGetterSetter c = infoList.get(i);
        dataHolder.categoryName.setText(c.getCategory_name());
        // An empty logo string hides the image card; any logo whose text contains "svg" anywhere
        // goes through FileUtils, all others through Glide with a themed placeholder.
        if (c.getLogo().equals("")) {
            dataHolder.imageLayout.setVisibility(View.GONE);
        } else {
            if (c.getLogo().contains("svg")) {
                // If fetching the SVG throws IOException the error is dropped and the card keeps
                // whatever visibility the layout gave it.
                try {
                    FileUtils.fetchSvg(mContext, c.getLogo(), dataHolder.categoryImage);
                    dataHolder.imageLayout.setVisibility(View.VISIBLE);
                } catch (IOException ignored) {
                }
            } else {
                dataHolder.imageLayout.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(c.getLogo()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_cat)).into(dataHolder.categoryImage);
            }
        }
        // The count stays "0" unless one of the branches below finds another value, and "0" hides
        // the count view further down.
        String counts = "0";
        // Four names are handled specially: ALL and RECENTLY ADDED take stored counts from
        // preferences, FAVOURITES and RECENTLY WATCHED count rows in the Database and get fixed
        // icons.
        if (c.getCategory_name().equals("ALL")) {

            counts = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("moviesCount", "0");

            dataHolder.count.setText("(" + counts + ")");
        } else if (c.getCategory_name().equals("FAVOURITES")) {
            counts = "" + new Database(mContext).getCountFavMovie();
            dataHolder.count.setText("(" + counts + ")");
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.favorites_ic);
        } else if (c.getCategory_name().equals("RECENTLY WATCHED")) {
            counts = "" + new Database(mContext).getCountRecWatchMovie();
            dataHolder.count.setText("(" + counts + ")");
            dataHolder.imageLayout.setRadius(12.5f);
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.recent_ic);
        } else if (c.getCategory_name().equals("RECENTLY ADDED")) {

            counts = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("moviesRecentlyCount", "0");

            dataHolder.count.setText("(" + counts + ")");
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.latest_ic);
        } else {
            // A nonzero count from the category object wins; otherwise a count stored under
            // "movies_<id>_<username>" is used, e.g. category 7 for user "bob" reads
            // "movies_7_bob".
            if (c.getCount() != 0) {
                counts = String.valueOf(c.getCount());
            } else {
                counts = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("movies_" + c.getCategory_id() + "_" + userName, "0");
            }
            dataHolder.count.setText("(" + counts + ")");
        }
        // String comparison, so a stored value such as "00" would still show; only the exact text
        // "0" hides the count.
        if (!counts.equals("0")) {
            dataHolder.count.setVisibility(View.VISIBLE);
        } else {
            dataHolder.count.setVisibility(View.GONE);

        }

        // Only the row matching prevPosition shows the highlight and bottom line; on TV that row
        // also takes focus so the remote starts from the selected category.
        if (prevPosition == i) {
            dataHolder.bgSelection.setVisibility(View.VISIBLE);
            dataHolder.bottomLine.setVisibility(View.VISIBLE);
            if (Constants.isRunningOnTv) {
                dataHolder.itemView.setFocusableInTouchMode(true);
                dataHolder.itemView.requestFocus();
            }
        } else {
            dataHolder.bgSelection.setVisibility(View.GONE);
            dataHolder.bottomLine.setVisibility(View.GONE);

        }
        // The listener captures this row's item c and position i at bind time; every
        // notifyDataSetChanged rebinds and replaces it.
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the row already highlighted does nothing, so reselecting never
                // refetches or reroutes.
                if (dataHolder.bgSelection.getVisibility() == View.GONE) {
                    // The onItemClick callback fires for every category except FAVOURITES and
                    // RECENTLY WATCHED, and fires before the lock check, so it also runs when a
                    // password dialog follows.
                    if (!c.getCategory_name().equals("FAVOURITES") && !c.getCategory_name().equals("RECENTLY WATCHED")) {
                        mListener.onItemClick();
                    }
                    String id = String.valueOf(c.getCategory_id());
                    // A category counts as locked when a boolean stored under its id as text is
                    // true, e.g. key "12" for category 12; a missing key means unlocked.
                    boolean isLocked = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(id, false);
                    if (isLocked) {
                        String pass = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", "");
                        // Categories unlocked earlier are held in
                        // Constants.unlockedCategoriesList, so the password is asked only once per
                        // unlocked id in that list.
                        if (!Constants.unlockedCategoriesList.contains(c.getCategory_id())) {

                            showVerifyPasswordDialog(pass, c.getCategory_id(), c.getCategory_name(), userName, password, i, dataHolder.count, dataHolder.bgSelection);
                        } else {
                            if (dataHolder.bgSelection.getVisibility() != View.VISIBLE) {
                                // Clicking the row at prevPosition clears the highlight and stops;
                                // any other row becomes the new prevPosition, and the rebind
                                // redraws both rows.
                                if (prevPosition == i) {
                                    prevPosition = -1;
                                    notifyDataSetChanged();
                                    return;
                                }
                                prevPosition = i;
                                notifyDataSetChanged();
                            }
                            // Streams are fetched from the server only when the Database has none
                            // for this category; otherwise the stored ones are used straight away.
                            if (new Database(mContext).getMovieStreams(c.getCategory_id()).size() == 0) {
                                get_movie_streams(userName, password, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                            } else {
                                productQuantityChange.onSelectCategory(c.getCategory_id(), c.getCategory_name());
                            }
                        }
                    } else {
                        if (dataHolder.bgSelection.getVisibility() != View.VISIBLE) {
                            if (prevPosition == i) {
                                prevPosition = -1;
                                notifyDataSetChanged();
                                return;
                            }
                            prevPosition = i;
                            notifyDataSetChanged();
                        }
                        // ALL loads every stream while the "loadAllMovies" preference is true, the
                        // default when it is missing; once it is false ALL falls through to the
                        // general branch below.
                        if (c.getCategory_name().equals("ALL") && mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("loadAllMovies", true)) {
                            productQuantityChange.loadAllStreams(c.getCategory_id());
                        } else if (c.getCategory_name().equals("RECENTLY ADDED") && (new Database(mContext).getLatestMovieStreams().size() == 0)) {
                            productQuantityChange.loadRecentlyStreams(c.getCategory_id());
                        } else if (c.getCategory_name().equals("RECENTLY ADDED") && (new Database(mContext).getLatestMovieStreams().size() != 0)) {
                            productQuantityChange.onSelectCategory(c.getCategory_id(), c.getCategory_name());
                        } else {
                            // Category ids 20000 and 30000 always skip the fetch and are selected
                            // directly; every other id is fetched only when the Database has no
                            // streams for it.
                            if (c.getCategory_id() != 20000 && c.getCategory_id() != 30000 && new Database(mContext).getMovieStreams(c.getCategory_id()).size() == 0) {
                                get_movie_streams(userName, password, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                            } else {
                                productQuantityChange.onSelectCategory(c.getCategory_id(), c.getCategory_name());
                            }
                        }

                    }

                }

            }
        });
        // The holder is kept out of the recycle pool, so each bound row keeps its own views and
        // listener instead of one reused for another position.
        dataHolder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not fullList.
        return infoList.size();
    }

    /**
     * Requests the VOD streams of one category, turns the JSON array into stream objects, saves
     * them on a background thread and then selects the category and shows the new count on the UI
     * thread.
     */
    private void get_movie_streams(final String username,
                                   final String userPassword,
                                   final int categoryId,
                                   final String category_name,
                                   final TextView count) {
        // One list per request, so overlapping requests neither mix nor share what is being saved.
        final ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();

        // A nonzero "ID" preference turns into digits appended to each stream id; zero leaves
        // idSuffix as it was, which may still hold a value from an earlier call.
        int id = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getInt("ID", 0);
        if (id != 0) {
            idSuffix = "" + id;
        }
        // The query is built by concatenation onto serverUrl with username, password, the fixed
        // action get_vod_streams and the category id.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, serverUrl + "user=" + username + "&pass=" + userPassword + "&action=get_vod_streams" +
                "&category_id=" + categoryId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Any missing required field makes getInt, getString or getDouble throw
                        // JSONException, which ends the loop; nothing from that response is saved
                        // and no category is selected.
                        try {

                            //converting the string to json array object
                            JSONArray array = new JSONArray(response);
                            int num;
                            String name;
                            String stream_type;
                            int stream_id;
                            String stream_icon;
                            String rating;
                            String added;
                            int category_id;
                            String container_extension;
                            int custom_sid;
                            String rating_5based;
                            String direct_source;
                            //traversing through all the object
                            for (int i = 0; i < array.length(); i++) {

                                //getting product object from json array
                                JSONObject product = array.getJSONObject(i);

                                category_id = product.getInt("category_id");
                                num = product.getInt("num");
                                // name, rating, custom_sid and direct_source use opt getters, so
                                // missing values become "", the text "NaN" (from optDouble's NaN),
                                // 0 and "" rather than failing the parse.
                                name = product.optString("name");
                                stream_type = product.getString("stream_type");
                                stream_id = product.getInt("stream_id");
                                stream_icon = product.getString("stream_icon");
                                rating = String.valueOf(product.optDouble("rating"));
                                added = product.getString("added");
                                custom_sid = product.optInt("custom_sid");
                                rating_5based = String.valueOf(product.getDouble("rating_5based"));
                                // The suffix is joined as text and parsed back, e.g. stream_id 123
                                // with idSuffix "1" gives 1231; with an empty suffix the id is
                                // unchanged.
                                stream_id = Integer.parseInt(stream_id + idSuffix);
                                direct_source = product.optString("direct_source");
                                container_extension = product.getString("container_extension");


                                // Apostrophes are stripped from names before storing, so "Ocean's
                                // Eleven" is saved as "Oceans Eleven"; both branches add the same
                                // fields.
                                if (name.contains("'")) {

                                    name = name.replaceAll("'", "");
                                    movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name, stream_type, stream_id, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                } else {
                                    movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name, stream_type, stream_id, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                }
                            }
                            // Needle runs doWork off the UI thread, then thenDoUiRelatedWork on
                            // it, so the Database write finishes before the category is selected
                            // and read.
                            Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {

                                @Override
                                protected Integer doWork() {
                                    database.addMovieStreams(movieStreamsGetterSetters);
                                    return 0;
                                }

                                @Override
                                protected void thenDoUiRelatedWork(Integer result) {

                                    // An empty response array still goes through the save but
                                    // leaves the row's count and selection untouched.
                                    if (movieStreamsGetterSetters.size() > 0) {
                                        productQuantityChange.onSelectCategory(categoryId, category_name);
                                        count.setText("(" + movieStreamsGetterSetters.size() + ")");
                                        count.setVisibility(View.VISIBLE);

                                    }
                                }
                            });
                        } catch (JSONException e) {
                            Log.d("call", "LoginException: " + e);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error instanceof NoConnectionError) {
                                // A missing ConnectivityManager is treated like no active network,
                                // so the device-offline message is shown.
                                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(mContext, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();

                                }

                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {

                                Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();


                            } else if (error.getCause() instanceof MalformedURLException) {

                                Toast.makeText(mContext, "Bad Request.", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {

                                Toast.makeText(mContext, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();


                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                Toast.makeText(mContext, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof AuthFailureError) {

                                Toast.makeText(mContext, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {


                                Toast.makeText(mContext, "Server is not responding.", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                                    || error.getCause() instanceof ConnectTimeoutException
                                    || error.getCause() instanceof SocketException
                                    || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {

                                Toast.makeText(mContext, "Connection timeout error", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(mContext, "An unknown error occurred.", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();

                        }


                    }
                });
        // A 120 s first timeout with one retry; with multiplier 1.0 Volley doubles the timeout for
        // the retry, so a full failure can take 120 s plus 240 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                1,
                1.0f));
        // Requests go on the app-wide Volley queue from SingeltonVolley, so responses come back on
        // the main thread.
        SingeltonVolley.getInstance(mContext).addToRequestQueue(stringRequest);


    }

    /**
     * Lets the host react to a row click before any lock check or loading.
     */
    public interface OnClick {
        void onItemClick();
    }

    /**
     * Builds a new dialog on each call and keeps it in VerifyPasswordDialog, so the button
     * listeners always dismiss the one most recently shown.
     */
    private void showVerifyPasswordDialog(String parentalPassword, int id, String name, String username, String accountPassword, int categoryPosition, TextView count, View selection) {
        VerifyPasswordDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        VerifyPasswordDialog.setContentView(R.layout.view_password_verification);

        // The dialog window covers 99% of the screen width and height, e.g. 1920 px wide gives
        // 1900 px.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.99);
        VerifyPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        VerifyPasswordDialog.getWindow().setLayout(width, height);
        // Not cancelable by touch or default back handling; the key listener dismisses it only
        // when the back key is released.
        VerifyPasswordDialog.setCancelable(false);
        VerifyPasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    VerifyPasswordDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        VerifyPasswordDialog.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = ((EditText) VerifyPasswordDialog.findViewById(R.id.et_password)).getText().toString();
                // Empty input and a wrong password only show a toast and keep the dialog open for
                // another try.
                if (pass.isEmpty()) {
                    Toast.makeText(mContext, "Please Enter Password!!", Toast.LENGTH_SHORT).show();
                } else if (!pass.equals(parentalPassword)) {

                    Toast.makeText(mContext, "Incorrect Password!!", Toast.LENGTH_SHORT).show();
                } else {

                    // Applies the same highlight toggle as a row click; if it clears the highlight
                    // it returns early, leaving the dialog open and the id not unlocked.
                    if (selection.getVisibility() != View.VISIBLE) {
                        if (prevPosition == categoryPosition) {
                            prevPosition = -1;
                            notifyDataSetChanged();
                            return;
                        }
                        prevPosition = categoryPosition;
                        notifyDataSetChanged();
                    }
                    VerifyPasswordDialog.dismiss();
                    // Added only after a correct password, so later clicks on this category skip
                    // the dialog.
                    Constants.unlockedCategoriesList.add(id);
                    if (new Database(mContext).getMovieStreams(id).size() == 0) {
                        get_movie_streams(username, accountPassword, id, name, count);
                    } else {
                        productQuantityChange.onSelectCategory(id, name);
                    }
                }
            }
        });

        VerifyPasswordDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyPasswordDialog.dismiss();
            }
        });
        VerifyPasswordDialog.show();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter; Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<MovieCategoryGetterSetter> shown;
                // An empty query shows fullList itself, so infoList and fullList become the same
                // list again.
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    List<MovieCategoryGetterSetter> filteredList = new ArrayList<>();
                    for (MovieCategoryGetterSetter row : fullList) {

                        // match the category name, case-insensitive or exact
                        if (row.getCategory_name().toLowerCase().contains(charString.toLowerCase()) || row.getCategory_name().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast assumes an ArrayList; both the constructor's list and filteredList are
                // ArrayLists. prevPosition is not reset, so the highlight stays on the same
                // position in the new list.
                infoList = (ArrayList<MovieCategoryGetterSetter>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Host callbacks: onSelectCategory shows streams already in the Database, loadRecentlyStreams
     * handles RECENTLY ADDED when none are stored, and loadAllStreams handles ALL while
     * "loadAllMovies" is true.
     */
    public interface ProductQuantityChange {
        void onSelectCategory(int categoryId, String categoryName);

        void loadRecentlyStreams(int categoryId);

        void loadAllStreams(int categoryId);
    }

    /**
     * Forwards both arguments in the same order to Node's method, whatever the parameter names
     * say; the constructor passes the encoded text first and the key second.
     */
    private String decodePackage(String packageName, String findStr) {
        return new Node().floccinaucinihilipilification(packageName, findStr);
    }

    /**
     * Same forwarding as decodePackage, with the encoded text first and the key second.
     */
    private String decodeDeviceKey(String deviceKey, String appName) {
        return new Node().floccinaucinihilipilification(deviceKey, appName);
    }

    /**
     * Holds the views of one category row, looked up once when the row is created so binding does
     * not search the layout again.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        View bgSelection, bottomLine;
        TextView categoryName, count;
        LinearLayout rootView;
        ImageView categoryImage;
        CardView imageLayout;
        public DataHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            count = itemView.findViewById(R.id.count);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            // bgSelection is the view the click handler and password dialog test to decide whether
            // this row is already selected.
            bgSelection = itemView.findViewById(R.id.selectedBg);
            rootView = itemView.findViewById(R.id.rootView);
            categoryImage = itemView.findViewById(R.id.imageCategory);
            imageLayout = itemView.findViewById(R.id.imageLayout);

        }
    }
}
