/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, two per byte.
 */
package com.renvozo.wearwow.utils

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object MD5Util {

    fun md5(input: String): String {
        val bytes = MessageDigest.getInstance("MD5")
            .digest(input.toByteArray(StandardCharsets.UTF_8))
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
