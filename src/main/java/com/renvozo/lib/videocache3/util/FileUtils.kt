/*
 * File helpers for the cache: recursive delete and size, listing files oldest first by
 * modification time, and refreshing a file's modification time. When setLastModified fails, the
 * refresh falls back to rewriting the file's last byte.
 */
package com.renvozo.lib.videocache3.util

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList

object FileUtils {
    fun deleteFile(file: File?): Boolean {
        return if (file == null || file.isDirectory || !file.exists()) {
            false
        } else {
            // The file is first renamed to its path plus the current time in milliseconds, and the
            // result is that of deleting the renamed path.
            val to = File(file.absolutePath + System.currentTimeMillis())
            file.renameTo(to)
            to.delete()
        }
    }

    fun deleteFolder(folder: File): Boolean {
        if (!folder.exists()) {
            return false
        }
        if (folder.isFile) {
            return deleteFile(folder)
        }
        val files = folder.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    deleteFolder(file)
                } else {
                    deleteFile(file)
                }
            }
        }
        // Children are deleted on a best-effort basis; only this final delete of the folder
        // decides the result, and it fails if anything is left inside.
        return folder.delete()
    }

    fun getTotalSizeOfDir(file: File): Long {
        if (file.isFile) {
            return file.length()
        }
        var totalSize: Long = 0
        val files = file.listFiles()
        if (files != null) {
            for (child in files) {
                totalSize += getTotalSizeOfDir(child)
            }
        }
        return totalSize
    }

    /**
     * Returns the entries sorted oldest first, or an empty list when listFiles gives null, as for
     * a missing path or a plain file.
     */
    fun getLruListFiles(directory: File): List<File> {
        val result = LinkedList<File>()
        val files = directory.listFiles()
        if (files != null) {
            val fileList = Arrays.asList(*files)
            Collections.sort(fileList, LastModifiedComparator())
            return fileList
        }
        return result
    }

    /**
     * 读写一遍文件 -> 修改文件拿到的修改时间
     */
    @Throws(IOException::class)
    fun modify(file: File) {
        val length = file.length()
        // An empty file has no byte to rewrite, so it is deleted and created again instead.
        if (length == 0L) {
            recreateZeroSizeFile(file)
        } else {
            // Writing the last byte back unchanged still counts as a write, which updates the
            // modification time; rwd mode syncs content on each write.
            RandomAccessFile(file, "rwd").use { with(it) {
                val pos = length - 1
                seek(pos)
                val b = readByte()
                seek(pos)
                write(b.toInt())
                close()
            } }
        }
    }

    /**
     * 重建文件，文件如果是空的
     */
    @Throws(IOException::class)
    private fun recreateZeroSizeFile(file: File) {
        if (!deleteFile(file) || !file.createNewFile()) {
            throw IOException("Error recreate zero-size file $file")
        }
    }

    /**
     * 修改文件的时间
     */
    @Throws(IOException::class)
    fun setLastModifiedNow(file: File) {
        if (file.exists()) {
            val now = System.currentTimeMillis()
            if (!file.setLastModified(now)) {
                modify(file)
                // Reached only after setLastModified failed; if the rewrite still left an older
                // time, this is reported as an IOException.
                if (file.lastModified() < now) {
                    throw IOException("Error set last modified date to $file")
                }
            }
        }
    }


    /**
     * 文件夹排序时间，第一个最老
     */
    private class LastModifiedComparator : Comparator<File> {
        override fun compare(lhs: File, rhs: File): Int {
            return compareLong(lhs.lastModified(), rhs.lastModified())
        }

        private fun compareLong(first: Long, second: Long): Int {
            return if (first < second) {
                -1
            } else if (first == second) 0 else 1
        }
    }
}
