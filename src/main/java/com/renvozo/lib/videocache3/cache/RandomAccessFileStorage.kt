/*
 * Stores the whole video in one file named after its directory plus ".raf". createFile opens it
 * once in "rw" mode. Synchronized write and read seek to the absolute position on that one handle.
 * close releases the handle and sets it to null, so a later createFile opens it again.
 */
package com.renvozo.lib.videocache3.cache

import android.content.Context
import java.io.File
import java.io.RandomAccessFile

class RandomAccessFileStorage : FileStorage {

    companion object {
        const val FILE_END_TYPE = ".raf"
    }

    private var randomAccessFile: RandomAccessFile? = null

    private var totalLength = 0L

    override fun isFileExists(
        sliceList: List<FileSlicePiece>,
        saveVideoFileToDir: File,
        fileLength: Long
    ): Boolean {
        sliceList.forEach { slicePiece -> //以第一个长度>0的区间判定
            if (slicePiece.end - slicePiece.start > 0) {
                val cacheFile = File(saveVideoFileToDir, "${saveVideoFileToDir.name}$FILE_END_TYPE")
                return (cacheFile.exists() //存在
                        && fileLength <= cacheFile.length()) //大于等于请求的文件
            }
        }
        // No slice had positive length, so there is nothing to check.
        return true
    }


    /**
     * Returns true once the handle exists; an open failure surfaces as an exception from the
     * RandomAccessFile constructor, not as false.
     */
    override fun createFile(
        context: Context,
        saveVideoFileToDir: File,
        fileLength: Long
    ): Boolean {
        // RandomAccessFile不需要这个fileLength
        totalLength = fileLength
        if (randomAccessFile == null) {
            val cacheFile = File(saveVideoFileToDir, "${saveVideoFileToDir.name}$FILE_END_TYPE")
            randomAccessFile = RandomAccessFile(cacheFile, "rw")
        }
        return randomAccessFile != null
    }

    @Synchronized
    override fun write(position: Long, buffer: ByteArray, len: Int): Boolean {
        // With no open handle this reports success without writing anything.
        return randomAccessFile?.run {
            // Seek or write failures give false.
            runCatching {
                seek(position) //将raf寻址到指定的存储位置
                write(buffer, 0, len)
            }.isSuccess
        } ?: true
    }

    @Synchronized
    override fun read(position: Long, buffer: ByteArray, length: Int): Int {
        // Gives -1 when there is no handle or the seek or read fails; otherwise it gives the
        // RandomAccessFile read count, which is -1 at end of file.
        return randomAccessFile?.run {
            var readCount = -1
            runCatching {
                seek(position)
                readCount = read(buffer, 0, length)
            }
            readCount
        } ?: -1
    }

    override fun flush() {
    }


    @Synchronized
    override fun close() {
        runCatching {
            randomAccessFile?.close()
            randomAccessFile = null
        }
    }

}
