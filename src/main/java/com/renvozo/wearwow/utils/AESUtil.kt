/*
 * Encrypts UTF-8 text with AES/CBC/PKCS5Padding into NO_WRAP Base64 and back; both methods rebuild
 * one key and IV from the constants, and any exception is logged and yields an empty string.
 */
package com.renvozo.wearwow.utils

import android.util.Base64
import android.util.Log
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding 加解密工具，结果以 Base64（NO_WRAP）表示
 */
object AESUtil {
    /**
     * Its UTF-8 bytes are the raw key, so they must number 16, 24 or 32, and AES_IV's must number
     * 16, or cipher.init throws.
     */
    private const val AES_KEY = "REPLACE_WITH_32_BYTE_AES_KEY_000"
    private const val AES_IV = "REPLACE_WITH_IV_"

    fun encrypt(plainText: String): String {
        return try {
            val secretKey = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES")
            val  iv = IvParameterSpec(AES_IV.toByteArray(Charsets.UTF_8))
            
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)
            
            // PKCS5 pads to whole 16-byte blocks: 5 bytes of text give 16 bytes, which is 24
            // Base64 characters; 16 bytes give 32.
            val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            Log.e("AESUtil", "AES encryption failed", e)
            e.printStackTrace()
            ""
        }
    }

    fun decrypt(encryptedText: String): String {
        return try {
            val secretKey = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES")
            val iv = IvParameterSpec(AES_IV.toByteArray(Charsets.UTF_8))
            
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
            
            // Malformed Base64, a wrong key or bad padding throws here, so the result is empty.
            val decrypted = cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP))
            String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e("AESUtil", "AES decryption failed", e)
            e.printStackTrace()
            ""
        }
    }
}
