/*
 * Shows a daily free-bonus dialog once more than a day of elapsed real time has passed since a
 * launch time stored in preferences. A streak counter, also in preferences, grows when the gap is
 * under two days and otherwise drops back to 1. The streak sets how many of each bonus the dialog
 * offers. The OK button's BonusDismissListener adds those counts to GameStore. After the dialog is
 * shown, the stored time moves forward so the next bonus needs another full day.
 */
package com.jalbenex.twistofwrist;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalbenex.twistofwrist.core.Preferences;

public final class FreeBonusDialog {

    private static Preferences preferences;
    /**
     * One day in milliseconds (86,400,000). The dialog needs a gap of more than one interval, and
     * the streak continues only if the gap is under two.
     */
    private static int interval = 1000 * 60 * 60 * 24;

    public static void show(Context context) {

        // A new Preferences is built on every call and kept in the static field.
        preferences = new Preferences(context);

        // A stored 0 means no launch time has been saved yet. The current time is stored then, so
        // the first launch itself never passes the one-day check.
        if (preferences.getLong(context.getString(R.string.date_launch_realtime_sp)) == 0) {
            Long firstLaunch = SystemClock.elapsedRealtime();
            preferences.putLong(context.getString(R.string.date_launch_realtime_sp), firstLaunch);
        }

        Long currentLaunch = SystemClock.elapsedRealtime();
        Long dateLaunch = preferences.getLong(context.getString(R.string.date_launch_realtime_sp));
        // elapsedRealtime counts from boot, so after a reboot it can be below the stored value;
        // the stored value is then added to it.
        if (currentLaunch < dateLaunch)
            currentLaunch += dateLaunch;

        // Example: stored 1,000 and current 90,000,000 is past 86,401,000 but under 172,801,000,
        // so the streak goes up by one.
        if (currentLaunch > dateLaunch + interval) {
            int streak = preferences.getInt(context.getString(R.string.bonuses_streak));
            if (currentLaunch < dateLaunch + interval * 2)
                streak++;
            else
                streak = 1;

            preferences.putInt(context.getString(R.string.bonuses_streak), streak);

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Each bonus gets streak / 3, and the remainder goes first to speedCount, then to
            // timeCount. For example, streak 5 gives speedCount 2, timeCount 2, explosionCount 1.
            int speedCount = streak / 3, timeCount = streak / 3, explosionCount = streak / 3;
            if (streak % 3 == 1)
                speedCount++;
            else if (streak % 3 == 2)
            {
                speedCount++;
                timeCount++;
            }
            dialog.setContentView(R.layout.free_bonuses);
            // The dialog's height wraps its content.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            TextView messagePrefix = (TextView) dialog.findViewById(R.id.PrefixBonus);
            // Streak 1 shows only the prefix. Longer streaks append the streak number in bold,
            // enlarged HTML.
            if (streak == 1)
                messagePrefix.setText(context.getString(R.string.bonuses_message_prefix));
            else
                messagePrefix.setText(
                        Html.fromHtml(
                                context.getString(R.string.bonuses_message_prefix) +
                                context.getString(R.string.bonuses_message_middle) +
                                "<b><big>" +
                                streak +
                                "</big></b> " +
                                context.getString(R.string.bonuses_message_postfix)));
            TextView speedText =  (TextView) dialog.findViewById(R.id.SpeedBonusCount);
            speedText.setText(String.valueOf(speedCount));
            TextView timeText =  (TextView) dialog.findViewById(R.id.TimeBonusCount);
            // timeCount is 0 only for streak 1 and explosionCount is 0 for streaks 1 and 2; those
            // rows are hidden. speedCount is always at least 1.
            if (timeCount == 0)
                dialog.findViewById(R.id.TimeBonusLayout).setVisibility(View.GONE);
            else
                timeText.setText(String.valueOf(timeCount));
            TextView explosionText =  (TextView) dialog.findViewById(R.id.ExplosionBonusCount);
            if (explosionCount == 0)
                dialog.findViewById(R.id.ExplosionBonusLayout).setVisibility(View.GONE);
            else
                explosionText.setText(String.valueOf(explosionCount));
            Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok);
            // The counts are added to the store only when the OK button is clicked.
            dialogButton.setOnClickListener(new BonusDismissListener(speedCount, timeCount, explosionCount, dialog));
            dialog.show();

            // If the raw clock is still below the old stored time, the raw clock is saved rather
            // than the adjusted currentLaunch.
            if (SystemClock.elapsedRealtime() < dateLaunch)
                preferences.putLong(context.getString(R.string.date_launch_realtime_sp), SystemClock.elapsedRealtime());
            else
                preferences.putLong(context.getString(R.string.date_launch_realtime_sp), currentLaunch);
        }
    }
}
