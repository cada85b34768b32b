/*
 * Turns a video's on-disk cache into one playable file. getCachedFile asks getCachedFileList for
 * the cache files, sorts them by name, and then concatenates them into outputFilePath with
 * transformFiles. It deletes the output again if copying fails. getCachedFileList finds the
 * per-URL directory and the per-play-URL subdirectory, then passes them to findCachedFileList.
 * findCachedFileList reads the stored video info. Based on checkSliceComplete's check of
 * current.slice against the stored length, it returns either the .tmp pieces or a single .raf
 * file. A null list anywhere makes getCachedFile return false without creating any output.
 */
package com.renvozo.lib.videocache3.cache

import android.content.Context

import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache
import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.lib.videocache3.util.FileUtils
import com.renvozo.lib.videocache3.util.ProxyUrlUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.nio.charset.Charset

import org.json.JSONArray

/**
 * 文件缓存助手类
 */
object FileCacheUtils {

    /**
     * Matches the piece files that findCachedFileList returns when current.slice shows a complete,
     * gap-free coverage.
     */
    private val VIDEO_FILE_FILTER = FilenameFilter { _, name -> name != null && name.endsWith(".tmp") }
    /**
     * Matches the single file that findCachedFileList returns when info exists but the slice
     * record is missing or incomplete.
     */
    private val VIDEO_RANDOM_ACCESS_FILE_FILTER = FilenameFilter { _, name -> name != null && name.endsWith(".raf") }

    /**
     * 转换缓存文件
     *
     * 功能：
     * 1. 将分片文件转换成一个显性文件，便于读取输出.
     * 2. 如果文件不完整，返回 false.
     *
     * @param context [Context].
     * @param rootCacheDir 根缓存目录.
     * @param url 用做缓存的索引 Url.
     * @param fileNameGenerator [FileNameGenerator].
     *
     * @return 成功转换返回 true，失败返回 false.
     */
    @Throws(IOException::class)
    fun getCachedFile(
        context: Context,
        rootCacheDir: String,
        url: String,
        fileNameGenerator: FileNameGenerator,
        outputFilePath: String
    ): Boolean {
        // A null list covers every failure case: a bad URL, a missing directory, missing info, or
        // an unexpected file count.
        val cacheList = getCachedFileList(context, rootCacheDir, url, fileNameGenerator)

        return cacheList?.let {

            // 排序，保证拼接的顺序
            if (cacheList.size > 1) {
                // The sort is a string sort of file names, applied in place to the returned array,
                // so the copy order follows that ordering.
                cacheList.sortBy { file -> file.name }
            }

            val outputFile = File(outputFilePath)

            // 没有父目录就自动创建
            if (!outputFile.parentFile.exists()) {
                outputFile.parentFile.mkdirs()
            }

            // If the copy fails partway, the partly written output is removed, so a false result
            // never leaves a truncated file behind.
            return transformFiles(outputFile, cacheList).apply {

                if (!this) {
                    FileUtils.deleteFile(outputFile)
                }
            }
        } ?: false
    }

    /**
     * 转换缓存文件
     *
     * 功能：
     * 1. 将分片文件转换成一个显性文件，便于读取输出.
     * 2. 如果文件不完整，返回 false.
     *
     * @param context [Context].
     * @param rootCacheDir 根缓存目录.
     * @param url 用做缓存的索引 Url.
     * @param fileNameGenerator [FileNameGenerator].
     *
     * @return 成功转换返回 true，失败返回 false.
     */
    @Throws(IOException::class)
    fun getCachedFile(
        context: Context,
        rootCacheDir: String,
        url: String,
        fileNameGenerator: FileNameGenerator,
        videoResolution: VideoResolution,
        outputFilePath: String
    ): Boolean {
        // Same as the overload above, except that the subdirectory is picked by resolution instead
        // of by taking the first directory found.
        val cacheList =
            getCachedFileList(context, rootCacheDir, url, fileNameGenerator, videoResolution)

        return cacheList?.let {

            // 排序，保证拼接的顺序
            if (cacheList.size > 1) {
                cacheList.sortBy { file -> file.name }
            }

            val outputFile = File(outputFilePath)

            // 没有父目录就自动创建
            if (!outputFile.parentFile.exists()) {
                outputFile.parentFile.mkdirs()
            }

            return transformFiles(outputFile, cacheList).apply {

                if (!this) {
                    FileUtils.deleteFile(outputFile)
                }
            }
        } ?: false
    }

