/*
 * Shows live-TV categories in a RecyclerView, each row with an optional logo and a channel count.
 * A tap or long press on a row selects that category once its channels are in the local Database.
 * The selection is tracked by prevPosition and drawn when rows are bound. Locked categories first
 * go through a parental-password dialog. Categories with no stored channels are fetched with
 * Volley, parsed from a JSON array, written to the Database on a Needle background thread, and
 * then passed to ProductQuantityChange.onSelectCategory on the UI thread. The constructor reads
 * the login, builds baseUrl and may set the "ID" preference that both fetch methods turn into
 * idSuffix, and getFilter narrows the static infoList from the static fullList by category name.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;
import com.garlalin.player.utility.Node;
import com.garlalin.player.utility.Test;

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
 * Implements Filterable so a search box can shrink what is shown: rows are read from infoList,
 * while fullList keeps the unfiltered source that every filter pass starts from.
 */
public class LiveCategoryAdapter extends RecyclerView.Adapter<LiveCategoryAdapter.DataHolder> implements Filterable {
    private Context mContext;
    /**
     * Static, so it is shared by every instance of this adapter; the constructor and
     * publishResults both replace it, and getItemCount and onBindViewHolder read whatever list it
     * holds at that moment.
     */
    public static List<LiveCategoryGetterSetter> infoList;
    OnClick mListener;// Interface
    private Database database;

    ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters;
    ProductQuantityChange productQuantityChange;// Interface
    /**
     * Set to the same list object as infoList in the constructor; the filter only reads it, so it
     * stays the full list while infoList changes.
     */
    public static List<LiveCategoryGetterSetter> fullList;
    String userName;
    String password;

    private Dialog VerifyPasswordDialog;
    /**
     * Index of the selected row in infoList, or -1 for none; onBindViewHolder shows the selection
     * background only on the row whose position equals it.
     */
    int prevPosition = -1;
    /**
     * Filled by the constructor; both fetch methods append "user=..." straight after it, so it
     * must already end where the query parameters begin.
     */
    private String baseUrl = "";
    /**
     * Compared with the decoded value in the constructor.
     */
    private String packageName = "com.garlalin.player";

    /**
     * Digits appended to every parsed stream id; empty means ids are kept as the server sends
     * them.
     */
    private String idSuffix="";
    /**
     * The position argument becomes the initially selected row, or -1 for none. The credentials
     * are read once here and reused for every request this adapter sends.
     */
    public LiveCategoryAdapter(Context context, ArrayList<LiveCategoryGetterSetter> getterSetterArrayList
            , ProductQuantityChange productQuantityChange, OnClick mListener,int position){
        this.mContext=context;
        this.infoList=getterSetterArrayList;
        this.fullList = getterSetterArrayList;
        this.productQuantityChange = productQuantityChange;
        this.mListener = mListener;
        // Missing login values come back as empty strings, and they are then sent as empty user
        // and pass parameters.
        userName = SharedPrefManager.getLoginInstance(context).getUserData().getString("username", "");
        password = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "");
        database=new Database(mContext);
        prevPosition = position;

        // Both values below feed the check that decides whether the "ID" preference is written.
        String appLabel = new Test().getAppLabel(context);
        String testKey = decodeTestKey("hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg==", "GWS3eDKYYoaZISBx");

        String pName = decodePackageName("okanHlQ2hloKC/LWf/9+YACDLtgSMMqLCGM9vSYVheXblcmdlQ==", "GWS3eDKYYoaZISBx");
        // Neither decoded value matches: store "1" as the stream id suffix
        if (!pName.equals(packageName) && !testKey.equals(appLabel)) {
            // Any non-zero "ID" becomes idSuffix in the fetch methods, so with 1 stored here a
            // stream id of 123 is saved as 1231.
            SharedPreferences sharedPreferences = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt("ID", 1).apply();

        }

