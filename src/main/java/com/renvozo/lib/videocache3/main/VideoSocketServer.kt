/*
 * Runs a local HTTP proxy on the loopback address that serves video data through per-file clients.
 * call and newCall start the server if needed, remember the request's video data in videoDataCache
 * and pass a proxy URL to the caller's block. A preload request skips the socket: it builds a
 * GetRequest itself and runs it synchronously through runIfInNewThreadPool on a preload pool. The
 * accept loop on blockThread reads each incoming GetRequest, picks the real play URL and hands a
 * FlowTask to a VideoSocketClient shared per real play file name. shutdown evicts all clients and
 * closes the ServerSocket, which ends the accept loop.
 */
package com.renvozo.lib.videocache3.main

import android.content.Context
import android.util.LruCache
import com.renvozo.lib.videocache3.bean.ProxyUrlParams
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.cache.FileCacheUtils
import com.renvozo.lib.videocache3.config.ProxyServerBuilder
import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2
import com.renvozo.lib.videocache3.main.flow.FlowTask
import com.renvozo.lib.videocache3.preload.PreLoadingController
import com.renvozo.lib.videocache3.preload.PreloadMode
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.util.FileUtils
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import com.renvozo.lib.videocache3.util.ProxyUrlUtils
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLEncoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService

/**
 * Local proxy server on 127.0.0.1.
 * The ServerSocket accept blocks; the accept loop ends once the server socket is closed.
 * */
class VideoSocketServer(context: Context, private val serverBuilder: ProxyServerBuilder) : IProxyServer, OnSocketShutdownListener {

    /**
     * Server Socket
     */
    private var server: ServerSocket? = null
    /**
     * Stays 0 until startServer binds a socket; while it is 0, toProxyUrl returns URLs unchanged.
     */
    private var port = 0
    internal val fileNameGenerator: FileNameGenerator
    /**
     * Created lazily on the first startServer and reused after a restart, because the previous
     * accept loop has already left its single thread.
     */
    private val blockThread: ExecutorService by lazy {
       createBlockThread()
    }

    /** The thread that runs the blocking accept loop. */
    private fun createBlockThread(): ExecutorService = GlobalThreadUtils.newSingleThreadPool()

