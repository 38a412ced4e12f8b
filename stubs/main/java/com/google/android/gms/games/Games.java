// Stand-in for the Google Play games services SDK: leaderboards and achievements kept by the GoogleApiClient.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    private Games() {
    }

    public static final class Leaderboards {
        public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

        private Leaderboards() {
        }

        /**
         * Ignored unless the client is connected.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // An unconnected or null client is silently ignored here, where the real API throws
            // IllegalStateException for a client that is not connected.
            if (client != null && client.isConnected()) {
                client.recordScore(leaderboardId, score);
            }
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }
    }

    public static final class Achievements {
        public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

        private Achievements() {
        }

        /**
         * Ignored unless the client is connected.
         */
        public static void unlock(GoogleApiClient client, String achievementId) {
            if (client != null && client.isConnected()) {
                client.recordAchievement(achievementId);
            }
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }
    }
}
