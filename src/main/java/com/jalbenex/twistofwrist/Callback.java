package com.jalbenex.twistofwrist;

/**
 * Told how a Play Games sign-in ended.
 */
public interface Callback {
    void onSignInFailed();

    void onSignInSucceeded();
}
