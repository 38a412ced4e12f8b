/*
 * Tests the idle reminder under Robolectric. Application start schedules a repeating alarm that
 * broadcasts to Alarm. When the alarm fires, a notification is posted only if the stored last
 * login is more than four days old, and a local "update_receiver" broadcast is sent either way.
 * The tests fake idle time by rewriting the last login, fire the alarm's PendingIntent, drain the
 * main looper, and then read back the posted notification, the save file and the broadcast count.
 */
package com.jalbenex.twistofwrist;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import com.badlogic.gdx.Gdx;
import com.jalbenex.twistofwrist.core.Preferences;
import com.jalbenex.twistofwrist.core.alarm.Alarm;
import com.jalbenex.twistofwrist.host.GameHost;
import com.jalbenex.twistofwrist.storage.SaveFile;
import com.jalbenex.twistofwrist.store.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * All idle spans below are multiples of this one-day interval in milliseconds.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The key is read from the string resource, so the test writes the same preference the game
     * reads.
     */
    private final String lastLogin = app.getString(R.string.last_login);
    /**
     * Counts "update_receiver" broadcasts for this test instance; the receiver increments it on
     * the main looper while fire drains it.
     */
    private int updates;

    @Test
    public void appStartSchedulesAlarmEveryFourDays() {
        // This test makes no start() call, because the alarm exists once Robolectric has created
        // the application.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(4 * DAY, alarm.interval);
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(Alarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmAfterFourIdleDaysReminds() throws Exception {
        start();
        List<String> phrases = Arrays.asList(app.getString(R.string.phrase_0), app.getString(R.string.phrase_1),
                app.getString(R.string.phrase_2), app.getString(R.string.phrase_3));
        // Baseline for the running bonus total; each round compares against it and then advances
        // it.
        int bonuses = savedBonuses();
        // Each round idles five days, past the four-day boundary, so every fire must post.
        for (int i = 1; i <= 14; i++) {
            Notification notification = fire(5 * DAY);
            String phrase = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertTrue(phrases.contains(phrase));
            int added = savedBonuses() - bonuses;
            // Only the second phrase may grant bonuses, adding 0 to 6 to the saved total; every
            // other phrase must leave the save unchanged.
            assertTrue(phrase.equals(phrases.get(1)) ? added >= 0 && added <= 6 : added == 0);
            bonuses += added;
            // Exactly one broadcast per fire, so after round i the count is i.
            assertEquals(i, updates);
        }
        // An extra fire checks where tapping the notification leads and how long the device
        // vibrates.
        Notification notification = fire(5 * DAY);
        assertEquals(TwistOfWristAndroid.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void fourIdleDaysAreTheBoundary() throws Exception {
        start();
        // One minute short of four days posts nothing, yet the broadcast is still counted.
        assertNull(fire(4 * DAY - 60000));
        assertEquals(1, updates);
        // One minute past four days posts a notification.
        assertTrue(fire(4 * DAY + 60000) != null);
        assertEquals(2, updates);
    }

    @Test
    public void bonusDrawWorksInAProcessWithoutTheGame() throws Exception {
        // a fresh process: the application starts, no activity
        Gdx.files = null;
        // Clearing Gdx.files and re-running onCreate gives a process with no game running, so the
        // alarm path must set up file access by itself, which the later exists() check confirms.
        app.onCreate();
        listen();
        String phrase = app.getString(R.string.phrase_1);
        int fired = 0;
        String text = "";
        // The phrase is chosen at random, so firing repeats until the bonus phrase appears, capped
        // at 200 fires to keep the test finite.
        while (fired < 200 && !phrase.equals(text)) {
            text = fire(5 * DAY).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            fired++;
        }
        assertEquals(phrase, text);
        assertEquals(fired, updates);
        assertTrue(Gdx.files.external("tow/.twistofwrist").exists());
        // The in-memory store must match the last saved store, which shows the drawn bonuses were
        // written to disk.
        assertEquals(bonuses(GameStore.getStore()), savedBonuses());
    }

    /** Starts the game, waits for it to store the last login, and counts update broadcasts. */
    private void start() throws InterruptedException {
        GameHost.start();
        // Polls at most 500 times at 10 ms, about five seconds, until the game has stored a
        // non-empty last login.
        for (int i = 0; i < 500 && new Preferences(app).getString(lastLogin).isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Registering only after the wait keeps the count to what happens after the game has
        // started.
        listen();
    }

    private void listen() {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates++;
            }
        }, new IntentFilter("update_receiver"));
    }

    /** Fires the scheduled alarm as Android would, idle ms after the last login; returns what it posted. */
    private Notification fire(long idle) throws Exception {
        // Last login is stored as a decimal string of epoch milliseconds.
        new Preferences(app).putString(lastLogin, "" + (System.currentTimeMillis() - idle));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cleared so that get(0) below can only be the one this fire
        // posted.
        manager.cancelAll();
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        // The broadcast and its receivers run only when the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static int savedBonuses() {
        LocalStore[] saved = SaveFile.load();
        // The last array element is taken as the current save.
        return bonuses(saved[saved.length - 1]);
    }

    private static int bonuses(LocalStore store) {
        return store.getTimeMachineCount() + store.getSpeedBallCount() + store.getDestroyAllWallsCount();
    }
}
