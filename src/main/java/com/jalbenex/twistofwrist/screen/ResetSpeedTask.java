/*
 * Runnable that sets a GameScreen's speed scale back to 1 when its scheduled delay ends.
 */
package com.jalbenex.twistofwrist.screen;

final class ResetSpeedTask implements Runnable {
    final GameScreen screen;

    ResetSpeedTask(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.setSpeedScale(1);
    }
}
