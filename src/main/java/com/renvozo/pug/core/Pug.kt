/*
 * Gives Java and Kotlin callers a static entry point for logging and log upload, forwarding most
 * calls to the single PugImplEnum.INSTANCE held in innerPug. The v, d, i, w and e families pass
 * the fixed levels 0 to 4 to printAndRecord. The print variants go to print instead. Uploads go to
 * upload or uploadSpecifiedFile, while the session id is written to PugMonitor and the gid to the
 * current config.
 */
package com.renvozo.pug.core

import android.util.Log
import com.renvozo.pug.monitor.PugMonitor
import com.renvozo.pug.upload.PugUploadCallBack
import org.json.JSONException
import java.io.File
import java.util.Locale

/**
 * 日志入口：打印、记录并上传日志
 **/
object Pug {
    /**
     * 主动上报 的打点 - cause
     * feedback（反馈上报） crash（崩溃上报） custom（用户自定义）
     */
    const val CAUSE_FEEDBACK = "feedback"
    const val CAUSE_CRASH = "crash"
    const val CUSTOM = "custom"

    private val innerPug: PugImplEnum = PugImplEnum.INSTANCE

    /**
     * Level 0. args is spread by name, so msg stays the format string and obj keeps its default.
     */
    @JvmStatic
    fun v(tag: String, msg: String, vararg args: Any?) =
        innerPug.printAndRecord(0, tag, msg, args = *args)

    @JvmStatic
    fun v(tag: String, obj: Any?) = innerPug.printAndRecord(0, tag, obj = obj)

    @JvmStatic
    fun v(tag: String, obj: Any, msg: String) =
        innerPug.printAndRecord(0, tag, msg, obj)

    /**
     * Level 1, the same level recordD and most print variants use.
     */
    @JvmStatic
    fun d(tag: String, msg: String, vararg args: Any?) =
        innerPug.printAndRecord(1, tag, msg, args = *args)

    @JvmStatic
    fun d(tag: String, obj: Any?) = innerPug.printAndRecord(1, tag, obj = obj)

    @JvmStatic
    fun d(tag: String, obj: Any, msg: String) :Unit {
        innerPug.printAndRecord(1, tag, msg, obj)
    }

    /**
     * 重要日志(记录日志)
     */
    @JvmStatic
    fun recordD(tag: String, msg: String, vararg args: Any?) {
        d(tag, msg, *args)
    }

    @JvmStatic
    fun i(tag: String, msg: String, vararg args: Any?) =
        innerPug.printAndRecord(2, tag, msg, args = *args)

    @JvmStatic
    fun i(tag: String, obj: Any?) = innerPug.printAndRecord(2, tag, obj = obj)

    @JvmStatic
    fun i(tag: String, obj: Any, msg: String) = innerPug.printAndRecord(2, tag, msg, obj)

    @JvmStatic
    fun w(tag: String, msg: String, vararg args: Any?) =
        innerPug.printAndRecord(3, tag, msg, args = *args)

    @JvmStatic
    fun w(tag: String, obj: Any?) = innerPug.printAndRecord(3, tag, obj = obj)

    @JvmStatic
    fun w(tag: String, obj: Any, msg: String) = innerPug.printAndRecord(3, tag, msg, obj)

    @JvmStatic
    fun e(tag: String, msg: String, vararg args: Any?) =
        innerPug.printAndRecord(4, tag, msg, args = *args)

    @JvmStatic
    fun e(tag: String, obj: Any?) = innerPug.printAndRecord(4, tag, obj = obj)

    @JvmStatic
    fun e(tag: String, obj: Any, msg: String) = innerPug.printAndRecord(4, tag, msg, obj)

