package com.jalbenex.twistofwrist.google;

import com.badlogic.gdx.graphics.GL20;

/**
 * Platform hooks for the shared game code. PlayChecker passes the achievement names as resource
 * strings already resolved with a Context.
 */
public interface ActionResolver {
	public long getRank();

	public void getLeaderboardScore();

	public void shareOnTwitter(int score);

	public void getLeaderboardGPGS();

	public void getAchievementsGPGS();

	public void unlockAchievement(String nameRes);

	public void revealAchievement(String nameRes);

	public boolean getSignedInGPGS();

	public void signIn();

	public void startSignIn();

	public void showLeaderboard();

	public void getAchievements();

	public void signOut3();

	public void drawShareImage(int width, int height, GL20 gl);

	public void shareGame();

	public void rateApp();

	public void submitGamesCount(int score);

	public void submitTime(double score);

	public void submitRank();

}
