/*
 * Finds a CPU hardware name once and caches it both in memory and in shared preferences. initCPU
 * must run before getCpuType, which returns null until then. After initCPU the value is never
 * null, because it falls back to the NULL string.
 */
package com.danikula.videocache.lib3

import android.content.Context

import java.io.BufferedReader
import java.io.FileReader

import kotlin.jvm.JvmStatic

object VideoCacheDeviceUtils {
    const val NULL = "null"
    private const val FILE_NAME = "ChaosDeviceConfig"
    private const val KEY_CPU_NAME = "cpu_name"
    private var cpuType: String? = null
    private const val CPU_INFO_PATH = "/proc/cpuinfo"

    @JvmStatic
    @Synchronized
    fun initCPU(context: Context) {
        // Preferences are checked first, so /proc/cpuinfo is read only when no name was saved
        // earlier.
        if (null == cpuType) {
            cpuType = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CPU_NAME, null)
        }
        if (null == cpuType) {
            try {
                val fr = FileReader(CPU_INFO_PATH)
                val bf = BufferedReader(fr)
                try {
                    while (true) {
                        val res = bf.readLine() ?: break
                        // Only the first line containing Hardware is used. The text between its
                        // first and second colon, with no trimming, becomes the name and is saved.
                        if (res.contains("Hardware")) {
                            if (res.contains(":")) {
                                val cpuName = res.split(":")
                                cpuType = if (cpuName.isNotEmpty()) {
                                    cpuName[1]
                                } else {
                                    NULL
                                }
                                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                                    .edit().putString(KEY_CPU_NAME, cpuType).apply()
                            }
                            break
                        }
                    }
                } finally {
                    bf.close()
                }
            } catch (e: Throwable) {
                // 读取失败时忽略，下面会使用默认值
            }
        }
        // Covers a missing file, no usable Hardware line, or a read error. This fallback is not
        // saved, so a later process tries reading again.
        if (null == cpuType) {
            cpuType = NULL
        }
    }

    @JvmStatic
    fun getCpuType(): String? {
        return cpuType
    }
}
