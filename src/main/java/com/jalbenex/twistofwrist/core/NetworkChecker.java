/*
 * Reads connectivity through TOWApplication.appContext, so callers pass no context, but that field
 * must be set before isOnline runs.
 */
package com.jalbenex.twistofwrist.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalbenex.twistofwrist.TOWApplication;

/**
 * Tells whether the device has a connected active network.
 */
public final class NetworkChecker {
    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) TOWApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }
}
