/*
 * Click handler for the free-bonus dialog's OK button. It adds the three granted bonus counts to
 * the game store and then closes the dialog.
 */
package com.jalbenex.twistofwrist;

import android.app.Dialog;
import android.view.View;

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
        // GameStore skips each add when no store is loaded, but the dialog is dismissed either
        // way.
        GameStore.addSpeedBallCount(speedCount);
        GameStore.addTimeMachineCount(timeCount);
        GameStore.addDestroyAllWallsCount(explosionCount);
        dialog.dismiss();
    }
}
