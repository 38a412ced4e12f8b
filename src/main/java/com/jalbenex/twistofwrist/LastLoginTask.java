/*
 * Background task that saves the current time, as epoch milliseconds in decimal text, under the
 * last-login preference key.
 */
package com.jalbenex.twistofwrist;

import android.os.AsyncTask;

import com.jalbenex.twistofwrist.core.Preferences;

import java.util.Date;

final class LastLoginTask extends AsyncTask {
    final GoogleApplication application;

    LastLoginTask(GoogleApplication application) {
        this.application = application;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        Preferences preferences = new Preferences(application);
        // It is stored as a string, so readers must parse it back into a long.
        preferences.putString(application.getString(R.string.last_login), "" + (new Date()).getTime());
        return null;
    }
}
