// Stand-in for the Google Analytics SDK: the logger whose level decides what the trackers log.
package com.google.android.gms.analytics;

public interface Logger {
    enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    void setLogLevel(LogLevel level);

    LogLevel getLogLevel();
}