    /**
     * 获取缓存文件列表
     *
     * @param context 上下文.
     * @param rootCacheDir 缓存根目录.
     * @param url 用做设置缓存的视频下载 url.
     * @param fileNameGenerator [FileNameGenerator].
     *
     * @return 返回分片缓存文件列表，如果文件不完整就返回 null.
     */
    fun getCachedFileList(
        context: Context,
        rootCacheDir: String,
        url: String,
        fileNameGenerator: FileNameGenerator
    ): Array<File>? {
        // A null result means the URL cannot be mapped to a cache key, so nothing is searched.
        val proxyUrl = ProxyUrlUtils.optSourceUrl(url)

        if (proxyUrl == null) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("isCached: illegal url")
            }
            return null
        }

        // The directory name comes from the generator, so the same generator must be used here as
        // when the cache was written.
        val fileName = fileNameGenerator.getFileName(proxyUrl)
        val rootCacheFileDir = File(rootCacheDir + File.separator + fileName)

        if (!rootCacheFileDir.exists()) {
            return null
        }

        // The first directory entry found decides the result, even when that result is null; later
        // directories are not tried, and the order of listFiles entries is not specified.
        rootCacheFileDir.listFiles()?.let { list ->

            if (list.isNotEmpty()) {

                list.forEach { realFile ->

                    if (realFile.isDirectory) {
                        val realFileName = realFile.name

                        return findCachedFileList(
                            context,
                            rootCacheFileDir,
                            realFile,
                            realFileName
                        )
                    }
                }
            }
        }
        return null
    }

    /**
     * 获取指定分辨率的缓存文件列表
     *
     * @param context 上下文.
     * @param rootCacheDir 缓存根目录.
     * @param url 用做设置缓存的视频下载 url.
     * @param fileNameGenerator [FileNameGenerator].
     * @param videoResolution [VideoResolution]
     *
     * @return 返回分片缓存文件列表，如果文件不完整就返回 null.
     */
    fun getCachedFileList(
        context: Context,
        rootCacheDir: String,
        url: String,
        fileNameGenerator: FileNameGenerator,
        videoResolution: VideoResolution
    ): Array<File>? {
        val proxyUrl = ProxyUrlUtils.optSourceUrl(url)

        if (proxyUrl == null) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("isCached: illegal url")
            }
            return null
        }

        val fileName = fileNameGenerator.getFileName(proxyUrl)
        val rootCacheFileDir = File(rootCacheDir + File.separator + fileName)

        if (!rootCacheFileDir.exists()) {
            return null
        }

        val videoDataBean = ProxyUrlUtils.optVideoDataBean(url)

        // A null play URL for this resolution ends the lookup with null.
        DispatchControllerV2.findSpecificPlayUrl(proxyUrl, videoDataBean, videoResolution)?.let { realUrl ->
            val realFileName = fileNameGenerator.getFileName(realUrl)
            val realFileDir = File(rootCacheFileDir, realFileName)

            return findCachedFileList(context, rootCacheFileDir, realFileDir, realFileName)
        }

        return null
    }

    /**
     * 根据指定的播放的 Url 获取缓存文件目录下的文件列表
     *
     * @param videoCacheDir 根缓存目录.
     * @param realFileDir 根据入参 Url 计算出来的文件缓存目录.
     * @param realFileName 真正的文件名.
     *
     * @return 分片缓存文件列表，如果文件不完整就返回 null.
     */
    private fun findCachedFileList(
        context: Context,
        videoCacheDir: File,
        realFileDir: File,
        realFileName: String
    ): Array<File>? {
        val parentCacheDir = videoCacheDir.absolutePath

        // The info store is opened under the per-URL directory, and the entry is keyed by the
        // subdirectory name; its length is the expected total byte count.
        val infoCache = IVideoInfoCache
            .create(IVideoInfoCache.Mode.DISK, parentCacheDir)
            .getInfoCache(context, realFileName)

        // The order matters: the .tmp set is only accepted when the slices are proven contiguous
        // up to the stored length; otherwise the .raf fallback is used.
        if (infoCache != null && checkSliceComplete(realFileDir, infoCache.length)) {

            realFileDir.listFiles(VIDEO_FILE_FILTER)?.let {

                // Any count other than ten, including zero, falls through to null.
                if (it.size == 10) {

                    return it
                }
            }
        } else if (infoCache != null) {

            // Exactly one .raf file is required; none or several yields null.
            realFileDir.listFiles(VIDEO_RANDOM_ACCESS_FILE_FILTER)?.let {

                if (it.size == 1) {

                    return it
                }
            }
        }

        return null
    }

    /**
     * 转换为一个文件
     */
    private fun transformFiles(outputFile: File, inputFileList: Array<File>): Boolean {

        // Every stream is closed by use even on failure; any exception turns into false.
        try {

            FileOutputStream(outputFile).use { fos ->

                fos.channel.use {

                    inputFileList.forEach { inputFile ->

                        FileInputStream(inputFile).use { fis ->
                            val inputChannel = fis.channel
                            val inputChannelSize = inputChannel.size()

                            // The whole of each input is appended at the output channel's current
                            // position, in array order.
                            inputChannel.transferTo(0L, inputChannelSize, it)

                            inputChannel.close()
                        }
                    }

                    it.close()
                }
            }
            return true
        } catch (e: Exception) {

            if (VideoCacheLog.logEnable) {

                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 检测是否文件在本地的分片完成
     *
     * 检测每个 Piece 相连，并且总长度等于文件真实长度
     */
    private fun checkSliceComplete(sliceFileDir: File, fileLength: Int): Boolean {
        // A missing slice record counts as incomplete, which sends findCachedFileList to the .raf
        // branch.
        val sliceFile = File(sliceFileDir, "current.slice")

        if (!sliceFile.exists()) {
            return false
        }

        try {

            readFileToString(sliceFile)?.let {
                val list = mutableListOf<FileSlicePiece>()
                val jsonArray = JSONArray(it)

                for (i in 0 until jsonArray.length()) {

                    val piece = jsonArray.getJSONObject(i)

                    // Each JSON object is re-serialised and parsed by Gson into a FileSlicePiece,
                    // which supplies its start and end.
                    GsonFactory.gson.fromJson(piece.toString(), FileSlicePiece::class.java).also { eachPiece ->

                        list.add(eachPiece)
                    }
                }

                if (list.size > 1) {

                    // Pieces must be in start order so that each one can be compared with the
                    // previous end.
                    list.sortBy(FileSlicePiece::start)
                }

                var endPos = 0L
                var isComplete = true

                // Example: pieces [0,100] and [100,250] move endPos to 250. With [0,100] and
                // [120,250], the gap sets isComplete to false; return@forEach only skips to the
                // next piece, and the false flag still decides the result.
                list.forEach {

                    if (it.start == endPos) {

                        endPos = it.end
                    } else {

                        isComplete = false

                        return@forEach
                    }
                }

                // Coverage must be contiguous from zero and end exactly at the stored length, so
                // [0,100],[100,250] with length 250 is true but with length 300 is false. An empty
                // piece list leaves endPos at 0 and passes only when the length is 0.
                return isComplete && endPos == fileLength.toLong()
            }
        } catch (t: Throwable) {

            VideoCacheLog.e(t)
        }
        return false
    }

    /**
     * 从文件读取内容到字符串
     */
    private fun readFileToString(file: File): String? {

        try {
            FileInputStream(file).use {
                // The buffer is sized from available() and filled by a single read call, then
                // decoded with the platform default charset.
                val buffer = ByteArray(it.available())

                it.read(buffer)

                return String(buffer, Charset.defaultCharset())
            }
        } catch (e: Exception) {

            if (VideoCacheLog.logEnable) {

                e.printStackTrace()
            }
        }
        // A null result makes checkSliceComplete skip the let block and report incomplete.
        return null
    }
}
