// Stand-in for the Vungle publisher SDK: plays a placeholder video ad in a plain dialog.
package com.vungle.publisher;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private volatile Context context;
    private volatile EventListener eventListener;
    private volatile boolean noFill = false;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /**
     * A null or empty app id leaves the SDK not initialized.
     */
    public void init(Context context, String appId) {
        this.context = (appId == null || appId.isEmpty()) ? null : context;
    }

    /**
     * Set only by a test's own call: with no ad to fill, playAd reports onAdUnavailable as when
     * not initialized.
     */
    public void setNoFill(boolean noFill) {
        this.noFill = noFill;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Shows the video ad dialog on the UI thread. Not initialized or with no fill, it posts onAdUnavailable to
     * the listener set by then.
     */
    public void playAd() {
        final Context ctx = context;
        if (ctx == null || noFill) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventListener listener = eventListener;
                    if (listener != null) {
                        listener.onAdUnavailable("not initialized");
                    }
                }
            });
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            showAd(ctx);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showAd(ctx);
                }
            });
        }
    }

    private void showAd(Context ctx) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        TextView text = new TextView(ctx);
        text.setText("Video ad");
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        Button close = new Button(ctx);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventListener listener = eventListener;
                if (listener != null) {
                    listener.onAdEnd();
                }
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.show();
        // Only onAdStart, onAdEnd and onAdUnavailable are ever sent, never onVideoView or
        // onCachedAdAvailable, unlike the real SDK, which reports watched and total video time
        // when a video ends.
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onAdStart();
        }
    }

    /**
     * Nothing to pause: the ad dialog belongs to the activity that showed it.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
