/*
 * Resolves the URL a video download should use for one source URL, using per-file dispatch state
 * and cached dispatch results in VideoCacheDBHelper plus, when needed, an HTTP dispatch request.
 * dispatch is the entry point: it serializes calls on the instance and, depending on the stored
 * state, returns the source or last URL or goes through handleDispatch or handleRedispatch. Those
 * fetch a dispatch response with up to two attempts, parse 200 replies in handleHttpOK, and on 403
 * renew the dispatch URL through the registered DispatchCallBack. getPlayUrl then builds the final
 * URL from the parsed DispatchBean with useSourceHost, useAnotherHost or useNewUrl. Shared mutable
 * state (currentDispatchData, dispatchQualityCenter, urlPrefixIndex, sourceUrl, _dispatchUrl)
 * carries over between calls, and each chosen URL is stored as the file's last download URL so
 * that later calls reuse it.
 */
package com.renvozo.chaos.dispatcher

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.danikula.videocache.BitrateNotFoundException
import com.danikula.videocache.DispatchFailedException
import com.danikula.videocache.ProxyCacheException
import com.danikula.videocache.SourceChangedException
import com.danikula.videocache.file.FileCache
import com.danikula.videocache.lib3.GsonFactory
import com.danikula.videocache.lib3.Lib3HttpClient
import com.danikula.videocache.lib3.UrlUtils
import com.danikula.videocache.lib3.db.DispatchResultEntity
import com.danikula.videocache.lib3.db.DispatchResultRawEntity
import com.danikula.videocache.lib3.db.UrlDownloadEntity
import com.danikula.videocache.lib3.db.VideoCacheDBHelper
import com.renvozo.chaos.ChaosCoreService
import com.renvozo.chaos.dispatcher.bean.DispatchBean
import com.renvozo.chaos.dispatcher.bean.FileBean
import com.renvozo.chaos.dispatcher.bean.RenewRequest
import com.renvozo.chaos.dispatcher.qingcdn.QingCDNProxy
import com.renvozo.chaos.dispatcher.strategy.StrategyFactory
import com.renvozo.chaos.http.IHttpProvider
import com.renvozo.chaos.http.OKHttpProvider
import com.renvozo.chaos.reporter.DispatchQualityCenter
import com.renvozo.chaos.reporter.params.IProxyProcessor
import com.renvozo.chaos.reporter.params.ProxyDownloadParams
import com.renvozo.chaos.utils.CommonUtil
import com.renvozo.chaos.utils.Logg

import java.io.IOException
import java.net.SocketTimeoutException

import kotlin.jvm.JvmStatic

import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

/**
 * Each instance serves one source URL. Every database key here comes from
 * UrlUtils.getFileName(sourceUrl), so when a renewal or a cached result replaces sourceUrl, later
 * calls read and write different records.
 */
class ChaosDispatcher(val context: Context, private val url: String) : IDispatcher {

    /**
     * Set only when a URL passed to setDispatchUrl has a "url" query parameter. A renewal URL
     * without that parameter leaves the previous value in place, and it stays null if none was
     * ever given.
     */
    private var _dispatchUrl: String? = null

    companion object {
        /**
         * Returns null for a null URL without consulting ChaosCoreService; otherwise it returns
         * whatever callback the service has registered for that URL.
         */
        @JvmStatic
        fun getDispatchCallBack(url: String?): DispatchCallBack? {
            if (null != url) {
                return ChaosCoreService.getInstance().getDispatchCallBack(url)
            }
            return null
        }

        /**
         * Strips the query parameters from the source, asks the callback for a renewed URL with
         * the given HTTP code and returns that URL. It returns null only when no callback exists,
         * and any exception the callback throws propagates to the caller.
         */
        @JvmStatic
        fun performRenewRequest(httpCode: Int, sourceUrl: String, dispatchCallBack: DispatchCallBack?): String? {
            if (null == dispatchCallBack) {
                if (Logg.enable()) {
                    Logg.w("--------- performRenewRequest fail.dispatchCallBack is null.")
                }
                return null
            }
            val urlWithoutParams = CommonUtil.getUrlWithoutParams(sourceUrl)
            val response = dispatchCallBack.onUrlExpired(RenewRequest(urlWithoutParams), httpCode)
            return response.url
        }
    }

    /**
     * Created on first use and shared by every dispatch and renewal request made by this instance.
     */
    private val httpClient by lazy {
        Lib3HttpClient.getDispatchHttpClient()
    }

    /**
     * Used only to initialise the online strategy at the start of handleDispatch.
     */
    private val httpProvider by lazy {
        OKHttpProvider(context, null)
    }

    private var fileCache: FileCache? = null

    /**
     * The most recently loaded dispatch result. While it is null, handleDispatch tries the
     * database and then the network. filterUrlBeans resets it to null when the expected bitrate is
     * missing.
     */
    private var currentDispatchData: DispatchBean? = null

    /**
     * Built from currentDispatchData.urls once that list is non-empty. The indexes that onRead and
     * onFailure pass to it are positions in that list.
     */
    private var dispatchQualityCenter: DispatchQualityCenter? = null

