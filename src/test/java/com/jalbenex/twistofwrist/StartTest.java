/*
 * Boots the game through GameHost and runs 30 frames. It then checks that the main menu is
 * showing, that the Facebook, Twitter and sign-in buttons are visible, and that the sign-out
 * button is hidden, as for a player who has not signed in.
 */
package com.jalbenex.twistofwrist;

import com.jalbenex.twistofwrist.host.GameHost;
import com.jalbenex.twistofwrist.screen.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReachesMainMenuWithOverlayButtons() {
        GameHost host = GameHost.start();
        host.frames(30);
        assertTrue(host.game().getScreen() instanceof MainMenuScreen);
        assertTrue(host.visible(R.id.fb_home_button));
        assertTrue(host.visible(R.id.twitter_home_button));
        assertTrue(host.visible(R.id.sign_in_button));
        assertFalse(host.visible(R.id.sign_out_button));
    }
}
