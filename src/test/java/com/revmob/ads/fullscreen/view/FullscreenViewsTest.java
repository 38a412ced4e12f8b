/*
 * Tests the fullscreen ad pieces against a test activity. It covers ClickController and
 * CloseSkipController reacting to ad page URLs, ParallaxLayout shifting its drawing against
 * motion, and FullscreenAd picking a campaign id out of its URL. Ad subclasses FullscreenActivity
 * only to count click and close callbacks, and ad() prepares each instance with a clickable view
 * and a click URL for the controllers to act on.
 */
package com.revmob.ads.fullscreen.view;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.revmob.ads.fullscreen.FullscreenActivity;
import com.revmob.ads.fullscreen.ad.FullscreenAd;
import com.revmob.model.AdMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullscreenViewsTest {
    /**
     * The overrides do not call super, so counting is the only effect these callbacks have here.
     */
    public static class Ad extends FullscreenActivity {
        int clicks, closes;

        @Override
        public void onAdClicked() {
            clicks++;
        }

        @Override
        public void onAdClosed() {
            closes++;
        }
    }

    @Test
    public void controllersHandleAdUrls() throws Exception {
        Ad closed = ad();
        ClickController controller = new ClickController(closed);
        // A URL without a fragment is still handled, and it triggers no callback.
        assertTrue(controller.handleUrl("http://ad/page"));
        assertTrue(controller.handleUrl("http://ad/page#close"));
        // Once closed, the controller ignores any further close and click URLs.
        controller.handleUrl("http://ad/page#close");
        controller.handleUrl("http://ad/page#click");
        assertEquals(1, closed.closes);
        assertEquals(0, closed.clicks);

        Ad clicked = ad();
        controller = new ClickController(clicked);
        assertTrue(controller.handleUrl("http://ad/page#click"));
        // A click disables the ad view at once; finishing and opening clickUrl follow on the main
        // looper, which is polled for up to about five seconds.
        assertFalse(clicked.adView.isClickable());
        assertEquals(1, clicked.clicks);
        for (int i = 0; i < 500 && !clicked.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(clicked.isFinishing());
        assertEquals(clicked.clickUrl, shadowOf(clicked).getNextStartedActivity().getDataString());
        controller.handleUrl("http://ad/page#close");
        controller.handleUrl("http://ad/page#click");
        assertEquals(0, clicked.closes);
        assertEquals(1, clicked.clicks);

        Ad skipped = ad();
        // The inneractive-skip URL closes the ad and is reported as handled.
        assertTrue(new CloseSkipController(skipped).handleUrl("http://ad/inneractive-skip"));
        assertEquals(1, skipped.closes);
        Ad other = ad();
        // Any other URL is not handled (false), yet after a delay it counts as one click, without
        // finishing or starting an activity.
        assertFalse(new CloseSkipController(other).handleUrl("http://ad/page"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, other.clicks);
        assertFalse(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void parallaxShiftsAgainstMotionInLandscapeOnly() {
        Ad ad = ad();
        ParallaxLayout capped = new ParallaxLayout(ad, new FullscreenAd(), new ClickController(ad), true, 40);
        // The first motion sets the reference point, so nothing shifts yet.
        capped.onMotion(100, 100);
        assertArrayEquals(new float[]{0, 0}, shift(capped), 0);
        capped.onMotion(130, 90);
        // The shift opposes the motion: deltas of +30 and -10 give x clipped to -28 and y of +10.
        assertArrayEquals(new float[]{-28, 10}, shift(capped), 0);
        capped.onMotion(60, 105);
        // Deltas of -40 and +5 give x clipped to +28 and y of -5, so with a last argument of 40, x
        // stops at 28 in both directions.
        assertArrayEquals(new float[]{28, -5}, shift(capped), 0);

        ParallaxLayout landscape = new ParallaxLayout(ad, new FullscreenAd(), new ClickController(ad), true, 20);
        landscape.onMotion(0, 0);
        landscape.onMotion(50, -50);
        // With 20, deltas of +50 and -50 are clipped to -20 and +20.
        assertArrayEquals(new float[]{-20, 20}, shift(landscape), 0);

        ParallaxLayout portrait = new ParallaxLayout(ad, new FullscreenAd(), new ClickController(ad), false, 20);
        portrait.onMotion(0, 0);
        portrait.onMotion(50, -50);
        // False for the fourth argument means portrait, so there is no shift at all.
        assertArrayEquals(new float[]{0, 0}, shift(portrait), 0);
    }

    @Test
    public void campaignIdIsLastCampaignParameter() throws Exception {
        // When campaign_id repeats, the last value wins.
        assertEquals("c2", campaignId("http://ad/fullscreen?campaign_id=c1&size=1&campaign_id=c2"));
        // A URL with no query at all gives Testing Mode, while a query without the key, or a URL
        // with a space, gives an empty id.
        assertEquals("Testing Mode", campaignId("http://ad/fullscreen"));
        assertEquals("", campaignId("http://ad/fullscreen?size=1"));
        assertEquals("", campaignId("http://ad/full screen?campaign_id=c1"));
    }

    private static Ad ad() {
        Ad ad = Robolectric.buildActivity(Ad.class).setup().get();
        ad.adView = new View(ad);
        ad.adView.setClickable(true);
        ad.clickUrl = "http://ad/click";
        return ad;
    }

    private static float[] shift(ParallaxLayout layout) {
        float[] shift = new float[2];
        // Sums every translate made during one draw, so the net offset is returned.
        layout.onDraw(new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                shift[0] += dx;
                shift[1] += dy;
            }
        });
        return shift;
    }

    private static String campaignId(String url) throws Exception {
        FullscreenAd ad = new FullscreenAd();
        // Sets the URL directly on AdMetadata's declared url field through reflection.
        Field field = AdMetadata.class.getDeclaredField("url");
        field.setAccessible(true);
        field.set(ad, url);
        return ad.getCampaignId();
    }
}
