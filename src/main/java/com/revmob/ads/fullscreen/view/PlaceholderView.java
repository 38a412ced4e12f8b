/*
 * A web-view ad surface that fills the FullscreenView contract. refreshImage does nothing because
 * there is no bitmap to swap. The constructors forward to AdWebView, with or without an ad type
 * and HTML.
 */
package com.revmob.ads.fullscreen.view;

import android.content.Context;

import com.revmob.internal.AdWebView;
import com.revmob.internal.AdWebViewListener;

public final class PlaceholderView extends AdWebView implements FullscreenView {
    @Override
    public final void refreshImage() {
    }

    public PlaceholderView(Context context, AdWebViewListener listener) {
        super(context, listener);
    }

    public PlaceholderView(Context context, String adType, String html, AdWebViewListener listener) {
        super(context, adType, html, listener);
    }
}
