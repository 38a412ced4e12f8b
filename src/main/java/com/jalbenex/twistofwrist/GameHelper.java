/*
 * Owns a GoogleApiClient for Play Games sign-in and reports each outcome to the Callback passed to
 * setup. setup must run first, because the other client methods dereference apiClient and only
 * isSignedIn accepts it being null. connectOnStart decides whether onStart connects.
 * setConnectOnStart, signOut and beginUserInitiatedSignIn all change it, so a sign-out stays in
 * effect across later starts. Once connect runs, the client calls back into onConnected,
 * onConnectionSuspended and onConnectionFailed, which either notify the listener or reconnect.
 */
package com.jalbenex.twistofwrist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the Play Games client and tells the Callback handed to setup how sign-in ends:
 * onSignInSucceeded() when it succeeds, onSignInFailed() when it fails.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "GameHelper";
    private final Activity activity;
    private final int clientFlags;
    /**
     * Only gates the log line in onActivityResult.
     */
    private boolean debugLog = false;
    private boolean connectOnStart = true;
    private Callback listener;
    private GoogleApiClient apiClient;

    public GameHelper(Activity activity, int clientFlags) {
        this.activity = activity;
        this.clientFlags = clientFlags;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(Callback listener) {
        this.listener = listener;
        // Registering this instance for both callbacks is what routes connection outcomes to
        // listener.
        apiClient = new GoogleApiClient(activity);
        apiClient.registerConnectionCallbacks(this);
        apiClient.registerConnectionFailedListener(this);
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void onStart(Activity activity) {
        // The isConnected check keeps a repeated start from calling connect on a live client.
        if (connectOnStart && !apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    public void onStop() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * Sign-in here needs no resolution activity, so results only reach the debug log.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (debugLog) {
            Log.d(TAG, "onActivityResult " + requestCode + " " + SignInErrorCodes.activityResultCodeToString(responseCode));
        }
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public void signOut() {
        // Clearing the flag before disconnecting means later onStart calls leave the client
        // disconnected until beginUserInitiatedSignIn sets it again.
        connectOnStart = false;
        apiClient.disconnect();
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        connectOnStart = true;
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        listener.onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is retried at once, with no delay or limit.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Every failure is logged as a warning, not only in debug mode, and is then reported; no
        // resolution is attempted here.
        Log.w(TAG, new SignInFailureReason(result.getErrorCode()).toString());
        listener.onSignInFailed();
    }
}
