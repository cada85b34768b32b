/*
 * Gives other modules two things through ICrashService: recent looper messages from LooperMonitor,
 * and an ANR hook that passes log ids from notifyAnr to one stored callback. notifyAnr does
 * nothing until setAnrCallback has run, and each call to setAnrCallback replaces the earlier
 * callback.
 */
package com.renvozo.library.appcia.crash.core

import com.renvozo.library.appcia.base.service.ICrashService
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.LooperMessage

/**
 * Crash module provide to other module service
 *
 */
internal class MtCrashService : ICrashService {

    private var anrCallback: ICrashService.AnrCallback? = null

    /**
     * Get history looper messages
     */
    override fun getLooperMessage(isNeedFormatMsg: Boolean): List<String> {
        val msgList: List<LooperMessage> = LooperMonitor.getHistoryMsg(false)
        val result = mutableListOf<String>()
        // Element 0 is always present and holds the JSON of the history, or nothing when it is
        // empty. Element 1 is added only when formatting is requested and puts each message's
        // toString on its own line.
        val formatMsg = if (msgList.isNotEmpty()) GsonHelper.toString(msgList) else ""
        result.add(formatMsg)

        if (isNeedFormatMsg) {
            val builder = StringBuilder()
            msgList.forEach { msg -> builder.append("\n$msg") }
            result.add(builder.toString())
        }
        return result
    }

    /**
     * Set anr callback
     */
    override fun setAnrCallback(callback: ICrashService.AnrCallback): ICrashService {
        this.anrCallback = callback
        return this
    }

    /**
     * Notify anr log id
     */
    override fun notifyAnr(logId: String) {
        this.anrCallback?.onAnr(logId)
    }

}
