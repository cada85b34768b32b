/*
 * Holds one process-wide Android Context that callers set and read later.
 */
package com.danikula.videocache

import android.content.Context

object GlobalContext {
    @JvmStatic
    var context: Context? = null
}
