/*
 * Schedules one overdue-log cleanup that runs three minutes after the first call, inside the
 * caller's coroutine scope. A process-wide flag makes later calls return at once. The log
 * directory is read from the Pug config when the task runs, not when it is scheduled.
 */
package com.renvozo.pug.helper

import android.content.Context
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugImplEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DelayedTaskOnceWorker {
    private const val TAG = "DelayedTaskWorker"
    private var taskStarted = false

    /**
     * 启动一个仅执行一次的延迟任务
     *  @param scope 协程作用域
     *  @param appContext Application 的 Context
     */
    fun startTaskOnce(scope: CoroutineScope, appContext: Context) {
        if (taskStarted) return
        taskStarted = true

        scope.launch {
            // 延迟 3 分钟
            delay(180_000L)
            runTask(appContext)
        }
    }

    /**
     * 延迟任务的具体执行逻辑
     */
    private fun runTask(appContext: Context) {
        Pug.i(TAG, "DelayedTaskWorker -> runTask!")
        // If the config is still null here, only the context's cache and files directories are
        // cleaned.
        val config = PugImplEnum.INSTANCE.pugConfig
        FileHelper.cleanOverdueLog(appContext, config?.logDir)
    }
}
