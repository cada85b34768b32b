/*
 * Contract for a proxy server that accepts Requests and answers cache questions per URL or per URL
 * and VideoResolution. It can copy cached content to an output path, delete a cache entry, stop a
 * request, or shut down.
 */
package com.renvozo.lib.videocache3.main

import java.io.File
import java.io.IOException

interface IProxyServer {
    fun newCall(request: Request)
    fun newCall(request: Request, block: (String) -> Unit)
    fun shutdown()
    fun isCached(url: String): Boolean
    fun deleteCache(sourceUrl: String): Boolean

    /**
     * Replaced by getCachedFile, which writes to a path the caller chooses and returns a Boolean
     * instead of a File.
     */
    @Deprecated(message = "use getCachedFile", replaceWith = ReplaceWith("getCachedFile(url, outputFilePath)"))
    fun getCache(sourceUrl: String): File?

    @Throws(IOException::class)
    fun getCachedFile(url: String, outputFilePath: String): Boolean

    @Throws(IOException::class)
    fun getCachedFile(url: String, videoResolution: VideoResolution, outputFilePath: String): Boolean

    fun isCached(url: String, videoResolution: VideoResolution): Boolean

    fun stopRequest(request: Request, forceStopClient: Boolean)
}
