package com.jalbenex.twistofwrist;

/**
 * Start and stop notifications with no arguments and no results.
 */
public interface Callback {
    void onStart2();

    void onStop2();
}
