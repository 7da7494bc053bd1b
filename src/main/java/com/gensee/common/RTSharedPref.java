package com.gensee.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences: every setting the routine pushes, the launch code and the video and
 * camera choices, kept in one SharedPreferences file. getIns() is null until initPref has run.
 */
public class RTSharedPref {
    private static final String PREF_NAME = "gensee_rt_pref";
    private static RTSharedPref ins;

    private final SharedPreferences preferences;

    private RTSharedPref(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized RTSharedPref initPref(Context context) {
        if (ins == null) {
            ins = new RTSharedPref(context.getApplicationContext());
        }
        return ins;
    }

    public static synchronized RTSharedPref getIns() {
        return ins;
    }

    public boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
