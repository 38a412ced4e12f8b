/*
 * Holds the dismiss logic shared by fullscreen ad controllers. A single dismissed flag lets only
 * the first call to closeAd or skipAd act. closeAd disables clicks on the ad view, reports a click
 * to the activity, then calls finishOnUiThread. On the UI thread, that method runs an AdClickTask
 * with the activity's click URL and finishes the activity when the task completes. skipAd only
 * reports a close, and both methods always return true.
 */
package com.revmob.ads.fullscreen.view;

import android.util.Log;

import com.revmob.ads.fullscreen.FullscreenActivity;
import com.revmob.internal.AdClickTask;
import com.revmob.internal.OnCompleteListener;

public class FullscreenController {
    protected final FullscreenActivity activity;
    protected boolean dismissed = false;

    public FullscreenController(FullscreenActivity activity) {
        this.activity = activity;
    }

    public final boolean closeAd() {
        // Saves the flag before it is set, so the finish step below still knows whether this was
        // the first dismissal.
        final boolean alreadyFinished = this.dismissed;

        if (!this.dismissed) {
            this.dismissed = true;
            activity.adView.setClickable(false);
            activity.onAdClicked();
        }

        // A second closeAd, or a closeAd after skipAd, skips both steps and just returns true.
        if (!alreadyFinished) {
            finishOnUiThread();
        }
        return true;
    }

    public final boolean skipAd() {
        if (!this.dismissed) {
            this.dismissed = true;
            activity.onAdClosed();
        }
        return true;
    }

    /**
     * Subclasses may override this. CloseSkipController replaces it with a no-op.
     */
    public void finishOnUiThread() {
        final FullscreenActivity activity = this.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                new AdClickTask(activity, activity.clickUrl, activity.revMobAd, new OnCompleteListener() {
                    @Override
                    public final void onComplete() {
                        Log.d("[RevMob]", "Closing Fullscreen activity");
                        activity.finish();
                    }
                }).execute();
            }
        });
    }
}
