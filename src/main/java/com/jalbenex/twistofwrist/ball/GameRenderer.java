/*
 * Draws each frame through a 10 by 15 unit orthographic camera. While accelerating, the camera
 * climbs on its own. Its y goes to GameWorld as the target on every call, so the world's walls and
 * loss limit follow the view. The opaque background is drawn first, then the obstacles and the
 * rotated ball, all on the shared SpriteBatch.
 */
package com.jalbenex.twistofwrist.ball;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalbenex.twistofwrist.Assets;
import com.jalbenex.twistofwrist.GameStore;
import com.jalbenex.twistofwrist.entity.Obstacle;

public final class GameRenderer {
	private GameWorld world;
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private boolean accelerating = false;
	public float speedStep = 0.1f;
	/**
	 * Volatile, so a factor set from another thread is seen by render. Factors above 1 count as 1,
	 * so this can only slow the climb.
	 */
	private volatile float speedFactor = 1f;

	public GameRenderer(final SpriteBatch batch, final GameWorld world) {
		this.world = world;
		camera = new OrthographicCamera(10f, 15f);
		camera.position.set(5f, 7.5f, 0f);
		this.batch = batch;
	}

	public final void render() {
		if (accelerating) {
			// Capped elapsed time stops at 50, so the step grows from 0.1 to about 0.211. It is
			// added once per render call, not scaled by frame time.
			speedStep = 0.1f + world.getCappedElapsedTime() / 450f;
			camera.position.y += speedStep * (speedFactor <= 1f ? speedFactor : 1f);
		}
		world.setTargetY(camera.position.y);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The background covers the whole view, so blending is off for it and turned back on
		// before the sprites.
		batch.disableBlending();
		batch.begin();
		batch.draw(Assets.backgroundRegion, camera.position.x - 5f, camera.position.y - 7.5f, 10f, 15f);
		batch.end();
		batch.enableBlending();
		batch.begin();
		for (final Obstacle o : world.getObstacles()) {
			final TextureRegion region = o.getRegion();
			batch.draw(region, o.position.x - 1, o.position.y - 0.25f, 2f, 0.5f);
		}
		final AtlasRegion ball = Assets.ballFrames[GameStore.cycleIndex];
		batch.draw(ball, world.getPlayer().getBody().getPosition().x - 0.45f, world.getPlayer().getBody().getPosition().y - 0.45f, 0.5f, 0.5f,
				0.9f, 0.9f, 1, 1, world.getPlayer().velocity.angle() - 180);
		batch.end();
	}

	public final void setAccelerating(final boolean state) {
		accelerating = state;
	}

	public final void setSpeedFactor(final float factor) {
		speedFactor = factor;
	}
}
