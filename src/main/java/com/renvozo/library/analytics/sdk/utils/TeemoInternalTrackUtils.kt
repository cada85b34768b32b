/*
 * Records internal diagnostic events through EventCollector, either for a missing shared
 * TeemoContext or for a retried SDK report. checkNotNullAndStatics and trackStaticMethodAgentNull
 * both route into the private trackContextNull, which sends an exp_context_null event carrying the
 * caller's message and a simplified stack of the current thread. trackSDKReportFailure turns its
 * arguments into string parameters of a sdk_report_retry event.
 */
package com.renvozo.library.analytics.sdk.utils

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.utils.StackTraceUtil
import com.renvozo.library.analytics.sdk.collection.EventCollector
import com.renvozo.library.analytics.sdk.content.TeemoContext

class TeemoInternalTrackUtils private constructor() {
    init {
        throw UnsupportedOperationException("not supported!")
    }

    companion object {
        /**
         * Returns true only when TeemoContext.instance() is present; otherwise it records an event
         * with a message such as "Foo.bar: TeemoContext.instance() == null" and then returns
         * false.
         */
        @JvmStatic
        fun checkNotNullAndStatics(className: String, methodName: String): Boolean {
            val teemoContext = TeemoContext.instance()
            if (teemoContext == null) {
                trackContextNull("$className.$methodName: TeemoContext.instance() == null")
            }
            return teemoContext != null
        }

        /**
         * Numbers and flags are sent as text, so retryNum 3 becomes "3" and hasAppStart true
         * becomes "1", while the nullable errorInfo and logID are passed as they are.
         */
        @JvmStatic
        fun trackSDKReportFailure(
            errorInfo: String?,
            retryNum: Int,
            logID: String?,
            hasAppStart: Boolean,
            result: Int
        ) {
            EventCollector().track(
                EventParam(
                    2,
                    1,
                    "sdk_report_retry",
                    0L,
                    0,
                    EventParam.Param("num", "$retryNum"),
                    EventParam.Param("reason", errorInfo),
                    EventParam.Param("result", "$result"),
                    EventParam.Param("logID", logID),
                    EventParam.Param(
                        "has_app_start",
                        if (hasAppStart) "1" else "0"
                    )
                )
            )
        }

        /**
         * Uses the same event as checkNotNullAndStatics, but with a message the caller builds.
         */
        @JvmStatic
        fun trackStaticMethodAgentNull(errorInfo: String) {
            trackContextNull(errorInfo)
        }

        /**
         * 上报 exp_context_null 事件，附带错误信息和当前线程调用栈
         */
        private fun trackContextNull(errorInfo: String) {
            EventCollector().track(
                EventParam(
                    2,
                    1,
                    "exp_context_null",
                    0L,
                    0,
                    EventParam.Param("error_info", errorInfo),
                    EventParam.Param("detail", StackTraceUtil.getCurThreadSimplified())
                )
            )
        }
    }
}
