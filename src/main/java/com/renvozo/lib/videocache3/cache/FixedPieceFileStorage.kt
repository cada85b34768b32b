/*
 * Stores one video as sliceCount piece files named video-<index>.piece in a directory, each
 * fileLength / sliceCount bytes long, with the last piece also holding the remainder. createFile
 * must run first to set the directory and lengths. read and write then map an absolute position to
 * a piece index and offset, open each piece on demand through a shared map of RandomAccessFile
 * handles, and pass the bytes to a RafPolicy. close marks the storage closed, so later reads and
 * writes return early until createFile runs again.
 */
package com.renvozo.lib.videocache3.cache

import android.content.Context
import android.util.SparseArray
import com.renvozo.lib.videocache3.cache.policy.RafNormalPolicy
import com.renvozo.lib.videocache3.cache.policy.RafPolicy
import com.renvozo.lib.videocache3.main.VideoCacheLog
import java.io.File
import java.io.RandomAccessFile

/**
 * 将视频切片成n个文件存储，每个分片切成1/n的大小，最后一个分片包含除不尽的余数部分
 */
class FixedPieceFileStorage(private val sliceCount: Int = DEFAULT_SLICE_COUNT) : FileStorage {

    companion object {
        /**
         * 默认切割的分片数
         */
        const val DEFAULT_SLICE_COUNT = 10

        /**
         * 所有切成piece的文件，均采用.piece结尾.分片为 video-0.piece. video-1.piece.依次递增
         */
        const val FILE_SUFFIX = ".piece"
    }


    /**
     * Directory holding the piece files; set by createFile, which must run before any read or
     * write.
     */
    private lateinit var dictionaryFile: File
    private var fileLength: Long = 0
    /**
     * Length of every piece but the last; e.g. fileLength 105 with 10 slices gives 10, and the
     * last piece spans 90..104, 15 bytes.
     */
    private var sliceLength: Long = 0

    /**
     * Open handles keyed by piece index, filled by getRafByIndex and emptied by close.
     */
    private var fileCacheMap = SparseArray<RandomAccessFile?>(sliceCount)

    private var rafPolicy: RafPolicy = RafNormalPolicy()

    /**
     * read and write check this first, so no piece is reopened after close has emptied the map.
     */
    @Volatile
    private var closed: Boolean = false


    init {
        // sliceCount divides every length, so zero or negative counts are rejected with
        // IllegalArgumentException.
        require(sliceCount >= 1)
    }


    /**
     * 遍历区间，判定每个长度>0的区间所覆盖的分片文件是否都存在且非空
     */
    override fun isFileExists(
        sliceList: List<FileSlicePiece>,
        saveVideoFileToDir: File,
        fileLength: Long
    ): Boolean {
        // Uses the fileLength argument rather than stored state, so this check does not depend on
        // createFile.
        val pieceLength = fileLength / sliceCount
        // Slices of zero or negative length are skipped, so an empty list or one with only such
        // slices yields true.
        sliceList.forEach { slicePiece ->
            if (slicePiece.end - slicePiece.start > 0) {
                var index = getPieceIndex(slicePiece.start, pieceLength)
                val endIndex = getPieceIndex(slicePiece.end - 1, pieceLength)
                // Checks every piece file from the piece holding the slice start to the piece
                // holding its last byte (end is exclusive).
                while (index <= endIndex) {
                    val file = File(saveVideoFileToDir, "video-$index$FILE_SUFFIX")
                    if (!file.exists() || file.length() <= 0) {
                        if (VideoCacheLog.logEnable) {
                            VideoCacheLog.d("slicePiece is not exist: $file ${file.length()} $saveVideoFileToDir")
                        }
                        return false   //有分片文件不存在或为空
                    }
                    index++
                }
            }
        }
        return true //说明都存在
    }


    /**
     * Throws IllegalArgumentException for a zero length and returns whether the directory already
     * exists; it creates neither the directory nor any piece file.
     */
    override fun createFile(
        context: Context,
        saveVideoFileToDir: File,
        fileLength: Long
    ): Boolean {
        if (fileLength == 0L) throw IllegalArgumentException()
        // Resetting the flag lets a closed storage be used again.
        closed = false //标记文件未被关闭
        this.dictionaryFile = saveVideoFileToDir
        this.fileLength = fileLength
        this.sliceLength = fileLength / sliceCount
        return dictionaryFile.exists()
    }


