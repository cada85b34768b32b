/*
 * Answers typed configuration lookups from a map of typed names, falling back to another AppConfig
 * and then to the caller's default. Each getter reads the entry named by its type and key before
 * asking the fallback. Dimension and fraction entries are packed ints, unpacked with TypedValue
 * against the caller's metrics or bases. getItems merges the fallback's items with this map's
 * items, and local items win on a clash.
 */
package com.renvozo.library.eva;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

class ConfigureInfo extends AbsAppConfig {

    private final Map<String, Object> mMap;
    /**
     * Read once at construction, so later changes to the map do not affect getChannel.
     */
    private final String mChannel;
    private final AppConfig mAppConfig;

    ConfigureInfo(Map<String, Object> map, AppConfig appConfig) {
        mMap = map;
        mChannel = (String) map.get(Eva.CHANNEL_NAME_KEY);
        mAppConfig = appConfig;
    }

    @Override
    public String getChannel() {
        if (mChannel != null) {
            return mChannel;
        }
        if (mAppConfig != null) {
            return mAppConfig.getChannel();
        }
        return null;
    }

    @Override
    public String getString(String key) {
        String v = getValue("string", key, null);
        if (v == null && mAppConfig != null) {
            v = mAppConfig.getString(key);
        }
        return v;
    }

    /**
     * The fallback gets d too. For example, if neither side has the key, getInt("x", 5) returns 5.
     */
    @Override
    public int getInt(String key, int d) {
        Integer v = getValue("integer", key, null);
        if (v == null && mAppConfig != null) {
            v = mAppConfig.getInt(key, d);
        }
        return v != null ? v : d;
    }

    @Override
    public boolean getBoolean(String key, boolean d) {
        Boolean v = getValue("bool", key, null);
        if (v == null && mAppConfig != null) {
            v = mAppConfig.getBoolean(key, d);
        }
        return v != null ? v : d;
    }

    @Override
    public int getColor(String key, int d) {
        Integer v = getValue("color", key, null);
        if (v == null && mAppConfig != null) {
            v = mAppConfig.getColor(key, d);
        }
        return v != null ? v : d;
    }

    @Override
    public String[] getStringArray(String key) {
        String[] v = getValue("array", key, null);
        if (v == null && mAppConfig != null) {
            v = mAppConfig.getStringArray(key);
        }
        return v;
    }

    @Override
    public int[] getIntArray(String key) {
        int[] v = getValue("integer-array", key, null);
        if (v == null && mAppConfig != null) {
            v = mAppConfig.getIntArray(key);
        }
        return v;
    }

    @Override
    public float getDimension(String key, float d, DisplayMetrics displayMetrics) {
        // A fallback result is returned directly because the fallback has already converted it and
        // applied d. Only a local value goes through complexToDimension, which decodes the packed
        // unit and scales it by displayMetrics.
        Integer v = getValue("dimen", key, null);
        if (v == null && mAppConfig != null) {
            return mAppConfig.getDimension(key, d, displayMetrics);
        }
        return v != null ? TypedValue.complexToDimension(v, displayMetrics) : d;
    }

    @Override
    public int getDimensionPixelOffset(String key, int d, DisplayMetrics displayMetrics) {
        Integer v = getValue("dimen", key, null);
        if (v == null && mAppConfig != null) {
            return mAppConfig.getDimensionPixelOffset(key, d, displayMetrics);
        }
        return v != null ? TypedValue.complexToDimensionPixelOffset(v, displayMetrics) : d;
    }

    @Override
    public int getDimensionPixelSize(String key, int d, DisplayMetrics displayMetrics) {
        Integer v = getValue("dimen", key, null);
        if (v == null && mAppConfig != null) {
            return mAppConfig.getDimensionPixelSize(key, d, displayMetrics);
        }
        return v != null ? TypedValue.complexToDimensionPixelSize(v, displayMetrics) : d;
    }

    /**
     * complexToFraction scales a plain fraction by base and a parent-relative one by pbase.
     */
    @Override
    public float getFraction(String key, int base, int pbase, float d) {
        Integer v = getValue("fraction", key, null);
        if (v == null && mAppConfig != null) {
            return mAppConfig.getFraction(key, base, pbase, d);
        }
        return v != null ? TypedValue.complexToFraction(v, base, pbase) : d;
    }

    /**
     * Items are keyed by type plus key. Adding the fallback's items first lets a local item
     * replace one with the same type and key while keeping the fallback's position in the
     * LinkedHashMap.
     */
    @Override
    public Collection<AppConfig.Item> getItems() {
        final Map<String, AppConfig.Item> set = new LinkedHashMap<>();
        if (mAppConfig != null) {
            mergeItems(set, mAppConfig.getItems());
        }
        mergeItems(set, super.getItems(mMap, false));
        return set.values();
    }

    private void mergeItems(Map<String, AppConfig.Item> set, Collection<AppConfig.Item> items) {
        for (AppConfig.Item item : items) {
            set.put(item.getType() + item.getKey(), item);
        }
    }

    /**
     * The cast is unchecked, so a value of another type, such as a String under an integer name,
     * fails where the caller assigns it.
     */
    private <T> T getValue(String type, String key, T d) {
        Object v = mMap.get(ResourcesParser.buildTypedName(type, key));
        if (v != null) {
            return (T) v;
        }
        return d;
    }
}
