/*
 * File helpers for the logger: creating directories, an "uploading" marker file in the config's
 * defaultLogDir, removing overdue mmap log files and trimming trailing zero bytes from mmap files.
 * The marker methods do nothing, or return false, while the Pug config is null. Cleanup walks the
 * given log directory and four app directories, recursing into subdirectories. It deletes only
 * files whose names match the log pattern and whose date is more than three days old.
 */
package com.renvozo.pug.helper

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugImplEnum
import java.io.File
import java.io.RandomAccessFile
import java.text.SimpleDateFormat

object FileHelper {

    /**
     * 确保存储目录存在[dirPath]
     *
     * @param dirPath 需要确认的存储目录[dirPath]
     * @return true:存储目录存在[dirPath] false:存储目录不存在[dirPath]
     */
    @JvmStatic
    fun ensureStorageDir(dirPath: String): Boolean {
        return try {
            val file = File(dirPath)
            if (file.exists() && file.isDirectory) return true

            // mkdirs returns false when creation fails or when the path already exists as a
            // regular file.
            file.mkdirs()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 上传中标记文件是否已经存在
     *
     * @return true:已经存在 false:不存在
     */
    @JvmStatic
    fun isUploadTagFileExist(): Boolean {
        val config = PugImplEnum.INSTANCE.pugConfig ?: return false
        return isFileExist(File(config.defaultLogDir, "uploading"))
    }

    /**
     * 创建上传中标记文件
     */
    @JvmStatic
    fun createUploadTagFile() {
        val config = PugImplEnum.INSTANCE.pugConfig ?: return

        try {
            val file = File(config.defaultLogDir, "uploading")
            // The marker is created only when it is absent, the directory exists and more than
            // 4096 bytes are free on the data partition; otherwise nothing happens.
            if (!isFileExist(file) && ensureStorageDir(config.defaultLogDir) && getFreeSpace() > 1024 * 4) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            Pug.e("Pug-Internal", "createUploadTagFile() Exception: $e")
        }
    }

    /**
     * 删除上传中标记文件
     */
    @JvmStatic
    fun deleteUploadTagFile() {
        val config = PugImplEnum.INSTANCE.pugConfig ?: return
        val file = File(config.defaultLogDir, "uploading")
        if (isFileExist(file)) {
            file.delete()
        }
    }

    /**
     * 文件是否已经存在
     *
     * @return true:已经存在 false:不存在
     */
    @JvmStatic
    fun isFileExist(file: File?): Boolean {
        return file?.exists() == true
    }

    /**
     * 清除过期的日志
     *
     * @param logDir 日志文件目录[logDir]
     */
    @JvmStatic
    fun cleanOverdueLog(context: Context?, logDir: String?) {
        logDir?.let {
            // listFiles gives null for a missing path or a non-directory, which cleanOverdueFile
            // treats as empty.
            cleanOverdueFile(File(it).listFiles())
        }

        context?.let {
            cleanOverdueFile(it.cacheDir?.listFiles())
            cleanOverdueFile(it.externalCacheDir?.listFiles())
            cleanOverdueFile(it.filesDir?.listFiles())
            cleanOverdueFile(it.getExternalFilesDir(null)?.listFiles())
        }
    }

    /**
     * 清除[files]中的所有过期的日志文件
     *
     * @param files 清除的指定文件集合
     */
    @JvmStatic
    fun cleanOverdueFile(files: Array<File>?) {
        if (files.isNullOrEmpty()) return

        files.forEach { file ->
            when {
                // Directories are only recursed into, never deleted themselves.
                isFileExist(file) && file.isDirectory -> cleanOverdueFile(file.listFiles())

                isFileExist(file) && isLogFileOverdue(file) -> {
                    Pug.printE("Pug-Internal", "cleanOverdueFile: ${file.absolutePath}")
                    deleteFileQuietly(file)
                }

                else -> Unit
            }
        }
    }

    /**
     * 日志是否过期
     *
     * @param file 日志文件[file]
     * @return true:过期 false:没过期
     */
    private fun isLogFileOverdue(file: File): Boolean {
        try {
            var fileDateTime = file.name
            // Only .txt or .log names containing "-mmap-new" or "-mmap-old" are candidates; all
            // other files are kept.
            if (!fileDateTime.endsWith(".txt") && !fileDateTime.endsWith(".log")) return false

            if (!fileDateTime.contains("-mmap-new") && !fileDateTime.contains(
                    "-mmap-old"
                )
            ) return false

            // A "temp_" prefix is stripped so the first ten characters are the yyyy-MM-dd date.
            if (fileDateTime.startsWith("temp_")) {
                fileDateTime = fileDateTime.substring("temp_".length)
            }

            val logDateTimeStr = fileDateTime.substring(0, "yyyy-MM-dd".length)
            // The parsed date is midnight in the default time zone; a name too short or not a date
            // throws and ends in the catch, which keeps the file.
            val date = SimpleDateFormat("yyyy-MM-dd").parse(logDateTimeStr)

            val nowTime = System.currentTimeMillis()
            val logTime = date!!.time

            // 超过 3 天视为过期
            return nowTime - logTime > 259_200_000L
        } catch (e: Exception) {
            Pug.printE(
                "Pug-Internal", "isLogFileOverdue: $e" +
                        "   filePath: ${file.absolutePath}"
            )
            return false
        }
    }

    /**
     * 清除目录[dirPath]下的文件
     *
     * @param dirPath 目录
     */
    @JvmStatic
    fun cleanDir(dirPath: String?) {
        // Only direct children are removed; File.delete does not recurse, so a non-empty
        // subdirectory stays.
        if (dirPath.isNullOrEmpty()) return

        val file = File(dirPath)
        file.listFiles()?.let {
            for (item in it) {
                deleteFileQuietly(item)
            }
        }
    }

    /**
     * 删除指定文件[file]
     */
    private fun deleteFileQuietly(file: File) {
        if (isFileExist(file)) {
            file.delete()
        }
    }

    /**
     * 删除 Mmap 文件尾部的空白数据
     *
     * @param file MMap 文件
     */
    fun deleteMMapFileBlankContent(file: File?) {
        try {
            if (isFileExist(file)) {
                RandomAccessFile(file, "rw").use { raf ->
                    var pos = file?.length() ?: return
                    if (pos == 0L) return

                    // 从尾部向前找到最后一个非 0 字节
                    while (pos > 0) {
                        pos--
                        raf.seek(pos)

                        val c = raf.read()
                        if (c != 0) break
                    }

                    // If every byte is zero, the loop ends at pos 0 and one zero byte is kept.
                    raf.channel.use { it.truncate(pos + 1) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Pug.printE("Pug-Internal", "deleteMMapFileBlankContent: $e" + "   filePath: ${file?.absolutePath}")
        }
    }

    /**
     * 获取设备可用的磁盘空间
     *
     * @return 可用的磁盘空间
     */
    fun getFreeSpace(): Long {
        // Reports the bytes available to the app on the partition returned by
        // Environment.getDataDirectory.
        return StatFs(Environment.getDataDirectory().path).availableBytes
    }
}
