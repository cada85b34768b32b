/*
 * Samples the process's cumulative voluntary context switches from /proc/<pid>/status, appends
 * each reading as a "timestamp,count" line to a log under the app's external files dir, and
 * derives a per-second rate by comparing it with the last line already in that log. A rate above
 * the configured threshold marks high load, which triggers a scan of every thread's sched file and
 * appends the heaviest iowait threads to a second log. That scan runs at most once per thread
 * interval unless it is forced. sampleNow is the entry point: isSampling keeps samples from
 * overlapping, and fileLock serializes all reads, appends, deletes and JSON exports of both logs.
 */
package com.renvozo.library.appcia.io

import android.content.Context
import android.os.Process
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.proc.ProcThreadFileCache
import org.json.JSONArray
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Charsets

/**
 * IO监控采样器。
 *
 * 读取`/proc/<pid>/status`中的`voluntary_ctxt_switches`指标，
 * 与上一次记录差值计算每秒上下文切换速率，并返回是否处于 IO 高负载状态。若判定为IO高负载，
 * 采集各个线程的 iowait 指标。同时会将监控值写入应用的`Android/data/包名/files/io/`目录下。
 */
object IOCollector {
    private const val TAG = "IOMonitor"
    private const val DIR_NAME = "io"
    private const val PROCESS_FILE = "io_stats.log"     // 文件名：进程维度指标，包括当前监控时间戳和本次读取的自愿上下文切换的值
    private const val THREAD_FILE = "thread_io_stats.log" // 文件名：线程维度指标，包括线程名、进入 D 状态的累计时长、进入 D 状态的次数
    /**
     * Guards every read, append, delete and export of the two log files so they never interleave
     * across threads.
     */
    private val fileLock = Any()

    /**
     * Result of one sample: the cumulative counter read from status, its rate in switches per
     * second, and whether that rate exceeded ioSwitchThreshold. Sample(0, 0.0, false) is returned
     * when a sample is already running or status could not be read.
     */
    data class Sample(
        val voluntaryCtxtSwitches: Long,
        val rate: Double,
        val highLoad: Boolean
    )
    // 采样阈值配置
    private var ioSwitchThreshold: Int = 800
    // 线程dump时间间隔
    private var ioThreadsInterval: Long = 20000L
    /**
     * Time of the last thread scan in ms. measure compares it with now against ioThreadsInterval,
     * and clear resets it to 0 so the next high-load sample scans again.
     */
    private var lastThreadSampleMs: Long = 0L
    // 阈值/开关配置
    private var ioSutimeEnable: Int = 0
    /**
     * Replaces the threshold, thread-scan interval and sutime switch read by later samples; the
     * utime/stime columns are written only when ioSutimeEnable equals 1.
     */
    fun configure(ioSwitchThreshold: Int, ioThreadsInterval: Long, ioSutimeEnable: Int) {
        this.ioSwitchThreshold = ioSwitchThreshold
        this.ioThreadsInterval = ioThreadsInterval
        this.ioSutimeEnable = ioSutimeEnable
    }
    
