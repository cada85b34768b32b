/*
 * Reads and writes long, int and String values in a private preferences file named by table,
 * fetched from the application on every call. Setters use apply, so readers see the value at once
 * while the disk write happens in the background.
 */
package com.renvozo.library.util.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/** Values of a named preferences table of the application. */
public class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    private static SharedPreferences table(String table) {
        return BaseApplication.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    /**
     * Java picks the overload by the default's static type: 0 reads an int, 0L a long, and reading
     * a key stored as the other type throws ClassCastException.
     */
    public static long getSharedPreferencesValue(String table, String key, long defValue) {
        return table(table).getLong(key, defValue);
    }

    public static int getSharedPreferencesValue(String table, String key, int defValue) {
        return table(table).getInt(key, defValue);
    }

    public static String getSharedPreferencesValue(String table, String key, String defValue) {
        return table(table).getString(key, defValue);
    }

    public static void setSharedPreferences(String table, String key, long value) {
        table(table).edit().putLong(key, value).apply();
    }

    public static void setSharedPreferences(String table, String key, int value) {
        table(table).edit().putInt(key, value).apply();
    }

    public static void setSharedPreferences(String table, String key, String value) {
        table(table).edit().putString(key, value).apply();
    }
}
