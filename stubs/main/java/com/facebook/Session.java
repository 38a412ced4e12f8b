// Stand-in for the Facebook SDK 3: the login session; it opens at once, there is no login server here.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private volatile SessionState state = SessionState.CREATED;

    private Session() {
    }

    /**
     * Opens the active session and reports OPENED to the callback. Without login UI it opens only
     * a session opened before, and otherwise returns null.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session;
        synchronized (Session.class) {
            if (activeSession == null || activeSession.state == SessionState.CLOSED) {
                if (!allowLoginUI) {
                    return null;
                }
                activeSession = new Session();
                activeSession.state = SessionState.OPENING;
            }
            session = activeSession;
            session.state = SessionState.OPENED;
        }
        // The SDK reports state changes later through a handler; this stub calls the callback
        // synchronously before returning, and close never calls it again with CLOSED.
        if (callback != null) {
            callback.call(session, SessionState.OPENED, null);
        }
        return session;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    /**
     * Closes the session, as a logout or an expired token does.
     */
    public void close() {
        state = SessionState.CLOSED;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    /**
     * Sessions open without a login activity, so no result belongs to them: returns false.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