    /**
     * Set while a measurement is in progress; the compareAndSet in sampleNow lets only one caller
     * measure at a time.
     */
    private val isSampling = AtomicBoolean(false)
    private val callbackLock = Any()
    /**
     * Callbacks from callers that found a sample running; guarded by callbackLock and drained
     * after the running sample finishes.
     */
    private val pendingSampleCallbacks = mutableListOf<(Sample) -> Unit>()
    /** 采样当前的IO状态并在需要时采集线程指标 */
    fun sampleNow(
        context: Context,
        forceThread: Boolean = false,
        onSampleComplete: ((Sample) -> Unit)? = null
    ): Sample {
        // 如果正在采样，将callback加入回调列表并返回空数据
            if (!isSampling.compareAndSet(false, true)) {
                // A concurrent caller does not measure. Its callback is queued and will receive
                // the running sample's result, while this call returns the zero sample.
                AppCIALog.d1(TAG, "sampleNow(): Detected ongoing sampling, queued this request and returning empty sample")
                // 如果有回调要执行，加入待执行列表
                onSampleComplete?.let { callback ->
                    synchronized(callbackLock) {
                        pendingSampleCallbacks.add(callback)
                    }
                }
                return Sample(0, 0.0, false)
            }

            // Stays the zero sample if measure throws, so the callbacks still run with it before
            // the exception propagates.
            var result = Sample(0, 0.0, false)
            try {
                result = measure(context, forceThread)
            } finally {
                // Cleared before callbacks run, so a callback may start a new sample without being
                // rejected.
                isSampling.set(false)
                // 执行当前回调和所有待执行的回调
                val callbacksToExecute = mutableListOf<(Sample) -> Unit>()
                // Copies and empties the queue under the lock, then invokes the callbacks outside
                // it so a slow or re-entrant callback does not block callers queuing new ones.
                synchronized(callbackLock) {
                    onSampleComplete?.let { callbacksToExecute.add(it) }
                    callbacksToExecute.addAll(pendingSampleCallbacks)
                    pendingSampleCallbacks.clear()
                }
                // 执行所有回调
                callbacksToExecute.forEach { callback ->
                    try {
                        // Every collected callback gets the same result on the thread that ran the
                        // measurement; an exception from one callback is swallowed so the rest
                        // still run.
                        callback(result)
                    } catch (e: Throwable) {
                        // 回调异常忽略
                    }
                }
            }
            return result

    }

    /**每次采样时需要读取进程和各个线程的指标参数，此方法实现这些指标的读取和写文件操作*/
    private fun measure(context: Context, forceThread: Boolean): Sample {
        val pid = Process.myPid()
        val now = System.currentTimeMillis()
        val statusFile = File("/proc/$pid/status")
        // The previous reading must be read before appendProcessMetrics writes the current one.
        // Otherwise the last line would be this sample, its timestamp would equal now, and the
        // rate would always be 0.
        val last = readLastProcessMetrics(context)
        // Holds the logged value, a millisecond timestamp written by appendProcessMetrics; 0 means
        // there is no usable previous line.
        val lastTsSec = last?.first ?: 0L
        val lastCtxt = last?.second ?: 0L
        val value = try {
            // A missing line or an unparsable value gives 0, which is still logged. Only an
            // exception while opening or reading skips logging and returns the zero sample.
            BufferedReader(InputStreamReader(FileInputStream(statusFile))).use { reader ->
                reader.lineSequence()
                    .firstOrNull { it.startsWith("voluntary_ctxt_switches:") }
                    ?.substringAfter(':')?.trim()?.toLongOrNull()
                    ?: 0L
            }
        } catch (e: Throwable) {
            AppCIALog.e1(TAG, "read /proc/status failed", e)
            return Sample(0L, 0.0, false)
        }
        appendProcessMetrics(context, now, value)
        val rate = if (lastTsSec >= 1 && lastTsSec < now) {
            val delta = value - lastCtxt
            val elapsed = (now - lastTsSec).toDouble()
            1000 * (delta.toDouble() / elapsed)
        } else 0.0
        // The comparison is strict, so with the default threshold of 800 a rate of exactly 800 is
        // not high load.
        val highLoad = rate > ioSwitchThreshold
        // forceThread bypasses both the load check and the interval. Otherwise a high-load sample
        // scans threads only if ioThreadsInterval ms (20000 by default) have passed since the last
        // scan.
        if (forceThread || (highLoad && now - lastThreadSampleMs >= ioThreadsInterval)) {
            collectThreadMetrics(context, ioSutimeEnable)
            lastThreadSampleMs = now
        }
        return Sample(value, rate, highLoad)
    }

