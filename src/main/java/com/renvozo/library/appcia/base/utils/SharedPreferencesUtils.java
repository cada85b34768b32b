/*
 * Wraps one private SharedPreferences file named app_cia behind a lazily created singleton,
 * storing and reading values whose Java type picks the matching typed accessor. getInstance must
 * be called first, since it opens the file that put, get, remove and removeSync all share through
 * a static field. Writes use apply, except removeSync, which commits synchronously.
 */
package com.renvozo.library.appcia.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简化的SharedPreferences 工具类
 */
public class SharedPreferencesUtils {
    /**
     * 文件生命周期SDK上次生效时间
     */
    public static final String SP_KEY_SDK_SCAN_DISK_LAST_TIME = "ssdlt";
    /**
     * 文件生命周期申请的存储权限，上一次生效的时间
     */
    public static final String SP_KEY_SDK_SCAN_APPOINT_DISK_LAST_TIME = "ssadlt";
    /**
     * 文件生命周期APP上次生效时间
     */
    public static final String SP_KEY_APP_SCAN_DISK_LAST_TIME = "asdlt";

    private static final String sSPname = "app_cia";

    private SharedPreferencesUtils() {

    }

    /**
     * Set once by the first getInstance call; contexts passed in later calls are ignored.
     */
    private static SharedPreferences sPreferences;

    private static SharedPreferencesUtils sInstance = null;

    /**
     * 获取SharedPreference实例
     */
    public static SharedPreferencesUtils getInstance(Context ctx) {
        if (null == sInstance) {
            sInstance = new SharedPreferencesUtils();
        }
        if (null == sPreferences) {
            sPreferences = ctx.getSharedPreferences(sSPname, Context.MODE_PRIVATE);
        }
        return sInstance;
    }

    /**
     * 添加
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        // Only Boolean, Float, Integer, Long and String are stored; any other value, including
        // null or a Double, leaves the editor empty and apply writes no change.
        if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof String) {
            editor.putString(key, ((String) value));
        }
        editor.apply();
    }

    /**
     * 获取
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 值
     */
    public Object get(String key, Object defaultValue) {
        // The runtime type of the default picks the getter, so get(key, 0) reads an int while
        // get(key, 0L) reads a long; a null or unsupported default returns null without reading
        // anything.
        if (defaultValue instanceof Boolean) {
            return sPreferences.getBoolean(key, ((Boolean) defaultValue).booleanValue());
        } else if (defaultValue instanceof Float) {
            return sPreferences.getFloat(key, ((Float) defaultValue).floatValue());
        } else if (defaultValue instanceof Integer) {
            return sPreferences.getInt(key, ((Integer) defaultValue).intValue());
        } else if (defaultValue instanceof Long) {
            return sPreferences.getLong(key, ((Long) defaultValue).longValue());
        } else if (defaultValue instanceof String) {
            return sPreferences.getString(key, ((String) defaultValue));
        }
        return null;
    }

    /**
     * 删除一组数据
     *
     * @param key1 删除项
     */
    public void remove(String key1) {
        if (key1 == null) {
            return;
        }
        SharedPreferences.Editor editor = sPreferences.edit();
        // apply writes to disk in the background, so the removal is visible in memory at once but
        // may not be persisted yet.
        editor.remove(key1);
        editor.apply();
    }

    /**
     * 不使用apply，同步删除
     */
    public void removeSync(String key1) {
        if (key1 == null) {
            return;
        }
        SharedPreferences.Editor editor = sPreferences.edit();
        // commit blocks the calling thread until the file is written and returns whether it
        // succeeded, a result that is ignored here.
        editor.remove(key1);
        // 同步提交
        editor.commit();
    }
}
