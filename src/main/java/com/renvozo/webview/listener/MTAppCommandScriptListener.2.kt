package com.renvozo.webview.listener

import java.util.concurrent.atomic.AtomicInteger

/**
 * One counter for the whole process, starting at 0; atomic so concurrent updates are not lost.
 */
val atomicInteger = AtomicInteger(0)
