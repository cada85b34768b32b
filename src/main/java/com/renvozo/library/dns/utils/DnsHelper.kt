package com.renvozo.library.dns.utils

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * IP text checks and the DES coding of the HTTP DNS request and answer.
 */
object DnsHelper {

    @JvmStatic
    fun isIPV4Style(text: String?): Boolean = text != null && IPAddressUtil.textToNumericFormatV4(text) != null

    @JvmStatic
    fun isIPV6Style(text: String?): Boolean = text != null && text.contains(":") && IPAddressUtil.textToNumericFormatV6(text) != null

    @JvmStatic
    fun ipStyle(text: String?): Boolean = isIPV4Style(text) || isIPV6Style(text)

    /** The domain DES-encrypted with the key, as hex; the domain itself when the key is unusable. */
    @JvmStatic
    fun encode(domain: String, key: String): String {
        return try {
            val bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(domain.toByteArray())
            bytes.joinToString("") { String.format("%02x", it) }
        } catch (e: Exception) {
            domain
        }
    }

    /** The hex answer DES-decrypted with the key; the answer itself when it can't be decrypted. */
    @JvmStatic
    fun decode(hex: String, key: String): String {
        return try {
            val bytes = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
            String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes))
        } catch (e: Exception) {
            hex
        }
    }

    private fun cipher(mode: Int, key: String): Cipher {
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(key.toByteArray(), "DES"))
        return cipher
    }
}
