/*
 * Shares one ProxyStateRecorder among all StatisticRecorders registered under the same key and
 * counts how many are attached. registerStatistic creates the shared recorder on first use or
 * raises the count. unregisterStatistic lowers the count and removes the entry once it would reach
 * zero. Every method is synchronized on this object, so the count and the map change together.
 */
package com.renvozo.lib.videocache3.statistic

import com.renvozo.lib.videocache3.main.VideoCacheLog

object StatisticManager {
    // Keeps at most 10 entries, dropping the eldest
    private val proxyStatistics = object : LinkedHashMap<String, Pair<Int, ProxyStateRecorder>>() {
        // This check runs after each put. An eleventh distinct key evicts the first-inserted key
        // even if its count is above one, and updating an existing key does not change its place
        // in the order.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Pair<Int, ProxyStateRecorder>>?): Boolean {
            return size > 10
        }
    }

    @JvmStatic
    @Synchronized
    fun registerStatistic(key: String, statisticRecorder: StatisticRecorder?) {
        // A recorder that already has a key is left as it is, so registering it twice never counts
        // it twice.
        if (statisticRecorder?.statisticKey != null) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("statistic register $key ignore")
            }
            return
        }
        // For example, a key held with count 1 becomes count 2, and both callers get the same
        // ProxyStateRecorder.
        val pair = proxyStatistics[key].let {
            if (it == null) {
                Pair<Int, ProxyStateRecorder>(1, ProxyStateRecorder())
            } else {
                Pair<Int, ProxyStateRecorder>(it.first + 1, it.second)
            }
        }
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("statistic register $key ${pair.first}")
        }
        statisticRecorder?.proxyRecorder = pair.second
        statisticRecorder?.statisticKey = key
        proxyStatistics[key] = pair
    }

    @JvmStatic
    @Synchronized
    fun unregisterStatistic(key: String) {
        val pair = proxyStatistics[key]
        if (pair != null) {
            // A count of 2 drops to 1 and keeps the recorder, while a count of 1 removes the
            // entry.
            if (pair.first > 1) {
                proxyStatistics[key] = Pair(pair.first - 1, pair.second)
            } else {
                proxyStatistics.remove(key)
            }
        } else {
            proxyStatistics.remove(key)
        }
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("statistic unregister $key ${pair?.first}")
        }
    }

    @JvmStatic
    @Synchronized
    fun getProxyStatistic(key: String): ProxyStateRecorder? {
        return proxyStatistics[key]?.second
    }

}
