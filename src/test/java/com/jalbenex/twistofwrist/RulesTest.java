/*
 * Tests the rules the activity's jobs rest on: the login streak, when the rate dialog shows, the
 * daily free bonus, the bonus toast row and the achievement thresholds. Each test writes
 * preferences directly through ActivityJobsTest's prefs() and key(), then starts the game or calls
 * the code under test and reads back the dialog, the preferences or the store. The bonus rules
 * compare elapsed-realtime values, so those tests move the clock with ShadowSystemClock.
 * Achievements are checked through a proxy ActionResolver that records each unlock.
 */
package com.jalbenex.twistofwrist;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.jalbenex.twistofwrist.google.Achievements;
import com.jalbenex.twistofwrist.google.ActionResolver;
import com.jalbenex.twistofwrist.google.PlayChecker;
import com.jalbenex.twistofwrist.host.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import static com.jalbenex.twistofwrist.ActivityJobsTest.HOUR;
import static com.jalbenex.twistofwrist.ActivityJobsTest.app;
import static com.jalbenex.twistofwrist.ActivityJobsTest.click;
import static com.jalbenex.twistofwrist.ActivityJobsTest.dialog;
import static com.jalbenex.twistofwrist.ActivityJobsTest.key;
import static com.jalbenex.twistofwrist.ActivityJobsTest.prefs;
import static com.jalbenex.twistofwrist.ActivityJobsTest.toastRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the activity's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Before
    public void runTasksAtOnce() {
        // AsyncTasks run on the calling thread, so their results are in place by the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The speed-ball, time-machine and walls counts a bonus dialog shows, "-" for a hidden row. */
    static String rows(Dialog d) {
        // Each pair is a row's layout id and its count view id, in the order speed ball, time
        // machine, walls.
        int[][] ids = {{R.id.SpeedBonusLayout, R.id.SpeedBonusCount}, {R.id.TimeBonusLayout, R.id.TimeBonusCount},
                {R.id.ExplosionBonusLayout, R.id.ExplosionBonusCount}};
        StringBuilder out = new StringBuilder();
        for (int[] row : ids) {
            // Rows are space-separated and a hidden row shows "-", so only a speed-ball bonus of 1
            // reads "1 - -".
            out.append(out.length() > 0 ? " " : "").append(d.findViewById(row[0]).getVisibility() == View.VISIBLE
                    ? ((TextView) d.findViewById(row[1])).getText() : "-");
        }
        return out.toString();
    }

    private static int launchWithLastLogin(long hoursAgo) {
        // The argument is subtracted from the current epoch milliseconds, so callers pass
        // multiples of HOUR.
        prefs().edit().putString(key(R.string.last_login), "" + (new Date().getTime() - hoursAgo)).commit();
        GameHost.start();
        // Returns the streak as the started game left it after reading the last login.
        return GameStore.getStore().getAchievements().getDaysSequence();
    }

    @Test
    public void loginStreakKeptUnderADayAndResetFromTwoDays() {
        GameHost.start();
        GameStore.getStore().getAchievements().setDaysSequence(3);
        GameStore.saveStore();
        // 23 hours 50 minutes keeps the streak at 3, and 48 hours 10 minutes resets it to 0.
        assertEquals(3, launchWithLastLogin(24 * HOUR - HOUR / 6));
        assertEquals(0, launchWithLastLogin(48 * HOUR + HOUR / 6));
    }

    @Test
    public void rateDialogNeedsThreeLaunchesAndTwoDays() {
        GameHost host = GameHost.start();
        long now = System.currentTimeMillis();
        // The launch count is set only once, to 1, so the calls themselves must raise it: the
        // first call fails on launches, the second on its 47 hours, and the third passes both.
        prefs().edit().putLong(key(R.string.launch_count), 1).putLong(key(R.string.date_first_launch_sp), now - 49 * HOUR).commit();
        AppRater.showRateDialogIfDue(host.activity);
        assertNull(dialog());
        prefs().edit().putLong(key(R.string.date_first_launch_sp), now - 47 * HOUR).commit();
        AppRater.showRateDialogIfDue(host.activity);
        assertNull(dialog());
        prefs().edit().putLong(key(R.string.date_first_launch_sp), now - 49 * HOUR).commit();
        AppRater.showRateDialogIfDue(host.activity);
        // "Remind me later" only dismisses, so the next call shows the dialog again.
        click(dialog(), key(R.string.remind_me_later));
        assertNull(dialog());
        AppRater.showRateDialogIfDue(host.activity);
        click(dialog(), key(R.string.no_thanks));
        // "No thanks" sets the don't-show flag, after which no dialog appears and no activity was
        // ever started.
        assertTrue(prefs().getBoolean(key(R.string.dont_show_again_sp), false));
        AppRater.showRateDialogIfDue(host.activity);
        assertNull(dialog());
        assertNull(ActivityJobsTest.started(host));
    }

    /** Shows the bonus dialog for a stored reference and streak; "none" when it does not show. */
    private static String bonus(GameHost host, long reference, int streak) {
        // The reference is stored in elapsed-realtime milliseconds together with the streak the
        // dialog starts from.
        prefs().edit().putLong(key(R.string.date_launch_realtime_sp), reference).putInt(key(R.string.bonuses_streak), streak).commit();
        Dialog before = dialog();
        FreeBonusDialog.show(host.activity);
        Dialog d = dialog();
        // Comparing with the earlier dialog keeps one still showing from being taken as new.
        if (d == null || d == before) {
            return "none";
        }
        d.dismiss();
        // The result has the form "streak: rows / prefix", for example "3: 1 1 1 / ...".
        return prefs().getInt(key(R.string.bonuses_streak), 0) + ": " + rows(d) + " / "
                + ((TextView) d.findViewById(R.id.PrefixBonus)).getText();
    }

    @Test
    public void freeBonusSplitsTheStreakAndRestartsIt() {
        GameHost host = GameHost.start();
        // after a reboot the reference is from before it: a day of uptime since the reboot counts
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        assertEquals("none", bonus(host, 1000 * HOUR, 2));
        ShadowSystemClock.advanceBy(Duration.ofHours(7));
        long up = SystemClock.elapsedRealtime();
        assertEquals("3: 1 1 1 / Your daily bonus! Days in a row: 3 Keep it up!", bonus(host, 1000 * HOUR, 2));
        // After a grant the reference is reset to the current uptime, within one second.
        assertEquals(up, prefs().getLong(key(R.string.date_launch_realtime_sp), 0), 1000);

        ShadowSystemClock.advanceBy(Duration.ofHours(70));
        up = SystemClock.elapsedRealtime();
        // Under 24 hours since the reference gives nothing; 25 and 47 hours both continue the
        // streak (0 to 1, 1 to 2), and at 49 hours a streak of 7 restarts at 1.
        assertEquals("none", bonus(host, up - 23 * HOUR, 4));
        assertEquals("1: 1 - - / Your daily bonus!", bonus(host, up - 25 * HOUR, 0));
        assertEquals("2: 1 1 - / Your daily bonus! Days in a row: 2 Keep it up!", bonus(host, up - 47 * HOUR, 1));
        // Five previous days give 6 and two of each bonus, while shorter streaks fill fewer rows
        // with 1.
        assertEquals("6: 2 2 2 / Your daily bonus! Days in a row: 6 Keep it up!", bonus(host, up - 25 * HOUR, 5));
        assertEquals(up, prefs().getLong(key(R.string.date_launch_realtime_sp), 0), 1000);
        assertEquals("1: 1 - - / Your daily bonus!", bonus(host, up - 49 * HOUR, 7));
    }

    @Test
    public void bonusToastShowsTheGrantedRowOnly() {
        GameHost host = GameHost.start();
        for (BonusType type : BonusType.values()) {
            // For every type the toast shows the row at that type's ordinal, so BonusType order
            // must match the dialog's rows.
            host.activity.new ShowBonusTask(type).run();
            assertEquals(type.ordinal(), toastRow());
        }
    }

    /**
     * powerUps holds six values: used time machine, rocket and destroyer, then unused time
     * machine, rocket and destroyer.
     */
    private static Set<String> unlocked(Achievements a, double time, int games, int days, int... powerUps) {
        a.setTime(time);
        a.setGamesCount(games);
        a.setDaysSequence(days);
        a.setUsedTimeMachineInGames(powerUps[0]);
        a.setUsedRocketInGames(powerUps[1]);
        a.setUsedDestroyerInGames(powerUps[2]);
        a.setUnusedTimeMachineInGames(powerUps[3]);
        a.setUnusedRocketInGames(powerUps[4]);
        a.setUnusedDestroyerInGames(powerUps[5]);
        final Set<String> got = new TreeSet<>();
        // The proxy records each unlocked id without its prefix and fails on any call other than
        // unlockAchievement.
        ActionResolver resolver = (ActionResolver) Proxy.newProxyInstance(ActionResolver.class.getClassLoader(),
                new Class<?>[]{ActionResolver.class}, (proxy, method, args) -> {
                    assertEquals("unlockAchievement", method.getName());
                    return got.add(((String) args[0]).replace("placeholder_achievement_", ""));
                });
        PlayChecker.checkAchievements(resolver, app());
        return got;
    }

    @Test
    public void achievementThresholdsAndTheTimeGate() {
        GameHost.start();
        Achievements a = GameStore.getStore().getAchievements();
        // A time of 9.99 unlocks only the day-streak achievements, even with every other count at
        // its maximum.
        assertEquals("[long_long_strike, strike_10days, strike_5days, super_strike]",
                unlocked(a, 9.99, 10000, 50, 20, 20, 20, 20, 20, 20).toString());
        // At a time of 10 with every other count below its first threshold, only first_record
        // unlocks.
        assertEquals("[first_record]", unlocked(a, 10, 9, 4, 4, 4, 4, 4, 4, 4).toString());
        assertEquals("[beginner_destroyer, decent_result, first_record, newbie, rocket_tester, save_walls, slow_ball_5, "
                + "strike_5days, time_tester, timemachine_for_a_weak]", unlocked(a, 50, 10, 5, 5, 5, 5, 5, 5, 5).toString());
        // Every value above its top threshold unlocks all 32 achievements.
        Set<String> all = unlocked(a, 501, 10000, 50, 20, 20, 20, 20, 20, 20);
        assertEquals(32, all.size());
        // Removing what unlocks with each value just below a threshold leaves exactly what that
        // tier of thresholds adds; the same subtraction is repeated for each lower tier.
        all.removeAll(unlocked(a, 500.99, 9999, 49, 19, 19, 19, 19, 19, 19));
        assertEquals("[ardent_fan, at_high_speed, evil_destroyer, god, peace_of_walls, rocket_man, slow_ball_20, "
                + "super_strike, time_master]", all.toString());
        all = unlocked(a, 500, 1000, 20, 10, 10, 10, 10, 10, 10);
        all.removeAll(unlocked(a, 499.99, 999, 19, 9, 9, 9, 9, 9, 9));
        assertEquals("[destroy_everything_around, fly, i_play_fair, jedy, long_long_strike, more_walls_not_wars, "
                + "professional, slow_ball_10, time_hacker]", all.toString());
        // Power-ups stay at zero here, so only time, games and days can add achievements in this
        // tier.
        all = unlocked(a, 100, 500, 10, 0, 0, 0, 0, 0, 0);
        all.removeAll(unlocked(a, 99.99, 499, 9, 0, 0, 0, 0, 0, 0));
        assertEquals("[expert, strike_10days, twist_of_wrist]", all.toString());
        all = unlocked(a, 50, 100, 0, 0, 0, 0, 0, 0, 0);
        all.removeAll(unlocked(a, 49.99, 99, 0, 0, 0, 0, 0, 0, 0));
        assertEquals("[decent_result, experienced]", all.toString());
    }
}
