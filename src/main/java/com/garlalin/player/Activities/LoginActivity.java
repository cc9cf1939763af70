/*
 * Signs a user in with an activation code and, on success, stores the account and server details
 * plus default player settings, then opens the dashboard. onCreate goes straight to the dashboard
 * when a login is already stored. Otherwise the login button sends the code in a single GET
 * request built on apiBaseUrl. The response listener checks user_info.auth and status, turns
 * epoch-second dates into text, saves everything through SharedPrefManager and SharedPrefOthers,
 * and sets the catalogue refresh time. Rejections, parse failures and network errors go through
 * refuse, which shows a Toast and hides the progress dialog.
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
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.garlalin.player.BaseUrl.APIUrls;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Node;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activation-code login, where every logout returns. The code goes to the same API entry as
 * the username/password login, as the user, with APIUrls.ActiveCodePass as the password; the
 * answer is handled as LoginUsernamePasswordActivity handles it.
 */
public class LoginActivity extends AppCompatActivity {
    EditText activationCode;
    Button login, btnUsernamePassword, btnOpenVpn;
    ProgressDialog loadingBar;
    LinearLayout root;
    /**
     * Set once in onCreate and left empty when onCreate returns early for a stored login.
     * loginServiceCall appends its query parameters directly after it, with no separator.
     */
    private String apiBaseUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before any setContentView, so it comes ahead of the stored-login check as
        // well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A stored login skips this screen, as it does the username/password login.
        if (SharedPrefManager.getLoginInstance(this).isUserLogin()) {
            startActivity(new Intent(this, NewDashboardActivity.class));
            // finishAffinity closes this activity and those below it in the same task, so Back
            // from the dashboard does not return to a login screen.
            finishAffinity();
            return;
        }
        setContentView(R.layout.activity_login);
        root = findViewById(R.id.main_layout);
        // The same background rule as the other screens: any value other than "default" is a file
        // path.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // The same encoded login endpoint as LoginUsernamePasswordActivity, decoded by the app.
        apiBaseUrl = new Node().floccinaucinihilipilification("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx");
        activationCode = findViewById(R.id.et_activation_code);
        login = findViewById(R.id.bt_login);
        btnUsernamePassword = findViewById(R.id.bt_username_password);
        btnOpenVpn = findViewById(R.id.btnOpenVpn);
        loadingBar = new ProgressDialog(this);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = activationCode.getText().toString();
                // Only an empty field is rejected; a code made of spaces is sent as typed.
                if (code.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please write your activation code...", Toast.LENGTH_SHORT).show();
                } else {
                    loginServiceCall(code);
                }
            }
        });
        btnUsernamePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LoginUsernamePasswordActivity.class));
                // finish removes this screen, so Back from the username/password screen does not
                // come back here.
                finish();
            }
        });
        btnOpenVpn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VPN screen opens on top of this one, which stays so the login can continue
                // afterwards.
                startActivity(new Intent(LoginActivity.this, VpnActivity.class));
            }
        });
        activationCode.requestFocus();
    }

    private void loginServiceCall(String code) {
        loadingBar.setMessage("Please wait while we are login your Account.....");
        // Touches outside the dialog don't dismiss it; refuse and the success path both hide it.
        loadingBar.setCanceledOnTouchOutside(false);
        loadingBar.show();

        // The code travels as the user parameter and the fixed APIUrls.ActiveCodePass as pass,
        // both passed through Uri.encode; for example, the code "AB 12" is sent as user=AB%2012.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + Uri.encode(code) + "&pass=" + Uri.encode(APIUrls.ActiveCodePass), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject user_info = jsonObject.getJSONObject("user_info");
                    String auth = user_info.getString("auth");
                    // auth arrives as a string, and anything but "1" counts as wrong credentials.
                    // Every field below is read with getString, so a missing key throws
                    // JSONException and ends in the login-failed Toast.
                    if (auth.equals("1")) {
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

                        // Only these three statuses are handled. Any other value, such as
                        // "Expired", matches no branch: nothing is saved, no Toast appears and
                        // loadingBar stays shown.
                        if (status.equalsIgnoreCase("Banned")) {
                            refuse("Activation code is Banned!");
                        } else if (status.equalsIgnoreCase("Disabled")) {
                            refuse("Activation code is Disabled!");
                        } else if (status.equalsIgnoreCase("Active")) {
                            String ExpireDate;
                            // "Unlimited" is kept as text, "null" or an empty value becomes "No
                            // Expiry", and anything else is read as epoch seconds and formatted by
                            // getDate.
                            if (exp_date.equalsIgnoreCase("Unlimited")) {
                                ExpireDate = exp_date;
                            } else if (exp_date.equalsIgnoreCase("null") || exp_date.isEmpty()) {
                                ExpireDate = "No Expiry";
                            } else {
                                ExpireDate = getDate(Long.parseLong(exp_date));
                            }
                            // A created_at that is not a number (empty, "null") leaves the date
                            // empty, which saveMarchentData does not store.
                            String createdDate = "";
                            try {
                                createdDate = getDate(Long.parseLong(created_at));
                            } catch (NumberFormatException ignored) {
                            }
                            // The formatted dates are stored, not the raw epoch values. The
                            // argument order must match saveMarchentData's parameter list, because
                            // every argument is a String and a swap would still compile.
                            SharedPrefManager.getLoginInstance(LoginActivity.this).saveMarchentData(username, password, message, auth, status, ExpireDate, is_trial, active_cons, createdDate, max_connections, url, port, https_port, server_protocol, rtmp_port, timezone, timestamp_now, time_now);

                            // The catalogue refresh time: one day ahead once the stored one has passed.
                            SharedPreferences sp = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                            // Reads 0 when the key was never stored, so the first login always
                            // sets the time. If the stored time still lies ahead, for example
                            // after a second login within the day, it is left unchanged rather
                            // than pushed forward.
                            long savedTimestamp = sp.getLong("savedTimestamp", 0L);
                            if (Calendar.getInstance().getTimeInMillis() > savedTimestamp) {
                                Calendar cal = Calendar.getInstance();
                                cal.add(Calendar.DATE, 1);
                                sp.edit().putLong("savedTimestamp", cal.getTimeInMillis()).apply();
                            }

                            // The same defaults as the username/password login writes.
                            SharedPrefOthers others = SharedPrefOthers.getLoginInstance(LoginActivity.this);
                            others.saveUserAgent("TvStarIPTVPlayer");
                            others.setDirectory("/storage/emulated/0/Movies");
                            others.savePlayerLive("Build-In Player");
                            others.savePlayerMovie("Build-In Player");
                            others.savePlayerSeries("Build-In Player");
                            others.savePlayerEPG("Build-In Player");
                            others.savePlayerRecording("Build-In Player");
                            others.saveStreamFormat("native");
                            others.setTimeShiftEPG("0");
                            others.saveTimeLineEPG("AllChannels");
                            others.saveTimeFormat("12Hours");
                            others.saveAutomationLiveVod("true");
                            // 1440 minutes is 24 hours, so both stored times land 86,400,000 ms
                            // after this login; the EPG one below follows the same rule.
                            others.SaveLiveTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                            others.saveAutomationEPG("true");
                            others.SaveEPGTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                            others.setLiveSort("Normal");
                            others.setMovieSort("Normal");
                            others.setSeriesSort("Normal");
                            others.setSeriesCatSort("Normal");
                            others.setEpisodeSort("Normal");
                            others.setSeasonSort("Normal");

                            Intent intent = new Intent(LoginActivity.this, NewDashboardActivity.class);
                            intent.putExtra("isFromLogin", true);
                            startActivity(intent);
                            // Dismissed before finish, because a dialog still showing when its
                            // activity is destroyed leaks its window.
                            loadingBar.dismiss();
                            finish();
                        }
                    } else {
                        refuse("Wrong Credential!");
                    }
                } catch (JSONException exception) {
                    Log.d("call", "LoginException: " + exception);
                    refuse("Login Failed. Please try again!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // NoConnectionError is a subclass of Volley's NetworkError, so it must be
                    // tested first. ConnectivityManager then tells a device with no active network
                    // apart from one whose server could not be reached.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            refuse("Server is not connected to internet.");
                        } else {
                            refuse("Your device is not connected to internet.");
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (Objects.requireNonNull(error.getCause()).getMessage() != null
                            && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        refuse("Your device is not connected to internet.");
                    } else if (error.getCause() instanceof MalformedURLException) {
                        refuse("Bad Request.");
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        refuse("Parse Error (because of invalid json or xml).");
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        refuse("Out Of Memory Error.");
                    } else if (error instanceof AuthFailureError) {
                        refuse("server couldn't find the authenticated request.");
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        refuse("Server is not responding.");
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        refuse("Connection timeout error");
                    } else {
                        refuse("An unknown error occurred.");
                    }
                } catch (Exception e) {
                    // Also catches the exception thrown while classifying an error that has no
                    // cause.
                    refuse("Something Went Wrong. Please Try Again!");
                }
            }
        });
        // 6 s timeout with one retry. Volley doubles the timeout for the retry at multiplier 1, so
        // about 18 s can pass before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1F));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void refuse(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
        // Each refusal hides the progress dialog as well as showing the message, so the login
        // button can be used again.
        loadingBar.dismiss();
    }

    /** exp_date and created_at come in epoch seconds. */
    private String getDate(long seconds) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // Seconds are turned into milliseconds in long arithmetic; for example, 86400 becomes
        // 86,400,000. The pattern gives the full month name followed by two spaces, a two-digit
        // day and the year.
        calendar.setTimeInMillis(seconds * 1000L);
        return DateFormat.format("MMMM  dd, yyyy", calendar).toString();
    }
}
