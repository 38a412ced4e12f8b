// Stand-in for the Google Mobile Ads SDK: an interstitial that shows a house ad in a plain dialog (no ad network here).
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;
    private Dialog dialog;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads the house ad at once and tells the listener.
     */
    public void loadAd(AdRequest request) {
        // The request and ad unit id are ignored, and the listener hears onAdLoaded before loadAd
        // returns; the SDK loads asynchronously and throws IllegalStateException when no ad unit
        // id was set.
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad; does nothing when none is loaded or it is already showing. Must run on
     * the UI thread.
     */
    public void show() {
        if (!loaded || (dialog != null && dialog.isShowing())) {
            return;
        }
        final Dialog shown = new Dialog(context);
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shown.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        TextView text = new TextView(context);
        text.setText("Advertisement");
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
                dialog = null;
                loaded = false;
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        layout.addView(close);
        shown.setContentView(layout);
        dialog = shown;
        shown.show();
    }
}
