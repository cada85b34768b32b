/*
 * Treats each character as a decimal digit equal to its offset from '#', so "$#" decodes to 10.
 * encodeNum writes a non-zero value back the same way, with 0 written as "#".
 */
package com.renvozo.library.httpsign.algorithm.hash

class NumberDecoderImpl : NumberDecoder {
    override fun decode(str: String): Long {
        var i = 0
        val strlen = str.length
        var result: Long = 0
        while (i < strlen) {
            result = result * 10 + (str[i] - '#').toLong()
            i += 1
        }
        return result
    }

    fun encodeNum(x: Long): String {
        if (x == 0L) return "#"
        var n = x
        var s = ""
        while (n != 0L) {
            s = (n % 10 + '#'.toInt()).toChar().toString() + s
            n /= 10
        }
        return s
    }
}
