/*
 * Tracks which byte ranges of a video file are already cached, as a list of FileSlicePiece kept
 * sorted by start, and persists that list as JSON text in a fixed 20480-byte memory-mapped file
 * named current.slice. initSliceFile maps the file and loads it once: the text is parsed, checked
 * against FileStorage, then merged and given limits. After that, download code grows pieces
 * through insertSlice and updateSlice, and flush writes the list back into the mapping. close
 * flushes, releases the file, shuts down every piece and clears sliceLoaded so a later
 * initSliceFile reads from disk again. The methods that touch the list are synchronized on the
 * instance.
 */
package com.renvozo.lib.videocache3.cache

import com.renvozo.lib.videocache3.download.FileRequest
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.util.FileSliceDebugger
import org.json.JSONArray
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.LinkedList

class FileSliceCachePool {
    /**
     * Mapping of the first SLICE_FILE_LENGTH bytes of the slice file; null before createByteBuffer
     * and after close.
     */
    private var bufferCache: MappedByteBuffer? = null
    private lateinit var sliceFile: File
    private var sliceRandomAccessFile: RandomAccessFile? = null
    private var sourceUrlFileName: String? = null

    /**
     * Set at the start of loadSlice and cleared only by close, so loading happens once per open.
     */
    @Volatile
    private var sliceLoaded: Boolean = false

    /**
     * Sorted by start; each piece's limit is the start of the next piece, or the file length for
     * the last one.
     */
    private val slicePieceList = LinkedList<FileSlicePiece>()
    private var fileLength: Long = 0

    fun initSliceFile(sourceUrlFileName: String, dir: String, videoContentLength :Long,fileStorage: FileStorage) {
        sliceFile = File(dir, "current.slice")
        this.sourceUrlFileName = sourceUrlFileName
        fileLength = videoContentLength
        if (!sliceFile.exists()) {
            sliceFile.createNewFile()
            bufferCache = null
        }

        // If this pool is already loaded, this returns at once and the new fileLength only affects
        // statistics.
        loadSlice(dir, videoContentLength,fileStorage)
    }

    @Throws(IOException::class)
    private fun createByteBuffer() {
        val path = sliceFile.path
        // Maps only once; the RandomAccessFile is kept so that close can release it.
        if (bufferCache == null && path.isNotEmpty()) {
            val randomAccessFile = RandomAccessFile(File(path), "rw")

            // Mapping beyond the end of a new, empty file extends it with zero bytes, so a fresh
            // record reads as no text.
            val mappedByteBuffer = randomAccessFile.channel.map(FileChannel.MapMode.READ_WRITE, 0, SLICE_FILE_LENGTH)
            if (!mappedByteBuffer.isLoaded) {
                mappedByteBuffer.load()
            }
            bufferCache = mappedByteBuffer
            sliceRandomAccessFile = randomAccessFile
        }
    }

    @Synchronized
    fun forEach(each: (FileSlicePiece) -> Unit) {
        val itr = slicePieceList.iterator()
        while (itr.hasNext()) {
            each(itr.next())
        }
    }

