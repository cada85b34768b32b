/*
 * Holds the online dispatch settings and answers CDN questions from them. init marks the request
 * as made and asks VideoCacheApi for a DispatchCdnBean. Its callback stores the bean, sets up the
 * PCDN server the first time a bean slot is filled, copies the options into VideoCacheOptions and
 * tunes log collection. The query methods all read the shared volatile bean, so until the callback
 * arrives they report no PCDN and no backup hosts.
 */
package com.renvozo.lib.videocache3.dispatch

import android.content.pm.PackageManager
import com.renvozo.lib.videocache3.bean.DispatchCdnBean
import com.renvozo.lib.videocache3.chain.QingCDNChain
import com.renvozo.lib.videocache3.config.VideoCacheConfig
import com.renvozo.lib.videocache3.config.VideoCacheOptions
import com.renvozo.lib.videocache3.http.VideoCacheApi
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.monitor.LogCollectController
import com.renvozo.lib.videocache3.monitor.LogCollector
import com.renvozo.lib.videocache3.monitor.VideoCacheMonitor

object DispatchOnlineConfig {
    /**
     * Null until the dispatcher callback delivers a bean; a null result from the callback also
     * leaves it null.
     */
    @Volatile
    private var dispatchCdnBean: DispatchCdnBean? = null

    // 是否已经请求了调度接口
    @JvmStatic
    @get:JvmName("hasRequestedDispatcher")
    var hasRequestedDispatcher = false
        private set

    // 初始化调度信息用的时间毫秒数
    var initDispatcherTimeMs = -1
        private set

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun init(config: VideoCacheConfig) {
        val startTime = System.currentTimeMillis()
        hasRequestedDispatcher = true
        VideoCacheApi.dispatcher(config.context) { bean ->
            val firstSuc = dispatchCdnBean == null
            dispatchCdnBean = bean
            if (firstSuc) {
                initBsySdk(config)
            }
            // Options and timing change only for a non-null bean, so initDispatcherTimeMs stays -1
            // after a failed fetch; e.g. init at 1000 ms and callback at 1250 ms stores 250. The
            // monitor call after this block uses the stored bean, so a null bean maps to 0, which
            // changes nothing.
            if (bean != null) {
                // 设置在线配置
                VideoCacheOptions.option = bean.option
                // 更新初始化时间
                initDispatcherTimeMs = (System.currentTimeMillis() - startTime).toInt()
            }
            // 根据调度修改缓存的监控信息
            configVideoCacheMonitorByDispatcher(dispatchCdnBean?.log_collect_enable ?: 0)
        }
    }

    private fun initBsySdk(config: VideoCacheConfig) {
        // The PCDN server is always told the enable state, but it is pre-started only when
        // enabled.
        val pcdnEnable = getPCDNEnable()
        QingCDNChain.enableQingCdnServer(config.context, pcdnEnable)
        if (pcdnEnable) {
            QingCDNChain.preStartQingCdnServer(config.context)
        }
    }

    // 百山屏 PCDN
    @JvmStatic
    fun getPCDNEnable(): Boolean {
        // Only the value 2 enables PCDN; a missing bean or any other value gives false.
        return dispatchCdnBean?.baishan_pcdn_enable == 2
    }

    @JvmStatic
    fun isPCDNHost(host: String): Boolean {
        // The host must match a map key exactly; no bean or no host map gives false.
        return dispatchCdnBean?.baishan_pcdn_hosts?.containsKey(host) ?: false
    }

    @JvmStatic
    fun getCDNHostList(host: String): List<String>? {
        // Null when no bean has arrived or the host has no backup list.
        return dispatchCdnBean?.cdn_backup_hosts?.get(host)
    }

    // 缓存用日志采集，根据调度返回控制日志写入量
    private fun configVideoCacheMonitorByDispatcher(logCollectEnable: Int) {
        // 1 gives limited collection (5 times, 150 rows) and 2 gives collectTimes -1 with 1000
        // rows; 0 and unknown values leave the current monitor settings untouched.
        when (logCollectEnable) {
            // 采关闭集
            0 -> {
            }
            1 -> configVideoCacheMonitor(5, 150)
            2 -> configVideoCacheMonitor(-1, 1000)
            // 异常默认不处理
            else -> {
            }
        }
    }

    private fun configVideoCacheMonitor(collectTimes: Int, maxNumOfRow: Int) {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("configVideoCacheMonitor $collectTimes $maxNumOfRow")
        }
        LogCollectController.collectTimes = collectTimes
        LogCollector.configMaxNumOfRow(maxNumOfRow)
        // A collectTimes of -2 stops the monitor; every other value starts it.
        if (collectTimes == -2) {
            VideoCacheMonitor.stop()
        } else {
            VideoCacheMonitor.start()
        }
    }
}
