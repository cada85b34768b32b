/*
 * Converts strings reversibly. encode Base64-encodes the UTF-8 bytes, then interleaves characters
 * taken from both ends. decode undoes the interleaving, then Base64-decodes.
 */
package com.renvozo.library.codecs

import android.util.Base64

object StringConfuse {

    /**
     * 解密字符串
     *
     * @param input 待解密字符串
     * @return 解密后字符串
     */
    @JvmStatic
    fun decode(input: String): String {
        // Undoes encode's ordering: input positions 0, 1, 2, 3 fill result positions 0, last, 1,
        // last-1, so "adbc" becomes "abcd".
        val result = CharArray(input.length)
        var index = 0
        var i = 0
        var len = input.length - 1
        while (i <= len) {
            result[i] = input[index++]
            // On an odd length, the middle position is written only once.
            if (i != len) result[len] = input[index++]
            i++
            len--
        }
        return String(Base64.decode(String(result), Base64.NO_WRAP))
    }

    /**
     * 加密字符串
     *
     * @param input 待加密字符串
     * @return 加密后字符串
     */
    @JvmStatic
    fun encode(input: String): String {
        // base64变换
        val base64Str = Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        //定义中间变量
        val result = CharArray(base64Str.length)
        var index = 0
        //首尾交替重排字符
        var i = 0
        var j = base64Str.length - 1
        // Alternates front and back characters: "abcde" becomes "aebdc", and the middle 'c' is
        // written once.
        while (i <= j) {
            result[index++] = base64Str[i]
            if (i != j) result[index++] = base64Str[j]
            i++
            j--
        }
        return String(result)
    }
}
