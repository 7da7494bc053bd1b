/*
 * Process-wide singleton over the private SharedPreferences file glive_sdk_pref. GSLiveSDK.init
 * calls init with the application context; any get or put before that hits a null preferences
 * field and throws NullPointerException.
 */
package com.gensee.glivesdk.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live SDK's key-value store, kept in one SharedPreferences file that init opens.
 */
public class GLiveSharePreferences {
    private static final String PREF_NAME = "glive_sdk_pref";
    private static final GLiveSharePreferences ins = new GLiveSharePreferences();

    private SharedPreferences preferences;

    public static GLiveSharePreferences getIns() {
        return ins;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following get already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
