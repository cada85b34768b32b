/*
 * Extension helpers that fill an ActivityManager.MemoryInfo, or run a block and turn any Throwable
 * into a default value or a callback result.
 */
package com.renvozo.library.appcia.base.utils

import android.app.ActivityManager

fun ActivityManager.getMemoryInfo(): ActivityManager.MemoryInfo? = try {
    ActivityManager.MemoryInfo().also {
        // Member functions take precedence over extensions, so this calls the framework method
        // that fills the info.
        this.getMemoryInfo(it)
    }
} catch (e: Exception) {
    null
}

inline fun Any.safelyAction(block: () -> Any, default: Any = Unit): Any = try {
    block()
} catch (e: Throwable) {
    e.printStackTrace()
    // Returns default after printing the trace.
    default
}

inline fun Any.safelyAction(block: () -> Unit, exception: (Throwable) -> Unit): Any = try {
    block()
} catch (throwable: Throwable) {
    exception(throwable)
}
