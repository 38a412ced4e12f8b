/*
 * Callbacks from the game code to platform services: leaderboards, achievements, sign-in, sharing,
 * ads, rating, screen capture and score submission.
 */
package com.jalbenex.twistofwrist.google;

import com.badlogic.gdx.graphics.GL20;

public interface ActionResolver {
	public long getRank();

	public void getLeaderboardScore();

	public void shareOnTwitter(int score);

	public void getLeaderboardGPGS();

	public void getAchievementsGPGS();

	public void unlockAchievement(String nameRes);

	public void shareScore(String time);

	public boolean getSignedInGPGS();

	public void signIn();

	public void onLeaveGame();

	public void showAd();

	public void facebookShare();

	public void rateOnGooglePlay();

	/**
	 * Receives the GL20 context with the capture size.
	 */
	public void captureScreen(int width, int height, GL20 gl);

	public void updateLeaderboard();

	public void updateAchievements();

	public void submitGamesCount(int score);

	public void submitTime(double score);

	public void watchVideo();

}
