/*
 * Hook told the crash type, summary and stack as reporting begins.
 */
package com.renvozo.library.appcia.crash.base

/**
 * 崩溃处理钩子：开始上报一次崩溃时回调
 */
interface ICrashHandleCallback {

    fun onCrashHandleStart(crashType: String, summary: String, stackInfo: String)
}