    /** The block of a request made without one: the proxy url is only logged. */
    private fun newCallBlock(request: Request): (String) -> Unit = { url ->
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("--- request ${request.builder.sourceUrl} proxied at $url ----")
        }
    }

    //One client per real play file name
    private val clients = LruCache<String, VideoSocketClient>(5)
    /**
     * Keyed by source URL and filled by call from the request's video data. A miss in
     * handleSocketRequest or preload turns dispatch off for that request.
     */
    internal val videoDataCache= LruCache<String, VideoDataBean>(20)

    private val appContext: Context = context.applicationContext

    /**
     * Synchronized because shutdown may close the socket from another thread while the accept loop
     * polls this.
     */
    @get:Synchronized
    private val isAlive: Boolean
        get() = server != null && !server!!.isClosed

    init {
        this.fileNameGenerator = serverBuilder.fileNameGenerator
    }


    /**
     * Synchronized so that concurrent calls cannot bind two sockets; a live server is returned as
     * it is.
     */
    @Synchronized
    private fun startServer(): ServerSocket {
        if (isAlive) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("--- startServer, but alive ----")
            }
            return server!!
        }
        val address = InetAddress.getByName("127.0.0.1")
        server = ServerSocket(0, serverBuilder.allowMaxClients, address)
        blockThread.execute {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("--- Server is running ----")
            }

            // handleSocketRequest runs on this thread, so the next accept waits until it has read
            // the request and handed it off.
            while (true) {
                try {
                    val timeMillis = System.currentTimeMillis()
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("--- " + Thread.currentThread().name + "#" + Thread.currentThread().id + " ServerSocket wait for newRequest#" + timeMillis + " ----")
                    }
                    val socket: Socket? = server?.accept()
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("--- " + Thread.currentThread().name + "#" + Thread.currentThread().id + " ServerSocket accept newRequest#" + timeMillis + " and client:" + socket + " ----")
                    }
                    if (socket != null) {
                        try {
                            handleSocketRequest(socket)
                        } catch (e: Exception) {
                            VideoCacheLog.e(e)
                            // The failed request was never handed to a client, so the socket is
                            // closed here.
                            safeClose(socket)
                        }
                    }
                } catch (e: Exception) {
                    // When shutdown closes the server socket, accept throws here; the isAlive
                    // check below then ends the loop.
                    VideoCacheLog.e(e)
                }
                if (!isAlive || Thread.currentThread().isInterrupted) {
                    break
                }
            }
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.w("--- ServerSocket is exit !! isInterrupted?" + Thread.currentThread().isInterrupted + " ----")
            }
            // Clients are evicted once the loop ends, whatever the reason it ended.
            stopClients()
        }
        // server was assigned synchronously above, so the port is valid even before the loop
        // thread has started.
        port = server!!.localPort
        VideoCacheLog.d("--- startServer success. port: $port ----")
        return server!!
    }

    @Throws(IOException::class)
    private fun handleSocketRequest(socket: Socket) {
        val request = GetRequest.read(socket.inputStream)
        // An undecodable URI falls back to the empty string as the key.
        val sourceUrl = ProxyUrlUtils.decode(request.uri) ?: ""
        val videoData= videoDataCache[sourceUrl]
        // Without dispatch data there are no alternative URLs to choose from, so the request is
        // served without dispatch.
        if (videoData == null){
            request.isDispatch=false
        }
        val videoResolution=request.proxyUrlParams?.videoResolution?: VideoResolution.VIDEO_720
        val realPlayUrl=DispatchControllerV2.findBestPlayUrl(sourceUrl, videoData, videoResolution)
        val realProxyUrl= ProxyUrlUtils.removeUrlHost(realPlayUrl)
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("cacheFlow handleSocketRequest $request")
        }
        // The socket's hash code serves as the task id; createNewThread = true returns without
        // waiting for the client.
        runIfInNewThreadPool(socket,FlowTask(socket.hashCode(),
            sourceUrl, videoData,fileNameGenerator.getFileName(sourceUrl),
            realPlayUrl,realProxyUrl,request,
            dispatch = request.isDispatch, proxyUrlParams = request.proxyUrlParams),
            createNewThread = true)
    }

    /**
     * Looks up or creates the client for the real play file under the clients lock, so concurrent
     * requests for one file share a client. It clears the source's download-error flag and creates
     * a data writer for the socket, which is null for preloads. It then runs the request on the
     * client's executor, either asynchronously or, when createNewThread is false, blocking the
     * caller until it finishes.
     */
    internal fun runIfInNewThreadPool(socket: Socket?, task: FlowTask, preloadController: PeriodPreloadController? = null, createNewThread: Boolean) {
        val sourceUrlFileName = task.sourceUrlFileName
        val realPlayFileName = fileNameGenerator.getFileName(task.realPlayUrl)
        val element: VideoSocketClient? = synchronized(clients) {
            var client = clients[realPlayFileName]
            if (client == null) {
                client = VideoSocketClient(appContext,sourceUrl = task.sourceUrl,
                    sourceFileName = task.sourceUrlFileName,
                    realPlayFileName = realPlayFileName,
                    serverBuilder = serverBuilder,
                    this@VideoSocketServer)
                clients.put(realPlayFileName, client)
            }
            client
        }
        StatisticManager.getProxyStatistic(sourceUrlFileName)?.isDownloadError=false
        val socketWriter = element?.newDataWriter(socket, task)
        // Only preload passes a controller; it receives the writer before the request starts.
        preloadController?.call(socketWriter!!)
        if (createNewThread) {
            element?.execute { socketClient ->
                socketClient.handleRequest(socketWriter!!, task)
            }
        } else {
            try {
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("preload execute start")
                }
                // Preload runs synchronously: wait until the client has handled the request
                val latch = CountDownLatch(1)
                element?.execute { socketClient ->
                    try {
                        socketClient.handleRequest(socketWriter!!, task)
                    } finally {
                        latch.countDown()
                    }
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("preload execute complete in thread")
                    }
                }
                // Blocks the preload thread until the client has finished the request.
                latch.await()
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("preload execute complete")
                }
            } catch (e: Exception) {
                if (VideoCacheLog.logEnable) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun toProxyUrl(url: String): String {
        if (url.isEmpty()) {
            return url
        }
        if (url.contains("127.0.0.1") || port == 0) return url
        return "http://127.0.0.1:$port/" + URLEncoder.encode(url, "utf-8")
    }

    @Synchronized
    override fun shutdown() {
        // Clients are stopped before the socket is closed; closing the socket unblocks accept in
        // the loop.
        stopClients()
        server?.takeUnless { it.isClosed }?.also { serverSocket ->
            runCatching {
                serverSocket.close()
            }
        }
    }

    /**
     * Makes sure the server is running and stores the request's video data before any URL is
     * built. Preload mode gets ProxyUrlUtils.toUrl(request, true) without the host wrapping.
     * Playback first registers the statistic recorder under the source file key. Any failure is
     * logged and the block is not invoked.
     */
    internal fun call(request: Request, block: (url: String) -> Unit) {
        val preLoadingMode = request.builder.getPreloadRequest() != null
        startServer()
        val sourceUrl = request.builder.sourceUrl
        val sourceFileKey = fileNameGenerator.getFileName(sourceUrl)
        //往VideoDataCache放入数据
         request.builder.videoData?.let { videoDataCache.put(sourceUrl, it) }
        if (preLoadingMode) {
            //预缓存
            try {
                // Preload URLs are used only inside this class by preload's block, so they are not
                // wrapped with the local host and port.
                val newProxyUrl = ProxyUrlUtils.toUrl(request, true)
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("proxyUrl: $newProxyUrl ")
                }
                block.invoke(newProxyUrl)
            }catch (t:Throwable){
                VideoCacheLog.e(t)
            }
            return
        }
        val statisticRecorder = request.builder.getStatisticRecorder()
        statisticRecorder?.let { recorder ->
            StatisticManager.registerStatistic(sourceFileKey, recorder)
            recorder.proxyRecorder?.setDispatchUrl(request.builder.videoDataStr)
            recorder.playerStateRecorder.onDataSourceSet("-1", sourceUrl)
        }
        try {
            val newProxyUrl = toProxyUrl(ProxyUrlUtils.toUrl(request, false))
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("proxyUrl: $newProxyUrl ")
            }
            block.invoke(newProxyUrl)
        }catch (t:Throwable){
            VideoCacheLog.e(t)
        }
    }

    /**
     * A preload with downloadSize 0 is dropped. Otherwise the work runs on the builder's preload
     * pool or the global one, optionally waits on PreLoadingController, and goes through call with
     * a block that runs the byte range synchronously with no socket.
     */
    private fun preload(request: Request) {
        val preloadRequest = request.builder.getPreloadRequest()
        if (preloadRequest != null && preloadRequest.downloadSize == 0L) {
            return
        }
        val block=Runnable {
            if (preloadRequest != null && preloadRequest.enablePreLoadingControl) {
                PreLoadingController.blockForLoading()
            }
            // Only PERIOD mode gets a PeriodPreloadController, which runIfInNewThreadPool hands
            // the data writer.
            val periodPreloadController = if (preloadRequest != null && preloadRequest.preLoadMode == PreloadMode.PERIOD) {
                PeriodPreloadController(this, request)
            } else {
                null
            }
            val currentPreloadRequest = request.builder.getPreloadRequest()
            val sourceUrl = request.builder.sourceUrl
            call(request,fun (url:String){
                // The preload request is read again inside the task; if it is gone by then,
                // nothing is run.
                if (currentPreloadRequest == null) return
                // The range comes from downloadStartPosition and downloadSize of the preload
                // request.
                val proxyRequest = GetRequest(url, currentPreloadRequest.downloadStartPosition, currentPreloadRequest.downloadSize, request.builder.canDispatch())
                proxyRequest.proxyUrlParams = ProxyUrlParams(request.builder)
                val videoData= videoDataCache[sourceUrl]
                if (videoData == null){
                    proxyRequest.isDispatch=false
                }
                // The preferred video size from the builder selects the real play URL, instead of
                // the proxy URL parameters a socket request uses.
                val realPlayUrl=DispatchControllerV2.findBestPlayUrl(sourceUrl, videoData, request.builder.getPreferredVideoSize())
                val realProxyUrl=ProxyUrlUtils.removeUrlHost(realPlayUrl)
                runIfInNewThreadPool(null,FlowTask(0,sourceUrl,
                    videoDataBean= videoData,
                    sourceUrlFileName= fileNameGenerator.getFileName(sourceUrl),
                    realPlayUrl=realPlayUrl,
                    realPlayFileNameWithParams =  realProxyUrl,httpGetRequest = proxyRequest,preLoadConfig = currentPreloadRequest,
                    dispatch=request.builder.canDispatch(),
                    proxyUrlParams = proxyRequest.proxyUrlParams)
                    ,periodPreloadController,false)
            })
        }
        val customThreadPool = serverBuilder.preloadThreadPool
        if (customThreadPool != null) {
            customThreadPool.submit(block)
        } else {
            GlobalThreadUtils.submitPreloadTask(block)
        }
    }

    override fun newCall(request: Request, block: (String) -> Unit) {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("--- enqueue new Request ----")
        }
        // Requests without a preload part are played through call; preloads return nothing to the
        // block.
        if (request.builder.getPreloadRequest() == null) {
            call(request, block)
        } else {
            preload(request)
        }
    }

    override fun newCall(request: Request) {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("--- enqueue new Request ----")
        }
        if (request.builder.getPreloadRequest() == null) {
            // With no caller block, the proxy URL is only logged.
            call(request,newCallBlock(request))
        } else {
            preload(request)
        }
    }

    private fun stopClients() {
        synchronized(clients) { clients.evictAll() }
    }

    /**
     * Rebuilds the client key from the best play URL, so it must resolve to the same URL as the
     * running request to find its client. The source statistic is unregistered and any preload is
     * cancelled.
     */
    override fun stopRequest(request: Request, forceStopClient: Boolean) {
        val sourceUrl = request.builder.sourceUrl
        val realPlayUrl = DispatchControllerV2.findBestPlayUrl(sourceUrl, request.builder.videoData, request.builder.getPreferredVideoSize())
        val realPlayFileKey = fileNameGenerator.getFileName(realPlayUrl)
        StatisticManager.unregisterStatistic(fileNameGenerator.getFileName(sourceUrl))
        val preloadRequest = request.builder.getPreloadRequest()
        preloadRequest?.cancellableSignal?.cancel()
        synchronized(clients) {
            val client = clients[realPlayFileKey]
            // Parsed as (client != null && count <= 1) || forceStopClient, so a client serving
            // more than one request is kept unless forced.
            if (client != null && client.requestCount() <= 1 || forceStopClient) {
                client?.shutdown(true)
            }
        }
    }

    /**
     * The cache entry is named by fileNameGenerator from the source URL, under the configured
     * cache directory.
     */
    override fun getCache(sourceUrl: String): File {
        val cacheRoot = File(serverBuilder.getVideoCacheDirectory().path)
        return File(cacheRoot, fileNameGenerator.getFileName(sourceUrl))
    }

    override fun isCached(url: String): Boolean {
        val cacheDir = serverBuilder.getVideoCacheDirectory().path
        // A URL counts as cached when FileCacheUtils finds a non-null file list for it.
        return FileCacheUtils.getCachedFileList(serverBuilder.context, cacheDir, url, fileNameGenerator) != null
    }

    override fun isCached(url: String, videoResolution: VideoResolution): Boolean {
        val cacheDir = serverBuilder.getVideoCacheDirectory().path
        return FileCacheUtils.getCachedFileList(serverBuilder.context, cacheDir, url, fileNameGenerator, videoResolution) != null
    }

    @Throws(IOException::class)
    override fun getCachedFile(url: String, outputFilePath: String): Boolean {
        val cacheDir = serverBuilder.getVideoCacheDirectory().path
        return FileCacheUtils.getCachedFile(serverBuilder.context, cacheDir, url, fileNameGenerator, outputFilePath)
    }

    @Throws(IOException::class)
    override fun getCachedFile(url: String, videoResolution: VideoResolution, outputFilePath: String): Boolean {
        val cacheDir = serverBuilder.getVideoCacheDirectory().path
        return FileCacheUtils.getCachedFile(serverBuilder.context, cacheDir, url, fileNameGenerator, videoResolution, outputFilePath)
    }

    override fun deleteCache(url: String): Boolean {
        // Accepts a proxy URL; if no source URL can be extracted, nothing is deleted and false is
        // returned.
        val sourceUrl: String = ProxyUrlUtils.optSourceUrl(url) ?: return false
        val file = getCache(sourceUrl)
        if (file.exists()) {
            return FileUtils.deleteFolder(file)
        }
        return false
    }


    /**
     * Called back by a client as it shuts down, so the next request for that file creates a fresh
     * client.
     */
    override fun onClientShutDown(realPlayFileName: String) {
        synchronized(clients) { clients.remove(realPlayFileName) }
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.i("onClientShutDown: $realPlayFileName")
        }
    }


    private fun safeClose(socket: Socket?) {
        try {
            socket?.close()
        } catch (e: Exception) {
            VideoCacheLog.e(e)
        }
    }
}
