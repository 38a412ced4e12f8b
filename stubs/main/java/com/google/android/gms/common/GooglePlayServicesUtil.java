// Stand-in for the Google Play services SDK: the availability check; the stand-in services are always present.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // This stub always returns SUCCESS, while the real check can report Play services as
        // missing, disabled or outdated.
        return ConnectionResult.SUCCESS;
    }
}
