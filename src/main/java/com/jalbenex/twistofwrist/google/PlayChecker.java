/*
 * Maps the counters in GameStore's Achievements to achievement unlocks and leaderboard submissions
 * through an ActionResolver. checkAchievements tests every threshold on each call and asks the
 * resolver to unlock each one that is met. It does this even if the achievement was unlocked
 * earlier, so repeat requests are left to the resolver. Achievement names come from Android string
 * resources via the given Context.
 */
package com.jalbenex.twistofwrist.google;

import android.content.Context;

import com.jalbenex.twistofwrist.GameStore;
import com.jalbenex.twistofwrist.R;

public class PlayChecker {
  public static void checkAchievements(ActionResolver resolver, Context ctx) {
    // Thresholds add up: a time of 60 unlocks both the 10 and the 50 achievements, but not the 100
    // one.
    if(GameStore.getStore().getAchievements().getTime() >= 10)
      resolver.unlockAchievement(ctx.getString(R.string.achievement_first_record));
    if(GameStore.getStore().getAchievements().getTime() >= 50)
      resolver.unlockAchievement(ctx.getString(R.string.achievement_decent_result));
    if(GameStore.getStore().getAchievements().getTime() >= 100)
      resolver.unlockAchievement(ctx.getString(R.string.achievement_twist_of_wrist));
    if(GameStore.getStore().getAchievements().getTime() >= 500)
      resolver.unlockAchievement(ctx.getString(R.string.achievement_jedy));
    // Thresholds 500 and 501 are separate, so a time of 500 unlocks only the first of the pair.
    if(GameStore.getStore().getAchievements().getTime() >= 501)
      resolver.unlockAchievement(ctx.getString(R.string.achievement_god));
    
    // Count-based groups are gated on a time of at least 10. With time 5 and 1000 games, none of
    // the game-count achievements unlock.
    if(GameStore.getStore().getAchievements().getTime() >= 10) {
      if(GameStore.getStore().getAchievements().getGamesCount() >= 10)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_newbie));
      if(GameStore.getStore().getAchievements().getGamesCount() >= 100)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_experienced));
      if(GameStore.getStore().getAchievements().getGamesCount() >= 500)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_expert));
      if(GameStore.getStore().getAchievements().getGamesCount() >= 1000)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_professional));
      if(GameStore.getStore().getAchievements().getGamesCount() >= 10000)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_ardent_fan));
    }

    // The day-streak group has no time gate, so a 5-day streak unlocks even with a time below 10.
    if(GameStore.getStore().getAchievements().getDaysSequence() >= 5)
      resolver.unlockAchievement(ctx.getString(R.string.achievement_strike_5days));
    if(GameStore.getStore().getAchievements().getDaysSequence() >= 10)
      resolver.unlockAchievement(ctx.getString(R.string.achievement_strike_10days));
    if(GameStore.getStore().getAchievements().getDaysSequence() >= 20)
      resolver.unlockAchievement(ctx.getString(R.string.achievement_long_long_strike));
    if(GameStore.getStore().getAchievements().getDaysSequence() >= 50)
      resolver.unlockAchievement(ctx.getString(R.string.achievement_super_strike));

    if(GameStore.getStore().getAchievements().getTime() >= 10) {
      // Each used or unused item group has its own tiers of 5, 10 and 20 games.
      if(GameStore.getStore().getAchievements().getUsedTimeMachineInGames() >= 5)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_time_tester));
      if(GameStore.getStore().getAchievements().getUsedTimeMachineInGames() >= 10)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_time_hacker));
      if(GameStore.getStore().getAchievements().getUsedTimeMachineInGames() >= 20)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_time_master));
    }

    if(GameStore.getStore().getAchievements().getTime() >= 10) {
      if(GameStore.getStore().getAchievements().getUsedRocketInGames() >= 5)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_rocket_tester));
      if(GameStore.getStore().getAchievements().getUsedRocketInGames() >= 10)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_fly));
      if(GameStore.getStore().getAchievements().getUsedRocketInGames() >= 20)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_rocket_man));
    }

    if(GameStore.getStore().getAchievements().getTime() >= 10) {
      if(GameStore.getStore().getAchievements().getUsedDestroyerInGames() >= 5)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_beginner_destroyer));
      if(GameStore.getStore().getAchievements().getUsedDestroyerInGames() >= 10)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_destroy_everything_around));
      if(GameStore.getStore().getAchievements().getUsedDestroyerInGames() >= 20)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_evil_destroyer));
    }

    if(GameStore.getStore().getAchievements().getTime() >= 10) {
      if(GameStore.getStore().getAchievements().getUnusedTimeMachineInGames() >= 5)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_timemachine_for_a_weak));
      if(GameStore.getStore().getAchievements().getUnusedTimeMachineInGames() >= 10)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_i_play_fair));
      if(GameStore.getStore().getAchievements().getUnusedTimeMachineInGames() >= 20)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_at_high_speed));
    }

    if(GameStore.getStore().getAchievements().getTime() >= 10) {
      if(GameStore.getStore().getAchievements().getUnusedRocketInGames() >= 5)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_slow_ball_5));
      if(GameStore.getStore().getAchievements().getUnusedRocketInGames() >= 10)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_slow_ball_10));
      if(GameStore.getStore().getAchievements().getUnusedRocketInGames() >= 20)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_slow_ball_20));
    }

    if(GameStore.getStore().getAchievements().getTime() >= 10) {
      if(GameStore.getStore().getAchievements().getUnusedDestroyerInGames() >= 5)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_save_walls));
      if(GameStore.getStore().getAchievements().getUnusedDestroyerInGames() >= 10)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_more_walls_not_wars));
      if(GameStore.getStore().getAchievements().getUnusedDestroyerInGames() >= 20)
        resolver.unlockAchievement(ctx.getString(R.string.achievement_peace_of_walls));
    }
  }

  public static void submitScores(ActionResolver resolver) {
    // Sends the current time and games count to their leaderboards, whether or not any achievement
    // threshold was reached.
    resolver.submitTime(GameStore.getStore().getAchievements().getTime());
    resolver.submitGamesCount(GameStore.getStore().getAchievements().getGamesCount());
  }
}
