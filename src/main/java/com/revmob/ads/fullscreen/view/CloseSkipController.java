/*
 * Handles every URL loaded by the ad content as a dismissal: a "#close" or "inneractive-skip"
 * suffix skips the ad, and any other URL counts as a click and returns false. Because
 * finishOnUiThread is empty here, closeAd only marks the ad dismissed and reports the click; it
 * runs no click task and does not finish the activity.
 */
package com.revmob.ads.fullscreen.view;

import com.revmob.ads.fullscreen.FullscreenActivity;
import com.revmob.internal.UrlHandler;

public final class CloseSkipController extends FullscreenController implements UrlHandler {
    public CloseSkipController(FullscreenActivity activity) {
        super(activity);
    }

    @Override
    public final boolean handleUrl(String url) {
        boolean shouldLoadUrl;
        if (url.endsWith("#close") || url.endsWith("inneractive-skip")) {
            shouldLoadUrl = skipAd();
        } else {
            closeAd();
            shouldLoadUrl = false;
        }

        return shouldLoadUrl;
    }

    @Override
    public final void finishOnUiThread() {
    }

    @Override
    public final void onPageFinished() {
        activity.onPageFinished();
    }
}
