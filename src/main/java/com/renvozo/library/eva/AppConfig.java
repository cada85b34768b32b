package com.renvozo.library.eva;

import android.util.DisplayMetrics;

import java.util.Collection;

/**
 * Typed configuration values of the app's channel, looked up by name.
 */
public interface AppConfig {

    String getChannel();

    String getString(String key);

    int getInt(String key, int d);

    boolean getBoolean(String key, boolean d);

    int getColor(String key, int d);

    String[] getStringArray(String key);

    int[] getIntArray(String key);

    float getDimension(String key, float d, DisplayMetrics displayMetrics);

    int getDimensionPixelOffset(String key, int d, DisplayMetrics displayMetrics);

    int getDimensionPixelSize(String key, int d, DisplayMetrics displayMetrics);

    float getFraction(String key, int base, int pbase, float d);

    Collection<Item> getItems();

    /** One value with its type ("string", "bool", ...) and name. */
    interface Item {
        String getType();

        String getKey();

        Object getValue();
    }
}
