/*
 * Runs a bounded preload through the proxy server, then fires a caller-supplied switch-source
 * callback. The callback fires when the download completes or when a main-looper timeout of
 * maxDelayTime elapses, whichever comes first. startPreload builds and submits a Request and posts
 * this object as the timeout. run cancels the request, delivers the callback on the main thread
 * and clears the state. Only one preload runs at a time, because a non-null request blocks new
 * starts until run or stop clears it. stop clears the state without firing the callback.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import android.os.Handler
import android.os.Looper

import com.renvozo.lib.videocache3.config.PreLoadConfig
import com.renvozo.lib.videocache3.main.DownloadPercentCallback
import com.renvozo.lib.videocache3.main.IProxyServer
import com.renvozo.lib.videocache3.main.Request
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog

/**
 * 播放监听控制，通过接入 proxy server 的预下载进度进行切源控制
 */
class ProxyPlayListController(private val proxyServer: IProxyServer) : DownloadPercentCallback,
    Runnable {

    companion object {
        // 缓存每秒下载2MB的数据
        private const val MAX_DOWNLOAD_SIZE = 1024 * 1024 * 2
    }

    private val handler = Handler(Looper.getMainLooper())
    private var switchUrlRunnable: Runnable? = null
    private var request: Request? = null


    /**
     * 启动预缓存
     *
     * @param videoResolution 需要缓存视频分辨率
     * @param currentPosition 预缓存起始位置
     * @param periodDuration 预缓存时长
     * @param maxDelayTime 最大下载时长，当下载超过该时长时将进行切源操作，防止 proxy server 网络异常导致业务阻塞
     * @param switchUrlRunnable 切源回调
     */
    fun startPreload(
        videoData: String,
        videoResolution: VideoResolution,
        currentPosition: Int,
        periodDuration: Int,
        maxDelayTime: Long,
        switchUrlRunnable: Runnable
    ): Boolean {
        // Returns false while a preload is outstanding, and the new switchUrlRunnable is dropped.
        if (request != null) {
            return false
        }

        // This is stored before the request is built, so the switchNow fallback below still
        // reaches the callback.
        this.switchUrlRunnable = switchUrlRunnable

        // 计算预期缓存大小，提前大小休眠时长开始结束等待。配置完全下载回调
        val preLoadConfig = PreLoadConfig.periodPreloadConfig(
            maxDelayTime / 1000 * MAX_DOWNLOAD_SIZE,
            currentPosition,
            periodDuration
        )
        // The size limit passed above is whole seconds of maxDelayTime times 2 MB. For example,
        // 3500 ms truncates to 3 s, giving 6291456 bytes, and any delay under 1000 ms gives 0.
        // Registering this object means onDownloadComplete can end the wait before the timeout.
        preLoadConfig.downloadPercentCallback = this
        preLoadConfig.enablePreLoadingControl = false

        val builder = Request.fromVideoData(videoData)
            ?.preferredVideoSize(videoResolution)
            ?.preload(preLoadConfig)
            ?: run {
                // When the video data yields no builder, the switch happens at once. request is
                // still null, so run only fires the callback, and true is returned as for a
                // started preload.
                switchNow()
                return true
            }

        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("period preload controller start $currentPosition $periodDuration")
        }
        // request must be set before the timeout is posted, because run and stop use it to stop
        // the download.
        request = builder.build()
        // 开始预缓存并计算切源开始时间
        proxyServer.newCall(request!!)
        handler.postDelayed(this, maxDelayTime)
        return true
    }

    fun switchNow() {
        // Removing the pending timeout first means a switch caused by completion is not followed
        // by a second run when the delay expires.
        handler.removeCallbacks(this)
        run()
    }

    fun stop() {
        handler.removeCallbacks(this)
        cancelRequest()
        request = null
        switchUrlRunnable = null
    }

    override fun onDownloadStart() {

    }

    override fun onDownloadComplete() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("period preload controller onDownloadComplete")
        }
        switchNow()
    }

    override fun onPercent(
        dataSize: Int,
        downloadedSize: Long,
        targetDownloadSize: Long,
        maxDownloadSize: Long,
        fileSize: Long
    ) {

    }

    /**
     * 执行切源操作
     */
    override fun run() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("period preload controller switch now")
        }
        //先停预缓存
        cancelRequest()
        switchUrlRunnable?.let {
            // On the main thread the callback runs synchronously; from any other thread it is
            // posted, so it always executes on the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.run()
            } else {
                handler.post(it)
            }
        }
        // Clearing request lets startPreload accept a new preload.
        request = null
        switchUrlRunnable = null
    }

    private fun cancelRequest() {
        request?.let {
            proxyServer.stopRequest(it, false)
        }
    }
}
