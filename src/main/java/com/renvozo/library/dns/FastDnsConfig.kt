/*
 * Bundles the settings for one DNS setup: the application and app name, switches for logging and
 * the test environment, whether HTTP DNS is tried before the system resolver, the per-host cache
 * time, the executor for requests and the failure report hook. HttpDns reads dnsReport through
 * FastDns.getInstance().getDnsConfig(). dnsReport has no default, so every caller must pass it,
 * even if only as null.
 */
package com.renvozo.library.dns

import android.app.Application
import com.renvozo.library.dns.report.DnsReport
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * HttpDns设置
 */
data class FastDnsConfig(
        val application: Application,
        val app: String,
        /**
         * log打印开关
         */
        val logEnable: Boolean = false,
        /**
         * 是否使用测试环境的dns服务
         */
        val testEnv: Boolean = false,
        /**
         * 是否对dns域名优先解析。
         * true：先使用httpdns再使用system dns
         * false：先使用system dns再使用httpdns。
         */
        val httpDnsHighPriority: Boolean = false,
        /**
         * 单个host的缓存时间
         */
        val ttl: Long = TTL,
        /**
         * 是否需要对同步反查或者httpdns请求到的ip进行tcp排序
         */
        val enableSortIP: Boolean = false,
        /**
         * 是否允许tcp排序结果替换hosts文件中的ip值
         */
        val enableReplaceHostToIP: Boolean = false,
        /**
         * 请求线程池
         */
        val threadPool: ExecutorService = Executors.newSingleThreadExecutor(),
        /**
         * 消息上报，请求失败时上报
         */
        var dnsReport: DnsReport?
) {
    companion object {
        const val VERSION = "2.2.0"
        /**
         * Used as the ttl when the caller passes none.
         */
        const val TTL = 501000L
    }
}
