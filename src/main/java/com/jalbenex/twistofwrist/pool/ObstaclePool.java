/*
 * Obstacle pool with a single ItemCache that builds new Obstacles on demand.
 */
package com.jalbenex.twistofwrist.pool;

import com.jalbenex.twistofwrist.entity.Obstacle;

public final class ObstaclePool extends ObjectPool<Obstacle> {
    public ObstaclePool() {
        addBin(new ItemCache<Obstacle>(new Factory<Obstacle>() {
            @Override
            public Obstacle create(final float x, final float y, final int kind) {
                return new Obstacle(x, y, kind);
            }
        }));
    }

    public final void recycle(final Obstacle obj) {
        // Deactivating the body takes it out of collision and simulation while it sits in the
        // pool.
        obj.getBody().setActive(false);
        release(obj);
    }
}
