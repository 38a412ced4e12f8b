/*
 * Gives each actor 1 by 1 bounds plus velocity and offset vectors that start at zero.
 */
package com.jalbenex.twistofwrist.entity;

import com.badlogic.gdx.math.Vector2;

public abstract class Actor extends Positioned {
    public final Vector2 velocity = new Vector2();
    public final Vector2 offset = new Vector2();

    public Actor(final float x, final float y) {
        super(x, y, 1.0f, 1.0f);
    }
}
