package com.renvozo.library.appcia.crash.utils

import android.os.Build

/**
 * CPU 标记：1 表示设备支持 64 位 ABI，0 表示仅 32 位
 */
object CPUUtil {

    @JvmStatic
    fun getCPUFlag(): Int {
        return if (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()) 1 else 0
    }
}
