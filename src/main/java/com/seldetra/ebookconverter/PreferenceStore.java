/*
 * Wraps the context's default SharedPreferences. Each getter passes the caller's default through,
 * and each setter writes one key and commits at once, so the value is stored by the time it
 * returns.
 */
package com.seldetra.ebookconverter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences. An unset boolean reads as false.
 */
public final class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String def) {
        return this.preferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return this.preferences.getInt(key, def);
    }

    /**
     * viewStart relies on the false default to show its notice until the flag is stored as true.
     */
    public boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        // A fresh editor per call, so each put is its own commit.
        this.preferences.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        this.preferences.edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).commit();
    }
}
