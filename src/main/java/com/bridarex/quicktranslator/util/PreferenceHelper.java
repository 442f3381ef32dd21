/*
 * Wraps the app's default shared preferences for int values. Each getInstance call builds a new
 * wrapper over the same preferences, so all instances see the same values.
 */
package com.bridarex.quicktranslator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    private final SharedPreferences preferences;

    private PreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceHelper getInstance(Context context) {
        // The application context is used, so a passed activity is not held.
        return new PreferenceHelper(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()));
    }

    /**
     * The stored value, or -1 for a key never stored.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, yet a getInt right after already sees the new
        // value.
        preferences.edit().putInt(key, value).apply();
    }
}