    private var sourceUrl: String? = url

    /**
     * Position in currentDispatchData.urls chosen by findTopQualityIndex, or -1 when there is no
     * quality center. getPlayUrl, useNewUrl and useAnotherHost each branch on whether it is
     * negative.
     */
    private var urlPrefixIndex: Int = 0

    /**
     * Runs setDispatchUrl so that sourceUrl and _dispatchUrl are split out of the constructor URL
     * before any other call.
     */
    init {
        setDispatchUrl(url)
    }

    private fun setDispatchUrl(url: String) {
        val uri = Uri.parse(url)
        val queryParameter = uri.getQueryParameter("url")
        if (queryParameter != null) {
            _dispatchUrl = url
        }
        sourceUrl = (queryParameter?.replace("https", "http") ?: url.replace("https", "http"))
        Logg.d("DispatchUrl:$_dispatchUrl , source:$sourceUrl")
    }

    /**
     * Applies the same https-to-http rewrite as setDispatchUrl but leaves _dispatchUrl untouched.
     */
    private fun updateSourceUrl(url: String) {
        sourceUrl = url.replace("https", "http")
    }

    override fun getDispatchUrl(): String? {
        return _dispatchUrl
    }

    override fun getSourceUrl(): String? {
        return sourceUrl
    }

    /**
     * Returns true when no quality center exists yet; otherwise the center judges the read at
     * dispatchResult.index.
     */
    override fun onRead(dispatchResult: DispatchResult, length: Int, duration: Long): Boolean {
        //计算准出标准，通过 true ，否则 false
        if (null != dispatchQualityCenter) {
            if (!dispatchQualityCenter!!.onRead(dispatchResult.index, length, duration)) {
                return false
            }
        }
        return true
    }

    /**
     * Returns -1 when either the result or the quality center is missing; otherwise it returns the
     * center's answer for that URL index.
     */
    override fun onFailure(dispatchResult: DispatchResult?, errorCode: Int): Int {
        if (dispatchResult != null &&
                dispatchQualityCenter != null) {
            return dispatchQualityCenter!!.onError(dispatchResult.index, errorCode)
        }
        return -1
    }

    /**
     * Reloads currentDispatchData from the database row for the current file name. If the row, its
     * JSON or the parse is missing or fails, the previous value is kept, and the finally block
     * logs whichever value is left.
     */
    override fun invalidDispatchCache() {
        sourceUrl?.let {
            val fileName = UrlUtils.getFileName(it)
            VideoCacheDBHelper.getDispatchResult(context, fileName)?.let { poResult ->
                poResult.json?.let { json ->
                    try {
                        currentDispatchData = DispatchBean.parse(JSONObject(json), sourceUrl!!)
                    } catch (e: Throwable) {
                        if (Logg.enable()) {
                            Logg.w("DispatchBean.parse fail.", e)
                        }
                    } finally {
                        Logg.i("invalidDispatchCache -> $currentDispatchData ")
                    }
                }
            }
        }
    }

