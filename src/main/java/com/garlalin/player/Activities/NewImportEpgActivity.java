/*
 * Downloads the user's live-stream list from a server, stores it as EPG stream rows, then moves on
 * to the EPG category screen. onCreate builds the Database, then initiate resolves serverUrl,
 * reads the saved credentials and automation flag, clears the old EPG stream rows and calls
 * get_live_streams. That method sends one Volley GET. Its success listener parses the JSON array
 * into liveStreamGetterSetters, writes them to the database on a Needle background thread and,
 * back on the UI thread, opens EpgCategoryActivity and finishes. A failed request only shows a
 * toast, and this screen stays open.
 */
package com.garlalin.player.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Node;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class NewImportEpgActivity extends AppCompatActivity {
    /**
     * Created in onCreate before initiate runs, because initiate deletes and refills EPG rows
     * through it straight away.
     */
    private Database database;
    SharedPreferences prefManager;
    RelativeLayout root;
    String userName, password;
    /**
     * Holds the stored "automationEPG" value; only the exact string "true" makes a successful
     * import schedule the next one.
     */
    String CheckEPGAutomation = "";
    /**
     * Filled by the success listener and read by the background task that follows it.
     */
    ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters;

    /**
     * Empty until initiate sets it; get_live_streams appends "user=..." directly to it with no
     * separator added.
     */
    private String serverUrl = "";

    /**
     * Hands both strings to Node's floccinaucinihilipilification and returns its result; initiate
     * stores that result in serverUrl.
     */
    private String decodeSecret(String applicationName, String encryptedValue) {
        Node node = new Node();
        return node.floccinaucinihilipilification(applicationName, encryptedValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout myView = findViewById(R.id.main_layout);
        // Hides the status and navigation bars in sticky immersive mode; it is applied on every
        // resume so the bars are hidden again whenever the screen comes back to the front.
        myView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_import_epg_new);
        database = new Database(this);


        //BACKGROUND
        root = findViewById(R.id.rl_import_process);
        // "default" keeps the layout's own background; any other value is loaded as an image file
        // path.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }


        // initiate starts the network request, so the database and root view must already be set
        // up before this call.
        initiate();
        SetListener();
        windowManger();

    }

    private void SetListener() {
    }

    private void initiate() {


        // Must be set before get_live_streams, which builds its request URL from serverUrl.
        serverUrl = decodeSecret("qV2+FVOexekFRJnSrH7+grBNhOqLdUIHvjq1iGnE2+PWKEAM+HaVz/7iYLVdpmfMm7JuX2rS", "GWS3eDKYYoaZISBx");
        // The automation flag and the credentials come from two different preference stores;
        // missing entries fall back to empty strings, which are still sent as user and pass.
        CheckEPGAutomation = SharedPrefOthers.getLoginInstance(this).getUserData().getString("automationEPG", "");
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");

        // Existing EPG stream rows are removed before the download starts, so if the request fails
        // the table is left empty rather than holding the old list.
        database.DeleteEPG_Streams();
        get_live_streams(userName, password);


    }

    private void get_live_streams(String user, String pass) {
        // A fresh list per call, so streams from an earlier response are not added a second time.
        liveStreamGetterSetters = new ArrayList<>();

        // User and pass are URI-encoded, so characters such as & or = in them cannot split the
        // query string.
        StringRequest strRequest = new StringRequest(Request.Method.GET, serverUrl +
                "user=" + Uri.encode(user) + "&pass=" + Uri.encode(pass) + "&action=get_live_streams",
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                // optInt and optString fall back to 0 or "" when a key is missing,
                                // while getString and getInt throw JSONException. One missing
                                // required key in any element aborts the whole loop, and the catch
                                // below then skips both saving and navigation.
                                int num = c.optInt("num");
                                String name = c.optString("name");
                                String stream_type = c.getString("stream_type");
                                int stream_id = c.getInt("stream_id");
                                String stream_icon = c.getString("stream_icon");
                                int category_id = c.optInt("category_id");
                                String added = c.getString("added");
                                String epg_channel_id = c.optString("epg_channel_id");
                                int custom_sid = c.optInt("custom_sid");
                                String tv_archive = c.getString("tv_archive");
                                String direct_source = c.optString("direct_source");
                                String tv_archive_duration = c.getString("tv_archive_duration");

                                // Apostrophes are stripped from the name before it is stored, e.g.
                                // "Kid's TV" becomes "Kids TV"; other names are kept unchanged.
                                if (name.contains("'")) {
                                    String cleanName = name.replaceAll("'", "");
                                    liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, cleanName, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));

                                } else {
                                    liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, name, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));

                                }

                            }

                            // The database write runs off the main thread. thenDoUiRelatedWork
                            // runs on the UI thread only after doWork returns, so the next screen
                            // opens once all streams are stored.
                            Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                @Override protected Integer doWork() {
                                    database.addEPGStreams(liveStreamGetterSetters);
                                    return 0;
                                }

                                @Override protected void thenDoUiRelatedWork(Integer result) {
                                    Intent intent = new Intent(NewImportEpgActivity.this, EpgCategoryActivity.class);
                                    startActivity(intent);
                                    finish();

                                    // Schedules the next automatic import 1440 minutes (24 hours)
                                    // from now; e.g. at 08:00 it stores the epoch millis for 08:00
                                    // the next day.
                                    if (CheckEPGAutomation.equals("true"))
                                        SharedPrefOthers.getLoginInstance(NewImportEpgActivity.this).SaveEPGTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));

                                }
                            });




                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("call", "LoginException: " + e);
                        }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Checked first because NoConnectionError is a subclass of NetworkError and
                    // would otherwise fall into the next branch. If the device still has an active
                    // network, the message blames the server instead of the device.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) NewImportEpgActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(NewImportEpgActivity.this, "Server is not connected to internet.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NewImportEpgActivity.this, "Your device is not connected to internet.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(NewImportEpgActivity.this, "Your device is not connected to internet.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewImportEpgActivity.this, "Bad Request.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewImportEpgActivity.this, "Parse Error (because of invalid json or xml).",
                                Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewImportEpgActivity.this, "Out Of Memory Error.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(NewImportEpgActivity.this, "server couldn't find the authenticated request.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(NewImportEpgActivity.this, "Server is not responding.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewImportEpgActivity.this, "Connection timeout error",
                                Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(NewImportEpgActivity.this, "An unknown error occurred.",
                                Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(NewImportEpgActivity.this, "" + e,
                            Toast.LENGTH_SHORT).show();
                    Toast.makeText(NewImportEpgActivity.this, "Something Went Wrong. Please Try Again!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each attempt may wait 120000 ms, and one retry is allowed. With backoff multiplier 1.0,
        // Volley adds the full current timeout again for the retry, so the second attempt waits up
        // to 240000 ms.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));

        // The request goes onto the shared Volley queue; its listeners run later on the main
        // thread.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(strRequest);


    }


    private void windowManger() {
        Window window = getWindow();
        // Clears translucent status on API 19+. On API 21+, where setStatusBarColor exists, the
        // window draws the bar background in colorPrimaryDark.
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


}
