/*
 * Robolectric tests that launch the app with GameHost.start() and drive its libGDX screens through
 * frames, taps, tilt and keys. They cover the main menu's ball and buttons, a game with power-ups
 * and pause, results with records and sharing, highscores, the shop's timed offers, the skill
 * metric screen, and progress kept across a restart. Taps are given in the screens' 614x1024 world
 * units, and at() and on() turn them into surface pixels, using Assets region sizes to reach
 * button centres. Results are read back from GameStore's LocalStore, the Box2D bodies in
 * WorldHolder's world, started intents, the latest dialog and the analytics trackers.
 */
package com.jalbenex.twistofwrist;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.utils.Array;
import com.facebook.widget.WebDialog;
import com.google.android.gms.games.Games;
import com.jalbenex.twistofwrist.google.Achievements;
import com.jalbenex.twistofwrist.host.GameHost;
import com.jalbenex.twistofwrist.storage.SaveFile;
import com.jalbenex.twistofwrist.store.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job, each from the app's start: frames, taps, tilt and keys as a device gives them. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    private GameHost host;

    /** Taps world point (x, y) of a screen's 614x1024 camera, converted to pixels of the surface. */
    private void at(float x, float y) {
        // Surface y grows downward, so world y is flipped; the world centre (307, 512) maps to
        // (WIDTH/2, HEIGHT/2).
        host.tap(x * GameHost.WIDTH / 614f, GameHost.HEIGHT - y * GameHost.HEIGHT / 1024f);
    }

    /** Taps the middle of region r drawn with its lower left corner at world (x, y). */
    private void on(TextureRegion r, float x, float y) {
        at(x + r.getRegionWidth() / 2f, y + r.getRegionHeight() / 2f);
    }

    private void trophy() {
        on(Assets.trophy, 10, 1024 - Assets.gameTitle.getRegionHeight());
    }

    private void play() {
        // The x centres the play button on 307, half the world width.
        on(Assets.playButton, 307 - Assets.playButton.getRegionWidth() / 2f, 20);
    }

    private static LocalStore store() {
        return GameStore.getStore();
    }

    private static Array<Body> bodies() {
        Array<Body> bodies = new Array<Body>();
        WorldHolder.getInstance().getWorld().getBodies(bodies);
        return bodies;
    }

    private static Body ball() {
        for (Body b : bodies()) {
            // Takes the first dynamic body as the ball, or null when there is none.
            if (b.getType() == BodyType.DynamicBody) {
                return b;
            }
        }
        return null;
    }

    /** The heights of the obstacles in play (pooled ones are inactive). */
    private static List<Float> obstacles() {
        List<Float> ys = new ArrayList<Float>();
        for (Body b : bodies()) {
            if (b.getType() == BodyType.StaticBody && b.isActive()) {
                ys.add(b.getPosition().y);
            }
        }
        return ys;
    }

    /** Runs frames until the results screen has recorded a time in highscore slot i. */
    private void playToResults(int slot) {
        // The loop stops after 5000 frames, so a game that never ends fails the assertion instead
        // of running forever; two more frames then run after the record.
        for (int i = 0; i < 5000 && store().getHighscores()[slot] == 0; i++) {
            host.frames(1);
        }
        assertTrue(store().getHighscores()[slot] > 0);
        host.frames(2);
    }

    private Intent started() {
        return shadowOf(host.activity).getNextStartedActivity();
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Same rule as ActivityJobsTest.dialog: a dismissed latest dialog counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void mainMenuBallTiltSkinAndButtons() throws Exception {
        host = GameHost.start();
        store().setHighscore(12.345);
        host.tilt(0, 5);
        host.frames(3);
        // 512 is a sentinel that forces the first pass. Later passes stop once y moves less than
        // 0.001 between frames, or after 600 passes.
        float last = 512;
        // libGDX's frame time is real time: give the ball time to fall until it stops
        for (int i = 0; i < 600 && (last == 512 || Math.abs(ball().getPosition().y - last) > 1e-3f); i++) {
            last = ball().getPosition().y;
            Thread.sleep(4);
            host.frames(1);
        }
        // it came down onto the play button's box, not to the bottom edge
        assertEquals(20 + Assets.playButton.getRegionHeight() + Assets.ball.getRegionWidth() / 2f, ball().getPosition().y, 2);
        // A positive x tilt moves the ball left of the centre line at 307.
        host.tilt(3, 0);
        host.frames(5);
        assertTrue(ball().getPosition().x < 307);

        int skin = GameStore.cycleIndex;
        // Tapping the skin icon advances the cycle index by one, wrapping after 9.
        on(Assets.fluffy, 5, 1024 - Assets.gameTitle.getRegionHeight() / 2f - 20);
        assertEquals((skin + 1) % 10, GameStore.cycleIndex);

        trophy();
        assertEquals("HighscoresScreen", host.screenName());
        host.key(KeyEvent.KEYCODE_BACK);
        on(Assets.cart, 604 - Assets.cart.getRegionWidth(), 1024 - Assets.gameTitle.getRegionHeight() / 2f - Assets.cart.getRegionHeight() / 2f - 20);
        assertEquals("ShopScreen", host.screenName());
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals("MainMenuScreen", host.screenName());
        // screens left behind have freed their sprite batches: only the menu's shader is left
        assertEquals(1, ShaderProgram.getNumManagedShaderPrograms());
        // Back on the main menu finishes the activity.
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void gameSteersUsesEachPowerUpOnceAndPauses() throws Exception {
        host = GameHost.start();
        store().setSpeedBallCount(2);
        store().setTimeMachineCount(1);
        store().setDestroyAllWallsCount(1);
        play();
        assertEquals("GameScreen", host.screenName());
        host.frames(10);
        // Before any tap, ten frames leave the ball at y 7.5.
        assertEquals(7.5f, ball().getPosition().y, 0);
        host.tilt(3, 0);
        // The tap starts the ball moving: y rises, and the x tilt pulls it below 5.
        host.tap(240, 400);
        host.frames(5);
        assertTrue(ball().getPosition().y > 7.5f);
        assertTrue(ball().getPosition().x < 5);

        // Threads alive before the power-ups are recorded, so that only the pool- threads started
        // since then are joined below, with 5 seconds each.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        float rocketY = 90 + Assets.gameStopwatch.getRegionHeight() / 1.5f;
        // Each tap lands one third of the way into a button from its lower left corner; the rocket
        // sits above the stopwatch.
        at(520 + Assets.gameRocket.getRegionWidth() / 3f, rocketY + Assets.gameRocket.getRegionHeight() / 3f);
        // The second rocket tap must not spend another speed ball, so the count drops only from 2
        // to 1.
        at(520 + Assets.gameRocket.getRegionWidth() / 3f, rocketY + Assets.gameRocket.getRegionHeight() / 3f);
        at(520 + Assets.gameStopwatch.getRegionWidth() / 3f, 25 + Assets.gameStopwatch.getRegionHeight() / 3f);
        // The highest obstacle is taken before the explosion, so any obstacle left afterwards must
        // be a newer row above it.
        float highest = Collections.max(obstacles());
        at(350 + Assets.gameExplosion.getRegionWidth() / 3f, 15 + Assets.gameExplosion.getRegionHeight() / 3f);
        // every obstacle is gone; only rows spawned since lie ahead
        for (float y : obstacles()) {
            assertTrue(y > highest);
        }
        assertEquals(1, store().getSpeedBallCount());
        assertEquals(0, store().getTimeMachineCount());
        assertEquals(0, store().getDestroyAllWallsCount());
        Achievements a = store().getAchievements();
        assertEquals(1, a.getUsedRocketInGames());
        assertEquals(1, a.getUsedTimeMachineInGames());
        assertEquals(1, a.getUsedDestroyerInGames());
        // each power-up's timer thread ends once it has set the speed back
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!threads.contains(t) && t.getName().startsWith("pool-")) {
                t.join(5000);
                assertFalse(t.isAlive());
            }
        }

        // back pauses: the ball stands still; resume lets it go on
        host.key(KeyEvent.KEYCODE_BACK);
        float y = ball().getPosition().y;
        host.frames(5);
        assertEquals(y, ball().getPosition().y, 0);
        // Resume sits at 60% of the height, and movement after it shows the game runs again.
        on(Assets.resume, 307 - Assets.resume.getRegionWidth() / 2, 1024 * 0.6f);
        host.frames(5);
        assertTrue(ball().getPosition().y != y);

        // the pause icon, then quit: not the first game, so the main menu with the interstitial
        store().setFirstGame(false);
        assertNull(dialog());
        // World point (566, 976) is the pause icon near the top right; quit sits at 35% of the
        // height on the pause menu.
        at(566, 976);
        on(Assets.quit, 307 - Assets.quit.getRegionWidth() / 2, 1024 * 0.35f);
        assertEquals("MainMenuScreen", host.screenName());
        // Requiring a dialog that is not a WebDialog rules out the Facebook share dialog.
        assertTrue(dialog() != null && !(dialog() instanceof WebDialog));
    }

    @Test
    public void resultsRecordTheTimeReportAndShare() {
        host = GameHost.start();
        // Signing in first lets the results post to the leaderboards checked below.
        host.activity.findViewById(R.id.sign_in_button).performClick();
        play();
        // The tap starts the game; no power-ups are used, so each unused counter reaches 1.
        host.tap(240, 400);
        playToResults(0);
        double time = store().getHighscores()[0];
        // Thirty more frames must not record the time again, so slot 1 stays 0.
        host.frames(30);
        assertEquals(0, store().getHighscores()[1], 0);
        Achievements a = store().getAchievements();
        assertEquals(time, a.getTime(), 0);
        assertEquals(1, a.getGamesCount());
        assertEquals(1, a.getUnusedRocketInGames());
        assertEquals(1, a.getUnusedTimeMachineInGames());
        assertEquals(1, a.getUnusedDestroyerInGames());
        assertEquals(Long.valueOf(1), host.activity.getApiClient().getBestScore(host.activity.getString(R.string.leaderboard_number_of_games)));
        // The longest-game leaderboard receives the time in whole milliseconds.
        assertEquals(Long.valueOf((long) (time * 1000)), host.activity.getApiClient().getBestScore(host.activity.getString(R.string.leaderboard_longest)));
        int ends = 0;
        for (Map<String, String> hit : ((TOWApplication) host.activity.getApplication()).getTracker(TOWApplication.TrackerName.GAME_TRACKER).getHits()) {
            if ("end_game".equals(hit.get("&ea"))) {
                ends++;
            }
        }
        assertEquals(1, ends);
        LocalStore[] saved = SaveFile.load();
        assertEquals(time, saved[saved.length - 1].getHighscores()[0], 0);

        // The share buttons stand in a column right of the centre, with Facebook above and Twitter
        // below.
        float x = 307 + Assets.sharePlus.getRegionWidth() + Assets.shareTwitter.getRegionWidth() + 50;
        on(Assets.shareFacebook, x, 512 + Assets.sharePlus.getRegionHeight() * 3 - 60);
        assertTrue(dialog() instanceof WebDialog);
        dialog().dismiss();
        on(Assets.shareTwitter, x, 512 + Assets.sharePlus.getRegionHeight() - 140);
        Intent tweet = started();
        assertEquals(TOWTwitter.class.getName(), tweet.getComponent().getClassName());
        // A tweet sent from the results carries twitType 4.
        assertEquals(4, tweet.getIntExtra(host.activity.getString(R.string.twitType), 0));

        Object results = host.game().getScreen();
        on(Assets.playAgain, 307 - Assets.playAgain.getRegionWidth() / 2, 512 - Assets.playAgain.getRegionHeight() * 2.5f);
        // Play again builds a new GameScreen instead of reusing the results screen.
        assertNotSame(results, host.game().getScreen());
        assertEquals("GameScreen", host.screenName());
        host.tap(240, 400);
        playToResults(1);
        // the first game's exit leads to the skill metric
        on(Assets.gameOverQuit, 307 - Assets.gameOverQuit.getRegionWidth() / 2, 1024 * 0.05f);
        assertEquals("SkillMetricScreen", host.screenName());
        assertFalse(store().isFirstGame());
        // Only the current screen's shader is left after both games and the exit.
        assertEquals(1, ShaderProgram.getNumManagedShaderPrograms());
    }

    @Test
    public void highscoresOpenPlayGamesOrSignIn() {
        host = GameHost.start();
        store().setHighscore(12.345);
        store().setHighscore(3.5);
        trophy();
        host.frames(3);
        // While signed out, a leaderboard tap opens nothing but signs in, so the second tap opens
        // the leaderboards.
        on(Assets.leaderboard, 20, 20);
        assertNull(started());
        assertTrue(host.activity.getSignedInGPGS());
        on(Assets.leaderboard, 20, 20);
        assertEquals(Games.Leaderboards.ACTION_SHOW_LEADERBOARDS, started().getAction());
        on(Assets.achievements, 614 - 20 - Assets.achievements.getRegionWidth(), 17);
        assertEquals(Games.Achievements.ACTION_SHOW_ACHIEVEMENTS, started().getAction());
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals("MainMenuScreen", host.screenName());
    }

    @Test
    public void shopOffersCountDownAndReachTheActivity() {
        host = GameHost.start();
        // Tweet and Facebook offers used one and two hours ago, Google Plus already rated, and an
        // ad shown a minute ago all fall inside the 48-hour wait.
        store().setTimeTweetRate(System.currentTimeMillis() - 3600000);
        store().setTimeFbRate(System.currentTimeMillis() - 7200000);
        store().setGplusrate(true);
        store().setTimeADRate(System.currentTimeMillis() - 60000);
        on(Assets.cart, 604 - Assets.cart.getRegionWidth(), 1024 - Assets.gameTitle.getRegionHeight() / 2f - Assets.cart.getRegionHeight() / 2f - 20);
        host.frames(3);
        float right = 614 - 30;
        float tweetY = 512 - Assets.rocket.getRegionHeight() / 2f + 70;
        float fbY = 512 + Assets.stopwatch.getRegionHeight() + 60;
        float adY = 512 - 1.8f * Assets.explosion.getRegionHeight() + 80;
        // within 48 hours of use an offer does nothing
        on(Assets.twitterBuy, right - Assets.twitterBuy.getRegionWidth(), tweetY);
        on(Assets.facebookBuy, right - Assets.facebookBuy.getRegionWidth(), fbY);
        assertNull(started());
        assertNull(dialog());
        assertFalse(store().isFbRate());

        // Zero timestamps and a cleared rate flag make every offer available again.
        store().setTimeTweetRate(0);
        store().setTimeFbRate(0);
        store().setGplusrate(false);
        store().setTimeADRate(0);
        host.frames(2);
        on(Assets.twitterBuy, right - Assets.twitterBuy.getRegionWidth(), tweetY);
        assertFalse(store().isFbRate());
        // The tweet offer opens the Twitter activity with twitType 2 and leaves fbRate unchanged.
        assertEquals(2, started().getIntExtra(host.activity.getString(R.string.twitType), 0));
        int timeMachines = store().getTimeMachineCount();
        on(Assets.facebookBuy, right - Assets.facebookBuy.getRegionWidth(), fbY);
        assertTrue(store().isFbRate());
        // Posting from the WebDialog grants one time machine and shows a toast with only the
        // time-machine row.
        ActivityJobsTest.click((WebDialog) dialog(), "Post");
        assertEquals(timeMachines + 1, store().getTimeMachineCount());
        assertEquals(0, ActivityJobsTest.toastRow());
        assertTrue(store().getTimeFbRate() > 0);
        host.frames(2);
        // timeFbRate is now set, so a second Facebook tap opens no dialog.
        on(Assets.facebookBuy, right - Assets.facebookBuy.getRegionWidth(), fbY);
        assertNull(dialog());
        // The first Google Plus tap opens the store page and sets gplusRate. The second tap, with
        // gplusRate set and timeADRate at 0, shows exactly one ad.
        on(Assets.googlePlusBuy, right - Assets.googlePlusBuy.getRegionWidth(), adY);
        assertEquals("market://details?id=" + host.activity.getString(R.string.play_app_pname), started().getDataString());
        assertTrue(store().isGplusRate());
        on(Assets.googlePlusBuy, right - Assets.googlePlusBuy.getRegionWidth(), adY);
        int ads = 0;
        for (Map<String, String> hit : ((TOWApplication) host.activity.getApplication()).getTracker(TOWApplication.TrackerName.APP_TRACKER).getHits()) {
            if ("show_ad".equals(hit.get("&ea"))) {
                ads++;
            }
        }
        assertEquals(1, ads);
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals("MainMenuScreen", host.screenName());
        // The latest save holds gplusRate once the shop has been left.
        LocalStore[] saved = SaveFile.load();
        assertTrue(saved[saved.length - 1].isGplusRate());
    }

    @Test
    public void skillMetricBackButtonAndKeyReturnToMenu() {
        host = GameHost.start();
        trophy();
        // The skill metric icon sits centred near the bottom of the highscores screen.
        on(Assets.skillMetricIcon, 307 - Assets.skillMetricIcon.getRegionWidth() / 2, 15);
        assertEquals("SkillMetricScreen", host.screenName());
        host.frames(2);
        // A tap at world point (307, 118) after two frames leads back to the menu, as the back key
        // does below.
        at(165 + 142, 60 + 58);
        assertEquals("MainMenuScreen", host.screenName());
        trophy();
        on(Assets.skillMetricIcon, 307 - Assets.skillMetricIcon.getRegionWidth() / 2, 15);
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals("MainMenuScreen", host.screenName());
        assertEquals(1, ShaderProgram.getNumManagedShaderPrograms());
    }

    @Test
    public void progressSurvivesARestart() throws Exception {
        host = GameHost.start();
        LocalStore s = store();
        s.setSpeedBallCount(3);
        s.setTimeMachineCount(4);
        s.setDestroyAllWallsCount(5);
        s.setHighscore(12.5);
        s.getAchievements().incrementDaysSequence();
        s.getAchievements().incrementUsedRocket();
        s.setFirstGame(false);
        s.setGplusrate(true);
        s.setTimeFbRate(1234L);
        // Pausing, stopping and destroying the activity writes the store before the next start
        // reads it.
        host.controller.pause().stop().destroy();
        File file = new File(Gdx.files.getExternalStoragePath(), "tow/.twistofwrist");
        // ISO-8859-1 maps each byte to one char, so any file content decodes before the field name
        // is searched for.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("highscores"));

        host = GameHost.start();
        LocalStore r = store();
        // A new LocalStore instance must carry every value set before the restart.
        assertNotSame(s, r);
        assertEquals(3, r.getSpeedBallCount());
        assertEquals(4, r.getTimeMachineCount());
        assertEquals(5, r.getDestroyAllWallsCount());
        assertEquals(12.5, r.getHighscores()[0], 0);
        assertEquals(1, r.getAchievements().getDaysSequence());
        assertEquals(1, r.getAchievements().getUsedRocketInGames());
        assertFalse(r.isFirstGame());
        assertTrue(r.isGplusRate());
        assertEquals(1234L, r.getTimeFbRate());
    }
}
