/*
 * Wraps one AES/ECB/PKCS5Padding cipher in encrypt mode. update collects whatever output the
 * cipher returns, and doFinal appends the padded last block and returns all the ciphertext. Any
 * mode other than MODE_EX_1 throws IllegalArgumentException.
 */
package com.renvozo.library.httpsign.algorithm.aes

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES encryption in steps: encrypt(mode, key).update(data)...doFinal().
 */
class AESGo private constructor(private val cipher: Cipher) {

    companion object {
        /** AES in ECB mode with PKCS#5 padding. */
        const val MODE_EX_1 = 1

        @JvmStatic
        fun encrypt(mode: Int, key: ByteArray): AESGo {
            require(mode == MODE_EX_1) { "unknown mode $mode" }
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
            return AESGo(cipher)
        }
    }

    private val out = java.io.ByteArrayOutputStream()

    fun update(data: ByteArray): AESGo {
        // The cipher can return null while less than a block is pending, so only non-null output
        // is written.
        cipher.update(data)?.let { out.write(it) }
        return this
    }

    fun doFinal(): ByteArray {
        out.write(cipher.doFinal())
        return out.toByteArray()
    }
}
