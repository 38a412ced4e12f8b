/*
 * Lazily created, process-wide holder for one Box2D World that callers set and read. getWorld
 * returns null until setWorld has been called.
 */
package com.jalbenex.twistofwrist;

import com.badlogic.gdx.physics.box2d.World;

public final class WorldHolder {
    private static WorldHolder instance;
    private World world;

    public static WorldHolder getInstance() {
        if (instance == null) {
            instance = new WorldHolder();
        }

        return instance;
    }

    public final World getWorld() {
        return world;
    }

    public final void setWorld(World world) {
        this.world = world;
    }
}
