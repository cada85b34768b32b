/*
 * Coroutine scopes whose uncaught failures are printed and logged rather than rethrown;
 * SupervisorJob keeps one failed child from cancelling its siblings.
 */
package com.renvozo.library.mtsub.core.io

import com.renvozo.library.mtsub.core.log.SSLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val exceptionHandler = CoroutineExceptionHandler { _, exception ->
    exception.printStackTrace()
    SSLog.e("crash", exception, "coroutine exception")
}

val subscriptionWorkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)

/**
 * Each call builds a new main-thread scope, owned by its caller.
 */
fun SubscriptionMainScope() = CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)
