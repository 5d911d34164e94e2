/*
 * Stores boolean flags in the private "session" preferences file. Writes go through apply, which
 * commits asynchronously, and a key never written reads as false.
 */
package com.pelbetor.pelbetor.Source.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean settings of the session, kept in their own preferences file.
 */
public class SessionManager {
    private static final String PREF_NAME = "session";
    private SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
