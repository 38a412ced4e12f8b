/*
 * Keeps the TOWTwitter passed at construction and hands it to the static loginToTwitter when the
 * task executes; arguments given to execute are ignored.
 */
package com.jalbenex.twistofwrist;

import android.os.AsyncTask;

/**
 * Runs TOWTwitter.loginToTwitter off the UI thread and returns nothing.
 */
final class TwitterLoginTask extends AsyncTask {
    final TOWTwitter twitter;

    TwitterLoginTask(TOWTwitter twitter) {
        super();
        this.twitter = twitter;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        TOWTwitter.loginToTwitter(twitter);

        return null;
    }
}
