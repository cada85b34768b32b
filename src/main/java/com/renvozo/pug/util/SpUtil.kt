/*
 * Reads and writes typed values in the private "PugConfig" SharedPreferences file. Both methods
 * pick the typed accessor from the runtime type of the value. Only Long, String, Int, Boolean and
 * Float are supported; anything else throws IllegalArgumentException.
 */
package com.renvozo.pug.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 数据存取工具类
 */
object SpUtil {

    private const val mFileName = "PugConfig"

    /**
     * The default value's type chooses the getter, and the result is cast unchecked to T. If the
     * stored value under the key has a different type, SharedPreferences throws
     * ClassCastException.
     */
    fun <T> getData(context: Context, key: String, defValue: T): T {
        val mSharedPreference: SharedPreferences = context.getSharedPreferences(
            mFileName, Context.MODE_PRIVATE
        )
        if (defValue is Long) {
            return mSharedPreference.getLong(key, defValue) as T
        } else if (defValue is String) {
            // A null stored string becomes "".
            return (mSharedPreference.getString(key, defValue as String) ?: "") as T
        } else if (defValue is Int) {
            return mSharedPreference.getInt(key, defValue) as T
        } else if (defValue is Boolean) {
            return mSharedPreference.getBoolean(key, defValue) as T
        } else if (defValue is Float) {
            return mSharedPreference.getFloat(key, defValue) as T
        } else {
            throw IllegalArgumentException()
        }
    }

    /**
     * Accepts the same five types as getData, chosen from the value's runtime type.
     */
    fun setData(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE).edit()
        if (value is Long) {
            editor.putLong(key, value)
        } else if (value is String) {
            editor.putString(key, value)
        } else if (value is Int) {
            editor.putInt(key, value)
        } else if (value is Boolean) {
            editor.putBoolean(key, value)
        } else if (value is Float) {
            editor.putFloat(key, value)
        } else {
            throw IllegalArgumentException("SpUtil参数类型异常")
        }
        // commit writes to disk synchronously on the calling thread. Its success result is
        // discarded.
        editor.commit()
    }

}
