/*
 * Callbacks for reports, game start and game finish.
 */
package com.jalbenex.twistofwrist.listener;

public interface GameListener {
	void onReport(String data, String tag);

	void onGameStarted();

	void onGameFinished();
}
