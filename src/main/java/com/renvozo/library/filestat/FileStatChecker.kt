/*
 * Flags a stat result as suspicious only for a regular file larger than 4096 bytes whose owner uid
 * differs from appUid and is below 9999. Files in group 1015 or 1023 are never flagged, whatever
 * their type.
 */
@file:JvmName("FileStatChecker")

package com.renvozo.library.filestat

import android.system.OsConstants
import android.system.StructStat

fun StructStat.isSuspiciousRegularFile(appUid: Int): Boolean {
    return when (st_gid) {
        1015, 1023 -> {
            // sdcard_rw、media_rw 组的文件不处理
            return false
        }
        else -> {
            // Masking with S_IFMT keeps only the file-type bits, so permission bits cannot change
            // the type match.
            val mode = st_mode and OsConstants.S_IFMT
            when (mode) {
                OsConstants.S_IFREG -> {
                    when {
                        st_uid != appUid //不是当前进程创建的文件
                                && st_uid < 9999 // 系统 uid（小于 9999）创建的文件
                                && st_size > 4096 //大于 4096 的 regular 文件
                        -> true
                        else -> false
                    }
                }
                else -> {
                    //非 regular 文件不处理
                    false
                }
            }
        }
    }
}
