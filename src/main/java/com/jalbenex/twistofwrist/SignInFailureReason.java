/*
 * Holds a service error code and an optional activity result code, and prints both in readable
 * form through SignInErrorCodes.
 */
package com.jalbenex.twistofwrist;

public final class SignInFailureReason {
    int serviceErrorCode = 0;
    /**
     * -100 means there is no activity result. The one-argument constructor passes it, and toString
     * then leaves that part out.
     */
    int activityResultCode = -100;

    public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
        this.serviceErrorCode = serviceErrorCode;
        this.activityResultCode = activityResultCode;
    }

    public SignInFailureReason(int serviceErrorCode) {
        this(serviceErrorCode, -100);
    }

    @Override
    public final String toString() {
        return "SignInFailureReason(serviceErrorCode:" +
                SignInErrorCodes.serviceErrorCodeToString(this.serviceErrorCode) +
                (activityResultCode == -100 ? ")" : ",activityResultCode:" + SignInErrorCodes.activityResultCodeToString(activityResultCode) + ")");
    }
}
