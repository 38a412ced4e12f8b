/*
 * Posts a status-bar notification showing msg under the app name, then vibrates for 300 ms and
 * plays the default notification sound. Tapping the notification opens TwistOfWristAndroid. Any
 * exception is logged under the class's simple name with the R.string.err text, not thrown to the
 * caller.
 */
package com.jalbenex.twistofwrist.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.jalbenex.twistofwrist.R;
import com.jalbenex.twistofwrist.TwistOfWristAndroid;

public class Notifier {
    public static void showNotification(final Context context, final String msg) {
        try {
            final long when = System.currentTimeMillis();
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final Notification notification = new Notification(R.drawable.icon, context.getString(R.string.app_name), when);
            final Intent notificationIntent = new Intent(context, TwistOfWristAndroid.class);
            // CLEAR_TOP with SINGLE_TOP brings back a running TwistOfWristAndroid instead of
            // stacking a new copy of it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notification.setLatestEventInfo(context, context.getString(R.string.app_name), msg, contentIntent);
            // AUTO_CANCEL removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // A fixed id of 0 makes each call replace the previous notification rather than add
            // another one.
            final int uniqueNotificationIntId = 0;
            nm.notify(uniqueNotificationIntId, notification);
            final Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
            // The sound has its own try, so a failure here is logged without undoing the
            // notification and vibration already issued.
            try {
                final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                final Ringtone r = RingtoneManager.getRingtone(context, soundUri);
                r.play();
            } catch (Exception e) {
                Log.e(Notifier.class.getSimpleName(), context.getString(R.string.err), e);
            }
        } catch (Exception e) {
            Log.e(Notifier.class.getSimpleName(), context.getString(R.string.err), e);
        }
    }
}
