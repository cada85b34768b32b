package com.renvozo.library.httpsign.algorithm.hash

/**
 * Turns an encoded number text into its value.
 */
interface NumberDecoder {
    fun decode(str: String): Long
}
