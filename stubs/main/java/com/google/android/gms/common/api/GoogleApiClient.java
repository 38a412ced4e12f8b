// Stand-in for the Google Play services SDK: a local sign-in client that keeps the player's scores and achievements.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private final Map<String, Long> bestScores = new HashMap<String, Long>();
    private final Set<String> unlockedAchievements = new HashSet<String>();
    private boolean connected = false;

    /**
     * The client needs nothing from the context: the player's data lives in this object.
     */
    public GoogleApiClient(Context context) {
    }

    public synchronized void registerConnectionCallbacks(ConnectionCallbacks listener) {
        if (!callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    public synchronized void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        if (!failedListeners.contains(listener)) {
            failedListeners.add(listener);
        }
    }

    /**
     * Signs in at once and tells every registered ConnectionCallbacks; does nothing when already connected.
     */
    public void connect() {
        List<ConnectionCallbacks> toNotify;
        synchronized (this) {
            if (connected) {
                return;
            }
            connected = true;
            toNotify = new ArrayList<ConnectionCallbacks>(callbacks);
        }
        // Callbacks run synchronously inside connect() with a null hint, and no registered
        // OnConnectionFailedListener is ever called, unlike the real client, which connects
        // asynchronously and can fail.
        for (ConnectionCallbacks c : toNotify) {
            c.onConnected(null);
        }
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Keeps the higher of the stored and the given score for the leaderboard.
     */
    public synchronized void recordScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    /**
     * The best score submitted to the leaderboard, or null if none was.
     */
    public synchronized Long getBestScore(String leaderboardId) {
        return bestScores.get(leaderboardId);
    }

    public synchronized void recordAchievement(String achievementId) {
        unlockedAchievements.add(achievementId);
    }

    /**
     * A copy of the ids of the achievements unlocked so far.
     */
    public synchronized Set<String> getUnlockedAchievements() {
        return new HashSet<String>(unlockedAchievements);
    }
}
