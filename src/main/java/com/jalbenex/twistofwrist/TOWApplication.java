/*
 * Process-wide setup that runs before any activity. It stores the application context in a static
 * field and installs libGDX file access. It schedules a repeating broadcast to Alarm and flushes
 * pending analytics hits. getTracker builds analytics trackers on first request and caches one per
 * TrackerName.
 */
package com.jalbenex.twistofwrist;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.jalbenex.twistofwrist.core.alarm.Alarm;

import java.util.HashMap;

public class TOWApplication extends Application {

    public enum TrackerName {
        APP_TRACKER,
        GAME_TRACKER,
    }

    /**
     * Static so code without a Context can reach it; it is null until onCreate has run.
     */
    public static Context appContext;
    /**
     * Accessed only inside the synchronized getTracker, so concurrent first requests do not create
     * two trackers for one name.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The alarm may start a process with no activity; the save file needs libGDX's files.
        Gdx.files = new DefaultAndroidFiles(getAssets(), this, true);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, Alarm.class);
        // With the same request code and FLAG_UPDATE_CURRENT, a later process start gets the
        // matching PendingIntent, and setRepeating replaces the earlier alarm instead of adding a
        // second one.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires about 100 ms after startup, then every four days of elapsed time counted from
        // boot, waking the device if it is asleep.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 100, AlarmManager.INTERVAL_DAY * 4, sender);
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
    }

    /**
     * Returns the {@link Tracker} for the given name, creating it on first use.
     */
    final synchronized Tracker getTracker(TrackerName trackerId) {
        // APP_TRACKER uses the app_tracker XML config, and any other name uses game_tracker.
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);
            } else {
                t = analytics.newTracker(R.xml.game_tracker);
            }
            t.enableAutoActivityTracking(true);
            // dont forget to set app id
            t.setAppId("UA-00000000-0");
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }
}
