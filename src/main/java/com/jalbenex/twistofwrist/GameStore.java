package com.jalbenex.twistofwrist;

import com.jalbenex.twistofwrist.listener.GameListener;
import com.jalbenex.twistofwrist.storage.SaveFile;
import com.jalbenex.twistofwrist.store.LocalStore;

/**
 * Static facade over one LocalStore read from SaveFile. Every method except setHighscore does
 * nothing while store is null.
 */
public final class GameStore
{
	private static LocalStore store;
	public static boolean enabled = true;
	public static GameListener listener;
	public static int cycleIndex = 0;

    public static void loadStore()
	{
		LocalStore[] stored = SaveFile.load();
        // Takes the last entry when the save holds several. An empty array leaves store as it was.
        if (stored.length - 1 >= 0) {
            store = stored[stored.length - 1];
        }
    }

	public static void saveStore()
	{
		if (store != null) {
			SaveFile.save(store);
		}
	}

	public static void setHighscore(double highscore)
	{
		// This method requires loadStore to have set a store first.
		store.setHighscore(highscore);
	}

	/**
	 * The session methods move bonus counters by one: start and stop change time-machine, pause
	 * and resume change speed-ball, end and reset change destroy-all-walls.
	 */
	public static void startSession()
	{
		if (store != null) {
			store.incrementTimeMachineCount();
		}
	}

	public static void addScore(int score)
	{
		if (store != null) {
			store.addTimeMachineCount(score);
		}
	}

	public static void stopSession()
	{
		if (store != null) {
			store.decrementTimeMachineCount();
		}
	}

	public static void pauseSession()
	{
		if (store != null) {
			store.incrementSpeedBallCount();
		}
	}

	public static void addLives(int lives)
	{
		if (store != null) {
			store.addSpeedBallCount(lives);
		}
	}

	public static void resumeSession()
	{
		if (store != null) {
			store.decrementSpeedBallCount();
		}
	}

	public static void endSession()
	{
		if (store != null) {
			store.incrementDestroyAllWallsCount();
		}
	}

	public static void addTime(int time)
	{
		if (store != null) {
			store.addDestroyAllWallsCount(time);
		}
	}

	public static void resetSession()
	{
		if (store != null) {
			store.decrementDestroyAllWallsCount();
		}
	}

	public static void advanceCycleIndex()
	{
		// cycleIndex runs from 0 to 9, then wraps back to 0.
		if (cycleIndex < 9)
			cycleIndex++;
		else
			cycleIndex = 0;
	}

	public static LocalStore getStore()
	{
		return store;
	}
}
