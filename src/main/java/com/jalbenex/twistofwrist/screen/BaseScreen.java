package com.jalbenex.twistofwrist.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

/**
 * Each screen makes itself the input processor when built, so the newest screen gets input.
 */
public abstract class BaseScreen implements InputProcessor, Screen {
    protected BaseScreen() {
        Gdx.input.setInputProcessor(this);
        // Keeps the Android back key in the app so it reaches the handler below.
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Returns false even on back or escape, so the key is reported as not handled.
     */
    @Override
    public final boolean a(int keycode) {
        // Escape on desktop, the back key on Android
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            this.onBackPressed();
        }
        return false;
    }

    @Override
    public final boolean b(int keycode) {
        return false;
    }

    /**
     * The other handlers are final no-ops; subclasses poll Gdx.input instead.
     */
    @Override
    public final boolean keyTyped(char c) {
        return false;
    }

    @Override
    public final boolean a(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean b(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    public abstract void onBackPressed();
}
