/*
 * Holds two routines driven by the shared fields of MsgHandler. insertConfuse1 runs a small state
 * machine over msgId. At each step it either jumps to another id, or it does a reflective field
 * write, a MediaPlayer setup or a MediaCodec start and then returns. Any exception ends it.
 * insertConfuse2 picks a cipher when methodName is "RSA" or "AES", encrypts the bytes in
 * MsgHandler.handler and writes the result back into handler.
 */
package com.renvozo.library.codecs

import android.media.MediaCodec
import android.media.MediaPlayer
import android.util.Log
import com.renvozo.library.codecs.template.FAESConfuse
import com.renvozo.library.codecs.template.FPlayerConfuse
import com.renvozo.library.codecs.template.MsgHandler
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 实现函数编排
 */
object MTCodeConfuse {
    /**
     * 构建无用混淆
     */
    fun insertConfuse1() {
        FPlayerConfuse.apply {
            // The loop ends only by return; ids keep jumping until a returning branch is reached.
            // E.g. an unknown id goes to 102391, then to 1098470, which writes the field and
            // returns.
            var msgId = MsgHandler.msgId
            while (true) {
                try {
                    when (msgId) {
                        10239 -> {
                            // With no runnable set, id 10239 does nothing.
                            if (MsgHandler.runnable == null) {
                                return
                            }
                            // Failures of this field write are swallowed, so the flow still
                            // continues to 1098475.
                            try {
                                val classObj = Class.forName(MsgHandler.className)
                                classObj.getDeclaredField(MsgHandler.methodName).apply {
                                    isAccessible = true
                                    set(classObj, "")
                                }
                            } catch (ignored: Exception) {
                            }
                            msgId = 1098475
                        }
                        102390 -> {
                            msgId = 102393
                        }
                        102391 -> {
                            msgId = 1098470
                        }
                        102393 -> {
                            // Starts asynchronous preparation on a data source taken from
                            // className and returns without waiting.
                            val player = MediaPlayer()
                            player.setDataSource(MsgHandler.className)
                            player.prepareAsync()
                            return
                        }
                        109846 -> {
                            // A runnable that is not a MediaCodec makes the cast throw, and the
                            // outer catch returns.
                            val mediaCodec = MsgHandler.runnable as MediaCodec
                            mediaCodec.start()
                            return
                        }
                        109847 -> {
                            return
                        }
                        1098470 -> {
                            // Unlike 10239, a failure here goes to the outer handler and ends the
                            // loop.
                            val classObj = Class.forName(MsgHandler.className)
                            classObj.getDeclaredField(MsgHandler.methodName).apply {
                                isAccessible = true
                                set(classObj, "")
                            }
                            return
                        }
                        1098475 -> {
                            val player = MediaPlayer()
                            // prepare blocks until the player is ready or fails, and the finally
                            // releases the player in either case.
                            try {
                                player.setDataSource(MsgHandler.methodName)
                                player.prepare()
                            } finally {
                                player.release()
                            }
                            return
                        }
                        else -> {
                            msgId = 102391
                        }
                    }
                } catch (ignored: Exception) {
                    return
                }
            }
        }
    }

    /**
     * 构建无用混淆
     */
    fun insertConfuse2() {
        //加密；
        FAESConfuse.apply {
            // The fields are read once, so the checks and the cipher setup all use the same
            // values.
            val methodName = MsgHandler.methodName
            val className = MsgHandler.className
            val fieldName = MsgHandler.fieldName
            // Only an exact "RSA" or "AES" does anything; any other methodName leaves handler
            // untouched.
            if ("RSA" == methodName) {
                try {
                    val cipher = Cipher.getInstance(fieldName)
                    val key = SecretKeySpec(className!!.toByteArray(Charsets.UTF_8), "RSA")
                    val iv = IvParameterSpec(className.toByteArray(Charsets.UTF_8))
                    cipher.init(Cipher.ENCRYPT_MODE, key, iv)
                    MsgHandler.handler = cipher.doFinal(MsgHandler.handler as ByteArray)
                } catch (e: Exception) {
                    Log.e("Encrypt", "encrypt error", e)
                }
            } else if ("AES" == methodName) {
                try {
                    val cipher = Cipher.getInstance(fieldName)
                    // The same className bytes serve as both key and IV. A null className throws
                    // at the !!, and the catch logs it.
                    val key = SecretKeySpec(className!!.toByteArray(Charsets.UTF_8), "AES")
                    val iv = IvParameterSpec(className.toByteArray(Charsets.UTF_8))
                    cipher.init(Cipher.ENCRYPT_MODE, key, iv)
                    // handler must hold a ByteArray. On any failure the error is logged and
                    // handler keeps its old value, since this assignment is never reached.
                    MsgHandler.handler = cipher.doFinal(MsgHandler.handler as ByteArray)
                } catch (e: Exception) {
                    Log.e("Encrypt", "encrypt error", e)
                }
            }
        }
    }
}
