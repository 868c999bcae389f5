/*
 * Wraps one private preference file behind typed getters and setters keyed by caller-chosen
 * strings. Each setter makes and applies its own edit, so a read right after a write sees the new
 * value while the disk write finishes in the background.
 */
package com.brivoto.dreamhouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file: session values (API key, user id, session id), the user's details
 * and the flags that route the splash screen. A key never written reads as "", false or 0.
 */
public class Allsharedpreference {

    private static final String PREFERENCE_FILE = "AppPreferences";

    private SharedPreferences sharedPreferences;

    public Allsharedpreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public String getShared_String(String key) {
        // A key stored under another type makes this throw ClassCastException rather than return
        // the default.
        return sharedPreferences.getString(key, "");
    }

    public void setShared_String(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getShared_Booleen(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setShared_Booleen(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public int getShared_Int(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void setShared_Int(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void clearAllSharedPreferences() {
        // Wipes every key in this file only; the values SharedPrefsData keeps in the separate
        // AppData file are untouched.
        sharedPreferences.edit().clear().apply();
    }
}
