/*
 * Checks whether WRITE_EXTERNAL_STORAGE is granted, returning false for a null context. A granted
 * result is cached in a process-wide flag, so later calls skip the system check. A denied result
 * is checked again on every call.
 */
package com.renvozo.pug.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionHelper {
    private var mHasStoragePermission = false

    /**
     * 应用是否有待定存储读写权限
     *
     * @param context Android Context
     * @return true:获取待定存储读写权限成功 false:获取待定存储读写权限失败
     */
    @JvmStatic
    fun hasWriteAndReadStoragePermission(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        // Once true, the cached value is returned without asking the system again for the rest of
        // the process.
        if (mHasStoragePermission) {
            return true
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mHasStoragePermission = true
            return true
        }

        mHasStoragePermission = false
        return false
    }
}
