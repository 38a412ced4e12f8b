/*
 * A dynamic circular Box2D body whose velocity is recomputed each frame from the inputs gx and gy.
 * update derives the velocity, clamps it at the world's side edges and when grounded, and advances
 * position by velocity times delta. It then hands the same velocity to the body.
 */
package com.jalbenex.twistofwrist.entity;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.jalbenex.twistofwrist.WorldHolder;

public final class Player extends Actor {
    private int moving = 0;
    /**
     * Set to 1 through setGrounded; update then cancels any upward motion.
     */
    private int grounded;

    private Body body;

    public Player(final float x, final float y) {
        super(x, y);

        velocity.y = 10;

        moving = 0;

        grounded = 0;

        final BodyDef def = new BodyDef();
        def.position.set(x, y);
        def.type = BodyType.DynamicBody;
        body = WorldHolder.getInstance().getWorld().createBody(def);

        final CircleShape shape = new CircleShape();
        // A radius of 0.45 keeps the circle just inside the 1 by 1 bounds from Actor.
        shape.setRadius(0.45f);

        final FixtureDef fxd = new FixtureDef();
        fxd.shape = shape;
        fxd.density = 1f;
        body.createFixture(fxd);
        shape.dispose();

    }

    public final void update(final float gx, final float gy, final float delta) {
        // Example: gx 1.5 and gy -2 give velocity (-6, 8).
        velocity.x = -gx * 4;
        velocity.y = 10 + gy;

        if (velocity.x == 0 && velocity.y == 0) {
            moving = 0;
        } else {
            moving = 1;
        }

        if (grounded == 1) {
            if (velocity.y > 0) {
                velocity.y = 0;
            }
        }

        // Stop at the horizontal edges of the world
        if ((body.getPosition().x - (1 / 2.0f) - 0.2f) < 0 && velocity.x < 0) {
            // Left limit: body x minus 0.7 below 0, so x under 0.7. Only leftward motion is
            // stopped, so the player can still move back inward.
            velocity.x = 0;
        } else if (body.getPosition().x > 9.3f && velocity.x > 0) {
            // Right limit is x 9.3; only rightward motion is cut.
            velocity.x = 0;
        }

        position.add(velocity.x * delta, velocity.y * delta);
        body.setLinearVelocity(velocity);

        elapsed += delta;
    }

    public final void setGrounded(final int status) {
        grounded = status;
    }

    private float elapsed = 0;

    public final Body getBody() {
        return body;
    }
}
