package com.renvozo.library.analytics.base.crypto.cipher

import com.renvozo.library.analytics.base.utils.RandomUtil
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES of the analytics SDKs: ECB for local files keyed by text, CBC with an IV ("version F") for
 * what goes over the network.
 */
object AesCipher {

    private const val ECB = "AES/ECB/PKCS5Padding"
    private const val CBC = "AES/CBC/PKCS5Padding"

    /**
     * @return a random 128-bit key as 32 hex characters
     */
    @JvmStatic
    fun randomPassword(): String = RandomUtil.generateString(32)

    @JvmStatic
    fun encrypt(key: String, data: ByteArray): ByteArray = encrypt(key.toByteArray(StandardCharsets.UTF_8), data)

    @JvmStatic
    fun encrypt(key: ByteArray, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(ECB)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        return cipher.doFinal(data)
    }

    /**
     * @return the plain bytes, or null when the data does not decrypt with this key
     */
    @JvmStatic
    fun decrypt(key: String, data: ByteArray): ByteArray? = try {
        val cipher = Cipher.getInstance(ECB)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "AES"))
        cipher.doFinal(data)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun encryptVersionF(key: ByteArray, data: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(CBC)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }

    @JvmStatic
    fun decryptVersionF(key: ByteArray, data: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(CBC)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }
}
