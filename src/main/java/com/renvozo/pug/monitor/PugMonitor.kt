/*
 * Sends tagged messages to an APM uploader taken from the Pug config on each call, adding session,
 * JVM-lifetime, process name and pid fields to every record. The String extension uploads the
 * string and then returns it, so it can sit inside an expression. ProcessMonitor maps upload steps
 * to Process-typed reports. When the config or its apm getter yields null, nothing is sent.
 */
package com.renvozo.pug.monitor

import android.os.Process

import com.renvozo.library.optimus.apm.Apm
import com.renvozo.pug.core.PugImplEnum

import org.json.JSONObject

object PugMonitor {

    // 当前 jvm 生命周期
    val pugLifeId: String = System.currentTimeMillis().toString()

    // 当前 app 运行的 sessionId（默认 jvm 生命周期，可更改）
    @Volatile
    var sessionId: String = pugLifeId

    /**
     * A getter, not a stored value, so a config set or replaced later is picked up at the next
     * upload.
     */
    private val innerApm: Apm?
        get() = PugImplEnum.INSTANCE.pugConfig?.apmGetter?.get()

    @JvmStatic
    fun uploadToApm(msg: String, type: ReportType = ReportType.Msg) {
        innerApm?.uploadAsync(
            "pug_monitor_log",
            JSONObject().apply {
                put("session_id", sessionId)
                put("pug_life_id", pugLifeId)
                put("type", type.type)
                // Falls back to a fixed placeholder name when no config or process name is set.
                put("process_name", PugImplEnum.INSTANCE.pugConfig?.currentProcessName ?: "Undefined_Pug_Current_Process_Name")
                put("process_id", Process.myPid())
                put("msg", msg)
            },
            null,
            null
        )
    }


    @JvmStatic
    fun String.withUploadToApm(type: ReportType = ReportType.Msg): String {
        uploadToApm(this, type = type)
        return this
    }

    sealed class ReportType(val type: String) {
        override fun toString(): String {
            return this.type
        }

        object Msg : ReportType("Msg")

        object Error : ReportType("Error")

        object Process : ReportType("Process")
    }

    /**
     * Upload process steps, reported to APM as [ReportType.Process].
     */
    sealed class ProcessMonitor(val msg: String) {

        object PreUploadStart : ProcessMonitor("PreUploadStart")

        object PreUploadSuccess : ProcessMonitor("PreUploadSuccess")

        /**
         * Failure steps carry a detail, e.g. UploadFailed("timeout") reports the msg
         * "UploadFailed: timeout".
         */
        class PreUploadFailed(msg: String) : ProcessMonitor("PreUploadFailed: $msg")

        object UploadStart : ProcessMonitor("UploadStart")

        object UploadSuccess : ProcessMonitor("UploadSuccess")

        class UploadFailed(msg: String) : ProcessMonitor("UploadFailed: $msg")

        private fun innerReport() {
            uploadToApm(msg, type = ReportType.Process)
        }

        fun report() {
            // The when lists every subclass, so each step reports through innerReport.
            when (this) {
                is PreUploadStart,
                is PreUploadFailed,
                is PreUploadSuccess,
                is UploadFailed,
                is UploadStart,
                is UploadSuccess -> {
                    innerReport()
                }
            }
        }
    }

}
