/*
 * Robolectric tests that start the main activity through GameHost.start() and check its side jobs.
 * These are Play Games sign-in and sign-out, the overlay buttons for each screen, login-day and
 * rate bookkeeping in the default SharedPreferences, the free-bonus dialog, analytics hits, the
 * offline dialog and the home-page intents. Static helpers find views by text, read the latest
 * showing dialog or toast, and pop started intents; GameScreensTest reuses click and toastRow.
 * Each click ends with idle() so that work posted to the main looper is done before asserting. The
 * @Before hook makes AsyncTask work run at once on the calling thread.
 */
package com.jalbenex.twistofwrist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.jalbenex.twistofwrist.google.Achievements;
import com.jalbenex.twistofwrist.host.GameHost;
import com.jalbenex.twistofwrist.store.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main activity's own jobs, each from the activity's start. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    /**
     * Milliseconds in an hour, 60 * 60 * 1000, used to back-date stored times.
     */
    static final long HOUR = 3600000L;
    /**
     * The second line of host.describe() when the menu shows its three buttons with the player
     * signed out.
     */
    static final String MENU = "buttons: sign_in_button fb_home_button twitter_home_button";

    @Before
    public void runTasksAtOnce() {
        // Without this, AsyncTask bodies would wait on an executor and their effects would not be
        // visible to the assertions that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String key(int id) {
        return app().getString(id);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        return find(v, text, TextView.class);
    }

    /**
     * Depth-first search in child order. It returns v itself when v is of the given kind and its
     * text equals text, otherwise the first match below it. Views that are not groups end the loop
     * at once, and null means no match anywhere in the tree.
     */
    static View find(View v, String text, Class<? extends TextView> kind) {
        if (kind.isInstance(v) && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text, kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog shown last, if it still shows. */
    static Dialog dialog() {
        // A dialog that was shown last but has since been dismissed yields null here, which lets
        // tests assert that nothing is showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static void click(Dialog d, String text) {
        // Only Button views match, so a plain TextView with the same label is skipped; a missing
        // label makes find return null and the click throw.
        find(d.getWindow().getDecorView(), text, Button.class).performClick();
        idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String buttons(GameHost host) {
        // Index 1 is the button line, as in MENU, so describe() must give at least two lines.
        return host.describe().split("\n")[1];
    }

    /** Time machines, speed balls and destroy-all-walls the store keeps. */
    static int[] counts() {
        LocalStore s = GameStore.getStore();
        return new int[]{s.getTimeMachineCount(), s.getSpeedBallCount(), s.getDestroyAllWallsCount()};
    }

    /** The bonus row the latest toast shows (0 time machine, 1 speed ball, 2 walls), -1 unless one. */
    static int toastRow() {
        View v = ShadowToast.getLatestToast().getView();
        int[] ids = {R.id.TimeBonusLayout, R.id.SpeedBonusLayout, R.id.ExplosionBonusLayout};
        int row = -1;
        for (int i = 0; i < 3; i++) {
            if (v.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                // A second visible row sets -2, and later rows never reset it because they only
                // replace -1. With rows 0 and 2 visible the result is -2, which is reported as -1.
                row = row == -1 ? i : -2;
            }
        }
        return row < 0 ? -1 : row;
    }

    static Intent started(GameHost host) {
        // Each call consumes the next recorded start, so a second call sees the following one, or
        // null.
        return shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void signInAndOutFromTheButtons() {
        GameHost host = GameHost.start();
        // A time set before sign-in is what makes first_record appear among the unlocked
        // achievements once the client connects.
        GameStore.getStore().getAchievements().setTime(10);
        click(host.activity, R.id.sign_in_button);
        assertTrue(host.activity.getSignedInGPGS());
        assertTrue(prefs().getBoolean(key(R.string.connect_on_start), false));
        assertEquals("buttons: sign_out_button fb_home_button twitter_home_button", buttons(host));
        assertTrue(host.activity.getGameHelper().getApiClient().getUnlockedAchievements()
                .contains(key(R.string.achievement_first_record)));
        // to the background and back: the sign-in lasts
        host.controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(host.activity.getSignedInGPGS());
        assertEquals("buttons: sign_out_button fb_home_button twitter_home_button", buttons(host));

        // Signing out must also write connect_on_start as false, so the fresh activity started
        // next stays signed out.
        click(host.activity, R.id.sign_out_button);
        assertFalse(host.activity.getSignedInGPGS());
        assertFalse(prefs().getBoolean(key(R.string.connect_on_start), true));
        assertEquals(MENU, buttons(host));
        GameHost next = GameHost.start();
        assertFalse(next.activity.getSignedInGPGS());

        // the game's screens sign in through signIn(); the launch after that connects on start
        next.activity.signIn();
        idle();
        assertTrue(next.activity.getSignedInGPGS());
        GameHost third = GameHost.start();
        assertTrue(third.activity.getSignedInGPGS());
        assertEquals("buttons: sign_out_button fb_home_button twitter_home_button", buttons(third));
        // launched signed in, signed out, to the background and back: the sign-out lasts
        click(third.activity, R.id.sign_out_button);
        third.controller.pause().stop().restart().start().resume();
        idle();
        assertFalse(third.activity.getSignedInGPGS());
        assertFalse(prefs().getBoolean(key(R.string.connect_on_start), true));
        assertEquals(MENU, buttons(third));
    }

    @Test
    public void achievementsAndLeaderboardsOnlyWhenSignedIn() {
        GameHost host = GameHost.start();
        Achievements a = GameStore.getStore().getAchievements();
        a.setTime(12.3456);
        a.setGamesCount(10);
        // Before sign-in, these four calls must leave no trace: nothing unlocked, no scores posted
        // and no activity started for a result.
        host.activity.updateAchievements();
        host.activity.updateLeaderboard();
        host.activity.getLeaderboardGPGS();
        host.activity.getAchievementsGPGS();
        com.google.android.gms.common.api.GoogleApiClient client = host.activity.getGameHelper().getApiClient();
        assertTrue(client.getUnlockedAchievements().isEmpty());
        assertNull(client.getBestScore(key(R.string.leaderboard_longest)));
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());

        click(host.activity, R.id.sign_in_button);
        assertEquals(new HashSet<>(Arrays.asList(key(R.string.achievement_first_record), key(R.string.achievement_newbie))),
                client.getUnlockedAchievements());
        host.activity.updateLeaderboard();
        // 12.3456 seconds is posted as milliseconds with the fraction dropped, so 12345.6 becomes
        // 12345.
        assertEquals(Long.valueOf(12345), client.getBestScore(key(R.string.leaderboard_longest)));
        assertEquals(Long.valueOf(10), client.getBestScore(key(R.string.leaderboard_number_of_games)));
        host.activity.getLeaderboardGPGS();
        IntentForResult shown = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(100, shown.requestCode);
        assertEquals(Games.Leaderboards.ACTION_SHOW_LEADERBOARDS, shown.intent.getAction());
        host.activity.getAchievementsGPGS();
        shown = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(101, shown.requestCode);
        assertEquals(Games.Achievements.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
    }

    @Test
    public void overlayButtonsFollowTheScreen() {
        GameHost host = GameHost.start();
        // Reporting the shop's canonical class name hides all overlay buttons, and the main-menu
        // action shows them again.
        host.activity.onReport(com.jalbenex.twistofwrist.screen.ShopScreen.class.getCanonicalName(), "open_ShopScreen");
        idle();
        assertEquals("buttons:", buttons(host));
        host.activity.onReport(TwistOfWristAndroid.class.getName(), key(R.string.main_menu_screen_action));
        idle();
        assertEquals(MENU, buttons(host));
        host.activity.onGameStarted();
        idle();
        assertEquals("buttons:", buttons(host));
        // A button forced visible during the game must be hidden again by pause and resume, so the
        // overlay follows the recorded screen rather than the views' own state.
        host.activity.findViewById(R.id.fb_home_button).setVisibility(View.VISIBLE);
        host.controller.pause().resume();
        assertEquals("buttons:", buttons(host));

        // the menu is restored from the saved instance before the game draws it again
        host.activity.onReport(TwistOfWristAndroid.class.getName(), key(R.string.main_menu_screen_action));
        idle();
        // The button is hidden just before recreate, to show that the restored state, not the old
        // view, decides what is visible.
        host.activity.findViewById(R.id.fb_home_button).setVisibility(View.GONE);
        host.controller.recreate();
        Activity again = host.controller.get();
        assertTrue(again.findViewById(R.id.fb_home_button).isShown());
        assertTrue(again.findViewById(R.id.twitter_home_button).isShown());
        assertTrue(again.findViewById(R.id.sign_in_button).isShown());
    }

    @Test
    public void loginDayAddedAndLastLoginStored() {
        // Back-dates the last login by 47.5 hours. The start then counts one day in the sequence
        // and stores the current time.
        prefs().edit().putString(key(R.string.last_login), "" + (new Date().getTime() - 47 * HOUR - HOUR / 2)).commit();
        long before = new Date().getTime();
        GameHost host = GameHost.start();
        assertEquals(1, GameStore.getStore().getAchievements().getDaysSequence());
        assertTrue(Long.parseLong(prefs().getString(key(R.string.last_login), "0")) >= before);
        // Resetting the value to "1" before pause, and again before stop, shows that each of those
        // steps writes a fresh time of its own.
        prefs().edit().putString(key(R.string.last_login), "1").commit();
        host.controller.pause();
        idle();
        assertTrue(Long.parseLong(prefs().getString(key(R.string.last_login), "0")) >= before);
        prefs().edit().putString(key(R.string.last_login), "1").commit();
        host.controller.stop();
        idle();
        assertTrue(Long.parseLong(prefs().getString(key(R.string.last_login), "0")) >= before);
    }

    @Test
    public void rateDialogOnThirdLaunchOpensTheStore() {
        // A stored launch count of 2 and a first launch 49 hours back make this start show the
        // rate dialog.
        prefs().edit().putLong(key(R.string.launch_count), 2)
                .putLong(key(R.string.date_first_launch_sp), System.currentTimeMillis() - 49 * HOUR).commit();
        GameHost host = GameHost.start();
        Dialog rate = dialog();
        click(rate, "Rate Twist of Wrist");
        assertFalse(rate.isShowing());
        Intent store = started(host);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalbenex.twistofwrist", store.getDataString());
        // After rating, a further launch shows no dialog.
        GameHost.start();
        assertNull(dialog());
    }

    @Test
    public void freeBonusDialogAfterADayCreditsTheStreak() {
        // Advancing the clock 30 hours first keeps elapsedRealtime minus 25 hours from going
        // negative.
        ShadowSystemClock.advanceBy(Duration.ofHours(30));
        prefs().edit().putLong(key(R.string.date_launch_realtime_sp), SystemClock.elapsedRealtime() - 25 * HOUR)
                .putInt(key(R.string.bonuses_streak), 4).commit();
        GameHost.start();
        Dialog bonus = dialog();
        // A stored streak of 4 shows as 5 in the prefix and grants rows of 2, 2 and 1.
        assertTrue(((TextView) bonus.findViewById(R.id.PrefixBonus)).getText().toString().contains("5"));
        assertEquals("2 2 1", RulesTest.rows(bonus));
        int[] before = counts();
        bonus.findViewById(R.id.btn_ok).performClick();
        assertFalse(bonus.isShowing());
        // OK credits exactly those amounts: two time machines, two speed balls and one
        // destroy-all-walls. It also stores a streak of 5 and the current launch time, within one
        // second.
        assertEquals(Arrays.toString(new int[]{before[0] + 2, before[1] + 2, before[2] + 1}), Arrays.toString(counts()));
        assertEquals(5, prefs().getInt(key(R.string.bonuses_streak), 0));
        assertEquals(SystemClock.elapsedRealtime(), prefs().getLong(key(R.string.date_launch_realtime_sp), 0), 1000);
    }

    static List<String> hits(GameHost host, TOWApplication.TrackerName name) {
        Tracker t = ((TOWApplication) host.activity.getApplication()).getTracker(name);
        List<String> out = new ArrayList<>();
        for (Map<String, String> hit : t.getHits()) {
            // Each hit becomes its type and screen name from &t and &cd, plus the event action
            // from &ea when there is one.
            out.add(hit.get("&t") + " " + hit.get("&cd") + (hit.containsKey("&ea") ? " " + hit.get("&ea") : ""));
        }
        return out;
    }

    @Test
    public void analyticsForReportsGamesAndAds() {
        GameHost host = GameHost.start();
        host.activity.onGameStarted();
        host.activity.onGameFinished();
        host.activity.onLeaveGame();
        host.activity.showAd();
        String menu = TwistOfWristAndroid.class.getName();
        // One start gives three app hits, and onGameStarted and onGameFinished go to the game
        // tracker. onLeaveGame and showAd each add a ShopScreen appview and a show_ad event to the
        // app tracker.
        assertEquals(Arrays.asList("appview TwistOfWristAndroid", "appview " + menu, "event " + menu + " open_MainMenuScreen",
                "appview ShopScreen", "event ShopScreen show_ad", "appview ShopScreen", "event ShopScreen show_ad"),
                hits(host, TOWApplication.TrackerName.APP_TRACKER));
        assertEquals(Arrays.asList("appview GameScreen", "event GameScreen start_game", "appview GameScreen", "event GameScreen end_game"),
                hits(host, TOWApplication.TrackerName.GAME_TRACKER));
    }

    @Test
    public void offlineActionsShowTheNoInternetDialog() {
        GameHost host = GameHost.start();
        // A null active network makes NetworkChecker.isOnline report false for every action below.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int before = ShadowDialog.getShownDialogs().size();
        click(host.activity, R.id.fb_home_button);
        click(host.activity, R.id.twitter_home_button);
        host.activity.watchVideo();
        host.activity.showAd();
        host.activity.facebookShare();
        host.activity.shareScore("12.345");
        host.activity.shareOnTwitter(4);
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Seven actions give seven dialogs, all titled internetConnectError; none of them may
        // start an activity or show a toast.
        assertEquals(before + 7, shown.size());
        for (Dialog d : shown.subList(before, shown.size())) {
            assertEquals(key(R.string.internetConnectError), shadowOf((AlertDialog) d).getTitle().toString());
        }
        assertNull(started(host));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void homeButtonsOpenThePagesWithoutHistory() {
        GameHost host = GameHost.start();
        click(host.activity, R.id.fb_home_button);
        Intent page = started(host);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(key(R.string.facebook_homepage), page.getDataString());
        // assertEquals on the whole flag set means NO_HISTORY must be the only flag.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, page.getFlags());
        click(host.activity, R.id.twitter_home_button);
        page = started(host);
        assertEquals(key(R.string.twitter_homepage), page.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, page.getFlags());
    }
}
