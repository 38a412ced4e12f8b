/*
 * Holds a position and a bounds rectangle centered on it; x 5, y 2, width 1.9, height 0.5 put the
 * corner at 4.05, 1.75.
 */
package com.jalbenex.twistofwrist.entity;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public abstract class Positioned {
    public final Vector2 position;
    public final Rectangle bounds;

    public Positioned(final float x, final float y, final float width, final float height) {
        position = new Vector2(x, y);
        bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
    }
}
