// Stand-in for the RevMob SDK: the activity hosting a fullscreen ad that its controllers drive.
package com.revmob.ads.fullscreen;

import android.app.Activity;
import android.view.View;

import com.revmob.RevMobAd;

public class FullscreenActivity extends Activity {
    public View adView;
    public RevMobAd revMobAd;
    public String clickUrl;

    /**
     * Nothing to record here: the controller's click task opens clickUrl and finishes.
     */
    public void onAdClicked() {
    }

    public void onAdClosed() {
        finish();
    }

    /**
     * The ad's page has loaded, so its view is shown.
     */
    public void onPageFinished() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }
}
