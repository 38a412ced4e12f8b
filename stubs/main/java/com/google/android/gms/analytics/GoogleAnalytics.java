// Stand-in for the Google Analytics SDK: the single analytics instance that makes trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger() {
        private volatile LogLevel level = LogLevel.WARNING;

        @Override
        public void setLogLevel(LogLevel level) {
            this.level = level;
        }

        @Override
        public LogLevel getLogLevel() {
            return level;
        }
    };

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The resource id names the tracker's configuration; this stand-in keeps every tracker local.
     */
    public Tracker newTracker(int configResId) {
        // The SDK reads the tracker's settings from this XML resource; here configResId is
        // ignored.
        return new Tracker(logger);
    }

    /**
     * Hits stay in their Tracker: there is no collection server to send them to.
     */
    public void dispatchLocalHits() {
    }

    public Logger getLogger() {
        return logger;
    }
}
