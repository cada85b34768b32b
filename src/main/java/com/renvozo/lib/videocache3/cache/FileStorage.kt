/*
 * Abstracts the storage of the video bytes that the slice records describe: checking that the data
 * exists for a slice list, positioned reads and writes, creation, flush and close.
 */
package com.renvozo.lib.videocache3.cache

import android.content.Context
import java.io.File
import java.io.IOException

interface FileStorage
{
    fun isFileExists(sliceList: List<FileSlicePiece>, saveVideoFileToDir: File, fileLength: Long): Boolean
    @Throws(IOException::class)
    fun write(position: Long, buffer: ByteArray, len: Int) : Boolean
    fun read(position: Long, buffer: ByteArray, length: Int) :Int
    fun createFile(context: Context, saveVideoFileToDir: File,fileLength: Long) : Boolean
    fun close()
    fun flush()
}
