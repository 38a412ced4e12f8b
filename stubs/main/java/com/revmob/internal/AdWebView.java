// Stand-in for the RevMob SDK: a web view for ad HTML that hands its URLs and page loads to a listener.
package com.revmob.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebView extends WebView {
    protected final String adType;

    public AdWebView(Context context, AdWebViewListener listener) {
        this(context, null, listener);
    }

    public AdWebView(Context context, String adType, String html, AdWebViewListener listener) {
        this(context, adType, listener);
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private AdWebView(Context context, String adType, final AdWebViewListener listener) {
        super(context);
        this.adType = adType;
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener != null && !listener.handleUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished();
                }
            }
        });
    }
}
