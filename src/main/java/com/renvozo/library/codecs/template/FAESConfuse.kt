/*
 * Encrypts the byte array held in MsgHandler.handler in place, using settings stored on MsgHandler
 * beforehand (for example through MsgInitTool). methodName picks the branch, fieldName is the
 * Cipher transformation, and the UTF-8 bytes of className serve as both key and IV.
 */
package com.renvozo.library.codecs.template

import android.util.Log
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object FAESConfuse {
    fun code() {
        val methodName = MsgHandler.methodName
        val className = MsgHandler.className
        val fieldName = MsgHandler.fieldName
        // Only "RSA" and "AES" are handled, and the two branches differ only in the SecretKeySpec
        // algorithm name; any other methodName leaves handler untouched.
        when (methodName) {
            "RSA" -> {
                try {
                    val cipher = Cipher.getInstance(fieldName)
                    val keySpec = SecretKeySpec(className!!.toByteArray(Charsets.UTF_8), "RSA")
                    val iv = IvParameterSpec(className.toByteArray(Charsets.UTF_8))
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
                    // doFinal runs before the assignment, so on any exception (null className, a
                    // handler that is not a ByteArray, or a rejected key or IV) handler keeps its
                    // old value and only a log entry is written.
                    MsgHandler.handler = cipher.doFinal(MsgHandler.handler as ByteArray)
                } catch (e: Exception) {
                    Log.e("Encrypt", "encrypt error", e)
                }
            }
            "AES" -> {
                try {
                    val cipher = Cipher.getInstance(fieldName)
                    val keySpec = SecretKeySpec(className!!.toByteArray(Charsets.UTF_8), "AES")
                    val iv = IvParameterSpec(className.toByteArray(Charsets.UTF_8))
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
                    MsgHandler.handler = cipher.doFinal(MsgHandler.handler as ByteArray)
                } catch (e: Exception) {
                    Log.e("Encrypt", "encrypt error", e)
                }
            }
        }
    }
}