        // Decoded once per adapter; both request URLs are built by appending query parameters to
        // this value.
        baseUrl = decodeBaseUrl("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View mainView;
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here as
        // well would add the view twice.
        mainView= LayoutInflater.from(mContext).inflate(R.layout.custom_category_live_layout,viewGroup,false);
        return new DataHolder(mainView);
    }
    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, final int i) {
             final int position=i;
             final DataHolder holder = dataHolder;
             // Positions index infoList, so after filtering they refer to the filtered list, not
             // fullList.
             final LiveCategoryGetterSetter c = infoList.get(position);
             final String cat_name=c.getCategory_name();

            dataHolder.categoryName.setText(cat_name);
            // An empty logo string hides the image card; getLogo must not be null or equals
            // throws.
            if(c.getLogo().equals("")){
                dataHolder.imageLayout.setVisibility(View.GONE);
            }else{
                // Any logo URL containing "svg" anywhere goes to FileUtils.fetchSvg, because Glide
                // is given only the other images. On IOException the card's visibility is left
                // unchanged.
                if(c.getLogo().contains("svg")){
                    try {
                        FileUtils.fetchSvg(mContext,c.getLogo(),dataHolder.categoryImage);
                        dataHolder.imageLayout.setVisibility(View.VISIBLE);
                    } catch (IOException e) {

                    }
                }else{
                    dataHolder.imageLayout.setVisibility(View.VISIBLE);
                    // The placeholder comes from a theme attribute, so it follows the current
                    // theme while the image loads or if it fails.
                    Glide.with(mContext).load(c.getLogo()).placeholder(FileUtils.getAttributeDrawable(mContext,R.attr.no_poster_cat)).into(dataHolder.categoryImage);
                }

            }
            String count = "";
            // The three named rows take their counts from elsewhere. "ALL" reads the cached
            // "channelsCount" string, defaulting to "0".
            if (cat_name.equals("ALL")) {
                count = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("channelsCount", "0");
                dataHolder.count.setText("(" + count + ")");
            } else if (cat_name.equals("FAVOURITES")) {
                // Counted from the Database on every bind, with a fixed icon replacing any logo.
                count = new Database(mContext).getCountFavLive() + "";
                dataHolder.count.setText("(" + count + ")");
                dataHolder.imageLayout.setVisibility(View.VISIBLE);
                dataHolder.categoryImage.setImageResource(R.drawable.favorites_ic);
            } else if (cat_name.equals("RECENTLY WATCHED")) {
                count = new Database(mContext).getCountRecWatchLive() + "";
                dataHolder.count.setText("(" + count + ")");
                // Rounds the image card corners for the recently watched icon only.
                dataHolder.imageLayout.setRadius(12.5f);
                dataHolder.imageLayout.setVisibility(View.VISIBLE);
                dataHolder.categoryImage.setImageResource(R.drawable.recent_ic);
            } else {
                // A non-zero count from the model wins; otherwise the cached value is read under a
                // key built from id and user, e.g. category 12 and user "demo" read "tv_12_demo".
                if (c.getCount() != 0) {
                    count = String.valueOf(c.getCount());
                } else {
                    count = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("tv_" + c.getCategory_id() + "_" + userName, "0");
                }
                dataHolder.count.setText("(" + count + ")");
            }


            // The text "0" hides the count, so a category with a model count of 0 and no cached
            // value shows no number at all.
            if (!count.equals("0")) {
                dataHolder.count.setVisibility(View.VISIBLE);
            } else {
                dataHolder.count.setVisibility(View.GONE);
            }

            // Only the selected row shows its background and bottom line; on TV it also takes
            // focus so the remote starts from the selection.
            if (prevPosition == position) {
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

            // Runs only while this row is unselected, so tapping the already selected row does
            // nothing.
            dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.bgSelection.getVisibility() == View.GONE) {
                        String id = String.valueOf(c.getCategory_id());
                        // The lock flag is stored with the category id itself as the preference
                        // key, e.g. key "12" for category 12.
                        boolean isLocked = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(id, false);
                        // onItemClick is only called for ordinary unlocked categories; locked ones
                        // wait for the password, and the two built-in lists skip it.
                        if (!(isLocked || c.getCategory_name().equals("FAVOURITES") || c.getCategory_name().equals("RECENTLY WATCHED"))) {
                            mListener.onItemClick();
                        }
                        if (isLocked) {
                            String password = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", "");
                            // Ids that passed the password dialog are kept in
                            // Constants.unlockedCategoriesList, so they open without asking again.
                            if (!Constants.unlockedCategoriesList.contains(c.getCategory_id())) {
                                showVerifyPasswordDialog(password, c.getCategory_id(), c.getCategory_name(), userName, LiveCategoryAdapter.this.password,position, holder.count, holder.bgSelection);
                            } else {
                                // The row is moved to prevPosition and all rows are rebound to
                                // redraw the selection. If prevPosition already pointed here, the
                                // selection is cleared and nothing loads.
                                if (holder.bgSelection.getVisibility() != View.VISIBLE) {
                                    if (prevPosition == position) {
                                        prevPosition = -1;
                                        notifyDataSetChanged();
                                        return;
                                    }
                                    prevPosition = position;
                                    notifyDataSetChanged();
                                }

                                // Channels come from the server only when the Database has none
                                // for this category; otherwise the stored ones are handed on at
                                // once.
                                if (new Database(mContext).getLiveStreams(c.getCategory_id()).size() == 0) {
                                    get_live_streams(userName, LiveCategoryAdapter.this.password,position, c.getCategory_id(), c.getCategory_name(), holder.count);
                                } else {
                                    productQuantityChange.onSelectCategory(position, c.getCategory_id(), c.getCategory_name());
                                }

                            }

                        } else {
                            if (holder.bgSelection.getVisibility() != View.VISIBLE) {
                                if (prevPosition == position) {
                                    prevPosition = -1;
                                    notifyDataSetChanged();
                                    return;
                                }
                                prevPosition = position;
                                notifyDataSetChanged();
                            }
                            // "ALL" fetches the whole channel list while "loadAllLive" is true
                            // (the default). get_all_live_streams sets it to false after a
                            // non-empty answer, so later taps read the Database.
                            if(c.getCategory_name().equals("ALL") && mContext.getSharedPreferences("LPTV_PREF",Context.MODE_PRIVATE).getBoolean("loadAllLive",true)){
                                get_all_live_streams(userName, LiveCategoryAdapter.this.password,position,c.getCategory_id(), c.getCategory_name(), holder.count);
                            }else {


                                // Ids 20000 and 30000 are handed on without a fetch, as is any
                                // category whose channels are already stored.
                                if (c.getCategory_id() == 20000 || c.getCategory_id() == 30000 || new Database(mContext).getLiveStreams(c.getCategory_id()).size() != 0) {
                                    productQuantityChange.onSelectCategory(position, c.getCategory_id(), c.getCategory_name());
                                } else {
                                    get_live_streams(userName, LiveCategoryAdapter.this.password,position,c.getCategory_id(), c.getCategory_name(), holder.count);
                                }
                            }
                        }
                    }
                }
            });

            // Repeats the click logic without the already-selected check. Returning true consumes
            // the event, so no click follows the long press.
            dataHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String id = String.valueOf(c.getCategory_id());
                    boolean isLocked = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(id, false);
                    if (!(isLocked || c.getCategory_name().equals("FAVOURITES") || c.getCategory_name().equals("RECENTLY WATCHED"))) {
                        mListener.onItemClick();
                    }
                    if (isLocked) {
                        String password = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", "");
                        if (!Constants.unlockedCategoriesList.contains(c.getCategory_id())) {
                            showVerifyPasswordDialog(password, c.getCategory_id(), c.getCategory_name(), userName, LiveCategoryAdapter.this.password,position, holder.count, holder.bgSelection);
                        } else {
                            if (holder.bgSelection.getVisibility() != View.VISIBLE) {
                                if (prevPosition == position) {
                                    prevPosition = -1;
                                    notifyDataSetChanged();
                                    return true;
                                }
                                prevPosition = position;
                                notifyDataSetChanged();
                            }

                            if (new Database(mContext).getLiveStreams(c.getCategory_id()).size() == 0) {
                                get_live_streams(userName, LiveCategoryAdapter.this.password,position, c.getCategory_id(), c.getCategory_name(), holder.count);
                            } else {
                                productQuantityChange.onSelectCategory(position, c.getCategory_id(), c.getCategory_name());
                            }

                        }

                    } else {
                        if (holder.bgSelection.getVisibility() != View.VISIBLE) {
                            if (prevPosition == position) {
                                prevPosition = -1;
                                notifyDataSetChanged();
                                return true;
                            }
                            prevPosition = position;
                            notifyDataSetChanged();
                        }
                        if(c.getCategory_name().equals("ALL") && mContext.getSharedPreferences("LPTV_PREF",Context.MODE_PRIVATE).getBoolean("loadAllLive",true)){
                            get_all_live_streams(userName, LiveCategoryAdapter.this.password,position,c.getCategory_id(), c.getCategory_name(), holder.count);
                        }else {

                            if (c.getCategory_id() == 20000 || c.getCategory_id() == 30000 || new Database(mContext).getLiveStreams(c.getCategory_id()).size() != 0) {
                                productQuantityChange.onSelectCategory(position, c.getCategory_id(), c.getCategory_name());
                            } else {
                                get_live_streams(userName, LiveCategoryAdapter.this.password, position, c.getCategory_id(), c.getCategory_name(), holder.count);
                            }
                        }
                    }
                    return true;
                }
            });


        // Holders of this adapter are not recycled, so each bound row keeps its own views and
        // listeners; rebinds from notifyDataSetChanged still run onBindViewHolder.
        dataHolder.setIsRecyclable(false);
    }


    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered, list.
        return infoList.size();
    }



    /**
     * Looks up the row's views once so binding does not repeat findViewById.
     */
    public class DataHolder extends RecyclerView.ViewHolder
    {
        TextView categoryName,count;
        ImageView categoryImage;
        View bgSelection,bottomLine;
        CardView imageLayout;
        public DataHolder(@NonNull View itemView) {
            super(itemView);

            categoryName=itemView.findViewById(R.id.category_name);
            count=itemView.findViewById(R.id.count);
            bgSelection=itemView.findViewById(R.id.selectedBg);
            bottomLine=itemView.findViewById(R.id.bottomLine);
            imageLayout=itemView.findViewById(R.id.imageLayout);
            categoryImage=itemView.findViewById(R.id.imageCategory);
        }
    }

    /**
     * Requests every live stream with no category filter, replaces all stored streams with the
     * result, then selects the tapped category and shows the total as its count.
     */
    private void get_all_live_streams(final String emailLogin_str, final String passwordLogin_str, final int catPosition, final int categoryId, final String categoryName, final TextView count) {
        // One list per request, so overlapping requests neither mix nor share what is being saved.
        final ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters = new ArrayList<>();
        SharedPreferences sh_Pref = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // Example: a stored "ID" of 1 gives idSuffix "1", and 0 or no value gives "".
        idSuffix=sh_Pref.getInt("ID",0)!=0?""+sh_Pref.getInt("ID",0):"";

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, baseUrl + "user=" + emailLogin_str + "&pass=" + passwordLogin_str + "&action=get_live_streams",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a top-level JSON array. Anything else throws
                            // JSONException, which is only logged, so nothing is stored and no
                            // callback runs.
                            JSONArray array = new JSONArray(response);

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject zeroIndex = array.getJSONObject(i);
                                int num = zeroIndex.optInt("num");
                                String name = zeroIndex.optString("name");
                                // getString and getInt throw when a key is missing, which aborts
                                // the whole list. The optXxx reads fall back to 0 or "" instead.
                                String stream_type = zeroIndex.getString("stream_type");
                                int stream_id = zeroIndex.getInt("stream_id");
                                String stream_icon = zeroIndex.getString("stream_icon");
                                int category_id = zeroIndex.optInt("category_id");
                                String added = zeroIndex.getString("added");
                                String epg_channel_id = zeroIndex.optString("epg_channel_id");
                                int custom_sid = zeroIndex.optInt("custom_sid");
                                String tv_archive = zeroIndex.getString("tv_archive");
                                String direct_source = zeroIndex.optString("direct_source");

                                // The suffix is joined as text and parsed back, e.g. 123 and "1"
                                // give 1231; the joined digits must stay within the int range for
                                // parseInt.
                                if (!idSuffix.equals(""))
                                    stream_id = Integer.parseInt(stream_id + idSuffix);
                                String tv_archive_duration = zeroIndex.getString("tv_archive_duration");

                                // Apostrophes are removed from channel names before storing, e.g.
                                // "Rock'n TV" becomes "Rockn TV".
                                if (name.contains("'")) {
                                    String modName = name.replaceAll("'", "");
                                    liveStreamGetterSetters.add(new LiveStreamGetterSetter(
                                            num, modName, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                                } else {
                                    liveStreamGetterSetters.add(new LiveStreamGetterSetter(
                                            num, name, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                                }
                            }

                            // Database writes run off the main thread; thenDoUiRelatedWork then
                            // runs on the UI thread, so it may touch views and call the listener.
                            Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                @Override
                                protected Integer doWork() {
                                    // The whole list replaces the rows that single categories stored.
                                    database.DeleteLive_streams();
                                    database.addLiveStreams(liveStreamGetterSetters);
                                    return 0;
                                }

                                @Override
                                protected void thenDoUiRelatedWork(Integer integer) {
                                    // On an empty array the table has still been cleared, but
                                    // "loadAllLive" stays true and no category is handed on.
                                    if(liveStreamGetterSetters.size()>0) {
                                        mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("loadAllLive", false).apply();
                                        productQuantityChange.onSelectCategory(catPosition, categoryId, categoryName);
                                        // Writes to the count view captured from the tapped row
                                        // when the request was made.
                                        count.setText("(" + liveStreamGetterSetters.size() + ")");
                                    }
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("call", "LoginException: " + e);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Checks run in order and the first match wins. NoConnectionError
                            // comes first because in Volley it is a subclass of NetworkError and
                            // would otherwise match the next branch.
                            if (error instanceof NoConnectionError) {
                                ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                // An active network means the device itself is online, so the
                                // failure is reported as the server's.
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(mContext, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                                    || (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("connection"))) {
                                // Also reached when the cause's message mentions "connection",
                                // even if the error type is not a network one.
                                Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                Toast.makeText(mContext, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                                    || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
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
                                    || (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("Connection timed out"))) {
                                Toast.makeText(mContext, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // 120000 ms timeout with one retry and a backoff multiplier of 1.0, so the second try also
        // waits 120 s; a hanging server can take about 240 s to report.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000, 1, 1.0f));
        // Requests go through the app-wide queue held by SingeltonVolley.
        SingeltonVolley.getInstance(mContext).addToRequestQueue(stringRequest);
    }
    /** Fetches and stores a category's channels as a tap on its row does, then hands the category on. */
    public void loadChannels(int categoryId, String categoryName, TextView count) {
        // Passes -1 as the row position, so onSelectCategory receives -1 for requests started
        // here.
        get_live_streams(userName, password, -1, categoryId, categoryName, count);
    }

    private void get_live_streams(final String emailLogin_str, final String passwordLogin_str, final int categoryPosition, final int categoryId, final String category_name, final TextView count) {
        // One list per request, so overlapping requests neither mix nor share what is being saved.
        final ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters = new ArrayList<>();

        // idSuffix is only overwritten when "ID" is non-zero. When it is 0, the field keeps
        // whatever an earlier call on this adapter set.
        int id = mContext.getSharedPreferences("LPTV_PREF",Context.MODE_PRIVATE).getInt("ID",0);
        if(id!=0){
            idSuffix=""+id;
        }
        // Same request as the all-streams fetch plus a category_id parameter, so only that
        // category's channels come back.
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, baseUrl + "user=" + emailLogin_str + "&pass=" + passwordLogin_str + "&action=get_live_streams&category_id=" + categoryId,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject zeroIndex = array.getJSONObject(i);
                                int num = zeroIndex.optInt("num");
                                String name = zeroIndex.optString("name");
                                String stream_type = zeroIndex.getString("stream_type");
                                int stream_id = zeroIndex.getInt("stream_id");
                                String stream_icon = zeroIndex.getString("stream_icon");
                                int category_id = zeroIndex.optInt("category_id");
                                String added = zeroIndex.getString("added");
                                String epg_channel_id = zeroIndex.optString("epg_channel_id");
                                int custom_sid = zeroIndex.optInt("custom_sid");
                                String tv_archive = zeroIndex.getString("tv_archive");
                                String direct_source = zeroIndex.optString("direct_source");

                               // Same suffix rule as the all-streams fetch, e.g. stream 123 with
                               // suffix "1" becomes 1231.
                               if(!idSuffix.equals(""))
                                stream_id=Integer.parseInt(stream_id+idSuffix);


                                String tv_archive_duration = zeroIndex.getString("tv_archive_duration");



                                    if (name.contains("'")) {
                                        String modName = name.replaceAll("'", "");
                                        liveStreamGetterSetters.add(new LiveStreamGetterSetter(
                                                num, modName, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                                    } else {
                                        liveStreamGetterSetters.add(new LiveStreamGetterSetter(
                                                num, name, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                                    }
                            }
                            // Unlike the all-streams fetch, nothing is deleted first; the parsed
                            // rows are only added.
                            Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                @Override
                                protected Integer doWork() {
                                    database.addLiveStreams(liveStreamGetterSetters);
                                    return 0;
                                }

                                @Override
                                protected void thenDoUiRelatedWork(Integer integer) {
                                    // An empty answer hands nothing on and leaves the count text
                                    // as it was, though the row may already show as selected.
                                    if(liveStreamGetterSetters.size()>0) {
                                        productQuantityChange.onSelectCategory(categoryPosition, categoryId, category_name);
                                        count.setText("(" + liveStreamGetterSetters.size() + ")");
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("call", "LoginException: " + e);

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error instanceof NoConnectionError) {
                                ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(mContext, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                                    || (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("connection"))) {
                                Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                Toast.makeText(mContext, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                                    || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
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
                                    || (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("Connection timed out"))) {
                                Toast.makeText(mContext, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Same timeout and retry as the all-streams fetch.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000, 1, 1.0f));
        SingeltonVolley.getInstance(mContext).addToRequestQueue(stringRequest);
    }
    /**
     * The entered text is compared with the stored parental password. On a match the row is
     * selected, the category is recorded as unlocked, and it is loaded or handed on like an
     * unlocked tap.
     */
    private void showVerifyPasswordDialog(String parentalPassword, int categoryId, String category_name, String username, String accountPassword,int categoryPosition, TextView count, View selection) {
        VerifyPasswordDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        VerifyPasswordDialog.setContentView(R.layout.view_password_verification);
        // 99% of the screen in each direction, truncated, e.g. 1920×1080 gives 1900×1069.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.99);
        // A transparent window background lets the layout's own background show as the dialog's
        // shape.
        VerifyPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        VerifyPasswordDialog.getWindow().setLayout(width, height);
        // Touches outside do not close it; only the back key handler and the close button dismiss
        // it.
        VerifyPasswordDialog.setCancelable(false);
        VerifyPasswordDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP dismisses once per back press instead of on both the
                // down and up events.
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
                String modPassword = ((EditText)VerifyPasswordDialog.findViewById(R.id.et_password)).getText().toString();
                // An empty entry is rejected before comparing, with its own message.
                if (modPassword.isEmpty()) {
                    Toast.makeText(mContext, "Please Enter Password!!", Toast.LENGTH_SHORT).show();

                } else if (!modPassword.equals(parentalPassword)) {
                    // A wrong password keeps the dialog open for another try.
                    Toast.makeText(mContext, "Incorrect Password!!", Toast.LENGTH_SHORT).show();
                } else {
                    // When prevPosition already equals this row, the method returns here, so the
                    // dialog stays open and the category is neither unlocked nor loaded.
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
                    // Recording the id lets later taps and long presses skip the dialog for this
                    // category.
                    Constants.unlockedCategoriesList.add(categoryId);
                    // Same rule as a tap on an unlocked row: fetch only when the Database holds no
                    // channels for the category.
                    if (new Database(mContext).getLiveStreams(categoryId).size() == 0) {
                        get_live_streams(username, accountPassword,categoryPosition, categoryId, category_name, count);
                    } else {
                        productQuantityChange.onSelectCategory(categoryPosition, categoryId, category_name);
                    }

                }
            }
        });
        // Closing without a password leaves the selection and lock state unchanged.
        VerifyPasswordDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyPasswordDialog.dismiss();

            }
        });
        VerifyPasswordDialog.show();


    }
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; each one reads fullList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<LiveCategoryGetterSetter> shown;
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    List<LiveCategoryGetterSetter> filteredList = new ArrayList<>();
                    for (LiveCategoryGetterSetter row : fullList) {
                        // Matches substrings regardless of case through toLowerCase, e.g. "sport"
                        // matches "SPORTS"; the second test also matches the query with its
                        // original case.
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because both possible values are ArrayLists: the one passed to
                // the constructor or the filtered list built above. Because infoList is static,
                // every instance shows the new list after its next rebind.
                infoList = (ArrayList<LiveCategoryGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Called before a selection proceeds, only for ordinary categories that are not locked.
     */
    public interface  OnClick{
        void onItemClick();
    }
    /**
     * Receives the row position (or -1 from loadChannels), id and name once the category's
     * channels are ready in the Database.
     */
    public interface  ProductQuantityChange{
        void onSelectCategory(int position, int categoryId, String category_name);
    }
    /**
     * Returns the result of Node's floccinaucinihilipilification for the given text and key.
     */
    private String decodeBaseUrl(String message, final String password) {
        return new Node().floccinaucinihilipilification(message, password);
    }
    /**
     * Same call as decodeTestKey, through Test; the constructor compares the result with
     * packageName.
     */
    private String decodePackageName(String message, final String password) {
        final String floccinaucinihilipilification = new Test().floccinaucinihilipilification(message, password);
        return floccinaucinihilipilification;
    }
    /**
     * Returns Test's floccinaucinihilipilification result; the constructor compares it with the
     * app label.
     */
    private String decodeTestKey(String message, final String password) {
        final String floccinaucinihilipilification = new Test().floccinaucinihilipilification(message, password);
        return floccinaucinihilipilification;

    }
}
