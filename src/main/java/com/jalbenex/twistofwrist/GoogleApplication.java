/*
 * Base libGDX Android activity that owns one lazily created GameHelper and forwards lifecycle
 * events to it. These are start, stop and activity results. On both pause and stop it also starts
 * a LastLoginTask. The sign-in callbacks update a private flag, while isSignedIn asks the helper
 * directly.
 */
package com.jalbenex.twistofwrist;

import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleApplication extends AndroidApplication implements Callback {
    protected GameHelper gameHelper;
    protected boolean debugLogEnabled = false;
    /**
     * Passed to the GameHelper constructor; subclasses choose it through the int constructor
     * before any helper exists.
     */
    protected int clientFlags = 1;
    private boolean signedIn = false;

    protected GoogleApplication() {
    }

    protected GoogleApplication(int clientFlags) {
        super();
        this.clientFlags = clientFlags;
    }

    /**
     * Creates the helper on first call using the current clientFlags and debugLogEnabled; changing
     * either afterwards does not affect the existing helper.
     */
    public final GameHelper getGameHelper() {
        if (gameHelper == null) {
            gameHelper = new GameHelper(this, clientFlags);
            gameHelper.enableDebugLog(debugLogEnabled);
        }
        return gameHelper;
    }

    @Override
    public void onStart() {
        super.onStart();
        getGameHelper().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A normal move to the background passes through onPause and then onStop, so LastLoginTask
        // runs twice.
        new LastLoginTask(this).execute();
        getGameHelper().onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        new LastLoginTask(this).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        getGameHelper().onActivityResult(requestCode, responseCode, intent);
    }

    protected final GoogleApiClient getApiClient() {
        return getGameHelper().getApiClient();
    }

    protected final void signOut() {
        getGameHelper().signOut();
    }

    @Override
    public void onSignInFailed() {
        signedIn = false;
    }

    @Override
    public void onSignInSucceeded() {
        signedIn = true;
    }

    protected final boolean isSignedIn() {
        return getGameHelper().isSignedIn();
    }

    protected final void beginUserInitiatedSignIn() {
        getGameHelper().beginUserInitiatedSignIn();
    }
}
