/*
 * Holds the persisted-progress counters that PlayChecker reads through GameStore. These are a best
 * time, a games count, a streak of days, and per-item counts of games where each of three items
 * was used or left unused. Each counter has a plain getter and setter, a step-by-one increment,
 * and for some counters a reset to zero. Nothing here checks ranges.
 */
package com.jalbenex.twistofwrist.google;

public class Achievements  {
	
	/**
	 * Stored as a double. PlayChecker compares it against the 10 to 501 thresholds and submits it
	 * as a score.
	 */
	private double time = 0;
	private int gamesCount = 0;
	private int daysSequence = 0;
	
	/**
	 * The used-item counters have no reset method, only set.
	 */
	private int usedTimeMachineInGames = 0;
	private int usedRocketInGames = 0;
	private int usedDestroyerInGames = 0;
	/**
	 * The unused-item counters can be reset to zero, unlike the used ones.
	 */
	private int unusedTimeMachineInGames = 0;
	private int unusedRocketInGames = 0;
	private int unusedDestroyerInGames = 0;
	
	public Achievements() {}
	public double getTime() {
		return time;
	}
	public void setTime(double time) {
		this.time = time;
	}
	public int getGamesCount() {
		return gamesCount;
	}
	public void setGamesCount(int gamesCount) {
		this.gamesCount = gamesCount;
	}
	public final void incrementGamesCount() {
		this.gamesCount += 1;
	}
	public int getDaysSequence() {
		return daysSequence;
	}
	public void setDaysSequence(int daysSequence) {
		this.daysSequence = daysSequence;
	}
	/**
	 * The days streak is the only other counter with a reset besides the unused-item ones.
	 */
	public final void incrementDaysSequence() {
		this.daysSequence += 1;
	}
	public final void resetDaysSequence() {
		this.daysSequence = 0;
	}
	public int getUsedTimeMachineInGames() {
		return usedTimeMachineInGames;
	}
	public void setUsedTimeMachineInGames(int usedTimeMachineInGames) {
		this.usedTimeMachineInGames = usedTimeMachineInGames;
	}
	public final void incrementUsedTimeMachine() {
		this.usedTimeMachineInGames += 1;
	}
	public int getUsedRocketInGames() {
		return usedRocketInGames;
	}
	public void setUsedRocketInGames(int usedRocketInGames) {
		this.usedRocketInGames = usedRocketInGames;
	}
	public final void incrementUsedRocket() {
		this.usedRocketInGames += 1;
	}
	public int getUsedDestroyerInGames() {
		return usedDestroyerInGames;
	}
	public void setUsedDestroyerInGames(int usedDestroyerInGames) {
		this.usedDestroyerInGames = usedDestroyerInGames;
	}
	public final void incrementUsedDestroyer() {
		this.usedDestroyerInGames += 1;
	}
	public int getUnusedTimeMachineInGames() {
		return unusedTimeMachineInGames;
	}
	public void setUnusedTimeMachineInGames(int unusedTimeMachineInGames) {
		this.unusedTimeMachineInGames = unusedTimeMachineInGames;
	}
	public final void incrementUnusedTimeMachine() {
		this.unusedTimeMachineInGames += 1;
	}
	public final void resetUnusedTimeMachine() {
		this.unusedTimeMachineInGames = 0;
	}
	public int getUnusedRocketInGames() {
		return unusedRocketInGames;
	}
	public void setUnusedRocketInGames(int unusedRocketInGames) {
		this.unusedRocketInGames = unusedRocketInGames;
	}
	public final void incrementUnusedRocket() {
		this.unusedRocketInGames += 1;
	}
	public final void resetUnusedRocket() {
		this.unusedRocketInGames = 0;
	}
	public int getUnusedDestroyerInGames() {
		return unusedDestroyerInGames;
	}
	public void setUnusedDestroyerInGames(int unusedDestroyerInGames) {
		this.unusedDestroyerInGames = unusedDestroyerInGames;
	}
	public final void incrementUnusedDestroyer() {
		this.unusedDestroyerInGames += 1;
	}
	public final void resetUnusedDestroyer() {
		this.unusedDestroyerInGames = 0;
	}
	
}
