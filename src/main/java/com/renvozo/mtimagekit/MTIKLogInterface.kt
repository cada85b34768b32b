/*
 * Logging callback taking an integer level plus nullable tag and content.
 */
package com.renvozo.mtimagekit

interface MTIKLogInterface {
    fun log(level: Int, tag: String?, content: String?)
}
