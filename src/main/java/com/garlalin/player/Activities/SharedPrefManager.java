/*
 * Keeps one process-wide handle on the private preferences file "shared_pref", which holds login
 * and server data. getLoginInstance creates it on first call. saveMarchentData writes the account
 * fields, isUserLogin reads back the username, logout clears the file, and getUserData hands the
 * live preferences to readers such as SeriesDetailActivity. SharedPrefOthers opens the same file
 * name, so its settings share this file.
 */
package com.garlalin.player.Activities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    private static final String Shared = "shared_pref";

    private static SharedPrefManager mInstance;
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;

    /**
     * The method is synchronized so two threads calling at once cannot build two instances. Only
     * the first caller's context is used to open the file.
     */
    public static synchronized SharedPrefManager getLoginInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    private SharedPrefManager(Context context) {
        sharedPrefs = context.getSharedPreferences(Shared, Context.MODE_PRIVATE);
    }

    //this method checks whether the user is already logged in or not
    public boolean isUserLogin() {
        // The user counts as logged in when a non-empty username is stored; saveMarchentData never
        // writes an empty one.
        String username = sharedPrefs.getString("username", "");
        if (username.equals(""))
            return false;
        else
            return true;
    }

    /**
     * clear removes every key in the file, including the settings SharedPrefOthers writes there,
     * not only the login fields.
     */
    public void logout() {
        editor = sharedPrefs.edit();
        editor.clear();
        editor.apply();
    }

    public SharedPreferences getUserData() {
        return sharedPrefs;
    }

    /**
     * Each argument must be non-null, because equalsIgnoreCase is called on it. Empty values are
     * skipped and keep the value stored before: saving with an empty password after a login leaves
     * the old password in place. All puts go out together in the one apply at the end.
     */
    public void saveMarchentData(String username, String password, String message, String auth, String status,
                                 String exp_date, String is_trial, String active_cons, String created_at, String max_connections,
                                 String url, String port, String https_port, String server_protocol, String rtmp_port,
                                 String timezone, String timestamp_now, String time_now) {
        editor = sharedPrefs.edit();

        if (!username.equalsIgnoreCase("")) {
            editor.putString("username", username);
        }

        if (!password.equalsIgnoreCase("")) {
            editor.putString("password", password);
        }

        if (!message.equalsIgnoreCase("")) {
            editor.putString("message", message);
        }

        if (!auth.equalsIgnoreCase("")) {
            editor.putString("auth", auth);
        }

        if (!status.equalsIgnoreCase("")) {
            editor.putString("status", status);
        }

        if (!exp_date.equalsIgnoreCase("")) {
            editor.putString("exp_date", exp_date);
        }

        if (!is_trial.equalsIgnoreCase("")) {
            editor.putString("is_trial", is_trial);
        }

        if (!active_cons.equalsIgnoreCase("")) {
            editor.putString("active_cons", active_cons);
        }

        if (!created_at.equalsIgnoreCase("")) {
            editor.putString("created_at", created_at);
        }

        if (!max_connections.equalsIgnoreCase("")) {
            editor.putString("max_connections", max_connections);
        }

        if (!url.equalsIgnoreCase("")) {
            editor.putString("url", url);
        }

        if (!port.equalsIgnoreCase("")) {
            editor.putString("port", port);
        }

        if (!https_port.equalsIgnoreCase("")) {
            editor.putString("https_port", https_port);
        }

        if (!server_protocol.equalsIgnoreCase("")) {
            editor.putString("server_protocol", server_protocol);
        }

        if (!rtmp_port.equalsIgnoreCase("")) {
            editor.putString("rtmp_port", rtmp_port);
        }

        if (!timezone.equalsIgnoreCase("")) {
            editor.putString("timezone", timezone);
        }

        if (!timestamp_now.equalsIgnoreCase("")) {
            editor.putString("timestamp_now", timestamp_now);
        }

        if (!time_now.equalsIgnoreCase("")) {
            editor.putString("time_now", time_now);
        }



        editor.apply();
    }
}
