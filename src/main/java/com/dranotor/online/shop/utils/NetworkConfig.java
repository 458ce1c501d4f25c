/*
 * Reports whether the active network is connected, using the application context from Apps; a
 * missing ConnectivityManager or no active network both count as offline.
 */
package com.dranotor.online.shop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dranotor.online.shop.Apps;

public class NetworkConfig {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Apps.getAppsContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
