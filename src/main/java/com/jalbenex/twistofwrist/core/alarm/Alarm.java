/*
 * Handles a broadcast by reading the last login time kept in preferences. If more than four days
 * have passed since then, it picks a random phrase, sometimes adds power-up bonuses through
 * GameStore, and shows the phrase as a notification. After that check it always sends a local
 * "update_receiver" broadcast.
 */
package com.jalbenex.twistofwrist.core.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jalbenex.twistofwrist.GameStore;
import com.jalbenex.twistofwrist.R;
import com.jalbenex.twistofwrist.TOWApplication;
import com.jalbenex.twistofwrist.core.Notifier;
import com.jalbenex.twistofwrist.core.Preferences;

import java.util.Date;
import java.util.Random;

public class Alarm extends BroadcastReceiver {

    /**
     * Seven entries, so random index 0 to 6 selects among four phrases. phrase_0, phrase_2 and
     * phrase_3 each appear twice; phrase_1 appears only at index 2, the same index that grants
     * bonuses.
     */
    private static final int[] phraseIds = new int[]{
            R.string.phrase_0, R.string.phrase_0,
            R.string.phrase_1, R.string.phrase_2,
            R.string.phrase_2, R.string.phrase_3,
            R.string.phrase_3
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String str;
        Preferences preferences = new Preferences(context);
        str = context.getString(R.string.last_login);
        str = preferences.getString(str);
        Random random = new Random();
        int i = random.nextInt(7);

        Date date = new Date();
        long currentTime = date.getTime();
        // The stored value must be decimal millisecond text; otherwise Long.parseLong throws and no
        // broadcast is sent.
        long lastTime = Long.parseLong(str);

        // 4 * 24 * 60 * 60 * 1000 is 345,600,000 ms, which is four days.
        if (currentTime - lastTime > 4 * 24 * 60 * 60 * 1000L) {
            str = context.getString(phraseIds[i]);

            switch (i) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    GameStore.loadStore();
                    // Each nextInt(5) draw is 0 to 4. Example: draws of 4, 2 and 3 add four time
                    // machines (bonusCount 4) and two speed balls (bonusCount 6), then no
                    // destroyers, because 6 > 5.
                    int timeMachineBonus = new Random().nextInt(5);
                    int bonusCount = 0;

                    // bonusCount is shared by all three loops and stops them once it passes 5,
                    // so the three bonuses together come to at most 6.
                    for (int timeMachineIdx = 0; timeMachineIdx < timeMachineBonus && bonusCount <= 5; ++timeMachineIdx, ++bonusCount) {
                        GameStore.incrementTimeMachineCount();
                    }

                    int speedBallBonus = new Random().nextInt(5);

                    for (int speedBallIdx = 0; speedBallIdx < speedBallBonus && bonusCount <= 5; ++speedBallIdx, ++bonusCount) {
                        GameStore.incrementSpeedBallCount();
                    }

                    int destroyerBonus = new Random().nextInt(5);

                    for (int destroyerIdx = 0; destroyerIdx < destroyerBonus && bonusCount <= 5; ++destroyerIdx, ++bonusCount) {
                        GameStore.incrementDestroyAllWallsCount();
                    }

                    GameStore.saveStore();
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                    break;
                case 6:
                    break;
            }
            Notifier.showNotification(context, str);
        }
        // Sent whether or not a notification was shown, through the application context rather
        // than the receiver's context.
        Intent updateIntent = new Intent("update_receiver");
        LocalBroadcastManager.getInstance(TOWApplication.appContext).sendBroadcast(updateIntent);
    }
}