    /**
     * 得根据搜索的区间和当前的分片数
     * 将当前区间，中的内容分别写入
     */
    @Synchronized
    override fun write(position: Long, buffer: ByteArray, len: Int): Boolean {
        if (closed) return false  //流已关闭,则不进行raf写入
        // Splits the write across pieces: with sliceLength 10, position 18 and len 7, piece 1 gets
        // 2 bytes at offset 8 from buffer offset 0, then piece 2 gets 5 bytes at offset 0 from
        // buffer offset 2.
        var writeLen = len
        var readPosition = position
        var readReadPosition = 0 //写入的的具体的buffer中分界
        var index = getPieceIndex(readPosition, sliceLength)
        while (writeLen > 0) {
            val currentRaf = getRafByIndex(index)
            var len = sliceLength
            val internalPosition = readPosition - index * sliceLength
            // Only the last piece carries the remainder, e.g. 15 bytes instead of 10 for
            // fileLength 105.
            if (index >= sliceCount - 1) {
                len += (fileLength % sliceCount)
            }
            // More bytes remain than fit in this piece, so it is filled to its end and the loop
            // moves to the next piece.
            if (writeLen > (len - internalPosition).toInt()) {
                rafPolicy.write(
                    currentRaf,
                    len,
                    internalPosition,
                    readReadPosition,
                    buffer,
                    (len - internalPosition).toInt()
                )
                writeLen -= (len - internalPosition).toInt()
                readReadPosition += (len - internalPosition).toInt()
                readPosition += (len - internalPosition).toInt()
                index++
            } else {
                rafPolicy.write(
                    currentRaf,
                    len,
                    internalPosition,
                    readReadPosition,
                    buffer,
                    writeLen
                )
                writeLen = 0
                readReadPosition = 0
            }
        }
        return true
    }


    /**
     * Positions past the start of the last piece all map to the last index, because that piece is
     * longer than sliceLength; e.g. position 102 with sliceLength 10 and 10 slices gives 9, not
     * 10.
     */
    private fun getPieceIndex(position: Long, sliceLength: Long): Int {
        return if (position > (sliceCount - 1) * sliceLength) {
            (sliceCount - 1)
        } else {
            (position / sliceLength).toInt()
        }
    }


    /**
     * 读取数据
     */
    @Synchronized
    override fun read(position: Long, buffer: ByteArray, length: Int): Int {
        // Returns -1 when closed; otherwise it returns the sum of the counts the policy reports.
        if (closed) return -1  //流已关闭,则不进行raf读取
        var readLen = length
        var totalCount = 0
        var readPosition = position
        var readReadPosition = 0 //读取到buffer中的偏移
        var index: Int = if (readPosition > (sliceCount - 1) * sliceLength) {
            (sliceCount - 1)
        } else {
            (readPosition / sliceLength * 1.0).toInt()
        }
        while (readLen > 0) {
            val currentRaf = getRafByIndex(index)
            var len = sliceLength
            val internalPosition = readPosition - index * sliceLength
            if (index >= sliceCount - 1) {
                len += (fileLength % sliceCount)
            }
            if (readLen > (len - internalPosition).toInt()) {
                totalCount += rafPolicy.read(
                    currentRaf,
                    len,
                    internalPosition,
                    readReadPosition,
                    buffer,
                    (len - internalPosition).toInt()
                )
                readLen -= (len - internalPosition).toInt()
                readReadPosition += (len - internalPosition).toInt()
                readPosition += (len - internalPosition).toInt()
                // The last piece has no successor, so a request running past its end stops here
                // with a short count.
                if (index >= sliceCount - 1) break
                index++
            } else {
                totalCount += rafPolicy.read(
                    currentRaf,
                    len,
                    internalPosition,
                    readReadPosition,
                    buffer,
                    readLen
                )
                readLen = 0
                readReadPosition = 0
            }
        }
        return totalCount
    }

    /**
     * Piece files are opened in "rw" mode, which creates them when absent, and the cached handle
     * is reused afterwards. The lock is reentrant, so calls from read and write do not block.
     */
    @Synchronized
    private fun getRafByIndex(index: Int): RandomAccessFile {
        if (fileCacheMap.get(index) == null) { //去根据index寻找缓存的是否存在
            val sliceFile = File(dictionaryFile, "video-$index$FILE_SUFFIX")
            VideoCacheLog.d("FixedSliceFileStorage", "createCacheSlice:${sliceFile.absolutePath}")
            fileCacheMap.put(index, RandomAccessFile(sliceFile, "rw"))
        }
        return fileCacheMap[index]!!
    }

    /**
     * 与close相比。flush不会关闭流。
     */
    @Synchronized
    override fun flush() {
        // An exception stops the loop silently, and handles stay open either way.
        runCatching {
            if (fileCacheMap.size() > 0) { //有缓存的raf
                for (i in 0 until sliceCount) {
                    fileCacheMap.get(i)?.let {
                        rafPolicy.flush(it)
                    }
                }
            }
        }
    }


    @Synchronized
    override fun close() {
        runCatching {
            closed = true
            if (fileCacheMap.size() > 0) { //有缓存的raf
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("cacheFlow close FixedPieceFileStorage")
                }
                // Each cached handle goes through the policy's close before its own close. clear
                // then lets later calls reopen pieces.
                for (i in 0 until fileCacheMap.size()) {
                    fileCacheMap.valueAt(i)?.let {
                        rafPolicy.close(it)
                        it.close()
                    }
                }
                fileCacheMap.clear()
            }
        }.onFailure {
            VideoCacheLog.w("FixedPieceFileStorage close fail: $it")
        }
    }
}