    @Suppress("SpellCheckingInspection")
    @Synchronized
    @Throws(IOException::class)
    private fun loadSlice(dir: String, fileLength: Long,fileStorage: FileStorage): LinkedList<FileSlicePiece> {
        if (sliceLoaded) {
            return slicePieceList
        }
        sliceLoaded = true
        createByteBuffer()

        slicePieceList.clear()

        val mappedByteBuffer = bufferCache ?: return slicePieceList
        mappedByteBuffer.rewind()

        // After rewind this is the whole mapped length, SLICE_FILE_LENGTH bytes.
        val dataSize: Int = mappedByteBuffer.remaining()
        if (dataSize > 0) {
            val bytes = ByteArray(dataSize)
            mappedByteBuffer[bytes]
            var emptyIndex = 0
            // The text ends at the first zero byte, because flush pads everything after the JSON
            // with zeros.
            while (emptyIndex < dataSize && bytes[emptyIndex].toInt() and 255 > 0) {
                emptyIndex++
            }
            if (emptyIndex > 0) {
                val startBytes = ByteArray(emptyIndex)
                System.arraycopy(bytes, 0, startBytes, 0, emptyIndex)
                // Must use the same charset as flush, which encodes with the default charset too.
                val sliceText = String(startBytes, charset = Charset.defaultCharset())
                VideoCacheLog.i("slice text:$sliceText")
                try {
                    // Only start and end are stored; limit and fileRequest are @Transient and are
                    // rebuilt below.
                    val jsonArray = JSONArray(sliceText)
                    (0 until jsonArray.length()).forEach {
                        slicePieceList.add(GsonFactory.gson.fromJson(jsonArray.getJSONObject(it).toString(), FileSlicePiece::class.java))
                    }
                    if (slicePieceList.size > 1) {
                        slicePieceList.sortBy {
                            it.start
                        }
                    }
                } catch (e: Throwable) {
                    VideoCacheLog.e(e)

                }
            }
        }
        VideoCacheLog.d("fileSlicePool loadSlice ${slicePieceList.size}")

        //RAF文件若被删除，则重置缓存记录
        if(slicePieceList.isNotEmpty() && !fileStorage.isFileExists(slicePieceList, File(dir), fileLength)){
            VideoCacheLog.d("fileSlicePool slicePiece is not exist")
            statisticFileException("RafLost")
            slicePieceList.clear()
        }

        // With no records, a single piece [0,0) that may grow up to fileLength stands for "nothing
        // cached" (statistic 0).
        if (slicePieceList.isEmpty()) {
            slicePieceList.add(FileSlicePiece(start = 0, end = 0, limit = fileLength))
            statisticUseCache(0, slicePieceList)
            return slicePieceList
        }

        initSliceLimit(fileLength)
        // One piece reaching fileLength means the whole file is cached (2); anything else is a
        // partial cache (1).
        if(slicePieceList.size == 1 && slicePieceList[0].end == fileLength){
            statisticUseCache(2, slicePieceList)
        }else{
            statisticUseCache(1, slicePieceList)
        }
        updateFileSliceDebugInfo()

        return slicePieceList
    }

    /**
     * Merges overlapping or touching pieces and sets limits. Example, fileLength 1000 and pieces
     * [0,100), [50,200), [300,400): 50 <= 100 merges the first two into [0,200); 300 > 200 gives
     * it limit 300; the last piece gets limit 1000.
     */
    private fun initSliceLimit(fileLength: Long) {
        var previousSlice = slicePieceList[0]
        var i = 1
        while (i < slicePieceList.size) {
            val currentSlice = slicePieceList[i]
            if (currentSlice.start <= previousSlice.end) {
                slicePieceList.removeAt(i)
                previousSlice.end = maxOf(previousSlice.end, currentSlice.end)
            } else {
                previousSlice.limit = currentSlice.start
                i++
                previousSlice = currentSlice
            }
        }
        previousSlice.limit = fileLength
    }

    @Synchronized
    fun insertSlice(insertAfter: FileSlicePiece, slicePiece: FileSlicePiece) {
        // The caller must pick insertAfter so that the list stays sorted; if it is absent, indexOf
        // gives -1 and the piece goes first.
        val indexOf = slicePieceList.indexOf(insertAfter)
        VideoCacheLog.d("fileSlicePool insertSlice $indexOf")
        slicePieceList.add(indexOf + 1, slicePiece)

        updateFileSliceDebugInfo()
    }

