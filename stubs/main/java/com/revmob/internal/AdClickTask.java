// Stand-in for the RevMob SDK: opens an ad's click URL, then tells the listener on the UI thread.
package com.revmob.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.revmob.RevMobAd;

public class AdClickTask extends AsyncTask<Void, Void, Uri> {
    private final Activity activity;
    private final String url;
    private final RevMobAd ad;
    private final OnCompleteListener listener;

    public AdClickTask(Activity activity, String url, RevMobAd ad, OnCompleteListener listener) {
        this.activity = activity;
        this.url = url;
        this.ad = ad;
        this.listener = listener;
    }

    /**
     * Parses the click URL; a null or empty URL opens nothing.
     */
    @Override
    protected Uri doInBackground(Void... params) {
        return (url == null || url.isEmpty()) ? null : Uri.parse(url);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (uri != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Log.w("[RevMob]", "No activity to open " + uri, e);
            }
        }
        if (listener != null) {
            listener.onComplete();
        }
    }
}
