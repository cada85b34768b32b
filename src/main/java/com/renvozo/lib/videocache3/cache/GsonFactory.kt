/*
 * Holds one lazily built Gson instance shared within the module.
 */
package com.renvozo.lib.videocache3.cache

import com.google.gson.Gson

internal object GsonFactory {

    @JvmStatic
    val gson: Gson by lazy {
        Gson()
    }
}
