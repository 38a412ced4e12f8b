/*
 * Maps integer codes to fixed names for logs: service codes from ConnectionResult and activity
 * result codes from Activity. Both methods are plain switch lookups with no state, and an
 * unmatched code still yields a string, so callers never get null.
 */
package com.jalbenex.twistofwrist;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Readable names of the sign-in error codes, for SignInFailureReason.toString().
 */
final class SignInErrorCodes {
    /**
     * Only the twelve listed ConnectionResult constants get a bare name; any other value, for
     * example 99, falls to the default and gives "Unknown service error code 99".
     */
    static String serviceErrorCodeToString(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SUCCESS:
                return "SUCCESS";
            case ConnectionResult.SERVICE_MISSING:
                return "SERVICE_MISSING";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case ConnectionResult.SERVICE_DISABLED:
                return "SERVICE_DISABLED";
            case ConnectionResult.SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            case ConnectionResult.INVALID_ACCOUNT:
                return "INVALID_ACCOUNT";
            case ConnectionResult.RESOLUTION_REQUIRED:
                return "RESOLUTION_REQUIRED";
            case ConnectionResult.NETWORK_ERROR:
                return "NETWORK_ERROR";
            case ConnectionResult.INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case ConnectionResult.SERVICE_INVALID:
                return "SERVICE_INVALID";
            case ConnectionResult.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case ConnectionResult.LICENSE_CHECK_FAILED:
                return "LICENSE_CHECK_FAILED";
            default:
                return "Unknown service error code " + errorCode;
        }
    }

    /**
     * Used by GameHelper.onActivityResult; any code besides RESULT_OK and RESULT_CANCELED is
     * printed as its number, so 3 gives "3".
     */
    static String activityResultCodeToString(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                return "RESULT_OK";
            case Activity.RESULT_CANCELED:
                return "RESULT_CANCELED";
            default:
                return String.valueOf(resultCode);
        }
    }
}
