/*
 * Stores one chosen server's details in the private VPNPreference file and reads them back as a
 * ServerFile. The editor is created once in the constructor and reused by every save.
 */
package com.garlalin.player.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlalin.player.GetterSetter.ServerFile;

public class SharedPreferenceVpn {
    private Context context;
    private SharedPreferences mPreference;
    private SharedPreferences.Editor mPrefEditor;

    private static final String APP_PREFS_NAME = "VPNPreference";

    private static final String SERVER_COUNTRY = "server_country";
    private static final String SERVER_OVPN_USER = "server_ovpn_user";
    private static final String SERVER_OVPN_PASSWORD = "server_ovpn_password";
    private static final String SERVER_FILE_URI = "server_file_uri";



    public SharedPreferenceVpn(Context context) {
        this.mPreference = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
        this.mPrefEditor = mPreference.edit();
        this.context = context;
    }

    public void saveServer(ServerFile serverFile){
        // The stored id is always 0, so getServer returns id 0 whatever id the saved server had.
        mPrefEditor.putInt("ID", 0);
        mPrefEditor.putString(SERVER_COUNTRY, serverFile.getCountryName());
        mPrefEditor.putString(SERVER_OVPN_USER, serverFile.getOvpnUserName());
        mPrefEditor.putString(SERVER_OVPN_PASSWORD, serverFile.getOvpnUserPassword());
        mPrefEditor.putString(SERVER_FILE_URI, serverFile.getFilePath());
        // commit writes to disk synchronously on the calling thread.
        mPrefEditor.commit();
    }

    public ServerFile getServer(){
        // Missing keys read back as empty strings and id 0. A null field saved earlier removes its
        // key, so it also reads back as an empty string.
        return new ServerFile(mPreference.getInt("ID", 0),
                mPreference.getString(SERVER_COUNTRY, ""),
                mPreference.getString(SERVER_OVPN_USER, ""),
                mPreference.getString(SERVER_OVPN_PASSWORD, ""),
                mPreference.getString(SERVER_FILE_URI, ""));
    }
}
