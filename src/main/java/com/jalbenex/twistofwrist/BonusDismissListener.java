package com.jalbenex.twistofwrist;

import android.app.Dialog;
import android.view.View;

/**
 * Credits the three counts, fixed at construction, to GameStore when OK is pressed, then closes
 * the dialog.
 */
final class BonusDismissListener implements View.OnClickListener {
    final int speedCount;
    final int timeCount;
    final int explosionCount;
    final Dialog dialog;

    BonusDismissListener(int speedCount, int timeCount, int explosionCount, Dialog dialog) {
        this.speedCount = speedCount;
        this.timeCount = timeCount;
        this.explosionCount = explosionCount;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // addLives, addScore and addTime feed the speed-ball, time-machine and destroy-all-walls
        // counts respectively.
        GameStore.addLives(speedCount);
        GameStore.addScore(timeCount);
        GameStore.addTime(explosionCount);
        dialog.dismiss();
    }
}
