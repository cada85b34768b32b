/*
 * Persists gid info and the gid token as JSON strings in memory-mapped files under the app's files
 * directory, converting with GsonHelper. The gid info file is written and read with a size
 * argument of 256 and the token file with 1024, so a reader must pass the same size as the writer
 * of that file.
 */
package com.bradalin.dart

import android.content.Context
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.IoUtil
import java.io.File

/**
 * Gid文件存储
 */
internal object GidFileStore {

    fun clearGidFile(context: Context) {
        val file = File(context.filesDir, "mta_g_1735809414")
        // Clearing writes an empty string instead of deleting the file, so loadGidInfo afterwards
        // sees empty content and falls back to the second file.
        IoUtil.mmapSetFileString(file, "", 256)
    }

    fun saveGidInfo(context: Context, gid: GidSimpleInfo) {
        val string = GsonHelper.toString(gid)
        val file = File(context.filesDir, "mta_g_1735809414")
        IoUtil.mmapSetFileString(file, string, 256)
    }

    fun saveGidToken(context: Context, gidToken: GidToken) {
        val string = GsonHelper.toString(gidToken)
        val file = File(context.filesDir, "mta_gt_1685502953269")
        IoUtil.mmapSetFileString(file, string, 1024)
    }

    fun loadGidInfo(context: Context): GidSimpleInfo {
        val file = File(context.filesDir, "mta_g_1735809414")
        val content = IoUtil.mmapGetFileString(file, 256)
        // Example: with the primary file empty, the second file's raw, non-JSON content becomes
        // the id of a new GidSimpleInfo whose dm defaults to the current Build.MODEL; if that
        // content is null too, the id is an empty string.
        return if (content.isNullOrEmpty()) {
            val file2 = File(context.filesDir, "mta_g_1650858146891")
            val oldContent = IoUtil.mmapGetFileString(file2, 256) ?: ""
            return GidSimpleInfo(oldContent)
        } else {
            GsonHelper.toClass(content, GidSimpleInfo::class.java)
        }
    }

    fun loadGidToken(context: Context): GidToken? {
        val file = File(context.filesDir, "mta_gt_1685502953269")
        val content = IoUtil.mmapGetFileString(file, 1024)
        // Null or empty content returns null without attempting a parse.
        if (content.isNullOrEmpty()) return null
        return GsonHelper.toClass(content, GidToken::class.java)
    }
}
