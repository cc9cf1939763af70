/*
 * Reports whether the device currently has a usable active network.
 */
package com.garlalin.player.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

    //Check Internet Connection
    public boolean netCheck(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        // With no active network the result is null and this returns false; a network that is
        // still connecting already counts as connected.
        boolean connected = nInfo != null && nInfo.isConnectedOrConnecting();
        return connected;
    }
}
