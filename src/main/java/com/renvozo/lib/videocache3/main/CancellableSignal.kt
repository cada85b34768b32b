/*
 * One-way cancel flag: cancel sets it, and nothing here ever clears it.
 */
package com.renvozo.lib.videocache3.main

class CancellableSignal {
    //用于preload取消请求
    @Volatile
    private var isCancelled: Boolean = false

    fun cancel(): Unit {
        isCancelled = true
    }


    fun isCancelled(): Boolean {
        return isCancelled
    }
}