    @Throws(DispatchFailedException::class)
    override fun dispatch(provider: IHttpProvider,
                          proxyProcessor: IProxyProcessor?,
                          bitrateBean: FileBean,
                          fileCache: FileCache?): DispatchResult {
        // A null or empty source throws before the database is touched.
        if (TextUtils.isEmpty(sourceUrl)) {
            throw ProxyCacheException("dispatch fail. source url is null")
        }
        val sourceUrl = sourceUrl!!
        val sourceFileName = UrlUtils.getFileName(sourceUrl)
        this.fileCache = fileCache
        // Calls on the same instance run one at a time, since they share currentDispatchData, the
        // quality center and the database state for this file.
        synchronized(this) {
            // Read again under the lock; sourceFileName above was derived before the lock was
            // taken.
            val source = this.sourceUrl!!
            var state = VideoCacheDBHelper.getDispatchState(context, sourceFileName)
            val lastUrl = VideoCacheDBHelper.getLastDownloadUrl(context, sourceFileName)
            // When bitrate > 0 the URL starts as null, otherwise as the source. For state 3 this
            // object is returned as-is, so a positive bitrate yields a null URL there.
            val result = DispatchResult(if (bitrateBean.bitrate > 0) null else source)
            // Reports dispatch source 3 with zero cost whenever a cached dispatch result exists,
            // before any state is checked.
            if (VideoCacheDBHelper.hasDispatchCache(context, sourceFileName)) {
                setDispatchInfo(proxyProcessor, 3, 0)
            }
            // In state 0 without network, an earlier last URL is reused. Otherwise the source is
            // recorded as last URL and the state becomes 5.
            if (state == 0) {
                if (!provider.canNetWorking()) {
                    return if (lastUrl != null) {
                        DispatchResult(lastUrl)
                    } else {
                        VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, source))
                        VideoCacheDBHelper.setDispatchState(context, sourceFileName, 5, "no network")
                        DispatchResult(source)
                    }
                }
                return handleDispatch(proxyProcessor, bitrateBean, result, state)
            } else if (state == 2) {
                return handleDispatch(proxyProcessor, bitrateBean, result, state)
            } else if (state == 4) {
                return handleRedispatch(proxyProcessor, result, state)
            } else if (state != 3) {
                result.url = source
                VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, source))
            }
            return result
        }
    }

    /**
     * Forces a renewed dispatch URL from the callback as if a 403 had occurred, then fetches it.
     * When renewal gives null, the result is returned unchanged. Note that source and fileName are
     * taken before renewDispatchUrl can replace sourceUrl.
     */
    private fun handleRedispatch(proxyProcessor: IProxyProcessor?,
                                 result: DispatchResult,
                                 state: Int): DispatchResult {
        val source = this.sourceUrl!!
        val fileName = UrlUtils.getFileName(source)
        // The callback is looked up with the pre-renewal source, since the argument is evaluated
        // before renewDispatchUrl calls setDispatchUrl.
        val dispatchUrl = renewDispatchUrl(proxyProcessor, 403, this.sourceUrl!!, Companion.getDispatchCallBack(this.sourceUrl), "by DispatchStateEntity.STATE_REDISPATCH_USE_SOURCE_URL")
        val beginTime = System.currentTimeMillis()
        if (dispatchUrl != null) {
            var shouldRetry: Boolean
            var retryCount = 0
            // At most two attempts. A retry happens only after an IOException, or after a 403
            // whose renewal still left currentDispatchData null. Any other status code ends the
            // loop after one attempt.
            do {
                var nFetchContain: Response? = null
                try {
                    shouldRetry = false
                    val requestBuilder: Request.Builder = Request.Builder().url(dispatchUrl).get()
                    nFetchContain = httpClient.newCall(requestBuilder.build()).execute()
                    val resultCode = nFetchContain!!.code
                    if (resultCode != 200) {
                        // Every non-200 code is reported as dispatch source 2 with the elapsed
                        // milliseconds since beginTime.
                        setDispatchInfo(proxyProcessor, 2, (System.currentTimeMillis() - beginTime).toInt())
                    }
                    when (resultCode) {
                        200 -> handleHttpOK(proxyProcessor, beginTime, nFetchContain, fileName, this.sourceUrl!!)
                        403 -> {
                            handleForbidden(proxyProcessor, beginTime, url, fileName, this.sourceUrl!!)
                            if (currentDispatchData == null) {
                                shouldRetry = true
                            }
                        }
                    }
                } catch (e: IOException) {
                    Logg.w("request dispatch http fail. ", e)
                    shouldRetry = true
                    // The failure state 4 and its message are stored only when a proxyProcessor is
                    // present. The timeout case gets a fixed label, so the message never depends
                    // on the exception text.
                    proxyProcessor?.let {
                        val msg = if (e is SocketTimeoutException) {
                            "SocketTimeout"
                        } else {
                            e.message
                        }
                        VideoCacheDBHelper.setDispatchState(context, fileName, 4, "403 refreshDispatch fail.($msg)")
                    }
                } finally {
                    try {
                        // The response is closed even when handling threw; errors from close are
                        // swallowed so they cannot replace the original outcome.
                        nFetchContain?.close()
                    } catch (th: Throwable) {
                        //close http body(不必要)
                    }
                }
                if (shouldRetry) {
                    retryCount++
                }
            } while ((shouldRetry && retryCount < 2))

            // A URL is chosen only when some attempt produced dispatch data; shouldRedispatch is
            // passed as true.
            if (currentDispatchData != null) {
                result.url = getPlayUrl(currentDispatchData!!, result, true, proxyProcessor, state)
            }
        }
        return result
    }

    /**
     * 处理调度
     * @param proxyProcessor 统计回调
     * @param fileBean 期望文件信息
     * @return DispatchResult
     */
    @Throws(SourceChangedException::class)
    private fun handleDispatch(proxyProcessor: IProxyProcessor?,
                               fileBean: FileBean,
                               result: DispatchResult,
                               currentState: Int): DispatchResult {
        // One start time is used for every cost reported in this call, including database reads
        // and retries.
        val beginTime = System.currentTimeMillis()
        val source = this.sourceUrl!!
        val sourceFileName = UrlUtils.getFileName(source)
        ChaosCoreService.initOnlineStrategy(context, httpProvider)

        //console dispatch url.
        var dUrl = getDispatchUrl()

        //查询调度缓存(兜底数据)
        if (currentDispatchData == null) {
            // Database fallback: reports source 3, parses the stored JSON, adopts its sourceUrl if
            // present and sets state 2. A parse failure restores currentState with the error
            // message.
            var poResult = VideoCacheDBHelper.getDispatchResult(context, sourceFileName);
            if (poResult != null && poResult.json != null) {
                setDispatchInfo(proxyProcessor, 3, (System.currentTimeMillis() - beginTime).toInt())
                try {
                    currentDispatchData = DispatchBean.parse(JSONObject(poResult.json), sourceUrl!!)
                    currentDispatchData?.let {
                        if (it.sourceUrl != null) {
                            // This replaces this.sourceUrl, but the local sourceFileName still
                            // names the earlier file, so the later database writes in this method
                            // use the old key.
                            sourceUrl = it.sourceUrl
                        }
                    }
                    Logg.d("Read dispatch cache Result:$currentDispatchData , sourceUrl:$sourceUrl")
                    VideoCacheDBHelper.setDispatchState(context, sourceFileName, 2, "")
                } catch (e: Throwable) {
                    if (Logg.enable()) {
                        Logg.w("DispatchBean.parse fail.", e)
                    }
                    VideoCacheDBHelper.setDispatchState(context, sourceFileName, currentState, "read database error.(${e.message})")
                }
            }
        }

        // The quality center is created once, on the first call that has a non-empty URL list;
        // handleHttpOK rebuilds it later.
        if (dispatchQualityCenter == null) {
            currentDispatchData?.let {
                val urls = it.urls
                if (null != urls && urls.isNotEmpty()) {
                    dispatchQualityCenter = DispatchQualityCenter(urls)
                }
            }
        }

        //decide 是否需要重新调度
        val shouldRedispatch = dispatchQualityCenter?.shouldRedispatch() ?: false
        //if true 重新调度执行埋点统计及更改 dUrl
        if (shouldRedispatch) {
            // Renewal replaces dUrl. A null result skips the network and falls through to the
            // source fallback at the end.
            dUrl = renewDispatchUrl(proxyProcessor, 403, this.sourceUrl!!, Companion.getDispatchCallBack(this.sourceUrl), "shouldRedispatch")
        }

        if (dUrl != null) {
            // The network is used only when nothing is loaded or a redispatch was forced;
            // otherwise the cached data is reused without a request.
            if (currentDispatchData == null || shouldRedispatch) {
                var shouldRetry: Boolean
                var retryCount = 0
                // Same two-attempt rule as in handleRedispatch: retry on IOException, or on a 403
                // whose renewal left no dispatch data.
                do {
                    var nFetchContain: Response? = null
                    var httpCode = 0
                    try {
                        shouldRetry = false//一开始先否定自己
                        val requestBuilder: Request.Builder = Request.Builder().url(dUrl).get()
                        nFetchContain = httpClient.newCall(requestBuilder.build()).execute()
                        httpCode = nFetchContain!!.code
                        Logg.d("File $sourceFileName Dispatch ResultCode:$httpCode")
                        if (httpCode != 200) {
                            setDispatchInfo(proxyProcessor, 2, (System.currentTimeMillis() - beginTime).toInt())
                        }
                        when (httpCode) {
                            200 -> handleHttpOK(proxyProcessor, beginTime, nFetchContain, sourceFileName, this.sourceUrl!!)
                            403 -> {
                                handleForbidden(proxyProcessor, beginTime, url, sourceFileName, this.sourceUrl!!)
                                if (currentDispatchData == null) {
                                    shouldRetry = true
                                }
                            }
                        }
                    } catch (e: IOException) {
                        shouldRetry = true
                        if (null != proxyProcessor) {
                            if (proxyProcessor is ProxyDownloadParams) {
                                val msg = if (e is SocketTimeoutException) {
                                    "SocketTimeout"
                                } else {
                                    e.message
                                }
                                // The state and message are written only when proxyProcessor is a
                                // ProxyDownloadParams; the state value itself is left as
                                // currentState.
                                VideoCacheDBHelper.setDispatchState(context, sourceFileName, currentState, "dispatch IOException.($msg)")
                            }
                        }
                    } finally {
                        try {
                            nFetchContain?.close()
                        } catch (th: Throwable) {
                            //close http body(不需要可忽略)
                        }
                    }
                    if (shouldRetry) {
                        retryCount++
                    }
                } while (shouldRetry && retryCount < 2)

                // getDispatchUrl() may now differ from dUrl if a 403 renewal ran. filterUrlBeans
                // can throw BitrateNotFoundException and clear currentDispatchData.
                getDispatchUrl()?.let {
                    filterUrlBeans(it, proxyProcessor, fileBean)
                }
            }

            currentDispatchData?.let {
                // Becomes -1 when there is no quality center, which sends getPlayUrl and
                // useAnotherHost down their source-host branches.
                urlPrefixIndex = dispatchQualityCenter?.findTopQualityIndex(result) ?: -1
                result.url = getPlayUrl(it, result, shouldRedispatch, proxyProcessor, currentState)
                return result
            }
        }

        // sourceUrl
        VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, sourceUrl!!))
        VideoCacheDBHelper.setDispatchState(context, sourceFileName, 3, null)
        return DispatchResult(sourceUrl)
    }

    private fun renewDispatchUrl(proxyProcessor: IProxyProcessor?,
                                 httpCode: Int,
                                 source: String,
                                 dispatchCallBack: DispatchCallBack?,
                                 logMessage: String): String? {
        val url = performRenewRequest(httpCode, source, dispatchCallBack)
        if (!TextUtils.isEmpty(url)) {
            if (proxyProcessor is ProxyDownloadParams) {
                proxyProcessor.addReDispatchRecord(logMessage)
            }
            setDispatchUrl(url!!)
        } else {
            if (proxyProcessor is ProxyDownloadParams) {
                proxyProcessor.addReDispatchRecord("renewDispatchUrl fail")
            }
        }
        return url
    }

    /**
     * Clears dispatchResult.fileBean first, so only the useNewUrl path can set it. When a last
     * download URL exists, that URL is reworked instead of using dispatchBean.
     */
    private fun getPlayUrl(dispatchBean: DispatchBean,
                           dispatchResult: DispatchResult,
                           shouldRedispatch: Boolean,
                           proxyProcessor: IProxyProcessor?,
                           currentState: Int): String? {
        val sourceUrl = sourceUrl!!
        val sourceFileName = UrlUtils.getFileName(sourceUrl)
        val lastUrl = VideoCacheDBHelper.getLastDownloadUrl(context, sourceFileName)
        dispatchResult.fileBean = null
        Logg.d("FileName:$sourceFileName getPlayUrl lastUrl:$lastUrl ,urlPrefixIndex:$urlPrefixIndex")
        if (!lastUrl.isNullOrEmpty()) {
            val lastFileName = UrlUtils.getFileName(lastUrl)
            // With no chosen index and a last URL equal to the source apart from query parameters,
            // the choice is left to useSourceHost.
            if (urlPrefixIndex == -1 && UrlUtils.getUrlWithoutParams(lastUrl) == UrlUtils.getUrlWithoutParams(this.sourceUrl!!)) {
                return useSourceHost(sourceFileName, lastUrl, lastFileName)
            }

            // May throw BitrateNotFoundException when the last file appears in neither the URL
            // list nor the file list.
            val newUrl = useAnotherHost(lastUrl, lastFileName, sourceFileName)

            // When the chosen URL contains that host marker and QingCDNProxy.isSupport() is false,
            // its host text is swapped for the source host. Both hosts must parse, or the non-null
            // assertions throw.
            if (!newUrl.isNullOrEmpty()
                    && !QingCDNProxy.isSupport()
                    && newUrl.contains("cdn-node.example")) {

                val uri = Uri.parse(newUrl)
                val lastHost = uri.host!!

                val sourceUri = Uri.parse(this.sourceUrl)
                val host = sourceUri.host!!

                return newUrl.replace(lastHost, host)
            }

            return newUrl
        } else {
            return useNewUrl(dispatchBean, shouldRedispatch, sourceFileName, proxyProcessor, dispatchResult)
        }
    }

    /**
     * 使用新 URL 需要 一个 sourceFileName/dispatchBean /一个 DispatchResult 对象
     */
    private fun useNewUrl(dispatchBean: DispatchBean,
                          shouldRedispatch: Boolean,
                          sourceFileName: String,
                          pkProcessor: IProxyProcessor?,
                          dispatchResult: DispatchResult): String? {
        var newUrl: String? = null
        var fb: FileBean? = null
        var newFileName: String? = null
        var urlPrefix: String? = null
        val urls = dispatchBean.urls
        // The prefix and URL are taken only when urlPrefixIndex is inside the bounds of a
        // non-empty list.
        if (urlPrefixIndex > -1 && null != urls && urls.isNotEmpty() && urlPrefixIndex < urls.size) {
            urlPrefix = urls[urlPrefixIndex].url_prefix
            newUrl = urls[urlPrefixIndex].url
        }
        if (urlPrefix == null || shouldRedispatch) {
            val uri = Uri.parse(sourceUrl)
            urlPrefix = "http://${uri.host}/"
            if (newUrl != null) {
                if (shouldRedispatch) {
                    val oldFile = UrlUtils.getFileName(newUrl)
                    val index = newUrl.indexOf("?") //reset params.
                    newUrl = if (index == -1) {
                        urlPrefix + oldFile
                    } else {
                        urlPrefix + oldFile + newUrl.substring(index)
                    }
                }
            }
            VideoCacheDBHelper.appendDispatchErrorLog(context, sourceFileName, "urlPrefixIndex=${urlPrefixIndex}")
        }

        if (urlPrefix == null) {
            VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, sourceUrl!!))
            if (urlPrefixIndex == -1) {
                VideoCacheDBHelper.setDispatchState(context, sourceFileName, 7, "can't find url prefix")
            } else {
                VideoCacheDBHelper.setDispatchState(context, sourceFileName, 6, "can't find url prefix")
            }
            return sourceUrl
        }

        // With no file list, the chosen URL is used directly. If there is none, the source is used
        // with state 3.
        if (dispatchBean.files == null) {
            if (newUrl != null) {
                VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, newUrl))
                return newUrl
            } else {
                VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, sourceUrl!!))
                VideoCacheDBHelper.setDispatchState(context, sourceFileName, 3, "can't find files or urls.")
                return sourceUrl
            }
        }
        // The optimal file counts only with a non-empty name and, when 1080p is disabled, a
        // resolution other than 1080; otherwise it is dropped.
        fb = dispatchBean.optimalFile
        if (fb != null) {
            if (ChaosCoreService.is1080PEnable) {
                if (fb.filename != null && fb.filename!!.isNotEmpty()) {
                    newFileName = fb.filename
                } else {
                    fb = null
                }
            } else {
                if (fb.resolution != 1080 && fb.filename != null && fb.filename!!.isNotEmpty()) {
                    newFileName = fb.filename
                } else {
                    fb = null
                }
            }
        }

        // The scan does not stop at the first match, so the last qualifying file wins. Example:
        // with 1080p disabled, files [720 "a", 1080 "c", 480 "b"] give "b".
        if (newFileName == null) {
            dispatchBean.files?.let { array ->
                if (array.isNotEmpty()) {
                    for (file in array) {
                        if (ChaosCoreService.is1080PEnable) {
                            if (file.filename != null && file.filename!!.isNotEmpty()) {
                                newFileName = file.filename
                                fb = file
                            }
                        } else {
                            if (file.resolution != 1080 && file.filename != null && file.filename!!.isNotEmpty()) {
                                newFileName = file.filename
                                fb = file
                            }
                        }
                    }
                }
            }
        }

        // Stores the chosen file bean, or null when no file qualified, so the caller can see which
        // file the URL refers to.
        dispatchResult.fileBean = fb
        if (newFileName != null) {
            val curUrl = urlPrefix + newFileName
            VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, curUrl))
            Logg.d("Dispatch Url Result: Use newUrl:$curUrl")
            return curUrl
        }
        // Without a file name, the URL-list entry or else the source is used. State 8 marks that
        // no alternative existed, and state 3 marks an alternative equal to the source.
        val curUrl = newUrl ?: sourceUrl!!
        VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, curUrl))
        if (curUrl == sourceUrl) {
            if (newUrl == null) {
                VideoCacheDBHelper.setDispatchState(context, sourceFileName, 8, "no back url")
            } else {
                VideoCacheDBHelper.setDispatchState(context, sourceFileName, 3, "only source cdn")
            }
        }
        Logg.d("Dispatch Url Result: Use newUrl:$curUrl")
        return curUrl
    }

    /**
     * Priority: the dispatch data's own sourceUrl, then the first URL-list entry whose file name
     * equals the last file name, and finally the unchanged last URL. Only the first two are
     * recorded as the last download URL.
     */
    private fun useSourceHost(sourceFileName: String, lastUrl: String, lastFileName: String): String? {
        var newSourceUrl: String?
        Logg.d("Current Source Url:" + sourceUrl + " , will replace to new Source Url:" + currentDispatchData?.sourceUrl)
        newSourceUrl = currentDispatchData?.sourceUrl
        if (newSourceUrl != null) {
            VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, newSourceUrl!!))
            Logg.d("#1 Dispatch Url Result: newUrl:$newSourceUrl")
            return newSourceUrl
        }
        currentDispatchData?.urls?.let { urls ->
            if (urls.isNotEmpty()) {
                for (bean in urls) {
                    val mayUrl = bean.url
                    if (null != mayUrl) {
                        if (UrlUtils.getFileName(mayUrl) == lastFileName) {
                            newSourceUrl = mayUrl
                            VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, newSourceUrl!!))
                            Logg.d("#2 Dispatch Url Result: newUrl:$newSourceUrl")
                            return newSourceUrl
                        }
                    }
                }
            }
        }
        Logg.d("#3 use last url $lastUrl")
        return lastUrl
    }

    private fun useAnotherHost(lastUrl: String, lastFileName: String, sourceFileName: String): String? {
        val pos = lastUrl.indexOf(lastFileName)
        val lastHost = lastUrl.substring(0, pos)
        val lastHostName = lastHost.replace("http://", "")
                .replace("https://", "")
                .replace("/", "")
        var newFileName = lastUrl.replace(lastHost, "")
        Logg.d("last url host is $lastHostName , last file name:$newFileName")

        var fileExists = false
        var needChangeHost = true
        val urls = currentDispatchData?.urls
        if (urls != null && urls.isNotEmpty()) {
            // The loop does not break: the last matching entry sets newFileName (URL minus prefix,
            // slashes removed). Any prefix containing the last host name means the host need not
            // change.
            for (data in urls) {
                val url = data.url
                if (url != null && UrlUtils.getFileName(url) == lastFileName) {
                    data.url_prefix?.let { newFileName = url.replace(it, "").replace("/", "") }
                    fileExists = true
                }
                if (data.url_prefix != null && data.url_prefix!!.contains(lastHostName)) {
                    needChangeHost = false
                }
            }
        }

        // A second chance that compares file names without query parameters. The first match takes
        // its full filename, including its own parameters.
        if (!fileExists) {
            if (currentDispatchData?.files != null && currentDispatchData?.files!!.isNotEmpty()) {
                for (file in currentDispatchData?.files!!) {
                    if (file.filename != null &&
                            UrlUtils.getUrlWithoutParams(file.filename!!.trim()) == UrlUtils.getUrlWithoutParams(lastFileName.trim())) {
                        newFileName = file.filename!!
                        fileExists = true
                        break
                    }
                }
            }
        }

        Logg.d("fileExists?$fileExists , needChangeHost?$needChangeHost , newFileName:$newFileName")

        if (!fileExists) {
            Logg.w("fileExists is not found. throw BitrateNotFoundException ")
            throw BitrateNotFoundException("file is not exists")
        }

        // Without a chosen index, the source host is used. The last URL is updated only when that
        // host differs from the last one.
        if (urlPrefixIndex < 0) {
            val fileNameStart = sourceUrl!!.indexOf(UrlUtils.getFileName(sourceUrl!!))
            val sourceHost = sourceUrl!!.substring(0, fileNameStart)
            if (lastHost == sourceHost) {
                val finalUrl = "$lastHost$newFileName"
                Logg.d("#another1:$finalUrl")
                return finalUrl
            } else {
                val finalUrl = "$sourceHost$newFileName"
                VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, finalUrl))
                Logg.d("#another2:$finalUrl")
                return finalUrl
            }
        } else {
            // Picks the first prefix at or after urlPrefixIndex, skipping marker-host prefixes
            // when unsupported. A null prefix stops the search, leaving no prefix.
            val urs = currentDispatchData?.urls
            var tempDispatchPrefix: String? = null
            if (urs != null && urs.isNotEmpty()) {
                for (i in urs.indices) {
                    if (i >= urlPrefixIndex) {
                        val prefix = urs[i].url_prefix ?: break
                        if (prefix.contains("cdn-node.example") && !QingCDNProxy.isSupport()) continue
                        tempDispatchPrefix = prefix
                        break
                    }
                }
            }
            if (tempDispatchPrefix != null && urlPrefixIndex >= 0) {
                // The last host is kept when it equals the chosen prefix, or when it is usable and
                // some URL prefix already contains it. Otherwise the chosen prefix replaces it and
                // is recorded.
                if (tempDispatchPrefix == lastHost) {
                    val finalUrl = "$lastHost$newFileName"
                    Logg.d("#another5:$finalUrl")
                    return finalUrl
                } else if ((lastHost.contains("cdn-node.example") && !QingCDNProxy.isSupport()) || needChangeHost) {
                    val finalUrl = "$tempDispatchPrefix$newFileName"
                    VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, finalUrl))
                    Logg.d("#another6:$finalUrl")
                    return finalUrl
                } else {
                    val finalUrl = "$lastHost$newFileName"
                    Logg.d("#another7:$finalUrl")
                    return finalUrl
                }
            } else {
                // No usable prefix was found, so this falls back to the source host, as in the
                // negative-index case.
                val fileNameStart = sourceUrl!!.indexOf(UrlUtils.getFileName(sourceUrl!!))
                val sourceHost = sourceUrl!!.substring(0, fileNameStart)
                if (sourceHost == lastHost) {
                    val finalUrl = "$sourceHost$newFileName"
                    Logg.d("#another3:$finalUrl")
                    return finalUrl
                } else {
                    val newHost = "$sourceHost$newFileName"
                    VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity(sourceFileName, newHost))
                    Logg.d("#another4:$newHost")
                    return newHost
                }
            }
        }
    }

    /**
     * Reporting source 1 happens before parsing, so a malformed body reports both 1 and then 2. A
     * null body changes nothing, and IOException from reading the body reaches the caller's retry
     * handling.
     */
    @Throws(IOException::class)
    private fun handleHttpOK(proxyProcessor: IProxyProcessor?,
                             beginTime: Long,
                             nFetchContain: Response,
                             sourceFileName: String,
                             sourceUrl: String) {
        val result = nFetchContain.body?.string()
        if (null != result) {
            try {
                val costTimeMillis = (System.currentTimeMillis() - beginTime).toInt()
                setDispatchInfo(proxyProcessor, 1, costTimeMillis)
                val json = JSONObject(result)
                val keys = json.keys()
                // Only the first top-level key is used as the parse key; an empty JSON object
                // leaves all state untouched.
                if (keys.hasNext()) {
                    val key = keys.next()
                    currentDispatchData = DispatchBean.parse(result, key)
                    currentDispatchData?.let {
                        val rawJson = GsonFactory.gson.toJson(it)
                        VideoCacheDBHelper.insertDispatchRawData(context, DispatchResultRawEntity(sourceFileName, rawJson))
                    }
                    // Stores the raw result, deletes the old row and sets state 2. The bean is
                    // then passed to QingCDNProxy.dealDispatchResult before it is serialized into
                    // the new row with dispatch source 2.
                    VideoCacheDBHelper.deleteDispatchResult(context, sourceFileName)
                    VideoCacheDBHelper.setDispatchState(context, sourceFileName, 2, "")
                    currentDispatchData?.let { it ->
                        QingCDNProxy.dealDispatchResult(sourceUrl, it)
                        val json = GsonFactory.gson.toJson(it)
                        val entity = DispatchResultEntity(sourceFileName, json, -1).apply {
                            dispatchFrom = 2
                        }
                        VideoCacheDBHelper.insertDispatchResult(context, entity)
                    }

                    currentDispatchData?.let { dispatchBean ->
                        dispatchBean.urls?.let {
                            if (it.isNotEmpty()) {
                                // The rebuilt quality center keeps the previous current index, or
                                // 0 when none existed.
                                val index = dispatchQualityCenter?.currentIndex ?: 0
                                dispatchQualityCenter = DispatchQualityCenter(it).apply {
                                    currentIndex = index
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any parse or storage failure sets state 3 and reports dispatch source 2.
                // currentDispatchData may already hold the new value at that point.
                VideoCacheDBHelper.setDispatchState(context, sourceFileName, 3, "Dispatch Response error(${e.message})")
                setDispatchInfo(proxyProcessor, 2, (System.currentTimeMillis() - beginTime).toInt())
            }
        }
    }

    /**
     * Counts the 403, asks the callback for a renewed URL (any error there is swallowed), adopts
     * it through setDispatchUrl and fetches it once. Only a 200 reply is processed; other codes
     * and IOException are ignored, so the caller's retry depends on currentDispatchData alone.
     */
    private fun handleForbidden(proxyProcessor: IProxyProcessor?,
                                beginTime: Long,
                                url: String,
                                sourceFileName: String,
                                sourceUrl: String) {
        recordHttpForbidden(proxyProcessor)
        var renewUrl: String? = null
        try {
            val callBack = Companion.getDispatchCallBack(sourceUrl)
            if (callBack != null) {
                renewUrl = callBack.onUrlExpired(RenewRequest(CommonUtil.getUrlWithoutParams(sourceUrl)), 403).url
            }
        } catch (th: Throwable) {
            //未知异常
        }

        renewUrl?.let { setDispatchUrl(it) }

        if (!TextUtils.isEmpty(renewUrl)) {
            var nFetchContain: Response? = null
            try {
                val requestBuilder = Request.Builder().url(renewUrl!!)
                        .get()
                nFetchContain = httpClient.newCall(requestBuilder.build()).execute()
                val third = nFetchContain!!.code

                if (third == 200) {
                    handleHttpOK(proxyProcessor, beginTime, nFetchContain, sourceFileName, sourceUrl)
                }
            } catch (e: IOException) {
                //ignore.
            } finally {
                try {
                    nFetchContain?.close()
                } catch (th: Throwable) {
                    //close http body(不需要可忽略)
                }
            }
        }
    }

    /**
     * 统计调度相关
     * {@link IProxyProcessor.dispatchInfo#(int dispatchFrom, int dispatchCostTime)}
     *
     * @param dispatchFrom     调度来源
     * @param dispatchCostTime 调度历时
     */
    private fun setDispatchInfo(proxyProcessor: IProxyProcessor?, dispatchFrom: Int, dispatchCostTime: Int) {
        // A missing processor is only logged; the call is otherwise a no-op.
        if (null == proxyProcessor) {
            Logg.w("setDispatchInfo $dispatchFrom"
                    + " fail."
                    + "proxyProcessor is null.")
        }
        proxyProcessor?.dispatchInfo(dispatchFrom, dispatchCostTime)
    }

    /**
     * 记录 403 请求
     */
    private fun recordHttpForbidden(proxyProcessor: IProxyProcessor?) {
        // Does nothing without a processor.
        if (null != proxyProcessor) {
            proxyProcessor.onHttpForbidden()
        }
    }

    /**
     * 根据“最新调度结果”实时过滤码率
     * @param dispatchUrl        最新调度url
     * @param proxyProcessor     统计回调
     * @param expectFileBean     期望文件信息
     */
    @Throws(DispatchFailedException::class)
    private fun filterUrlBeans(dispatchUrl: String, proxyProcessor: IProxyProcessor?, expectFileBean: FileBean) {
        if (expectFileBean.bitrate != 0 && currentDispatchData != null) {
            val strategy = StrategyFactory.getStrategy()
            val support = StrategyFactory.getStrategySupport()
            val files = currentDispatchData!!.files
            if (expectFileBean.bitrate != -1) {
                var exist = false
                if (files != null && files.isNotEmpty()) {
                    for (file in files) {
                        // A null expected codec never matches, so such a request always ends in
                        // BitrateNotFoundException.
                        if (expectFileBean.codec != null
                                && expectFileBean.codec == file.codec
                                && expectFileBean.bitrate == file.bitrate) {
                            exist = true
                            break
                        }
                    }
                }
                if (!exist) {
                    Logg.w("filterUrlBeans but file is not found. throw BitrateNotFoundException and currentDispatchData = null.")
                    proxyProcessor?.onBitrateFileNotFound(expectFileBean.bitrate.toString())
                    // Cleared before throwing, so the next handleDispatch call reloads dispatch
                    // data from the database or network.
                    currentDispatchData = null
                    throw BitrateNotFoundException(expectFileBean.filename)
                }
            } else {
                // Chooses from recent download speed, the global H.265 error count and the codec
                // error count recorded for this dispatch URL.
                val fileBean = strategy.bestFileBean(support.recentDownloadSpeed,
                        support.globalH265ErrorCount,
                        support.getVideoCodeErrorCountByUrl(dispatchUrl),
                        files)
                currentDispatchData!!.optimalFile = fileBean
            }
            // In the exact-bitrate branch optimalFile is not updated here, so the reported file is
            // whatever optimalFile already held.
            currentDispatchData!!.optimalFile?.let {
                proxyProcessor?.onBitrateChange(it.codec, it.bitrate.toString())
            }
        }
    }

}
