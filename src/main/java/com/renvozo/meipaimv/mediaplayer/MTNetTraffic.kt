/*
 * Samples the received-byte counter on one background thread and turns the rise between samples
 * into a bytes-per-second value, read through getSpeed or as a formatted string. init resets the
 * baseline and sets the interval. startServer replaces any running sampler with a new one.
 * stopServer ends the sampler by clearing serverState and shutting the pool down. The volatile
 * fields are written by the sampler thread and read from other threads.
 */
package com.renvozo.meipaimv.mediaplayer

import android.net.TrafficStats
import android.os.RemoteException
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * 在线流量监控工具类
 */
object MTNetTraffic {

    private const val LOG_TAG = "MTNetTraffic"

    /** 流量最小单位、byte  */
    const val UNIT_B = 0.toShort()
    /** 流量最小单位、KB  */
    const val UNIT_KB = 1.toShort()

    @Volatile
    private var lastBytes: Long = 0
    /**
     * Chooses how speeds under 1 KB/s are shown: UNIT_KB gives a two-decimal KB value, and any
     * other value gives whole bytes.
     */
    var minUnit = UNIT_B
    @Volatile
    private var serverState: Boolean = false
    @Volatile
    private var speed: Long = 0
    @Volatile
    private var threadPool: ThreadPoolExecutor? = null
    @Volatile
    private var firstRun = true
    private var interval: Long = 1000
    /**
     * Locale.US keeps the decimal separator a dot on every device, and the pattern pads to two
     * integer digits, so 0.5 prints as 00.50.
     */
    private val formatter = DecimalFormat("00.00",  DecimalFormatSymbols.getInstance(Locale.US))

    @JvmStatic
    private fun getThreadPool(): ThreadPoolExecutor {
        // The check is repeated inside the lock, so two threads that both see a missing or
        // shut-down pool create only one. DiscardPolicy drops rejected tasks silently.
        if (threadPool == null || threadPool!!.isShutdown) {
            synchronized(MTNetTraffic::class) {
                if (threadPool == null || threadPool!!.isShutdown) {
                    threadPool = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                        LinkedBlockingQueue<Runnable>(), ThreadPoolExecutor.DiscardPolicy())
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.d(LOG_TAG, "Create an new ThreadPool...")
                    }
                }
            }
        }
        return threadPool!!
    }

    @JvmStatic
    private fun getTotalRxBytes(): Long {
        try {
            return TrafficStats.getUidRxBytes(android.os.Process.myUid())
                    .toInt().let {
                        if (it == -1) {
                            0L
                        } else {
                            TrafficStats.getTotalRxBytes()
                        }
                    }
        } catch (e: RemoteException) {
            if (VideoPlayerLog.isOpen()) {
                e.printStackTrace()
            }
            // A RemoteException also stops the sampler, and any failure yields 0 for this sample.
            stopServer()
        } catch (e: Throwable) {
            if (VideoPlayerLog.isOpen()) {
                e.printStackTrace()
            }
        }
        return 0L
    }

    @JvmStatic
    fun getSpeed(): Long {
        return speed
    }

    /**
     * 获取String类型的下载速度，包括单位
     */
    @JvmStatic
    fun getDownloadSpeedString(): String {
        val downloadSpeed: Long = getSpeed().let {
            if (it <= 0) {
                return "0 KB/s"
            } else {
                it
            }
        }
        val kb: Long = downloadSpeed / 1024
        val mb = kb / 1024

        if (mb > 0) {
            return "$mb MB/s"
        }

        // With UNIT_KB, 512 B/s is shown as 00.50 KB/s instead of 512 B/s.
        if (minUnit.toInt() == 1) {
            return if (kb > 0) {
                "$kb KB/s"
            } else {
                formatter.format(downloadSpeed * 1.0f / 1024.0f)
                        .toString() + " KB/s"
            }
        }

        return if (0 < kb) {
            "$kb KB/s"
        } else {
            "$downloadSpeed B/s"
        }
    }

    @JvmStatic
    @Synchronized
    fun init() {
        serverState = false
        lastBytes = 0
    }

    @JvmStatic
    @Synchronized
    fun init(interval: Long) {
        serverState = false
        lastBytes = 0
        // Shorter intervals are raised to 1000 ms, so init(500) samples once a second.
        MTNetTraffic.interval = Math.max(interval, 1000L)
    }

    @JvmStatic
    @Synchronized
    fun startServer() {

        try {
            // Stopping first shuts the previous pool down. Its loop also checks its own pool's
            // isShutdown, so it exits even though serverState is set back to true right after.
            stopServer()
            serverState = true
            firstRun = true

            getThreadPool().let {
                it.execute {
                    var firstSample = true
                    while (serverState && !it.isShutdown) {
                        val tempBytes = lastBytes
                        lastBytes = getTotalRxBytes()

                        Thread.sleep(interval)

                        // lastBytes was read before the sleep and tempBytes one pass earlier, so
                        // the two reads are at least interval apart. With interval 2000 and a rise
                        // of 102400 bytes, speed is 102400 * 1000 / 2000 = 51200 B/s. The first
                        // pass only sets the baseline, because tempBytes holds no earlier reading
                        // from this loop.
                        if (firstSample) {
                            firstSample = false
                            firstRun = false
                        } else {
                            speed = (lastBytes - tempBytes) * 1000 / interval
                        }
                    }
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.i(LOG_TAG, "--- Thread exit ---")
                    }
                }
            }
        } catch (t: Throwable) {
        }
    }

    @JvmStatic
    @Synchronized
    fun stopServer() {
        serverState = false
        val pool = threadPool
        if (pool != null && !pool.isShutdown) {
            try {
                threadPool?.shutdown()
            } catch (t: Throwable) {
            }
            // Clearing the reference makes the next getThreadPool call build a fresh pool.
            threadPool = null
        }
        firstRun = true
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(LOG_TAG, "--- stopServer ---")
        }
    }

}
