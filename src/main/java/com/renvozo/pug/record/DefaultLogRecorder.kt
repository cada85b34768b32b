/*
 * Formats log entries into single text lines and hands them to a memory-mapped file writer, which
 * is created lazily on first use. Each record call builds a line in one shared buffer and passes
 * it to the writer. recordFormatted passes text through unchanged, and stopWrite releases the
 * writer's mapping.
 */
package com.renvozo.pug.record

import android.os.Process
import com.renvozo.pug.core.PugConfig
import com.renvozo.pug.util.DateUtil

/**
 * Pug默认的日志记录器
 *
 * @param mConfig 配置
 */
internal class DefaultLogRecorder(private val mConfig: PugConfig) : ILogRecorder {

    private val mLogWriter: NIOMMapLogWriter by lazy { NIOMMapLogWriter(mConfig) }
    /**
     * A single buffer is reused across calls so that each entry does not allocate a new builder.
     */
    private val mSB: StringBuffer by lazy { StringBuffer() }

    override fun record(debugLevel: Int, tag: String, msg: String, tid: Int) {
        mLogWriter.write(format(debugLevel, tag, msg, tid))
    }

    override fun recordFormatted(logText: String) {
        mLogWriter.write(logText)
    }

    override fun stopWrite() {
        mLogWriter.stopWrite()
    }

    private fun format(debugLevel: Int, tag: String, msg: String, tid: Int): String {
        // The buffer is cleared first so text from the previous entry is not carried into this
        // one.
        if (mSB.isNotEmpty()) {
            mSB.setLength(0)
        }

        // The resulting line looks like "<hour> <pid>-<tid> D/tag: msg", ending in a newline,
        // where DateUtil.hour supplies the time text.
        mSB.append(DateUtil.hour)
                .append(" ")
                .append(Process.myPid())
                .append("-")
                .append(tid)
                .append(" ")
                .append(getLevelStr(debugLevel))
                .append(tag).append(": ")
                .append(msg).append('\n')
        return mSB.toString()
    }

    private fun getLevelStr(debugLevel: Int): String {
        // Levels 0 to 4 map to V, D, I, W and E. Any other value gives an empty prefix, so the tag
        // follows the thread id directly.
        return when (debugLevel) {
            0 -> "V/"
            1 -> "D/"
            2 -> "I/"
            3 -> "W/"
            4 -> "E/"
            else -> ""
        }
    }
}
