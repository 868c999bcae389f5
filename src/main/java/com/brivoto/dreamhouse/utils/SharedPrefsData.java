/*
 * Static helpers with no state: each call opens the named file again, so one key under two
 * prefName values is two separate entries.
 */
package com.brivoto.dreamhouse.utils;

import android.content.Context;

/**
 * String values in a named preference file. A key never written reads as "".
 */
public class SharedPrefsData {

    public static void putString(Context context, String key, String value, String prefName) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
    }
}
