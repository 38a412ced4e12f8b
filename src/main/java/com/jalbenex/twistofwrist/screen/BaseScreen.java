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
    public final boolean keyDown(int keycode) {
        // Escape on desktop, the back key on Android
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            this.onBackPressed();
        }
        return false;
    }

    @Override
    public final boolean keyUp(int keycode) {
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
    public final boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public final boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void show() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    /**
     * Every screen is built anew when shown, so a hidden one is done with. It is disposed at the
     * start of the next frame, after a switch made mid-render has finished drawing.
     */
    @Override
    public void hide() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
    }

    @Override
    public void dispose() {
    }

    public abstract void onBackPressed();
}
