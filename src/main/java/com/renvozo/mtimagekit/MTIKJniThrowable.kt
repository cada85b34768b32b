/*
 * Throwable that passes its message and wrapped cause straight to Throwable.
 */
package com.renvozo.mtimagekit

class MTIKJniThrowable(msg: String, t: Throwable) : Throwable(msg, t) {

}
