/*
 * Keeps up to 50 released items for reuse and calls its Factory only when none are pooled. A
 * reused item keeps its old position; only an Obstacle gets the requested kind reset.
 */
package com.jalbenex.twistofwrist.pool;

import com.badlogic.gdx.utils.Array;
import com.jalbenex.twistofwrist.entity.Obstacle;

public final class ItemCache<T> {
    private final Factory<T> factory;
    private final int capacity;
    private final Array<T> pool;

    public ItemCache(final Factory<T> factory) {
        this.factory = factory;
        this.capacity = 50;
        pool = new Array<T>(false, capacity);
    }

    public final T obtain(final float x, final float y, final int kind) {
        final T item;
        if (pool.size == 0) {
            item = factory.create(x, y, kind);
        } else {
            item = pool.pop();

            if (item instanceof Obstacle) {
                ((Obstacle) item).setKind(kind);
            }
        }

        return item;
    }

    public final void release(final T item) {
        // Items released once 50 are already held are dropped and left to the garbage collector.
        if (pool.size < capacity) {
            pool.add(item);
        }
    }
}
