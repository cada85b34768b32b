/*
 * Samples the app's CPU use every few seconds from procfs and, when the main thread or the whole
 * process crosses a limit, builds a per-thread breakdown and hands it to onCpuOver. start()
 * schedules a task that reads process and main-thread tick counters, compares them with the
 * previous run's snapshot, and updates that snapshot at the end. reportCpuInfo relies on the
 * snapshot still holding the previous run when it is called, so the snapshot must be updated after
 * reporting, not before. The process limit rises after each report and falls back to its starting
 * value once usage drops below cpuUsedProcess.
 */
package com.renvozo.library.appcia.cpu

import android.content.Context
import android.os.SystemClock
import android.system.Os
import android.system.OsConstants
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.proc.CpuIoWorkerPool
import com.renvozo.library.appcia.proc.ProcThreadFileCache
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * 定期读取CPU占用
 */
class CPUStatsRecorder(
    private val context: Context,
    private val cpuUsedProcess: Int,
    private val cpuUsedThread: Int,
    private val cpuTopThread: Int,
    private val cpuStackSw: Int,
    private val onCpuOver: (Int, Long, String, JSONObject) -> Unit,
) {

    companion object {
        private const val TAG = "CPUStatsRecorder"
    }

    // 使用统一的CPU IO线程池
    private val scheduler: ScheduledExecutorService = CpuIoWorkerPool.scheduler
    private var future: ScheduledFuture<*>? = null

    /**
     * Snapshot from the previous run; it stays null until the first run finishes, so nothing is
     * compared or reported on that run.
     */
    @Volatile private var lastProcStat: ProcStat? = null
    @Volatile private var lastWallTime: Long? = null
    @Volatile private var lastMainThreadStat: ProcStat? = null
    @Volatile private var lastThreadStats: Map<String, ProcStat> = emptyMap()

    /**
     * Cumulative user and kernel CPU time in clock ticks, as read from a stat file.
     */
    data class ProcStat(val utime: Long, val stime: Long) {
        fun total(): Long = utime + stime
    }

    data class ThreadCpuInfo(val threadId: String, val name: String, val used: Float, val stack: String)

    fun start() {
        /**
         * Runs first after 5 s and then 3 s after each run ends. The catch keeps an exception from
         * escaping, since an uncaught one would stop all later runs.
         */
        future = scheduler.scheduleWithFixedDelay({
            try {
                val pid = android.os.Process.myPid()
                val curStat = readProcessStat()
                val currentWallTime = SystemClock.elapsedRealtime()
                val lastStat = lastProcStat
                val lastTime = lastWallTime
                
                // 读取主线程CPU状态
                val mainThreadStat = readThreadStat(pid.toString())
                val lastMainStat = lastMainThreadStat
                
                if (lastStat != null && lastTime != null) {
                    val cpuDelta = curStat.total() - lastStat.total() // ticks
                    val timeDelta = currentWallTime - lastTime // ms
                    // Ticks are turned into CPU milliseconds and divided by wall milliseconds. For
                    // example, 300 ticks at 100 Hz over 3000 ms gives 1.0, which is 100%. With
                    // several cores busy the result can exceed 100%.
                    val usedRatio = if (timeDelta > 0) (cpuDelta * 1000f / clkTck) / timeDelta else 0f
                    val usedPercent = (usedRatio * 100).toInt()
                    
                    // 计算主线程CPU使用率
                    val mainThreadCpuDelta = (mainThreadStat.total() - (lastMainStat?.total() ?: 0L))
                    val mainThreadUsedRatio = if (timeDelta > 0) (mainThreadCpuDelta * 1000f / clkTck) / timeDelta else 0f
                    val mainThreadPercent = (mainThreadUsedRatio * 100).toInt()
                    
                    AppCIALog.d1(TAG, "进程CPU utime=${curStat.utime}, stime=${curStat.stime}，主线程 utime=${mainThreadStat.utime}, stime=${mainThreadStat.stime}，进程CPU=$usedPercent%，主线程CPU=$mainThreadPercent%")

                    // CPU低于阈值，恢复动态阈值到初始值
                    if (usedPercent < cpuUsedProcess) {
                        curProcessThreshold = cpuUsedProcess
                        lastProcessThreshold = 0
                        thresholdIndex = 0
                    }
                    val needReportThread = mainThreadPercent > cpuUsedThread
                    // This check has no backoff, so a report is sent on every run while the main
                    // thread stays above cpuUsedThread. A process report can follow in the same
                    // run.
                    if (needReportThread) {
                        reportCpuInfo(curStat, usedRatio)
                    }
                    
                    // Only reports that are above both the current limit and the last reported
                    // value. Example with cpuUsedProcess 80: a reading of 90 reports and the limit
                    // becomes 180. A reading of 200 reports and the limit becomes 280. The later
                    // steps are +50 and +40, then +30 each time.
                    val needReportProcess = usedPercent > curProcessThreshold && usedPercent > lastProcessThreshold
                    if (needReportProcess) {
                        lastProcessThreshold = usedPercent
                        // 根据当前步长更新阈值
                        if (thresholdIndex < thresholdSteps.size) {
                            curProcessThreshold += thresholdSteps[thresholdIndex]
                            thresholdIndex++
                        } else {
                            // 超过预设步长后，每次增加30
                            curProcessThreshold += 30
                        }
                        reportCpuInfo(curStat, usedRatio)
                    }
                    
                }
                lastProcStat = curStat
                lastWallTime = currentWallTime
                lastMainThreadStat = mainThreadStat
                // Saves per-thread counters for the next run's per-thread deltas in reportCpuInfo.
                lastThreadStats = getAllThreadIds().associateWith { readThreadStat(it) }
            } catch (e: Exception) {
                AppCIALog.e1(TAG, "CPU采集异常", e)
            }
        }, 5, 3, TimeUnit.SECONDS)
    }

    private fun reportCpuInfo(curStat: ProcStat, usedRatio: Float) {
        val pkg = context.packageName
        // 获取所有线程ID，确保包含完整线程信息
        val allThreadIds = getAllThreadIds()
        
        // 批量获取所有线程的堆栈信息（一次性获取，避免重复调用）
        // 优化：同一CPU采集和触发堆栈获取逻辑，只调用一次 Thread.getAllStackTraces()
        val allStackTraces = if (cpuStackSw == 1) {
            Thread.getAllStackTraces()
        } else {
            emptyMap()
        }
        
        // 预先查找主线程（如果需要）
        val mainThread = if (cpuStackSw == 1) {
            allStackTraces.keys.find { it.name == "main" }
        } else {
            null
        }
        
        // The samples of the previous run, still in place while this run reports.
        val cpuDelta = curStat.total() - (lastProcStat?.total() ?: 0L)
        val lastThreads = lastThreadStats
        // A thread that fails to read is dropped and logged, so the remaining threads are still
        // reported.
        val result = allThreadIds.mapNotNull { tid ->
            try {
                val threadName = readThreadComm(tid)
                val name = if (threadName == null) tid else "$threadName($tid)"
                // Removes the "(tid)" suffix to get the bare thread name used for matching Java
                // threads.
                val shortName = name.substringBefore("(")
                val threadStat = readThreadStat(tid)
                // The thread's share of the process CPU time since the previous run; a thread
                // started since then counts from zero.
                val threadDelta = threadStat.total() - (lastThreads[tid]?.total() ?: 0L)
                // The thread's fraction of the process CPU delta, not of wall time. When there is
                // no process delta it is 0.
                val percent = if (cpuDelta > 0) threadDelta.toFloat() / cpuDelta else 0f

                val stack = if (cpuStackSw == 1) {
                    // 从预获取的线程映射中查找（避免重复调用 Thread.getAllStackTraces()）
                    val thread: Thread? = if (pkg.endsWith(shortName) && mainThread != null) {
                        mainThread
                    } else {
                        allStackTraces.keys.find { it.name == shortName }
                            ?: allStackTraces.keys.find { it.name.startsWith(shortName) }
                    }
                    val sb = StringBuilder()
                    sb.append("\"").append(shortName).append("\"")
                    sb.append(" prio=").append(thread?.priority)
                    sb.append(" tid=").append(tid)
                    sb.append(" ").append(thread?.state?.name)
                    sb.append(" group=").append(thread?.threadGroup?.name)
                    sb.append('\n')
                    sb.append("  | sig-time:").append(System.currentTimeMillis())
                    sb.append(", span=").append(SystemClock.elapsedRealtime())
                    sb.append('\n')

                    val cpuUsedPercent = percent * 100
                    // Converts the fraction to a whole percent, rounding half up. For example,
                    // 0.125 becomes 12.5 and then 13.
                    val cpuUsedStr = BigDecimal(cpuUsedPercent.toString()).setScale(0, RoundingMode.HALF_UP).toInt()
                    sb.append("  | cpu_used=").append(cpuUsedStr)
                    sb.append('\n')

                    val trace: List<StackTraceElement> = thread?.stackTrace?.toList() ?: emptyList()
                    trace.forEach { element ->
                        sb.append("  at ").append(element.toString()).append('\n')
                    }
                    sb.toString()
                } else {
                    val cpuUsedPercent = percent * 100
                    val cpuUsedStr = BigDecimal(cpuUsedPercent.toString()).setScale(0, RoundingMode.HALF_UP).toInt()
                    "cpu_used=$cpuUsedStr"
                }

                ThreadCpuInfo(threadId = tid, name = name, used = percent, stack = stack)
            } catch (e: Throwable) {
                // 单个线程信息采集失败不影响其他线程
                AppCIALog.e1(TAG, "采集线程信息异常 threadId=$tid", e)
                null
            }
        }

        // Keeps the cpuTopThread heaviest threads. The heaviest one goes into a one-entry JSON
        // string and the rest go into a JSON object. Names include the tid, so keys do not clash.
        val top = result.sortedByDescending { it.used }.take(cpuTopThread)
        val first = top.firstOrNull()
        val firstMap = if (first == null) emptyMap<String, String>() else mapOf(first.name to first.stack)
        val payload = JSONObject(firstMap).toString()
        val others = top.drop(1).associate { it.name to it.stack }
        val othersArr = JSONObject(others)

        val ts = System.currentTimeMillis()
        // Rounds to one decimal, then drops the decimal. For example, 85.67 becomes 85.7 and then
        // 85.
        val usedPercent = BigDecimal((usedRatio * 100).toString()).setScale(1, RoundingMode.HALF_UP).toFloat().toInt()
        onCpuOver(usedPercent, ts, payload, othersArr)
    }

    fun stop() {
        // Cancelling with true also interrupts a run that is in progress. The saved snapshot is
        // kept.
        future?.cancel(true)
        future = null
    }

    /**
     * Ticks per second, read once when first used. It falls back to 100 if sysconf fails.
     */
    private val clkTck: Long by lazy {
        try {
            Os.sysconf(OsConstants._SC_CLK_TCK)
        } catch (e: Throwable) {
            AppCIALog.e1(TAG, "获取_SC_CLK_TCK失败，默认100", e)
            100L
        }
    }

    /**
     * 阈值步长（每次触发后增加的百分比）
     */
    private val thresholdSteps = listOf(100, 100, 50, 40) // 前4级步长
    /**
     * The limit for process reports. It starts at cpuUsedProcess and is changed only by the
     * scheduled task.
     */
    private var curProcessThreshold = cpuUsedProcess
    private var lastProcessThreshold = 0 // 上次上报的进程CPU使用率
    private var thresholdIndex = 0 // 当前阈值步长索引

    private fun readProcessStat(): ProcStat {
        return try {
            // Per proc(5), indexes 13 and 14 are utime and stime, counted in clock ticks. Any
            // failure returns zeros.
            val arr = File("/proc/self/stat").readText().split(" ")
            val utime = arr[13].toLong()
            val stime = arr[14].toLong()
            ProcStat(utime, stime)
        } catch (e: Exception) {
            AppCIALog.e1(TAG, "读取进程stat异常", e)
            ProcStat(0, 0)
        }
    }

    /**
     * 读取线程 stat
     */
    private fun readThreadStat(threadId: String): ProcStat {
        return try {
            val statString = ProcThreadFileCache.getThreadStat(threadId)
            if (statString != null) {
                // Splitting after the last ") " skips the thread name, so index 11 lines up with
                // utime. A missing stat returns zeros.
                val arr = statString.substringAfterLast(") ").split(" ")
                val utime = arr[11].toLong()
                val stime = arr[12].toLong()
                ProcStat(utime, stime)
            } else {
                ProcStat(0, 0)
            }
        } catch (e: Exception) {
            AppCIALog.e1(TAG, "读取线程stat异常 threadId=$threadId", e)
            ProcStat(0, 0)
        }
    }

    /**
     * 获取所有线程ID列表
     */
    private fun getAllThreadIds(): List<String> {
        return try {
            // Each entry under task is one thread id. A null or failed listing gives an empty
            // list, and then nothing is reported per thread.
            val threadDirs = File("/proc/self/task").list()
            threadDirs?.toList() ?: emptyList()
        } catch (e: Exception) {
            AppCIALog.e1(TAG, "读取线程id异常", e)
            emptyList()
        }
    }

    /**
     * 读取线程名
     * @param threadId 线程ID
     * @return 线程名称
     */
    private fun readThreadComm(threadId: String): String? {
        return try {
            // Returns null on failure. The caller then labels the thread by its tid alone.
            ProcThreadFileCache.getThreadComm(threadId)
        } catch (e: Exception) {
            AppCIALog.e1(TAG, "读取线程名异常 threadId=$threadId", e)
            null
        }
    }
}
