/*
 * Rates the device from 1 to 5, or 0 when unknown, using CPU and GPU grades from LabDeviceMaker
 * and a size read through DeviceUtil.StorageUtil. The grades load lazily under a retry budget, and
 * the first nonzero level is cached in deviceLevel. setEnable resets that budget, so passing false
 * stops any further loading.
 */
package com.renvozo.library.analytics.base.utils

import android.content.Context
import com.renvozo.labdeviceinfo.LabDeviceMaker
import com.renvozo.library.analytics.base.logging.BaseLog

object DeviceLevelCollector {
    const val DEVICE_LEVEL_TERRIBLE = 1
    const val DEVICE_LEVEL_LOW = 2
    const val DEVICE_LEVEL_MIDDLE = 3
    const val DEVICE_LEVEL_HIGH = 4
    const val DEVICE_LEVEL_EXCELLENT = 5
    const val DEVICE_LEVEL_UNKNOWN = 0

    /**
     * 0 equals DEVICE_LEVEL_UNKNOWN, which getDeviceLevel reads as not computed yet.
     */
    private var deviceLevel = 0
    private var cpuLevel = ""
    private var gpuLevel = ""
    private var retryCount = 3

    private fun loadDeviceGrades(context: Context?) {
        // Fast path outside the lock; the check is repeated inside it, so only one thread calls
        // infoMake.
        if (cpuLevel.isNotEmpty() && gpuLevel.isNotEmpty()) return
        // With a null context nothing loads, so the no-argument getters return only grades already
        // cached, or empty strings.
        if (context == null || retryCount <= 0) return
        synchronized(this) {
            if (cpuLevel.isEmpty() || gpuLevel.isEmpty()) {
                try {
                    val result = LabDeviceMaker.getInstance(context).infoMake()
                    cpuLevel = "${result.cpuGrade}"
                    gpuLevel = "${result.gpuGrade}"
                    BaseLog.d("d-le", "get $gpuLevel-$cpuLevel")
                } catch (e: ClassNotFoundException) {
                    BaseLog.d("d-le", "don't find the c")
                    retryCount = 0
                } catch (e: LinkageError) {
                    BaseLog.d("d-le", "don't find the c $e")
                    retryCount = 0
                } catch (e: Throwable) {
                    --retryCount
                    BaseLog.w("d-le", "fail!", e)
                }
            }
        }
    }

    @Deprecated("兼容性考虑保留")
    fun getCPULevel() = getCPULevel(null)

    fun getCPULevel(context: Context?): String {
        loadDeviceGrades(context)
        return cpuLevel
    }

    @Deprecated("兼容性考虑保留")
    fun getGPULevel() = getGPULevel(null)

    fun getGPULevel(context: Context?): String {
        loadDeviceGrades(context)
        return gpuLevel
    }

    fun getDeviceLevel(
        context: Context?,
    ): Int {
        var level = deviceLevel
        try {
            if (level == DEVICE_LEVEL_UNKNOWN) {
                // Empty grades make toInt throw, and the catch below then returns UNKNOWN without
                // caching it, so a later call tries again.
                val cpuLevel = getCPULevel(context).toInt()
                val gpuLevel = getGPULevel(context).toInt()
                val memory = DeviceUtil.StorageUtil.getRomInfoLong(
                    context
                )[0] / 1024 / 1024
                // A result of 0 or less leaves the level UNKNOWN and uncached. Memory 2 gives
                // TERRIBLE. Memory 8 with CPU 20 and GPU 12 gives MIDDLE, memory 12 with CPU 22
                // and GPU 14 gives HIGH, and memory 16 with the same grades gives EXCELLENT.
                if (memory > 0) {
                    level = when (memory) {
                        in (1..3) -> {
                            DEVICE_LEVEL_TERRIBLE
                        }
                        4L -> {
                            DEVICE_LEVEL_LOW
                        }
                        else -> {
                            if (cpuLevel < 14 || gpuLevel < 7) {
                                DEVICE_LEVEL_LOW
                            } else if ((memory < 6 || memory > 8) && cpuLevel > 17 && gpuLevel > 9) {
                                if (memory == 12L || cpuLevel <= 21 || gpuLevel <= 13) {
                                    DEVICE_LEVEL_HIGH
                                } else {
                                    DEVICE_LEVEL_EXCELLENT
                                }
                            } else {
                                DEVICE_LEVEL_MIDDLE
                            }
                        }
                    }
                    deviceLevel = level
                }
            }
        } catch (t: Throwable) {
        }
        return level
    }

    fun setEnable(enable: Boolean) {
        retryCount = if (enable) {
            3
        } else {
            0
        }
    }
}
