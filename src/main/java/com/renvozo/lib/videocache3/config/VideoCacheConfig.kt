/*
 * Gathers global video-cache settings through chainable setters, each returning this. Some setters
 * only fill fields on this object: DNS, ids, redirect strategy, test flag and APM uploader.
 * preload, logEnable and qingCdnConfig instead write straight into shared singletons (the
 * PreLoadConfig companion, VideoCacheLog and Dog, and QingCDNChain). Their effect is therefore
 * process-wide and happens at call time, not when this config is later used.
 */
package com.renvozo.lib.videocache3.config

import android.content.Context
import com.renvozo.lib.videocache3.chain.QingCDNChain
import com.renvozo.lib.videocache3.main.ApmUploader
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.preload.PreloadOrder
import com.renvozo.lib.videocache3.preload.PreloadOverflowPolicy
import com.renvozo.lib.videocache3.qingcdn.QingCdnConfig
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import com.renvozo.library.optimus.log.Dog
import okhttp3.Dns
import kotlin.math.max

class VideoCacheConfig(val context: Context) {

    var dns: Dns? = null
    var gid: String? = null
    var uid: String? = null

    /**
     * By default a 302 response is handled by following the HTTP redirect.
     */
    var httpMovedRetryStrategy: HttpMovedRetryStrategy =
        HttpMovedRetryStrategy.FOLLOW_HTTP_DIRECT //http 302 重定向请求时要遵循的策略，默认是使用http的302重定向
    var testEnv: Boolean = false
    internal var apmUploader: ApmUploader? = null

    fun dns(dns: Dns): VideoCacheConfig {
        this.dns = dns
        return this
    }

    /**
     * 设置预加载的控制
     *
     * @param maxTaskCount 同一时间允许有多少个预加载任务
     * @param maxThreads 设置预加载线程最大个数
     * @param preloadBytes 设置预加载的长度
     * @param overflowPolicy 设置预加载溢出策略
     * @param order 任务顺序
     */
    fun preload(
        maxTaskCount: Int = PreLoadConfig.DEFAULT_PRELOAD_TASK_MAX_COUNT,
        maxThreads: Int = PreLoadConfig.DEFAULT_PRELOAD_MAX_THREADS,
        preloadBytes: Long = PreLoadConfig.DEFAULT_PRELOAD_BYTES,
        overflowPolicy: PreloadOverflowPolicy = PreloadOverflowPolicy.WAIT,
        order: PreloadOrder = PreloadOrder.FIFO
    ): VideoCacheConfig {
        // max(-1, x) is -1 for any negative x, so every negative value becomes NO_LIMIT_SIZE. For
        // example, -500 becomes -1, while 0 or positive values are stored unchanged.
        PreLoadConfig.preloadBytes = if (preloadBytes < 0L) {
            // 负值统一视为不限制
            max(PreLoadConfig.NO_LIMIT_SIZE, preloadBytes)
        } else {
            preloadBytes
        }

        PreLoadConfig.overflowPolicy = overflowPolicy
        PreLoadConfig.preloadOrder = order

        // Counts below 1 are raised to 1; for example, 0 or -3 both give 1.
        PreLoadConfig.preloadTaskMaxCount = max(1, maxTaskCount)
        PreLoadConfig.preloadThreads = max(1, maxThreads)
        return this
    }

    fun httpMovedStrategy(strategy: HttpMovedRetryStrategy): VideoCacheConfig {
        this.httpMovedRetryStrategy = strategy
        return this
    }

    fun testAPI(test: Boolean): VideoCacheConfig {
        this.testEnv = test
        return this
    }

    fun logEnable(enable: Boolean): VideoCacheConfig {
        VideoCacheLog.logEnable = enable
        // The flag and the Dog registration are changed together, so log output follows the
        // switch.
        if (enable) {
            Dog.addDoggy(VideoCacheLog.doggy)
        } else {
            Dog.removeDoggy(VideoCacheLog.doggy)
        }
        return this
    }

    fun qingCdnConfig(config: QingCdnConfig): VideoCacheConfig {
        // Stored globally in QingCDNChain, not on this instance.
        QingCDNChain.setConfig(config)
        return this
    }

    fun uid(uid: String): VideoCacheConfig {
        this.uid = uid
        return this
    }

    fun gid(gid: String): VideoCacheConfig {
        this.gid = gid
        return this
    }

    fun apmUploader(apmUploader: ApmUploader): VideoCacheConfig {
        this.apmUploader = apmUploader
        return this
    }
}
