/*
 * File helpers built on java.io.File. Existence checks and creation of files and directories
 * return early when external storage is neither mounted nor mounted read-only. Deletion works
 * recursively: deleteDirectory calls deleteFile for regular files and calls itself for
 * subdirectories. readFileContent and writeFile move whole byte arrays through one stream and
 * release it through safeCloseIO, which logs close errors instead of throwing.
 */
package com.renvozo.library.appcia.base.utils

import android.content.Context
import android.os.Environment
import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    /**
     * 判断文件是否存在
     * @param filePath 文件路径
     * @return true-文件存在|false-文件不存在
     */
    fun isFileExist(filePath: String?): Boolean {
        // Returns false for a null or empty path, and also whenever storage is unreadable,
        // whatever volume the path is on.
        return if (!filePath.isNullOrEmpty() && isExternalStorageReadable()) {
            File(filePath).exists()
        } else false
    }

    /**
     * 判断外部存储是否可读
     * @return true-可读|false-不可读
     */
    private fun isExternalStorageReadable(): Boolean {
        // Any exception from querying the state is treated as unreadable.
        return try {
            val state = Environment.getExternalStorageState()
            Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 获取外部存储文件目录列表
     * @param context 上下文
     * @return 外部存储目录列表
     */
    fun getExternalFilesDirs(context: Context): Array<File?> {
        // A null type asks for the app's top-level external files directories, one per volume.
        // Entries can be null for volumes that are not available.
        return getExternalFilesDirs(context, null)
    }

    private fun getExternalFilesDirs(context: Context, type: String?): Array<File?> {
        return context.getExternalFilesDirs(type)
    }

    /**
     * 创建文件夹
     * @param filePath 文件夹路径
     * @return 文件对象
     */
    fun createDir(filePath: String?): File? {
        if (!isExternalStorageReadable()) return null
        if (filePath.isNullOrEmpty()) return null
        val file = File(filePath)
        // A regular file at the path is removed so the directory can be created in its place.
        if (file.isFile) file.delete()
        // mkdirs also creates missing parents, but its result is not checked, so callers should
        // test whether the returned File exists.
        if (!file.exists()) file.mkdirs()
        return file
    }

    /**
     * 创建文件
     * @param filePath 文件路径
     * @return 文件
     */
    fun createFile(filePath: String?): File? {
        if (!isExternalStorageReadable()) return null
        if (filePath.isNullOrEmpty()) return null
        val file = File(filePath)
        if (!file.exists()) {
            try {
                // createNewFile does not create parent directories. On IOException the trace is
                // printed and the File is still returned.
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * 删除文件夹
     * @param filePathExternal 文件夹路径
     * @return true-删除成功|false-删除失败
     */
    fun deleteDirectory(filePathExternal: String): Boolean {
        var filePathExternal = filePathExternal
        // For example, "a/b" becomes "a/b/", and a path that already ends in the separator is kept
        // as it is.
        filePathExternal =
            if (!filePathExternal.endsWith(File.separator)) filePathExternal + File.separator else filePathExternal
        val dirFile = File(filePathExternal)
        if ((!dirFile.exists()) || (!dirFile.isDirectory)) {
            return false
        }
        var flag = true
        // Children are deleted before the directory itself because File.delete fails on a
        // non-empty directory. An empty or unlistable directory goes straight to that final
        // delete.
        val files = dirFile.listFiles()
        if (!files.isNullOrEmpty()) {
            for (file in files) {
                flag = if (file.isFile) {
                    deleteFile(file.absolutePath)
                } else {
                    deleteDirectory(file.absolutePath)
                }
            }
        }
        // The directory itself is deleted only when flag is still true after the loop.
        return if (!flag) false else dirFile.delete()
    }

    /**
     * 删除文件
     * @param filePath 文件路径
     * @return true-删除成功|false-删除失败
     */
    fun deleteFile(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            // A null or empty path counts as success.
            return true
        }
        val file = File(filePath)
        // Directories and missing paths give false.
        return if (file.isFile && file.exists()) {
            file.delete()
        } else false
    }

    /**
     * 删除文件
     * @param file 文件对象
     * @return true-删除成功|false-删除失败
     */
    fun deleteFile(file: File?): Boolean {
        return if (file != null && file.isFile && file.exists()) {
            file.delete()
        } else false
    }

    /**
     * 读取文件内容
     *
     * @param path 文件路径
     */
    @Throws(FileNotFoundException::class)
    fun readFileContent(path: String): ByteArray? {
        // The constructor throws FileNotFoundException before the try, so a missing file reaches
        // the caller instead of returning null.
        val mStream = FileInputStream(path)
        val buffer: ByteArray
        try {
            // An empty file gives null, not an empty array.
            if (mStream.available() <= 0) {
                return null
            }
            // The buffer is sized from available(), so a 10-byte file gives a 10-byte array filled
            // by one read. Any read error is logged and turns into null.
            buffer = ByteArray(mStream.available())
            mStream.read(buffer)
        } catch (e: Exception) {
            AppCIALog.w1("MtCIABase", e.toString())
            return null
        } finally {
            safeCloseIO(mStream)
        }
        return buffer
    }

    /**
     * 写入文件
     *
     * @param path 文件路径
     * @param content 内容
     */
    fun writeFile(path: String, content: ByteArray) {
        // Opening the stream creates or truncates the file, and a failure here reaches the caller
        // without being logged.
        val out = FileOutputStream(path)
        try {
            if (!File(path).exists()) {
                createFile(path)
            }
            out.write(content)
        } catch (e: Exception) {
            AppCIALog.w1("MtCIABase", e.toString())
            // Write errors are logged and then rethrown, and the finally block still closes the
            // stream.
            throw e
        } finally {
            safeCloseIO(out)
        }
    }

    /**
     * 关闭流
     *
     * @param stream 流
     */
    fun safeCloseIO(stream: Closeable?) {
        if (null != stream) {
            try {
                // Close failures are logged and swallowed, so cleanup in finally blocks does not
                // replace the caller's result.
                stream.close()
            } catch (e: Exception) {
                AppCIALog.w1("MtCIABase", e.toString())
            }
        }
    }
}
