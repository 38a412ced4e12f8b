/*
 * Tests the rewards the activity grants through the Facebook share dialogs, video and interstitial
 * ads, and the store-rating link. The helpers imported from ActivityJobsTest read the bonus counts
 * as a three-element array, find and click dialog buttons, drain the looper, and report which row
 * the bonus toast showed. From the assertions, index 0 is the time-machine count and index 2 is
 * the destroy-all-walls count. Each test starts a new GameHost and drives the activity's public
 * calls.
 */
package com.jalbenex.twistofwrist;

import android.app.Dialog;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.jalbenex.twistofwrist.host.GameHost;
import com.vungle.publisher.VunglePub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalbenex.twistofwrist.ActivityJobsTest.click;
import static com.jalbenex.twistofwrist.ActivityJobsTest.counts;
import static com.jalbenex.twistofwrist.ActivityJobsTest.dialog;
import static com.jalbenex.twistofwrist.ActivityJobsTest.find;
import static com.jalbenex.twistofwrist.ActivityJobsTest.idle;
import static com.jalbenex.twistofwrist.ActivityJobsTest.started;
import static com.jalbenex.twistofwrist.ActivityJobsTest.toastRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rewards from the shop and the results: from the screens' calls through the stand-ins' dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    @After
    public void videosAgain() {
        // VunglePub is a process-wide instance, so a test that turns on no-fill must turn it off
        // again or later tests would get no video.
        VunglePub.getInstance().setNoFill(false);
    }

    /**
     * c is a three-element count array as returned by counts().
     */
    private static int sum(int[] c) {
        return c[0] + c[1] + c[2];
    }

    /** Closes the dialog showing "Close" and checks that one random bonus was granted and shown. */
    private static void closeForRandomBonus(String text) {
        Dialog ad = dialog();
        assertNotNull(find(ad.getWindow().getDecorView(), text));
        int[] before = counts();
        click(ad, "Close");
        int[] after = counts();
        // Closing adds exactly one bonus overall, and the toast's row is the one that rose.
        assertEquals(sum(before) + 1, sum(after));
        assertEquals(before[toastRow()] + 1, after[toastRow()]);
    }

    @Test
    public void facebookPostsGrantATimeMachineWhileTheFacebookOfferIsSet() {
        GameHost host = GameHost.start();
        // Setting the offer makes the next successful post grant a time machine.
        GameStore.getStore().setFbRate(true);
        int[] before = counts();
        long start = System.currentTimeMillis();
        host.activity.facebookShare();
        int toasts = ShadowToast.shownToastCount();
        click((WebDialog) dialog(), "Post");
        // A successful post shows two toasts, and the bonus toast points at row 0, the
        // time-machine count that rose by one.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(0, toastRow());
        assertEquals(before[0] + 1, counts()[0]);
        // Using the offer clears it and stamps the time, which must be no earlier than when the
        // test began.
        assertFalse(GameStore.getStore().isFbRate());
        assertTrue(GameStore.getStore().getTimeFbRate() >= start);

        // the results' post carries the time; with the offer used up it gives no bonus
        host.activity.shareScore("12.345");
        Dialog feed = dialog();
        assertNotNull(find(feed.getWindow().getDecorView(), "My best time in Twist of Wrist is 12.345. Think you can beat it?"));
        click(feed, "Post");
        // The result toast is the prefix followed by a non-empty post id.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Posted, id: "));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > "Posted, id: ".length());
        // The offer is used up, so the time-machine count stays as it was after the first post.
        assertEquals(before[0] + 1, counts()[0]);
    }

    @Test
    public void feedDialogOutcomesShowTheirMessages() {
        GameHost host = GameHost.start();
        GameStore.getStore().setFbRate(true);
        host.activity.facebookShare();
        click(dialog(), "Cancel");
        assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
        host.activity.shareScore("3.5");
        // Cancelling the dialog itself, instead of pressing its Cancel button, reports through a
        // callback that runs only once the looper is drained, and it shows the same message.
        dialog().cancel();
        idle();
        assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
        host.activity.facebookShare();
        // Closing the active session makes the post fail, so the error toast shows, the offer
        // stays set and no time is stamped.
        Session.getActiveSession().close();
        click(dialog(), "Post");
        assertEquals("Error posting", ShadowToast.getTextOfLatestToast());
        assertTrue(GameStore.getStore().isFbRate());
        assertEquals(0, GameStore.getStore().getTimeFbRate());
    }

    @Test
    public void videoForABonusGrantsOneAtRandom() {
        GameHost host = GameHost.start();
        host.activity.watchVideo();
        closeForRandomBonus("Video ad");
        assertNull(dialog());
    }

    @Test
    public void videoAfterRatingGrantsDestroyAllWallsAndStartsTheWait() {
        GameHost host = GameHost.start();
        int[] before = counts();
        long start = System.currentTimeMillis();
        // This path grants destroy-all-walls (index 2) and nothing else, and it stamps the time
        // that starts the wait.
        host.activity.showAd();
        click(dialog(), "Close");
        assertEquals(before[2] + 1, counts()[2]);
        assertEquals(sum(before) + 1, sum(counts()));
        assertEquals(2, toastRow());
        assertTrue(GameStore.getStore().getTimeADRate() >= start);
    }

    @Test
    public void unavailableVideoFallsBackToTheInterstitial() {
        GameHost host = GameHost.start();
        // With no video fill, showAd falls back to an interstitial, which appears only after the
        // looper runs.
        VunglePub.getInstance().setNoFill(true);
        int[] before = counts();
        host.activity.showAd();
        idle();
        click(dialog(), "Close");
        assertEquals(before[2] + 1, counts()[2]);
        assertEquals(sum(before) + 1, sum(counts()));
        assertEquals(2, toastRow());
        assertTrue(GameStore.getStore().getTimeADRate() > 0);
        assertFalse(host.activity.destroyBonusPending);

        // without the rating offer pending, the fallback gives a random bonus and keeps the wait
        GameStore.getStore().setTimeADRate(0);
        host.activity.watchVideo();
        idle();
        closeForRandomBonus("Advertisement");
        assertEquals(0, GameStore.getStore().getTimeADRate());
    }

    @Test
    public void storeRatingOpensTheAppPageAndMarksItRated() {
        GameHost host = GameHost.start();
        host.activity.rateOnGooglePlay();
        Intent page = started(host);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.jalbenex.twistofwrist", page.getDataString());
        // The store is reloaded from disk, so the rated flag is checked as it was saved.
        GameStore.loadStore();
        assertTrue(GameStore.getStore().isGplusRate());
    }

    @Test
    public void shopInterstitialShowsOncePerGame() {
        GameHost host = GameHost.start();
        // The first leave shows the interstitial; a second leave in the same game shows nothing;
        // after onGameStarted the next leave shows it again.
        host.activity.onLeaveGame();
        idle();
        click(dialog(), "Close");
        host.activity.onLeaveGame();
        idle();
        assertNull(dialog());
        host.activity.onGameStarted();
        host.activity.onLeaveGame();
        idle();
        assertNotNull(find(dialog().getWindow().getDecorView(), "Advertisement"));
    }
}
