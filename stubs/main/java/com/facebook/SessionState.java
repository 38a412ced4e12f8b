// Stand-in for the Facebook SDK 3: the states of a login session.
package com.facebook;

public enum SessionState {
    /**
     * Lacks the SDK's CREATED_TOKEN_LOADED, OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED states.
     */
    CREATED, OPENING, OPENED, CLOSED
}
