/*
 * Shows a single full-screen skill metric image and goes back to the main menu when the player
 * taps the back area or presses back. Each frame checks for a new touch, maps it into the same
 * 614×1024 world the other screens use, then redraws the image with blending off because it covers
 * the whole screen.
 */
package com.jalbenex.twistofwrist.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.jalbenex.twistofwrist.Assets;
import com.jalbenex.twistofwrist.GameStore;
import com.jalbenex.twistofwrist.TwistGame;

public final class SkillMetricScreen extends BaseScreen {
    private TwistGame game;
    private OrthographicCamera camera;
    private Vector3 touchPoint;
    private SpriteBatch batch;
    private final Rectangle backBounds;

    @SuppressWarnings("deprecation")
	public SkillMetricScreen(final TwistGame game) {
        this.game = game;
        
        camera = new OrthographicCamera(614, 1024);
        camera.position.set(307, 512, 0);
        touchPoint = new Vector3();
        batch = new SpriteBatch();
        
        // A 284×116 area whose lower-left corner is at (165, 60); it is centred horizontally
        // because 165 + 284 / 2 = 307.
        backBounds = new Rectangle(165, 60, 284, 116);
        GameStore.listener.onReport("com.jalbenex.twistofwrist.screen.SkillMetric", "open_SkillMetric");
    }

    @Override
    public void render(float delta) {
        if (Gdx.input.justTouched()) {
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            if (backBounds.contains(touchPoint.x, touchPoint.y)) {
                // Tapping the back area switches screens in the same way as the back button, but
                // unlike the shop nothing is saved.
                game.setScreen(new MainMenuScreen(game));
            }
        }
        
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.disableBlending();
        batch.begin();
        batch.draw(Assets.skillMetricRegion, 0, 0, 614, 1024);
        batch.end();
    }

    @Override
    public void pause() {
    }

    @Override
    public void dispose() {
        batch.dispose();
    }

    @Override
    public void onBackPressed() {
        game.setScreen(new MainMenuScreen(game));
    }
}
