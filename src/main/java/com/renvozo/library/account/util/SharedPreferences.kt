/*
 * Sends each key-value read and write to one of two stores, chosen once per instance: the
 * MMKVSharePreferences wrapper or the platform's private SharedPreferences file named spName. The
 * companion builds a new instance on every call, using the application context with migrate set to
 * true, so its static getters read one value and then drop the instance. Put and remove methods
 * return this so calls can be chained. On the platform path, every change waits in one shared
 * editor until apply() is called.
 */
package com.renvozo.library.account.util

import android.content.Context
import com.renvozo.account.config.InternalAccountConfig
import com.renvozo.library.application.BaseApplication

/**
 * 模拟SP 的API，根据配置实现 SP 写读或者 MMKV 读写。目前兼容的内容只有常用的写入类型的API
 */
class SharedPreferences(context: Context, spName: String, migrate: Boolean) {

    companion object {
        @JvmStatic
        fun getSharedPreferences(tableName: String): SharedPreferences {
            return SharedPreferences(BaseApplication.getApplication(), tableName, true)
        }

        @JvmStatic
        fun getSharedPreferencesInt(tableName: String, pKey: String): Int {
            // Returns -1 when the key is absent.
            return getSharedPreferences(tableName).getInt(pKey, -1)
        }

        @JvmStatic
        fun getSharedPreferencesValue(
            tableName: String,
            key: String,
            defValue: Boolean
        ): Boolean {
            return getSharedPreferences(tableName).getBoolean(key, defValue)
        }

        @JvmStatic
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: Int): Int {
            return getSharedPreferences(tableName).getInt(key, defValue)
        }

        @JvmStatic
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: Long): Long {
            return getSharedPreferences(tableName).getLong(key, defValue)
        }

        @JvmStatic
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: String?): String? {
            return getSharedPreferences(tableName).getString(key, defValue)
        }

    }

    /**
     * Set once at construction and fixed for the instance's life. It is true when isStariiApp()
     * returns true or the package name matches, and it picks the backend for every method below.
     */
    private val userMMKV = InternalAccountConfig.isStariiApp()
            || context.packageName == "com.renvozo.whee"


    /**
     * Lazy, so only the backend chosen by userMMKV is ever created or opened.
     */
    private val mmkv by lazy {
        MMKVSharePreferences(context, spName, migrate)
    }
    private val sharedPreferences: android.content.SharedPreferences by lazy {
        context.getSharedPreferences(
            spName,
            Context.MODE_PRIVATE
        )
    }
    /**
     * One editor is shared by all put, remove and clear calls on the platform path, so their
     * changes pile up until apply() is called.
     */
    private val editor by lazy { sharedPreferences.edit() }


    fun putString(key: String, value: String?): SharedPreferences {
        if (userMMKV) {
            mmkv.putString(key, value)
        } else {
            editor.putString(key, value)
        }
        return this
    }


    fun getString(key: String, defaultValue: String?): String? {
        // The elvis falls back to defaultValue whenever the chosen backend returns null. If
        // defaultValue is itself null, the result stays null.
        return (if (userMMKV) mmkv.getString(key, defaultValue) else sharedPreferences.getString(
            key,
            defaultValue
        )) ?: defaultValue
    }


    fun putBoolean(key: String, value: Boolean): SharedPreferences {
        if (userMMKV) {
            mmkv.putBoolean(key, value)
        } else {
            editor.putBoolean(key, value)
        }
        return this
    }


    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return if (userMMKV) {
            mmkv.getBoolean(key, defaultValue)
        } else {
            sharedPreferences.getBoolean(key, defaultValue)
        }
    }


    fun putInt(key: String, value: Int): SharedPreferences {
        if (userMMKV) {
            mmkv.putInt(key, value)
        } else {
            editor.putInt(key, value)
        }
        return this
    }


    fun getInt(key: String, defaultValue: Int): Int {
        return if (userMMKV) {
            mmkv.getInt(key, defaultValue)
        } else {
            sharedPreferences.getInt(key, defaultValue)
        }
    }


    fun putLong(key: String, value: Long): SharedPreferences {
        if (userMMKV) {
            mmkv.putLong(key, value)
        } else {
            editor.putLong(key, value)
        }
        return this
    }


    fun getLong(key: String, defaultValue: Long): Long {
        return if (userMMKV) {
            mmkv.getLong(key, defaultValue)
        } else {
            sharedPreferences.getLong(key, defaultValue)
        }
    }


    fun putStringSet(key: String, values: Set<String>?): SharedPreferences {
        if (userMMKV) {
            mmkv.putStringSet(key, values)
        } else {
            editor.putStringSet(key, values)
        }
        return this
    }


    /**
     * The values parameter acts as the default returned when the key is absent.
     */
    fun getStringSet(key: String, values: Set<String>?): Set<String>? {
        return if (userMMKV) {
            mmkv.getStringSet(key, values)
        } else {
            sharedPreferences.getStringSet(key, values)
        }
    }

    /**
     * On the platform path this writes every change staged in the shared editor. Without this
     * call, those puts, removes and clears are never stored.
     */
    fun apply() {
        if (userMMKV) {
            mmkv.apply()
        } else {
            editor.apply()
        }
    }

    /**
     * Returns nothing, unlike remove, so it cannot be chained. On the platform path the clear is
     * only staged and needs apply() afterwards.
     */
    fun clear() {
        if (userMMKV) {
            mmkv.clear()
        } else {
            editor.clear()
        }
    }

    /**
     * On the platform path the removal is only staged in the editor until apply() runs.
     */
    fun remove(key: String): SharedPreferences {
        if (userMMKV) {
            mmkv.remove(key)
        } else {
            editor.remove(key)
        }
        return this
    }


}