    /**
     * Returns (timestamp, count) from the last non-empty line of the process log without reading
     * the whole file. It returns null when the dir or file is missing, the line has fewer than two
     * fields, or either field is not a number.
     */
    private fun readLastProcessMetrics(context: Context): Pair<Long, Long>? {
        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME) ?: return null
            val file = File(dir, PROCESS_FILE)
            if (!file.exists()) return null
            return try {
                RandomAccessFile(file, "r").use { raf ->
                    var pos = raf.length() - 1
                    while (pos >= 0) {
                        raf.seek(pos)
                        val b = raf.readByte().toInt().toChar()
                        if (b == '\n' || b == '\r') {
                            pos--
                        } else {
                            break
                        }
                    }
                    while (pos >= 0) {
                        raf.seek(pos)
                        val b = raf.readByte().toInt().toChar()
                        if (b == '\n') {
                            break
                        }
                        pos--
                    }
                    // pos is -1 when the file holds a single line, so reading starts at offset 0.
                    if (pos >= 0) {
                        raf.seek(pos + 1)
                    } else {
                        raf.seek(0)
                    }
                    val lastLine = raf.readLine() ?: return null
                    val parts = lastLine.split(',')
                    if (parts.size < 2) return null
                    val ts = parts[0].toLongOrNull() ?: return null
                    val ctxt = parts[1].toLongOrNull() ?: return null
                    ts to ctxt
                }
            } catch (t: Throwable) {
                AppCIALog.e1(TAG, "readLastProcessMetrics error", t)
                null
            }
        }
    }

    /**写进程维度指标进文件*/
    private fun appendProcessMetrics(context: Context, ts: Long, voluntaryCtxtSwitches: Long) {
        synchronized(fileLock) {
            // mkdirs is needed on the first sample, before any log exists. Appending never
            // truncates, so the log grows until clear deletes it.
            val dir = context.getExternalFilesDir(DIR_NAME)?.apply { mkdirs() }
            val file = File(dir, PROCESS_FILE)
            try {
                FileWriter(file, true).use { writer ->
                    writer.append("$ts,$voluntaryCtxtSwitches\n")
                    writer.flush()
                }
            } catch (t: Throwable) {
                AppCIALog.e1(TAG, "appendProcessMetrics error", t)
            }
        }
    }

    /**
     * 采集线程维度指标：从 /proc/<pid>/task/<tid>/sched 读取 iowait_sum 和 iowait_count，
     * 只记录 iowait 时长不低于所有线程总时长 thresholdFraction 的线程；
     * ioSutimeEnable 为 1 时额外记录线程的 utime/stime。
     */

    private fun collectThreadMetrics(context: Context, ioSutimeEnable: Int, thresholdFraction: Double = 0.05){
        val pid = Process.myPid()
        val nowMs = System.currentTimeMillis()
        val tasksDir = File("/proc/$pid/task")

        // 平铺读取本次采样到的线程信息：tid -> (iowaitTime, iowaitCount)
        val currentMeasurements = mutableMapOf<String, Pair<Long, Long>>()
        // listFiles returns null if the task dir cannot be listed, which yields no measurements
        // and an early return.
        val taskFiles = tasksDir.listFiles()
        for (file in taskFiles ?: emptyArray()) {
            val taskId = file.name
            var iowaitTime = 0L
            var iowaitCount = 0L
            val schedFile = File(file, "sched")
            if (schedFile.exists() && schedFile.canRead()) {
                try {
                    BufferedReader(InputStreamReader(FileInputStream(schedFile), Charsets.UTF_8))
                        .use { reader ->
                            for (line in reader.lineSequence()) {
                                when {
                                    line.startsWith("se.statistics.iowait_sum") -> {
                                        // iowait_sum is parsed as a double and truncated to a
                                        // whole number. A parse error throws into the catch below,
                                        // and this thread is dropped.
                                        iowaitTime = line.substringAfter(':').trim().toDouble().toLong()
                                    }
                                    line.startsWith("se.statistics.iowait_count") -> {
                                        // An unparsable count falls back to 0 instead of dropping
                                        // the thread.
                                        iowaitCount = line.substringAfter(':').trim().toLongOrNull() ?: 0L
                                    }
                                }
                            }
                        // 不符合条件的线程直接跳过，避免无效 IO 写入
                        if (iowaitTime > 0) {
                                currentMeasurements[taskId] = iowaitTime to iowaitCount
                        }
                    }

                } catch (e: Throwable) {
                    AppCIALog.d1(TAG, "Failed to read sched for thread $taskId: ${e.message}")
                }
            } else {
                AppCIALog.d1(TAG, "Thread $taskId sched file not accessible, skipping")
            }
        }

        // When no thread has positive iowait there is nothing to write, and the thread log is left
        // untouched.
        if (currentMeasurements.isEmpty()) return

        //线程iowait时间判断阈值：总IO时间的 thresholdFraction（默认5%）
        val totalIoTime = currentMeasurements.values.sumOf { it.first }
        // Example: threads with iowait 600, 360 and 40 total 1000, so with the default 0.05 the
        // threshold is 50. The thread at 40 is skipped and the other two are written, and a thread
        // exactly at the threshold is kept.
        val thresholdValue = (totalIoTime * thresholdFraction).toLong()

        // Every line written by one scan shares the timestamp nowMs taken before the task dir was
        // read.
        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME)?.apply { mkdirs() }
            val threadFile = File(dir, THREAD_FILE)
            try {
                FileWriter(threadFile, true).use { writer ->
                    // 直接使用本次采样到的数据，只记录不低于阈值的线程
                    for ((taskId, measurement) in currentMeasurements) {
                        val iowaitTime = measurement.first
                        val iowaitCount = measurement.second
                        // 只记录不低于阈值的线程
                        if (iowaitTime < thresholdValue) continue
                        AppCIALog.d1("IOMonitorThread", "collectThreadMetrics(): thread $taskId iwTime = $iowaitTime, " +
                                "thresholdTime = $thresholdValue")
                        // 根据taskId获取线程名，如果拿不到，使用taskId作为线程名
                        val threadName = runCatching {
                            // Falls back to the tid when the name lookup returns null or throws.
                            ProcThreadFileCache.getThreadComm(taskId) ?: taskId
                        }.getOrDefault(taskId)
                        //是否需要统计utime和 stime
                        if(ioSutimeEnable == 1){
                            // 获取线程的utime/stime
                            var utm = 0L
                            var stm = 0L
                            val statContent = ProcThreadFileCache.getThreadStat(taskId)
                            if (!statContent.isNullOrEmpty()) {
                                // 使用括号定位法，正确处理包含括号的 comm
                                val leftParen = statContent.indexOf('(')
                                val rightParen = statContent.lastIndexOf(')')
                                val beforeParen = statContent.substring(0, leftParen)
                                val afterParen = statContent.substring(rightParen + 1)
                                val fields = (beforeParen + afterParen).trim().split(Regex("\\s+"))
                                // With comm removed, index 0 is the pid and index k is stat field
                                // k+2. So utime (field 14) and stime (field 15) sit at indexes 12
                                // and 13, and missing or unparsable values become 0.
                                utm = fields.getOrNull(12)?.toLongOrNull() ?: 0L
                                stm = fields.getOrNull(13)?.toLongOrNull() ?: 0L
                            }
                            // Six-field line, which exportThreadMetricsToJson reads back with utm
                            // and stm; the four-field form below is written when the switch is
                            // off.
                            writer.append("$nowMs,$threadName,$iowaitTime,$iowaitCount,$utm,$stm\n")

                        } else{
                            writer.append("$nowMs,$threadName,$iowaitTime,$iowaitCount\n")
                        }
                    }
                    writer.flush()
                }
            } catch (t: Throwable) {
                AppCIALog.e1(TAG, "collectThreadMetrics error", t)
            }

        }
    }

    /**
     * Deletes both logs, so the next sample has no previous line and reports rate 0. It also
     * resets the thread-scan timer.
     */
    fun clear(context: Context) {
        synchronized(fileLock) {
            context.getExternalFilesDir(DIR_NAME)?.let { dir ->
                File(dir, PROCESS_FILE).delete()
                File(dir, THREAD_FILE).delete()
            }
            lastThreadSampleMs = 0L
        }
    }


    /**
     * 将进程维度 IO 指标文件序列化为 JSON 数组字符串。
     */
    fun exportProcessMetricsToJson(context: Context): String {
        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME) ?: return "[]"
            val file = File(dir, PROCESS_FILE)
            if (!file.exists()) return "[]"
            val list = mutableListOf<Map<String, Any>>()
            try {
                RandomAccessFile(file, "r").use { raf ->
                    raf.seek(0)
                    // Reads line by line until the end of the file. Lines with fewer than two
                    // fields or non-numeric values are skipped, and the rest are kept.
                    while (raf.filePointer < raf.length()) {
                        val line = raf.readLine() ?: continue
                        val parts = line.split(',')
                        if (parts.size < 2) continue
                        val time = parts[0].toLongOrNull() ?: continue
                        val value = parts[1].toLongOrNull() ?: continue
                        list.add(
                            mapOf(
                                "time" to time,
                                "voluntary_ctxt_switches" to value
                            )
                        )
                    }
                }
            } catch (t: Throwable) {
                AppCIALog.e1(TAG, "exportProcessMetrics error", t)
            }
            // On a read error the entries parsed so far are still returned; the result is "[]"
            // when the dir or file is missing.
            return JSONArray(list).toString()
        }
    }

    /**
     * 将线程维度 IO 指标文件序列化为 JSON 数组字符串。
     * 兼容 4 字段与 6 字段（含 utm/stm）两种记录格式。
     */
    fun exportThreadMetricsToJson(context: Context): String {
        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME) ?: return "[]"
            val file = File(dir, THREAD_FILE)
            if (!file.exists()) return "[]"
            val list = mutableListOf<Map<String, Any>>()
            try {
                RandomAccessFile(file, "r").use { raf ->
                    raf.seek(0)
                    while (raf.filePointer < raf.length()) {
                        val line = raf.readLine() ?: continue
                        val parts = line.split(',')

                        // Unlike the process export, a line missing any of the first four fields
                        // ends parsing, and only the entries before it are kept.
                        val tsMs = parts.getOrNull(0)?.toLongOrNull() ?: break
                        val threadName = parts.getOrNull(1) ?: break
                        val iowaitTime = parts.getOrNull(2)?.toLongOrNull() ?: break
                        val iowaitCount = parts.getOrNull(3)?.toLongOrNull() ?: break
                        //含有 utm/stm（6 字段）
                        if(parts.size >=6){
                                val utm = parts.getOrNull(4)?.toLongOrNull() ?: 0L
                                val stm = parts.getOrNull(5)?.toLongOrNull() ?: 0L
                                list.add(
                                    mapOf(
                                        "time" to tsMs,
                                        "thr_name" to threadName,
                                        "iowait_time" to iowaitTime,
                                        "iowait_cnt" to iowaitCount,
                                        "utm" to utm,
                                        "stm" to stm
                                        )
                                )
                        }else {
                            // 4 字段格式（未启用 sutime 或旧数据）
                            list.add(
                                mapOf(
                                    "time" to tsMs,
                                    "thr_name" to threadName,
                                    "iowait_time" to iowaitTime,
                                    "iowait_cnt" to iowaitCount
                                )
                            )
                        }
                    }
                }
            } catch (t: Throwable) {
                AppCIALog.e1(TAG, "exportThreadMetrics error", t)
            }
            return JSONArray(list).toString()
        }
    }
}
