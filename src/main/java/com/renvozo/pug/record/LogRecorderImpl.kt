/*
 * Filters log entries and moves the actual recording onto the Pug work executor, delegating to
 * another recorder, which is DefaultLogRecorder by default.
 */
package com.renvozo.pug.record

import android.text.TextUtils
import com.renvozo.pug.core.PugConfig
import com.renvozo.pug.core.PugThreadExecutorEnum

/**
 * 执行日志的存储, 作为日志存储的入口
 * 存储为异步执行
 *
 * @param mConfig 配置
 * @param mLogRecorder 日志的记录器 [DefaultLogRecorder]
 */
internal class LogRecorderImpl(
        private val mConfig: PugConfig,
        private val mLogRecorder: ILogRecorder = DefaultLogRecorder(mConfig)) : ILogRecorder {

    override fun record(debugLevel: Int, tag: String, msg: String, tid: Int) {
        // An entry is dropped silently when its level is below recordDebugLevel or when its tag or
        // message is empty.
        if (debugLevel >= mConfig.recordDebugLevel && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            PugThreadExecutorEnum.INSTANCE.executeWork { mLogRecorder.record(debugLevel, tag, msg, tid) }
        }
    }

    override fun recordFormatted(logText: String) {
        // Pre-formatted text skips the level and emptiness filters and is only queued.
        PugThreadExecutorEnum.INSTANCE.executeWork { mLogRecorder.recordFormatted(logText) }
    }

    override fun stopWrite() {
        // This call runs on the caller's thread rather than the executor, so recordings that are
        // still queued may run after the mapping is released.
        mLogRecorder.stopWrite()
    }

}
