/*
 * Contract for a handler whose call() returns an Int, alongside a resultCode.
 */
package com.renvozo.library.datafinder

interface SoloHandler {
    fun call(): Int
    val resultCode: Int
}
