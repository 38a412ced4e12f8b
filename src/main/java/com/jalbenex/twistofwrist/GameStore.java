/*
 * Static holder for the loaded LocalStore and a few game-wide settings: the music flag, the
 * listener and a cycle index. Each bonus increment, add and decrement goes through a null check,
 * so it does nothing before loadStore has set a store. setHighscore calls the store directly.
 */
package com.jalbenex.twistofwrist;

import com.jalbenex.twistofwrist.listener.GameListener;
import com.jalbenex.twistofwrist.storage.SaveFile;
import com.jalbenex.twistofwrist.store.LocalStore;

public final class GameStore
{
	private static LocalStore store;
	public static boolean musicEnabled = true;
	public static GameListener listener;
	public static int cycleIndex = 0;

    public static void loadStore()
	{
		// SaveFile may return several stores. Only the last one is used.
		LocalStore[] stored = SaveFile.load();
        // An empty array leaves the current store unchanged, and it stays null if none was ever
        // loaded.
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

	/**
	 * This needs a loaded store, since store is not checked for null here.
	 */
	public static void setHighscore(double highscore)
	{
		store.setHighscore(highscore);
	}

	public static void incrementTimeMachineCount()
	{
		if (store != null) {
			store.incrementTimeMachineCount();
		}
	}

	public static void addTimeMachineCount(int count)
	{
		if (store != null) {
			store.addTimeMachineCount(count);
		}
	}

	public static void decrementTimeMachineCount()
	{
		if (store != null) {
			store.decrementTimeMachineCount();
		}
	}

	public static void incrementSpeedBallCount()
	{
		if (store != null) {
			store.incrementSpeedBallCount();
		}
	}

	public static void addSpeedBallCount(int count)
	{
		if (store != null) {
			store.addSpeedBallCount(count);
		}
	}

	public static void decrementSpeedBallCount()
	{
		if (store != null) {
			store.decrementSpeedBallCount();
		}
	}

	public static void incrementDestroyAllWallsCount()
	{
		if (store != null) {
			store.incrementDestroyAllWallsCount();
		}
	}

	public static void addDestroyAllWallsCount(int count)
	{
		if (store != null) {
			store.addDestroyAllWallsCount(count);
		}
	}

	public static void decrementDestroyAllWallsCount()
	{
		if (store != null) {
			store.decrementDestroyAllWallsCount();
		}
	}

	public static void advanceCycleIndex()
	{
		// The index cycles through 0 to 9, and advancing from 9 wraps to 0.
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
