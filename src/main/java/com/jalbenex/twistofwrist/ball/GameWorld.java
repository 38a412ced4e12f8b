/*
 * Holds a zero-gravity Box2D world with a Player, pooled obstacle rows generated ahead of the
 * player, and two kinematic side walls. The renderer sets targetY each frame. update then spawns
 * rows, steps physics, moves the player, recycles obstacles left far below, updates score and
 * time, and moves the walls and limits to targetY. State becomes 2 once the player drops below the
 * lower limit.
 */
package com.jalbenex.twistofwrist.ball;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalbenex.twistofwrist.WorldHolder;
import com.jalbenex.twistofwrist.entity.Obstacle;
import com.jalbenex.twistofwrist.entity.Player;
import com.jalbenex.twistofwrist.pool.ObstaclePool;

import java.util.ArrayList;
import java.util.Random;

public final class GameWorld {
	private final Player player;
	private final ArrayList<Obstacle> obstacles;
	private final ObstaclePool obstaclePool;
	private final Random random;
	private int score;
	private float elapsedTime;
	private int state;
	/**
	 * y of the next obstacle row to generate; it advances in steps of 3 from 0.25.
	 */
	private float nextRowY;
	/**
	 * Highest player y reached so far. Rows are kept spawned up to 20 above it, and obstacles more
	 * than 15 below it are recycled.
	 */
	private float maxHeight;
	private float lowerLimit, upperLimit;
	private float targetY;
	public World world;
	private Body leftWall;
	private Body rightWall;

	public GameWorld() {
		nextRowY = 0.25f;
		maxHeight = 0.25f;
		targetY = 10f;
		upperLimit = 0f;

		world = new World(new Vector2(0f, 0f), true);

		// Registered before any body is created, so the walls fetched through WorldHolder below
		// are built in this world.
		WorldHolder.getInstance().setWorld(world);

		player = new Player(5f, 7.5f);
		obstacles = new ArrayList<Obstacle>();
		obstaclePool = new ObstaclePool();
		random = new Random();

		spawnRows();

		this.score = 0;
		this.elapsedTime = 0f;
		this.state = 0;

		BodyDef bd = new BodyDef();
		bd.position.set(-0.7f, 15f);
		bd.type = BodyType.KinematicBody;
		leftWall = WorldHolder.getInstance().getWorld().createBody(bd);

		PolygonShape ps = new PolygonShape();
		// Half-extents 0.1 by 15, so each wall is 0.2 wide and 30 tall. Centred at -0.7 and 10.7,
		// their inner faces sit at -0.6 and 10.6, just outside the 0 to 10 view.
		ps.setAsBox(1f / 10f, 15f);
		FixtureDef fd = new FixtureDef();
		fd.shape = ps;
		fd.density = 10f;
		leftWall.createFixture(fd);
		ps.dispose();

		bd = new BodyDef();
		bd.position.set(10.7f, 15f);
		bd.type = BodyType.KinematicBody;
		rightWall = WorldHolder.getInstance().getWorld().createBody(bd);

		ps = new PolygonShape();
		ps.setAsBox(1f / 10f, 15f);
		fd = new FixtureDef();
		fd.shape = ps;
		fd.density = 10f;
		rightWall.createFixture(fd);
		ps.dispose();
	}

