/*
 * Builds the directory path for banner background files: the app's external files directory plus
 * VIP_SUB_BANNER_ASSETS_DIR. When Android returns no directory, the path is assembled by hand
 * under external storage.
 */
package com.renvozo.library.mtsubxml.util

import android.app.Application
import android.os.Environment
import com.renvozo.library.application.BaseApplication

object VipSubFileUtils {

    const val VIP_SUB_BANNER_ASSETS_DIR = "VipSubBanner"//banner背景图片目录
    const val VIP_SUB_BANNER_VERSION = 2

    fun getVipSubBannerDir(application: Application = BaseApplication.getApplication()): String {
        return getExternalFilesDir(application) + "/" + VIP_SUB_BANNER_ASSETS_DIR
    }

    fun getExternalFilesDir(application: Application): String {
        val path = application.getExternalFilesDir(null)?.absolutePath
        if (!path.isNullOrEmpty()) {
            return path
        }
        // This fallback takes the package name from BaseApplication, not from the application
        // argument.
        return Environment.getExternalStorageDirectory()
            .toString() + "/Android/data/${BaseApplication.getApplication().packageName}/files"
    }
}