    @Synchronized
    fun updateSlice(fileRequest: FileRequest, beginPosition: Long, endPosition: Long): Boolean {
        if (slicePieceList.isEmpty()) {
            return false
        }

        var result = false
        var i = 0
        while (i < slicePieceList.size) {
            val currentSlicePiece = slicePieceList[i]
            if (currentSlicePiece.fileRequest != fileRequest) {
                i++
                continue
            }

            // A piece never grows past its limit, the start of the next piece.
            currentSlicePiece.end = endPosition.coerceAtMost(currentSlicePiece.limit)

            val nextSlice = if (i + 1 < slicePieceList.size) slicePieceList[i + 1] else null
            nextSlice?.let {
                // Example: current [0,100) with limit 300 and endPosition 350 gives end 300; the
                // next piece [300,500) starts at 300 <= 300, so current is discarded and removed,
                // and the next piece becomes [0,500).
                if (currentSlicePiece.end >= currentSlicePiece.limit && nextSlice.start <= currentSlicePiece.end) {
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("merge slice ${currentSlicePiece.start} ${currentSlicePiece.end} ${nextSlice.start} ${nextSlice.end}")
                    }
                    // Sets limit to -1, the marker that isDiscard checks.
                    currentSlicePiece.discard()
                    slicePieceList.removeAt(i)
                    nextSlice.start = currentSlicePiece.start
                    return@let
                }
            }

            result = true
            break
        }
        updateFileSliceDebugInfo()
        return result
    }

    @Synchronized
    fun flush() {
        VideoCacheLog.d("fileSlicePool flush call $sliceLoaded")

        if (!sliceLoaded) {
            return
        }

        try {
            val buffer = bufferCache ?: return
            buffer.rewind()

            // The JSON must fit in SLICE_FILE_LENGTH bytes; longer text throws from arraycopy into
            // the catch below, and nothing is written.
            val sliceText = GsonFactory.gson.toJson(slicePieceList)
            val sliceFileBytes = ByteArray(SLICE_FILE_LENGTH.toInt())
            val sliceBytes = sliceText.toByteArray(Charset.defaultCharset())
            System.arraycopy(sliceBytes, 0, sliceFileBytes, 0, sliceBytes.size)

            // Resets position to 0 and limit to capacity, so the full zero-padded array overwrites
            // any longer old text.
            buffer.clear()
            VideoCacheLog.d("fileSlicePool flush bufferCache $sliceText")
            buffer.put(sliceFileBytes)
            // Writes the mapped changes through to the file on storage.
            buffer.force()

        } catch (t: Throwable) {
            if (VideoCacheLog.logEnable) {
                t.printStackTrace()
            }
        }
    }

    private fun updateFileSliceDebugInfo() {
        if (FileSliceDebugger.isDebug) {
            FileSliceDebugger.onSliceUpdate(sliceFile.path, slicePieceList)
        }
    }

    @Suppress("SameParameterValue")
    private fun statisticUseCache(useCache: Int, slicePieceList: LinkedList<FileSlicePiece>) {
        var downloadSize = 0L
        slicePieceList.forEach {
            downloadSize += it.end - it.start
        }
        VideoCacheLog.d("statisticUseCache $sourceUrlFileName $useCache $downloadSize")
        sourceUrlFileName?.let {
            val proxyStatistic = StatisticManager.getProxyStatistic(it)
            proxyStatistic?.useCache(fileLength.toInt(), useCache)
            proxyStatistic?.setLastDownloadSize(downloadSize)
        }
    }

    private fun statisticFileException(fileException: String) {
        sourceUrlFileName?.let {
            StatisticManager.getProxyStatistic(it)?.recordFileException(fileException)
        }
    }

    /**
     * Flush runs before the mapping is dropped; shutting down each piece stops its request and
     * marks it discarded.
     */
    @Synchronized
    fun close() {
        if (sliceLoaded) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("cacheFlow close slice pool")
            }
            flush()
            sliceRandomAccessFile?.close()
            sliceRandomAccessFile = null
            bufferCache = null
            forEach { it.shutdown() }
            slicePieceList.clear()
        }
        sliceLoaded = false

    }

    companion object {
        /**
         * Fixed size of the mapped record, which bounds the length of the JSON text.
         */
        private const val SLICE_FILE_LENGTH = 20480L
    }
}