    @JvmStatic
    fun e(tag: String, tr: Throwable) = innerPug.printAndRecord(4, tag, obj = tr)

    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable) = innerPug.printAndRecord(4, tag, msg, tr)

    /**
     * This is the only e form that combines a throwable with format args: tr takes the obj slot
     * and args follow it.
     */
    @JvmStatic
    fun e(tag:String, tr: Throwable, msg: String, vararg args: Any?) = innerPug.printAndRecord(4,tag,msg,tr, *args)

    /**
     * Goes through print rather than printAndRecord, at level 1.
     */
    @JvmStatic
    fun printThrowableForDebug(tag: String, msg: String, tr: Throwable):Unit {
        innerPug.print(1, tag, msg, tr)
    }


    @JvmStatic
    fun printThrowableForDebug(tag: String, tr: Throwable?):Unit {
        innerPug.print(1, tag, obj = tr)
    }

    @JvmStatic
    fun logStack(tag: String?, msg: String, vararg args: Any?) {
        // A null tag falls back to a fixed default, so w always receives a non-null tag.
        val theTag : String = tag ?: "Pug-Default"
        // Formatting uses Locale.US so output does not vary with the device locale; a specifier
        // with no matching arg throws before anything is logged.
        val s = String.format(Locale.US, msg, *args)
        // The Throwable is built but not thrown, so its trace marks where logStack was called, and
        // that trace becomes the logged text.
        val throwable = Throwable(s)
        w(theTag, Log.getStackTraceString(throwable))
    }

    @JvmStatic
    fun print(tag: String, msg: String, vararg args: Any?) =
        innerPug.print(1, tag, msg, args = *args)

    @JvmStatic
    fun printE(tag: String, msg: String, vararg args: Any?) =
        innerPug.print(4, tag, msg, args = *args)

    @JvmStatic
    fun print(tag: String, obj: Any?) = innerPug.print(1, tag, obj = obj)

    @JvmStatic
    fun print(tag: String, obj: Any?, msg: String?) = innerPug.print(1, tag, msg, obj)

    @JvmStatic
    fun print(level: Int, tag: String, msg: String, vararg args: Any?) =
        innerPug.print(level, tag, msg, args = *args)

    @JvmStatic
    fun printAndRecord(level: Int, tag: String, obj: Any?) =
        innerPug.printAndRecord(level, tag, obj = obj)

    @JvmStatic
    fun printAndRecord(level: Int, tag: String, msg: String, vararg args: Any?) =
        innerPug.printAndRecord(level, tag, msg, args = *args)

    /**
     * 上报日志
     */
    @JvmStatic
    @JvmOverloads
    fun upload(cause: String?, msg: String?, isRestore: Boolean = false) =
        innerPug.upload(cause, msg, isRestore = isRestore)

    @JvmStatic
    fun upload(cause: String?, msg: String?, pugUploadCallBack: PugUploadCallBack) =
        innerPug.upload(cause, msg, pugUploadCallBack)

    /**
     * 上传特定文件
     *
     * @param cause              日志上传原因
     * @param msg                现场记录
     * @param filePug            要上传的日志文件
     * @param pugUploadCallBack  Pug对外返回是否成功回调，可以为null
     */
    @JvmOverloads
    @JvmStatic
    @Throws(JSONException::class)
    fun upload(
        cause: String?,
        msg: String?,
        filePug: File?,
        pugUploadCallBack: PugUploadCallBack? = null
    ): Boolean {
        // A null or missing file is rejected before innerPug is reached; true only means the file
        // was handed on, not that the upload succeeded.
        return if (filePug == null || !filePug.exists()) {
            false
        } else {
            innerPug.uploadSpecifiedFile(cause, msg, filePug, pugUploadCallBack)
            true
        }
    }

    @JvmStatic
    fun getConfig() = innerPug.pugConfig

    @JvmStatic
    fun init(config: PugConfig) = innerPug.init(config)

    @JvmStatic
    fun setSessionId(sessionId: String) {
        // Written directly to PugMonitor, bypassing innerPug.
        PugMonitor.sessionId = sessionId
    }

    /**
     * 设置Gid
     */
    @JvmStatic
    fun setGid(gid: String) {
        // The safe call means that if no config is set yet, the gid is dropped rather than kept
        // for later.
        innerPug.pugConfig?.gid = gid
    }
}
