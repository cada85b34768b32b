/*
 * Reports the storage type by checking which block-device node exists under sysfs: sda gives
 * "ufs", otherwise mmcblk0 gives "emmc", otherwise "unknown".
 */
package com.renvozo.library.appcia.base.utils

import java.io.File

/**
 * 存储设备相关参数采集
 */

class StorageUtils private constructor() {

    companion object {

        /**
         * 存储类型，ufs/emmc/unknown
         */
        const val KEY_STO_TYPE = "sto_type"

        @JvmStatic
        fun getStorageType(): String {
            return when {
                File("/sys/class/block/sda").exists() -> "ufs"
                File("/sys/class/block/mmcblk0").exists() -> "emmc"
                else -> "unknown"
            }
        }

    }
}
