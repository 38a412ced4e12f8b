/*
 * Counts app launches and shows a rating prompt once enough launches and time have passed. Each
 * call first checks the stored don't-show-again flag, then increments the launch count and records
 * the first-launch time in Preferences. A dialog with three buttons is built only when both limits
 * are met. Rating or declining sets the flag, which stops all later counting and prompting.
 * Remind-me-later only dismisses the dialog, so it can show again on the next call.
 */
package com.jalbenex.twistofwrist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbenex.twistofwrist.core.Preferences;

public final class AppRater {

    /**
     * Static so the click listeners can reach it; each call to showRateDialogIfDue replaces it
     * with a new instance.
     */
    static Preferences preferences;

    public static void showRateDialogIfDue(final Context context) {
        preferences = new Preferences(context);
        // Once the flag is true, nothing is counted or shown again.
        if (!preferences.getBoolean(context.getString(R.string.dont_show_again_sp))) {
            long launchCount = preferences.getLong(context.getString(R.string.launch_count));
            launchCount++;
            preferences.putLong(context.getString(R.string.launch_count), launchCount);

            // A stored 0 is treated as no first launch recorded, so the current time is saved on
            // the first call that sees it.
            Long firstLaunch = preferences.getLong(context.getString(R.string.date_first_launch_sp));
            if (firstLaunch == 0) {
                firstLaunch = System.currentTimeMillis();
                preferences.putLong(context.getString(R.string.date_first_launch_sp), firstLaunch);
            }

            // Both limits must hold: at least three calls, and 1000*60*60*24*2 = 172,800,000 ms
            // (two days) since the first launch. For example, a third call made one day after the
            // first shows nothing.
            if (launchCount >= 3) {
                if (System.currentTimeMillis() >= firstLaunch +
                        (1000 * 60 * 60 * 24 * 2)) {
                    final Dialog dialog = new Dialog(context);
                    dialog.setTitle(context.getString(R.string.rate_title) + context.getString(R.string.play_app_name));
                    LinearLayout ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    TextView tv = new TextView(context);
                    tv.setText(context.getString(R.string.rate_message_prefix) + context.getString(R.string.play_app_name) + context.getString(R.string.rate_message_postfix));
                    // Plain pixel values, not scaled for screen density.
                    tv.setWidth(240);
                    tv.setPadding(4, 0, 4, 10);
                    ll.addView(tv);
                    Button b1 = new Button(context);
                    b1.setText(context.getString(R.string.rate_title) + context.getString(R.string.play_app_name));
                    // The rate button opens the store and then sets the flag, so the prompt never
                    // returns.
                    b1.setOnClickListener(new OnClickListener() {
                        public final void onClick(View v) {
                            // Opens the app's store page (store URL and package name from resources) through a plain VIEW intent.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.marget_url) + context.getString(R.string.play_app_pname))));
                            preferences.putBoolean(context.getString(R.string.dont_show_again_sp), true);
                            dialog.dismiss();
                        }
                    });
                    ll.addView(b1);
                    Button b2 = new Button(context);
                    b2.setText(context.getString(R.string.remind_me_later));
                    // Only dismisses; no flag is written, so the dialog can show again on the next
                    // qualifying call.
                    b2.setOnClickListener(new OnClickListener() {
                        public final void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ll.addView(b2);
                    Button b3 = new Button(context);
                    b3.setText(context.getString(R.string.no_thanks));
                    // Declining sets the same flag as rating does.
                    b3.setOnClickListener(new OnClickListener() {
                        public final void onClick(View v) {
                            preferences.putBoolean(context.getString(R.string.dont_show_again_sp), true);
                            dialog.dismiss();
                        }
                    });
                    ll.addView(b3);
                    dialog.setContentView(ll);
                    dialog.show();
                }
            }
        }
    }
}
