/*
 * Watches proxy sessions and download sizes on its own handler thread, and asks
 * LogCollectController to start collecting logs, with a reason, when something looks wrong. A
 * session start schedules a 6-second timeout task that a response cancels, while oversized
 * downloads trigger directly. lastIllegalType stops the same kind of problem from requesting
 * collection twice while collection is still active. start must run first, because the session and
 * download-size checks do nothing without the handler.
 */
package com.renvozo.lib.videocache3.monitor

import android.os.Handler
import android.os.HandlerThread

import com.renvozo.lib.videocache3.main.VideoCacheLog

object VideoCacheMonitor {

    /** 连接超过6s没有响应  */
    private const val SOCKET_RESPONSE_TIME_OUT = 6000L
    private const val MIN_DOWNLOAD_SIZE_THRESHOLD = 200 * 1024
    /**
     * Pending timeout tasks are keyed by the session's hashCode, so two sessions with equal hash
     * codes share one slot.
     */
    private val objectMap = HashMap<Int, Runnable>()
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    private var lastIllegalType = 0
    private const val ILLEGAL_DOWNLOAD_SIZE = 1
    private const val ILLEGAL_CONTENT_LENGTH = 2
    private const val ILLEGAL_TIME_OUT = 3

    @JvmStatic
    @Synchronized
    fun start() {
        // Repeated calls keep the existing thread; only the first call creates one.
        if (handler == null) {
            handlerThread = HandlerThread("VideoCacheMonitor").apply {
                start()
                handler = Handler(looper)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        // quitSafely still runs messages that are already due, but delayed timeout tasks not yet
        // due are dropped.
        handler?.let {
            handlerThread?.quitSafely()
            handler = null
            handlerThread = null
        }
        LogCollector.isEnable = false
    }

    @JvmStatic
    fun isOpen() = handler != null

    @JvmStatic
    fun onSessionStart(session: Any, event: String) {
        handler?.let {
            synchronized(objectMap) {
                val key = session.hashCode()
                // A new start for the same session replaces its earlier timeout, so only the
                // latest start can fire.
                objectMap[key]?.let(it::removeCallbacks)
                val runnable = object : Runnable {
                    override fun run() {
                        // If collection has ended since the last trigger, the type is reset so
                        // that a timeout can request collection again.
                        if (!LogCollectController.isCollecting()) {
                            lastIllegalType = 0
                        }
                        if (isOpen() && lastIllegalType != ILLEGAL_TIME_OUT) {
                            lastIllegalType = ILLEGAL_TIME_OUT
                            LogCollectController.requestCollect("$event start time out $key")
                        }
                    }
                }
                objectMap[key] = runnable
                it.postDelayed(runnable, SOCKET_RESPONSE_TIME_OUT)
            }
        }
    }

    @JvmStatic
    fun onSessionResponse(session: Any) {
        handler?.let {
            synchronized(objectMap) {
                objectMap.remove(session.hashCode())?.let(it::removeCallbacks)
            }
        }
    }

    @JvmStatic
    fun onDownloadSizeIllegal(downloadSize: Int, fileSize: Long) {
        // Triggers only when the download exceeds the file size by at least 204800 bytes; for
        // example, 307200 bytes downloaded for a 100000-byte file is 207200 over, so it triggers.
        if (downloadSize - fileSize >= MIN_DOWNLOAD_SIZE_THRESHOLD) {
            if (!LogCollectController.isCollecting()) {
                lastIllegalType = 0
            }
            if (isOpen() && lastIllegalType != ILLEGAL_DOWNLOAD_SIZE) {
                lastIllegalType = ILLEGAL_DOWNLOAD_SIZE
                LogCollectController.requestCollect("download size = $downloadSize , fileSize = $fileSize")
            }
        }
    }

    @JvmStatic
    fun onSocketTimeOut() {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("onSocketTimeOut")
        }
        // Collection is cleared only when the last trigger was a session timeout; other causes
        // keep collecting.
        if (lastIllegalType == ILLEGAL_TIME_OUT) {
            LogCollectController.clearCollect()
        }
    }
}
