/*
 * Decides how URLs loaded by the ad's web content are handled: a "#close" suffix skips the ad, a
 * "#click" suffix dismisses it as a click, and any other URL returns true. The suffix cases return
 * whatever skipAd or closeAd returns.
 */
package com.revmob.ads.fullscreen.view;

import com.revmob.ads.fullscreen.FullscreenActivity;
import com.revmob.internal.UrlHandler;

public final class ClickController extends FullscreenController implements UrlHandler {
    public ClickController(FullscreenActivity activity) {
        super(activity);
    }

    @Override
    public final boolean handleUrl(String url) {
        boolean shouldLoadUrl;
        if (url.endsWith("#close")) {
            shouldLoadUrl = skipAd();
        } else if (url.endsWith("#click")) {
            shouldLoadUrl = closeAd();
        } else {
            shouldLoadUrl = true;
        }
        return shouldLoadUrl;
    }

    @Override
    public final void onPageFinished() {
        activity.onPageFinished();
    }
}
