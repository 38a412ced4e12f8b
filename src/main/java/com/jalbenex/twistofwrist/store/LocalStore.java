/*
 * Keeps a player's game state in plain fields: three power-up counters, a five-slot table of best
 * times, an Achievements object, the last screenshot path, and several flags and long values tied
 * to rating and sharing prompts. Callers change state only through the accessors. The counters
 * also have increment, add and decrement helpers. setHighscore keeps the time table in descending
 * order by shifting lower entries down to make room for a new time.
 */
package com.jalbenex.twistofwrist.store;

import com.jalbenex.twistofwrist.google.Achievements;

/**
 * In-memory store for power-up counts, the five best times, achievements and rating state.
 * Setters do no range checks.
 */
public class LocalStore {
	
	// Inventory
	private int timeMachineCount = 0;
	private int speedBallCount = 0;
	private int destroyAllWallsCount = 0;
	
	// Highscores
	private double[] highscores  = {0,0,0,0,0};
	
	// Achievements
	private Achievements achievements = new Achievements();
	
	// Empty Game
	private boolean empty = false;
	
	/**
	 * Starts at 0, and this class only stores and returns it.
	 */
	private long timeFbRate = 0;
	
	private long timeADRate = 0;
	
	private boolean firstGame = true;
	
	private long timeTweetRate = 0;
	
	private boolean gplusRate = false;
	
	private boolean fbRate = false;
	
	// last screenshot path
	private String lastScreenshotPath;
	
	public int getTimeMachineCount() {
		return timeMachineCount;
	}
	public void setTimeMachineCount(int timeMachineCount) {
		this.timeMachineCount = timeMachineCount;
	}
	public int getSpeedBallCount() {
		return speedBallCount;
	}
	public void setSpeedBallCount(int speedBallCount) {
		this.speedBallCount = speedBallCount;
	}
	public int getDestroyAllWallsCount() {
		return destroyAllWallsCount;
	}
	public void setDestroyAllWallsCount(int destroyAllWallsCount) {
		this.destroyAllWallsCount = destroyAllWallsCount;
	}
	/**
	 * Returns the backing array itself, not a copy, so writes through it change this store, and
	 * later setHighscore calls change what earlier callers hold.
	 */
	public double[] getHighscores() {
		return highscores;
	}

	/**
	 * Keeps the caller's array reference. setHighscore only reads and writes indexes 0 to 4, so
	 * any entries past the fifth are left untouched.
	 */
	public void setHighscores(double[] highscores) {
		this.highscores = highscores;
	}
	
	/**
	 * Inserts time into the descending top-five list. A time must be strictly greater to take a
	 * slot, so a tie goes below the existing entry. A time not above any entry is
	 * dropped. Needs at least five elements.
	 */
	public void setHighscore(double time) {
		// Example: with {9,7,5,3,1} and time 6, the checks fail at 9 and 7 and succeed at 5 (i=2).
		// Entries 3 and 5 move down one slot and 6 goes in at index 2, giving {9,7,6,5,3}, so the
		// old 1 falls off the end.
		for(int i = 0; i < 5; i++) {
			if(highscores[i] < time) {
				
				// Copies from the end upward, so each entry is read before its slot is
				// overwritten, and the value at index 4 is discarded.
				for (int j = 4; j > i; j--) {
					highscores[j] = highscores[j-1];
				}//for
				highscores[i] = time;
				// Stops after the first insertion so the time takes exactly one slot.
				break;
			}
		}//for
		
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
	
	public final void incrementTimeMachineCount() {
		timeMachineCount++;
	}
	
	public final void addTimeMachineCount(int count) {
		timeMachineCount+=count;
	}
	
	/**
	 * Has no lower bound, so calling this at 0 leaves -1.
	 */
	public final void decrementTimeMachineCount() {
		timeMachineCount--;
	}
	
	public final void incrementSpeedBallCount() {
		speedBallCount++;
	}
	
	/**
	 * Adds count as given, so a negative count lowers the total.
	 */
	public final void addSpeedBallCount(int count) {
		speedBallCount+=count;
	}
	
	public final void decrementSpeedBallCount() {
		speedBallCount--;
	}
	
	public final void incrementDestroyAllWallsCount() {
		destroyAllWallsCount++;
	}
	
	public final void addDestroyAllWallsCount(int count) {
		destroyAllWallsCount+=count;
	}
	
	public final void decrementDestroyAllWallsCount() {
		destroyAllWallsCount--;
	}
	
	public Achievements getAchievements() {
		return achievements;
	}
	
	public void setAchievements(Achievements achievements) {
		this.achievements = achievements;
	}
	public long getTimeFbRate() {
		return timeFbRate;
	}
	public void setTimeFbRate(long timeFbRate) {
		this.timeFbRate = timeFbRate;
	}
	public final boolean isFbRate() {
		return fbRate;
	}
	public void setFbRate(boolean fbRate) {
		this.fbRate = fbRate;
	}
	public long getTimeTweetRate() {
		return timeTweetRate;
	}
	public void setTimeTweetRate(long timeTweetRate) {
		this.timeTweetRate = timeTweetRate;
	}
	public final boolean isGplusRate() {
		return gplusRate;
	}
	/**
	 * Writes the same field that isGplusRate reads.
	 */
	public void setGplusrate(boolean gplusrate) {
		this.gplusRate = gplusrate;
	}
	public long getTimeADRate() {
		return timeADRate;
	}
	public void setTimeADRate(long timeADRate) {
		this.timeADRate = timeADRate;
	}
	public String getLastScreenshotPath() {
		return lastScreenshotPath;
	}
	public void setLastScreenshotPath(String lastScreenshotPath) {
		this.lastScreenshotPath = lastScreenshotPath;
	}
	public final boolean isFirstGame() {
		return firstGame;
	}
	public void setFirstGame(boolean firstGame) {
		this.firstGame = firstGame;
	}
	
}
