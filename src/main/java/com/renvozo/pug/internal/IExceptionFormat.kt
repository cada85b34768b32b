package com.renvozo.pug.internal

/**
 * Writes an uncaught exception as log text.
 */
interface IExceptionFormat {
    fun logUncaughtException(thread: Thread, throwable: Throwable): StringBuffer
}
