/*
 * Callback that receives a possibly null Throwable through caughtJniThrowable.
 */
package com.renvozo.mtimagekit

interface MTIKJniThrowableInterface {
    fun caughtJniThrowable(t: Throwable?)
}
