/*
 * Builds a new item at x, y of the given kind for ItemCache.
 */
package com.jalbenex.twistofwrist.pool;

public interface Factory<T> {
    T create(float x, float y, int kind);
}
