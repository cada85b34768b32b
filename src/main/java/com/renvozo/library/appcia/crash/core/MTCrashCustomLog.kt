/*
 * Adapts ICustomLog to MTCacheLog, passing one-letter level codes and turning null tags and
 * messages into empty strings; setCache goes straight to MTCacheLog's clamp of 0 to 30720.
 */
package com.renvozo.library.appcia.crash.core

import com.renvozo.library.appcia.crash.base.ICustomLog

object MTCrashCustomLog : ICustomLog {
    override fun v(tag: String?, msg: String?) {
        MTCacheLog.print("V", tag ?: "", msg ?: "")
    }

    override fun d(tag: String?, msg: String?) {
        MTCacheLog.print("D", tag ?: "", msg ?: "")
    }

    override fun i(tag: String?, msg: String?) {
        MTCacheLog.print("I", tag ?: "", msg ?: "")
    }

    override fun w(tag: String?, msg: String?) {
        MTCacheLog.print("W", tag ?: "", msg ?: "")
    }

    override fun e(tag: String?, msg: String?) {
        MTCacheLog.print("E", tag ?: "", msg ?: "")
    }

    /**
     * A null throwable is dropped by MTCacheLog.print.
     */
    override fun e(tag: String?, throwable: Throwable?) {
        MTCacheLog.print("E", tag ?: "", throwable)
    }

    override fun setCache(byteSize: Int) {
        MTCacheLog.setCache(byteSize)
    }

}
