// Stand-in for the Google Analytics SDK: a tracker that keeps every hit sent to it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Logger logger;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;
    private String appId;
    private boolean autoActivityTracking = false;

    Tracker(Logger logger) {
        this.logger = logger;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Only remembered: this stand-in has no activity hooks to send screen views from.
     */
    public synchronized void enableAutoActivityTracking(boolean enabled) {
        this.autoActivityTracking = enabled;
    }

    /**
     * Keeps a copy of the hit, with the current screen name ("&cd") and app id ("&aid") added
     * when set.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        if (appId != null && !hit.containsKey("&aid")) {
            hit.put("&aid", appId);
        }
        // Hits are only kept in memory and never leave the device, unlike the real Tracker, which
        // dispatches them to Google Analytics.
        hits.add(Collections.unmodifiableMap(hit));
        if (logger.getLogLevel() == Logger.LogLevel.VERBOSE) {
            Log.v("GAv4", "Hit: " + hit);
        }
    }

    /**
     * A copy of the hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
