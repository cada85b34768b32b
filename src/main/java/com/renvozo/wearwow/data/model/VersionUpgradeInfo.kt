/*
 * Wraps the server's upgrade data and decides whether the running version is behind the alert or
 * force threshold. Both checks use compareVersion, which splits dotted versions into integers and
 * compares them segment by segment.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 版本升级信息
 * 对服务器返回的版本升级信息进行封装
 */
data class VersionUpgradeInfo(
    /**
     * 提示更新版本号
     */
    @SerializedName("alert_version")
    val alertVersion: String = "",
    
    /**
     * 强制更新版本号
     */
    @SerializedName("force_version")
    val forceVersion: String = "",
    
    /**
     * 评估间隔
     */
    @SerializedName("evaluation_interval")
    val evaluationInterval: Int = 0,
    
    /**
     * 下载地址
     */
    val url: String? = null,
    
    /**
     * 下载文件的md5
     */
    val md5: String? = null
) {
    /**
     * 是否有强制更新
     */
    fun isForceUpdate(currentVersion: String): Boolean {
        // True only when forceVersion is strictly newer, so an equal version never forces an
        // update.
        return compareVersion(forceVersion, currentVersion) > 0
    }
    
    /**
     * 是否有弱提示更新
     */
    fun isAlertUpdate(currentVersion: String): Boolean {
        return compareVersion(alertVersion, currentVersion) > 0
    }
    
    /**
     * 比较版本号
     * @param remote 远程版本号
     * @param local 本地版本号
     * @return 1表示remote > local, 0表示相等, -1表示remote < local
     */
    private fun compareVersion(remote: String, local: String): Int {
        val remoteVersion = normalizeVersion(remote)
        val localVersion = normalizeVersion(local)
        val maxLength = maxOf(remoteVersion.size, localVersion.size)
        
        for (i in 0 until maxLength) {
            // A missing segment counts as 0, so "1.2" and "1.2.0" compare equal.
            val remotePart = remoteVersion.getOrElse(i) { 0 }
            val localPart = localVersion.getOrElse(i) { 0 }
            if (remotePart != localPart) {
                // The first differing segment decides, clamped to -1..1. For example, 3 against 1
                // gives 2, which becomes 1.
                return (remotePart - localPart).coerceIn(-1..1)
            }
        }
        return 0
    }
    
    /**
     * 标准化版本号
     * 将版本号分割成数字列表，无法解析的部分记为0
     */
    private fun normalizeVersion(version: String): List<Int> {
        // Segments that are not numbers become 0, so "1.2b" yields [1, 0].
        return version.split(".").map { it.toIntOrNull() ?: 0 }
    }
}
