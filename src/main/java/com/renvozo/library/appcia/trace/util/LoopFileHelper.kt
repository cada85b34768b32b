/*
 * Keeps a bounded set of files in one directory, each named by the uptime at which its content was
 * written, and later returns the file closest to an ANR time. The constructor and setParentDir
 * wipe and recreate the directory, so storedFileNames lists only files written since then, oldest
 * first. toggleAndSaveFile appends to the list and, once the count passes fileCheckThreshold,
 * trims it back to fileNum. getClosestFileContent scans that list. Writing, reading and directory
 * changes are synchronized on the instance.
 */
package com.renvozo.library.appcia.trace.util

import android.os.SystemClock
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileCollectUtils
import com.renvozo.library.appcia.trace.entities.StackItem
import java.io.File
import java.util.Date
import java.util.LinkedList

/**
 * 文件循环写入工具，实现文件的先进先出方式的安全读取与写入
 */
internal class LoopFileHelper(private var fileNum: Int, private var fileCheckThreshold: Int, var parentDirPath: String) {
    companion object {
        private const val TAG = "LoopFileHelper"

        private const val DEFAULT_FILE_BUFFER_SIZE = 1024
    }

    /**
     * Timestamps used as file names, in write order; a name is added only after its file is
     * written.
     */
    private val storedFileNames = LinkedList<Long>()

    /**
     * 保存和获取的父目录
     */
    private var parentDir: File? = null

    /**
     * Not synchronized; takes effect on the next save. Trimming starts only past maxNum and cuts
     * back to effectNum, e.g. effectNum 5 and maxNum 8: the ninth save deletes the four oldest
     * files.
     */
    fun setFileNum(effectNum: Int, maxNum: Int) {
        this.fileNum = effectNum
        this.fileCheckThreshold = maxNum
    }

    @Synchronized
    fun setParentDir(dirPath: String) {
        parentDirPath = dirPath
        parentDir = generateParentFile()
        // The directory was just emptied, so the old names no longer refer to files.
        storedFileNames.clear()
    }

    init {
        parentDir = generateParentFile()
    }

    @Synchronized
    private fun generateParentFile(): File {
        var parentFile = File(parentDirPath)
        // If a plain file occupies the path, a suffixed path is used instead, and parentDirPath
        // keeps that suffix.
        if (parentFile.exists() && !parentFile.isDirectory) {
            parentDirPath += "_LoopFileHelper"
            parentFile = File(parentDirPath)
        }
        // Whatever already sits at the chosen path is removed, so every directory set up here
        // starts empty.
        if (parentFile.exists()) {
            if (!parentFile.isDirectory) {
                parentFile.delete()
            } else {
                parentFile.deleteRecursively()
            }
        }
        parentFile.mkdirs()//确保目录存在
        return parentFile
    }

    /**
     * 写入文件，文件数量超过阈值时删除最早的文件
     *
     * @param currentElapsedRealtime 必须使用系统启动到现在 monotonic clock
     */
    @Synchronized
    fun toggleAndSaveFile(content: String, currentElapsedRealtime: Long) {
        val parentDir = this.parentDir
        if (parentDir == null) {
            AppCIALog.d1(TAG, "lf parent dir is not ready!")
            return
        }
        // A non-positive time falls back to SystemClock.uptimeMillis.
        val mUptimeMillis = if (currentElapsedRealtime > 0L) currentElapsedRealtime else SystemClock.uptimeMillis()
        val writeSuc = FileCollectUtils.writeFile(File(parentDir, "" + mUptimeMillis), content, false)
        // On failure the name is not recorded, so the list holds only written files.
        if (!writeSuc) {
            AppCIALog.d1(TAG, "write fail!")
            return
        }
        //写进文件成功，大小超过阈值了的话删掉最老的部分
        storedFileNames.addLast(mUptimeMillis)
        if (storedFileNames.size > fileCheckThreshold) {
            try {
                while (storedFileNames.size > fileNum) {
                    // A name leaves the list even if deleting its file fails.
                    val methodFileName = storedFileNames.pollFirst()
                    if (methodFileName != null) {
                        File(parentDir, "$methodFileName").delete()
                    }
                }
            } catch (e: Exception) {
                AppCIALog.d(TAG, e, "loop delete fail!")
            }
        }
    }

    /**
     * 查找距离指定时间最近的那份数据
     *
     * @param triggerTime       ANR发生时间
     * @param elapsedRealtime   ANR发生时设备启动时间
     * @param currentTimeMillis 请求数据时的系统时间
     */
    @Synchronized
    fun getClosestFileContent(triggerTime: Long, elapsedRealtime: Long, currentTimeMillis: Long): StackItem? {
        val parentDir = this.parentDir
        if (parentDir == null) {
            AppCIALog.d1(TAG, "g c parent dir is not ready!")
            return null
        }
        if (storedFileNames.size <= 0) {
            return null
        }
        // The scan keeps the first name at or after triggerTime, or ends on the newest name if
        // none is. E.g. names 100, 200, 300 with triggerTime 250 give 300, and triggerTime 400
        // also gives 300.
        var anrFileName: Long = -1
        //从队列中找到想要的文件名
        for (i in 0 until storedFileNames.size) {
            anrFileName = storedFileNames[i]
            if (anrFileName >= triggerTime) {
                break
            }
        }
        // The list is non-empty here, so this is reached only when the chosen stored name is
        // negative.
        if (anrFileName < 0) {
            return null
        }
        /**
         * 找到的文件对应的系统时间 = anrFileName - elapsedRealtime + currentTimeMillis
         */
        val systemAnrTime = currentTimeMillis - elapsedRealtime + anrFileName
        // triggerTime is shifted by the same offset as systemAnrTime above: with currentTimeMillis
        // 1,000,000 and elapsedRealtime 40,000, the name 39,000 maps to 999,000.
        val traceTime = Date(triggerTime + currentTimeMillis - elapsedRealtime).toString()
        val anrTime = Date(systemAnrTime).toString() + "\n"
        AppCIALog.d(TAG, null, "require at $traceTime,found at $anrTime")
        // The time field holds the derived wall time in milliseconds as a string.
        return StackItem(FileCollectUtils.readFile(File(parentDir, "" + anrFileName), DEFAULT_FILE_BUFFER_SIZE), "$systemAnrTime")
    }
}
