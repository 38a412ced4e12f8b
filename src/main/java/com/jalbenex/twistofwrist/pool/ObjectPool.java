/*
 * Sends obtain and release to the most recently added ItemCache. At least one bin must be added
 * first, since both methods read index 0 of the list.
 */
package com.jalbenex.twistofwrist.pool;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T> {
    private final List<ItemCache<T>> bins;

    public ObjectPool() {
        bins = new ArrayList<ItemCache<T>>();
    }

    public final void addBin(final ItemCache<T> cache) {
        // Inserting at index 0 makes the newest bin the active one.
        bins.add(0, cache);
    }

    public final T obtain(final float x, final float y, final int kind) {
        final ItemCache<T> cache = bins.get(0);
        if (cache == null) {
            return null;
        }

        return cache.obtain(x, y, kind);
    }

    public final void release(final T item) {
        final ItemCache<T> cache = bins.get(0);
        if (cache == null) {
            return;
        }

        cache.release(item);
    }
}
