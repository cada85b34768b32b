/*
 * Callback that MTIKFunc.runSync uses to report slow tasks run on the main thread.
 */
package com.renvozo.mtimagekit.inOut

interface MTIKSyncSlowInterface {
    fun handle(e: MTIKSyncSlowException)
}
