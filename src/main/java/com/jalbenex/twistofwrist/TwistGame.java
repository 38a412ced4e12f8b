/*
 * libGDX entry point. On create it loads the saved store, then the assets, then opens the main
 * menu. It keeps the ActionResolver it was given and returns it from getActionResolver.
 */
package com.jalbenex.twistofwrist;

import com.badlogic.gdx.Game;
import com.jalbenex.twistofwrist.google.ActionResolver;
import com.jalbenex.twistofwrist.screen.MainMenuScreen;

public final class TwistGame extends Game {

    private ActionResolver actionResolver;

    public TwistGame(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Override
    public final void create() {
    	// The store is loaded before any screen is built, so screens find it already set.
    	GameStore.loadStore();
        Assets.load();
        setScreen( new MainMenuScreen(this));
    }
    
    @Override
    public final void dispose() {
        super.dispose();
    }

    public final ActionResolver getActionResolver() {
        return actionResolver;
    }
}
