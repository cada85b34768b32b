/*
 * Callback that takes an integer error and a nullable message through upload.
 */
package com.renvozo.mtimagekit

interface MteeErrorInterface {
    fun upload(error: Int, message: String?)
}
