/*
 * Declares a context-aware info cache; lookups take a String key, while add and delete take K.
 */
package com.renvozo.lib.videocache3.cache

import android.content.Context

interface IKeyValueCache<K, V> {

    fun getInfoCache(context: Context, key: String): V?

    fun addInfoCache(context: Context, key: K, value: V)


    fun deleteInfoCache(context: Context, key: K)
}
