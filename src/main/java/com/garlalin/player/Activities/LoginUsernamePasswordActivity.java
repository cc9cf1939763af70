/*
 * Signs a user in with a username and password against a remote endpoint and, on success, stores
 * the account and server details plus default player settings before opening the dashboard.
 * onCreate goes straight to the dashboard when a login is already stored; otherwise it builds the
 * view, initiate resolves the endpoint base and binds the views, and SetListener wires the
 * buttons. The submit button runs submitLogin, which checks the input and calls
 * LoginAccountServiceCall; that method shows a progress dialog and queues a Volley GET request
 * whose listeners turn each outcome into a toast. A refresh button wipes the local database, cache
 * and app data through the static delete helpers.
 */
package com.garlalin.player.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Node;

import java.io.File;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LoginUsernamePasswordActivity extends AppCompatActivity {
    EditText userName,password;
    Button btnOpenVpn,login,btnActivationCode,rl_bt_refresh;
    ProgressDialog loadingBar;
    LinearLayout root;
    /**
     * Empty until initiate runs; LoginAccountServiceCall appends the query string directly to it,
     * so it must already end where "user=" can follow.
     */
    private String apiBaseUrl = "";
    /**
     * Builds a new Node on every call and returns whatever its floccinaucinihilipilification
     * method gives for the two strings.
     */
    private String decryptConfigValue(String key, String encryptedValue) {
        Node node = new Node();
        return node.floccinaucinihilipilification(key, encryptedValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout mainLayout = findViewById(R.id.main_layout);
        // Re-applied on every resume, so system bars shown while another screen was in front are
        // hidden again; IMMERSIVE_STICKY lets a swipe show them briefly without clearing these
        // flags.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A stored login skips this screen: the dashboard starts and finishAffinity closes this
        // task's activities.
        if(SharedPrefManager.getLoginInstance(LoginUsernamePasswordActivity.this).isUserLogin()){
            startActivity(new Intent(LoginUsernamePasswordActivity.this, NewDashboardActivity.class));
            finishAffinity();
        }
        setContentView(R.layout.activity_login_username_password);
        root = findViewById(R.id.main_layout);
        // "default" means keep the layout's own background; any other value is read as a file
        // path, and Drawable.createFromPath returns null for a file it cannot decode, which clears
        // the background.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // initiate must run before SetListener and the focus request, because it is what assigns
        // the view fields they use.
        initiate();
        SetListener();
        windowManger();
        userName.requestFocus();
    }

    /**
     * Wires the four buttons: VPN opens VpnActivity on top of this screen, submit runs the login,
     * activation code swaps to LoginActivity and finishes this one, and refresh wipes local data.
     */
    private void SetListener() {
        btnOpenVpn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginUsernamePasswordActivity.this, VpnActivity.class);
                startActivity(intent);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        btnActivationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginUsernamePasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        rl_bt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters only for feedback: the database goes first, then the cache with
                // its toast, then everything else under the app's data directory.
                getApplicationContext().deleteDatabase("LPTV.db");
                deleteCache(LoginUsernamePasswordActivity.this);
                clearApplicationData();
            }
        });
    }
    /**
     * The parent of the cache directory is the app's data directory, so this walks every entry
     * there except "lib". Unlike deleteCache, an exception here is not caught.
     */
    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFiles(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Deletes only regular files, recursively; directories themselves are left in place, so the
     * tree survives empty. Returns true only if every file delete succeeded, and a null file
     * counts as success.
     */
    public static boolean deleteFiles(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes before the && so every child is still attempted
                    // after one fails; with the operands swapped, a single failure would skip the
                    // rest.
                    deletedAll = deleteFiles(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }
        return deletedAll;
    }

    /**
     * Any exception while deleting is printed and swallowed, and then the toast is skipped.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
            Toast.makeText(context, "Clear all cache", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children depth first, then the directory itself, since File.delete only removes
     * empty directories. It stops at the first failure and returns false, so later siblings stay;
     * a null or missing path also returns false.
     */
    public static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    private void initiate() {
        apiBaseUrl = decryptConfigValue("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");
        userName = findViewById(R.id.rl_email);
        password = findViewById(R.id.rl_remember_me);
        login = findViewById(R.id.rl_bt_submit);
        btnOpenVpn = findViewById(R.id.btnOpenVpn);
        btnActivationCode = findViewById(R.id.activation_code);
        rl_bt_refresh = findViewById(R.id.rl_bt_refresh);
        // One dialog is reused for every login attempt and shown again each time.
        loadingBar = new ProgressDialog(LoginUsernamePasswordActivity.this);
    }

    private void windowManger(){
        Window window = getWindow();

        // Clearing the translucent-status flag and drawing the bar background are what let
        // setStatusBarColor below take effect on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(LoginUsernamePasswordActivity.this, R.color.colorPrimaryDark));
        }
    }
    /**
     * Username is checked first, so only one toast shows at a time. Both checks reject only empty
     * text; whitespace-only input still reaches the request.
     */
    private void submitLogin() {

        String user = userName.getText().toString();
        String pass = password.getText().toString();

        if(user.isEmpty()){
            Toast.makeText(LoginUsernamePasswordActivity.this, "Please write your valid userName...", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(pass)){
            Toast.makeText(LoginUsernamePasswordActivity.this, "Please write your  password....", Toast.LENGTH_SHORT).show();
        }
        else{
            LoginAccountServiceCall(user, pass);
        }
    }

    private void LoginAccountServiceCall(String user, String pass) {
        // The dialog stays up until a response or error branch dismisses it; on success the screen
        // finishes instead.
        loadingBar.setMessage("Please wait while we are login your Account.....");
        loadingBar.setCanceledOnTouchOutside(false);
        loadingBar.show();

        // Uri.encode percent-escapes the credentials, so a '&' or '=' inside a password cannot
        // split the query into extra parameters.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl+"user="+Uri.encode(user)+"&pass="+Uri.encode(pass), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try
                {
                    // Any missing key or non-JSON body throws JSONException from here down and
                    // lands in the catch below, which reports a failed login.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject user_info = jsonObject.getJSONObject("user_info");
                    String auth = user_info.getString("auth");
                    // auth is compared as the string "1"; any other value, including "0", is
                    // treated as wrong credentials.
                    if(auth.equals("1")){
                        String username = user_info.getString("username");
                        String password = user_info.getString("password");
                        String message = user_info.getString("message");
                        String status = user_info.getString("status");
                        String exp_date = user_info.getString("exp_date");
                        String is_trial = user_info.getString("is_trial");
                        String active_cons = user_info.getString("active_cons");
                        String created_at = user_info.getString("created_at");
                        String max_connections = user_info.getString("max_connections");
                        JSONObject server_info = jsonObject.getJSONObject("server_info");
                        String url = server_info.getString("url");
                        String port = server_info.getString("port");
                        String https_port = server_info.getString("https_port");
                        String server_protocol = server_info.getString("server_protocol");
                        String rtmp_port = server_info.getString("rtmp_port");
                        String timezone = server_info.getString("timezone");
                        String timestamp_now = server_info.getString("timestamp_now");
                        String time_now = server_info.getString("time_now");

                        // Status is matched case-insensitively, so "banned" and "BANNED" both take
                        // this branch.
                        if (status.equalsIgnoreCase("Banned")) {
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Activation code is Banned!", Toast.LENGTH_SHORT).show();
                            loadingBar.dismiss();
                        } else if (status.equalsIgnoreCase("Disabled")) {
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Activation code is Disabled!", Toast.LENGTH_SHORT).show();
                            loadingBar.dismiss();
                        } else if (status.equalsIgnoreCase("Active")) {
                            String ExpireDate;
                            // exp_date is either the word "Unlimited", kept as is, a null or empty
                            // value shown as "No Expiry", or epoch seconds turned into a date by
                            // getDate.
                            if (exp_date.equalsIgnoreCase("Unlimited")){
                                ExpireDate = exp_date;
                            } else if (exp_date.equalsIgnoreCase("null") || exp_date.isEmpty()){
                                ExpireDate = "No Expiry";
                            } else{
                                ExpireDate = getDate(Long.parseLong(exp_date));
                            }
                            // A created_at that is not a number (empty, "null") leaves the date
                            // empty, which saveMarchentData does not store.
                            String createdDate = "";
                            try {
                                createdDate = getDate(Long.parseLong(created_at));
                            } catch (NumberFormatException ignored) {
                            }
                            SharedPrefManager.getLoginInstance(LoginUsernamePasswordActivity.this).saveMarchentData(username,password,message,auth,status,ExpireDate,is_trial,active_cons,createdDate,max_connections,url,port,https_port,server_protocol,rtmp_port,timezone,timestamp_now,time_now);

                            // The default of 0 makes the first login always pass the check below.
                            SharedPreferences sp = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                            long savedTimestamp = sp.getLong("savedTimestamp", 0L);

                            long currentTimestamp = Calendar.getInstance().getTimeInMillis();
                            // Once now passes the stored mark, the mark moves to 24 hours from
                            // now. A second login within that day leaves it unchanged, so it is
                            // refreshed at most once per day.
                            if(currentTimestamp > savedTimestamp){
                                Calendar cal = Calendar.getInstance();
                                cal.add(Calendar.DATE, 1);
                                long tomorrowTimestamp = cal.getTimeInMillis();
                                getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().putLong("savedTimestamp", tomorrowTimestamp).apply();
                            }

                            // Every successful login resets these player, storage, EPG and sort
                            // preferences to fixed defaults, overwriting whatever the user had
                            // chosen before.
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveUserAgent("TvStarIPTVPlayer");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setDirectory("/storage/emulated/0/Movies");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerLive("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerMovie("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerSeries("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerEPG("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerRecording("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveStreamFormat("native");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setTimeShiftEPG("0");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveTimeLineEPG("AllChannels");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveTimeFormat("12Hours");


                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveAutomationLiveVod("true");
                            // 1440 minutes is 86,400,000 ms, so the next live/VOD refresh is set
                            // 24 hours after this login; the EPG time below uses the same offset.
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).SaveLiveTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveAutomationEPG("true");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).SaveEPGTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));

                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setLiveSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setMovieSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setSeriesSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setSeriesCatSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setEpisodeSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setSeasonSort("Normal");

                            Intent intent = new Intent(LoginUsernamePasswordActivity.this, NewDashboardActivity.class);
                            // Tells the dashboard this start came from a fresh login rather than
                            // from the stored-login shortcut in onCreate.
                            intent.putExtra("isFromLogin", true);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else{
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Wrong Credential!", Toast.LENGTH_SHORT).show();
                        loadingBar.dismiss();
                    }
                }
                catch (JSONException exception){
                    Log.d("call", "LoginException: " + exception);
                    Log.d("response_login", exception + "-\n" + exception.getLocalizedMessage());
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Login Failed. Please try again!", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // first or the next branch would take it. It then uses the device's active network
                // to tell a server-side problem from a device with no network.
                try {if (error instanceof NoConnectionError) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = null;
                    if (cm != null) {
                        activeNetwork = cm.getActiveNetworkInfo();
                    }
                    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        loadingBar.dismiss();
                    } else {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        loadingBar.dismiss();
                    }
                } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null
                        && error.getCause().getMessage().contains("connection"))) {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                } else if (error.getCause() instanceof MalformedURLException) {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException
                        || error.getCause() instanceof XmlPullParserException) {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                } else if (error.getCause() instanceof OutOfMemoryError) {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                        || error.getCause() instanceof ConnectTimeoutException
                        || error.getCause() instanceof SocketException
                        || (error.getCause() != null && error.getCause().getMessage() != null
                        && error.getCause().getMessage().contains("Connection timed out"))) {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                } else {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                }
            }
            catch (Exception e){
                Toast.makeText(LoginUsernamePasswordActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                loadingBar.dismiss();
            }
            }
        });
        // 6000 ms first timeout, one retry, backoff multiplier 1: Volley adds timeout × multiplier
        // before retrying, so the second try waits 12000 ms, giving at most two attempts and about
        // 18 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1F));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Takes epoch seconds, not milliseconds, hence the ×1000. Calendar.getInstance uses the
     * default time zone, so 86400 gives "January  02, 1970" in UTC with English month names. The
     * pattern has two spaces after the month.
     */
    private String getDate(long milliseconds) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliseconds * 1000L);
        return DateFormat.format("MMMM  dd, yyyy", calendar).toString();
    }
}