	// Fills obstacle rows up to 20 units above the highest point the player has reached
	private void spawnRows() {
		float x1;
		// With maxHeight 0.25, the first call makes rows at 0.25, 3.25, 6.25, 9.25, 12.25, 15.25
		// and 18.25, seven rows.
		while (nextRowY < (maxHeight + 20f)) {
			int kind = new Random().nextInt(3);
			// Offsets of 3.8 or 1.9 always step toward the middle: right when x is below 5, left
			// otherwise. For example, x 2 with the 3.8 offset gives a second obstacle at 5.8. All
			// obstacles in a row share one kind.
			float x = 0.95f + random.nextFloat() * 9.05f;
			obstacles.add(spawnObstacle(x, nextRowY, kind));
			if (random.nextFloat() <= 0.8f) {

				if (random.nextFloat() <= 0.5f) {
					x1 = x < 5f ? x + 3.8f : x - 3.8f;
				} else {
					x1 = x < 5f ? x + 1.9f : x - 1.9f;
				}
				obstacles.add(spawnObstacle(x1, nextRowY, kind));
			} else {
				// With no second obstacle, the third and fourth offsets are taken from x itself.
				x1 = x;
			}

			if (random.nextFloat() <= 0.65f) {

				if (random.nextFloat() <= 0.5f) {
					x1 = x1 + (x < 5f ? 3.8f : -3.8f);
				} else {
					x1 = x1 + (x < 5f ? 1.9f : -1.9f);
				}
				obstacles.add(spawnObstacle(x1, nextRowY, kind));
			}

			if (random.nextFloat() <= 0.45f) {
				float x2 = random.nextFloat() <= 0.5f ? (x < 5f ? x1 + 3.8f : x1 - 3.8f) : (x < 5f ? x1 + 1.9f : x1 - 1.9f);
				obstacles.add(spawnObstacle(x2, nextRowY, kind));
			}

			// The two 25% extras sit at the fixed edges 0.95 and 9.05, raised 1.5 above the row.
			if (random.nextFloat() <= 0.25f) {
				obstacles.add(spawnObstacle(0.95f, nextRowY + 1.5f, kind));
			}

			if (random.nextFloat() <= 0.25f) {
				obstacles.add(spawnObstacle(9.05f, nextRowY + 1.5f, kind));
			}

			nextRowY += 3f;
		}
	}

	private Obstacle spawnObstacle(float x, float y, int type) {
		Obstacle newObstacle = obstaclePool.obtain(x, y, type);
		if (newObstacle == null) {
			return null;
		}

		newObstacle.getBody().setActive(true);
		newObstacle.setPosition(x, y);
		return newObstacle;
	}

	public final void update(final float delta, final float tiltX, final float tiltY) {

		spawnRows();

		world.step(delta, 6, 2);

		// upperLimit is recomputed later in this method, so this test uses the previous update's
		// limit. Before the first update it uses the initial 0.
		if ((player.getBody().getPosition().y + 0.5f) > upperLimit) {
			player.setGrounded(1);
		} else {
			player.setGrounded(0);
		}

		player.update(tiltX, tiltY, delta);

		maxHeight = player.getBody().getPosition().y > maxHeight ? player.getBody().getPosition().y : maxHeight;
		for (int i = 0, size = obstacles.size(); i < size; i++) {
			Obstacle o = obstacles.get(i);
			// Obstacles more than 15 below maxHeight go back to the pool; after each removal size
			// is re-read and i steps back to the obstacle that took the removed one's place.
			if (o.position.y < (maxHeight - 15f)) {
				obstaclePool.recycle(o);
				obstacles.remove(o);
				obstacles.trimToSize();
				size = obstacles.size();
				i--;
			}
		}

		// The cast truncates, so a best height of 12.9 gives a score of 12.
		score = (int) maxHeight;

		elapsedTime += delta;

		// 7.5 is half the renderer's 15-unit view height, so the limits match the visible top and
		// bottom.
		lowerLimit = targetY - 7.5f;
		upperLimit = targetY + 7.5f;

		leftWall.setTransform(-0.7f, targetY, 0f);
		rightWall.setTransform(10.7f, targetY, 0f);

		if (player.getBody().getPosition().y < lowerLimit) {
			state = 2;
		}
	}

	public final Player getPlayer() {
		return player;
	}

	public final int getScore() {
		return score;
	}

	public final float getElapsedTime() {
		return elapsedTime;
	}

	public final float getCappedElapsedTime() {
		// The renderer uses this value, so its speed stops rising after 50 seconds.
		return elapsedTime < 50f ? elapsedTime : 50f;
	}

	public final int getState() {
		return state;
	}

	public final ArrayList<Obstacle> getObstacles() {
		return obstacles;
	}

	public final void clearObstacles() {
		// Each obstacle is taken from the front and returned to the pool until the list is empty.
		while (obstacles.isEmpty() == false) {
			Obstacle o = obstacles.get(0);
			obstacles.remove(o);
			obstacles.trimToSize();
			obstaclePool.recycle(o);
		}
	}

	public final void setTargetY(float y) {
		targetY = y;
	}
}
