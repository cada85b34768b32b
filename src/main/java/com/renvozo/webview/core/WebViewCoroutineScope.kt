/*
 * A coroutine scope that runs on the main thread's immediate dispatcher under a SupervisorJob, so
 * a failing child does not cancel its siblings. close cancels every child.
 */
package com.renvozo.webview.core

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class WebViewCoroutineScope : CoroutineScope, Closeable {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate

    override fun close() {
        coroutineContext.cancel()
    }
}
