/*
 * Reads and writes single values in the app's default SharedPreferences for the Context given at
 * construction. Each put or remove opens its own editor and calls apply(), which updates memory at
 * once and writes to disk in the background.
 */
package com.jalbenex.twistofwrist.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Preferences {
    private final Context context;

    public Preferences(final Context context) {
        this.context = context;
    }

    public final void putString(final String key, final String value) {
        final SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putString(key, value);
        e.apply();
    }

    /**
     * value is unboxed by putLong, so passing null throws NullPointerException.
     */
    public final void putLong(final String key, final Long value) {
        final SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putLong(key, value);
        e.apply();
    }

    /**
     * value is unboxed here too, so null throws NullPointerException.
     */
    public final void putBoolean(final String key, final Boolean value) {
        final SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putBoolean(key, value);
        e.apply();
    }

    public final void putInt(final String key, final int value) {
        final SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putInt(key, value);
        e.apply();
    }

    /**
     * A missing key yields an empty string.
     */
    public final String getString(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * A missing key yields 0.
     */
    public final Long getLong(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L);
    }

    public final Boolean getBoolean(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * A missing key yields 1, not 0 as in getLong.
     */
    public final int getInt(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
    }

    public final void remove(final String key) {
        final SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.remove(key);
        e.apply();
    }
}
