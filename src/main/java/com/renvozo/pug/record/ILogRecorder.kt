package com.renvozo.pug.record

/**
 * Writes log lines to Pug's log file.
 */
interface ILogRecorder {
    fun record(debugLevel: Int, tag: String, msg: String, tid: Int)

    fun recordFormatted(logText: String)

    fun stopWrite()
}
