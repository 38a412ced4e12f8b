// Stand-in for the Crashlytics SDK: crash reporting is off here, so start does nothing.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void start(Context context) {
    }
}
