/*
 * Wraps a multi-process MMKV table in a SharedPreferences-style API. The constructor initialises
 * MMKV if needed, loading native libraries through ReLinker when System.loadLibrary fails. It then
 * opens the table and, on first open, imports and clears the same-named SharedPreferences file.
 * Put methods return this for chaining, and get methods fall back to the default when no MMKV
 * instance exists. Companion helpers build a new wrapper on each call from BaseApplication's
 * application, with migration enabled.
 */
package com.renvozo.library.account.util

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.getkeepsafe.relinker.ReLinker
import com.renvozo.library.application.BaseApplication
import com.tencent.mmkv.MMKV

class MMKVSharePreferences(context: Context, spName: String, migrate: Boolean) {

    companion object {
        @JvmStatic
        fun getSharedPreferences(tableName: String): MMKVSharePreferences {
            val application: Application = BaseApplication.getApplication()
            return MMKVSharePreferences(application, tableName, true)
        }

        @JvmStatic
        fun getSharedPreferencesInt(tableName: String, pKey: String): Int {
            // Returns -1 when the key is absent.
            return getSharedPreferences(tableName).getInt(pKey, -1)
        }

        @JvmStatic
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: Boolean): Boolean {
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
     * When null, every put does nothing and every get returns the caller's default.
     */
    private val mmkv: MMKV?

    init {
        // An empty root dir means MMKV is not yet initialised in this process.
        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            MMKV.initialize(context) { libName: String ->
                try {
                    System.loadLibrary(libName)
                } catch (error: UnsatisfiedLinkError) {
                    // If ReLinker also fails, its error propagates out of the loader.
                    ReLinker.loadLibrary(context, libName)
                } catch (ignores: Exception) {
                    ReLinker.loadLibrary(context, libName)
                }
            }
        }
        mmkv = MMKV.mmkvWithID(spName, MMKV.MULTI_PROCESS_MODE)
        // migrate SP data to MMKV, only excute once
        mmkv?.let {
            // The marker lives under the key "migrate" in the same table as user data, so its
            // absence means no import has been done. Because clear() also removes it, the next
            // construction imports again.
            if (it.getBoolean("migrate", true)) {
                if (migrate) {
                    val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
                    it.importFromSharedPreferences(sharedPreferences)
                    // The SharedPreferences file is emptied after the import, so the data stays
                    // only in MMKV.
                    sharedPreferences.edit().clear().apply()
                }
                // The marker is set even when migrate is false, so a later construction with
                // migrate true will not import.
                it.putBoolean("migrate", false).apply()
            }
        }

    }

    fun putString(key: String, value: String?): MMKVSharePreferences {
        mmkv?.putString(key, value)
        return this
    }

    fun getString(key: String, defaultValue: String?): String? {
        // The elvis operator covers both a null MMKV instance and a null stored string.
        return mmkv?.getString(key, defaultValue) ?: defaultValue
    }

    fun putBoolean(key: String, value: Boolean): MMKVSharePreferences {
        mmkv?.putBoolean(key, value)
        return this
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mmkv?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun putInt(key: String, value: Int): MMKVSharePreferences {
        mmkv?.putInt(key, value)
        return this
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return mmkv?.getInt(key, defaultValue) ?: defaultValue
    }

    fun putLong(key: String, value: Long): MMKVSharePreferences {
        mmkv?.putLong(key, value)
        return this
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return mmkv?.getLong(key, defaultValue) ?: defaultValue
    }

    fun putStringSet(key: String, values: Set<String>?): MMKVSharePreferences {
        mmkv?.putStringSet(key, values)
        return this
    }

    fun getStringSet(key: String, values: Set<String>?): Set<String>? {
        return mmkv?.getStringSet(key, values) ?: values
    }

    fun apply() {
        mmkv?.apply()
    }

    fun clear() {
        // Also removes the "migrate" marker.
        mmkv?.clear()
    }

    fun remove(key: String): MMKVSharePreferences {
        mmkv?.let {
            it.remove(key)
        }
        return this
    }
}
