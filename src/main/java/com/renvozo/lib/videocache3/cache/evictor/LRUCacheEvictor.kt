/*
 * Deletes cached entries once their count exceeds maxCount and their total size exceeds maxBytes,
 * skipping entries marked in use. onStartFile marks a file in use and queues a task on a single
 * worker thread. That task stamps the file's modified time, lists its parent directory through
 * getLruListFiles and deletes entries from the front of that list. onEndFile only clears the mark
 * and does not run eviction. The one worker thread runs file tasks one at a time, and the in-use
 * map is concurrent because callers write it while the worker reads it.
 */
package com.renvozo.lib.videocache3.cache.evictor

import com.renvozo.lib.videocache3.util.FileUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * @description 文件数超过maxCount且总大小超过maxBytes时，
 * 将最近最少使用的（未在使用中的）都删除
 * 缓存文件相关操作放在单独线程，无需加锁
 **/
class LRUCacheEvictor(
    val maxBytes: Long = -1,
    var maxCount: Int = -1
) :
    CacheEvictor {

    companion object {
        const val LEAST_CACHE_COUNT = 3
        const val UNSET = -1
    }

    /**
     * Raises maxCount to at least LEAST_CACHE_COUNT, so the default -1 becomes 3 and a pass stops
     * deleting once three entries are counted as left.
     */
    init {
        if (maxCount <= LEAST_CACHE_COUNT) {
            maxCount = LEAST_CACHE_COUNT
        }
    }

    private val workerThread = Executors.newSingleThreadExecutor()

    private val inUsedFile: ConcurrentHashMap<String, File> = ConcurrentHashMap(8)

    override fun onStartFile(file: File) {
        // A file already marked in use is not queued again, so a second start neither refreshes
        // its time nor triggers eviction.
        if (inUsedFile.containsKey(file.absolutePath)) {
            return
        }
        inUsedFile[file.absolutePath] = file
        touch(file)
    }

    override fun onEndFile(file: File) {
        inUsedFile.remove(file.absolutePath)
    }

    private fun touch(file: File) {
        workerThread.submit(EvivtorRunnable(file))
    }

    private inner class EvivtorRunnable(val file: File) :
        Runnable {

        override fun run() {
            FileUtils.setLastModifiedNow(file)
            val files = FileUtils.getLruListFiles(file.parentFile)
            tryEvictor(files)
        }

        private fun tryEvictor(files: List<File>) {
            val (totalSize, eachFileSize) = countTotalSize(files)
            var remainingSize = totalSize
            var fileNum = files.size
            var i = 0
            // In-use entries are skipped but still count toward fileNum and remainingSize.
            // Example: with maxCount 3, maxBytes -1 and five idle entries, the first two are
            // deleted (5>3, then 4>3) and the pass stops at 3. With maxBytes at -1, the size test
            // passes for any non-negative total.
            for (item in files) {
                if (!inUsedFile.containsKey(item.absolutePath)) {
                    if ((fileNum > maxCount) and (remainingSize > maxBytes)) {
                        val length = item.length()
                        // Counters drop only when deletion succeeds, so a failed delete lets a
                        // later entry be removed instead.
                        if (deleteWholeFile(item)) {
                            remainingSize -= eachFileSize[i]
                            fileNum--
                        }
                    }
                }
                i++
            }
        }

        private fun countTotalSize(files: List<File>): Pair<Long, Array<Long>> {
            var totalSize = 0L
            val eachFileSize = Array(files.size) {
                0L
            }
            var i = 0
            files.forEach {
                val totalSizeOfDir = FileUtils.getTotalSizeOfDir(it)
                totalSize += totalSizeOfDir
                eachFileSize[i] = totalSizeOfDir
                i++
            }
            return Pair(totalSize, eachFileSize)
        }

        private fun deleteWholeFile(file: File): Boolean {
            return FileUtils.deleteFolder(file)
        }
    }

}
