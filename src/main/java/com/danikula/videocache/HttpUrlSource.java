/*
 * Fetches a remote video over HTTP for the local caching proxy. It resolves each request URL
 * through an optional dispatcher, opens ranged connections, streams bytes, and records response
 * details and errors for reporting. The constructor loads or creates the persisted
 * VideoInfoEntity. fetchContentInfo and getContentLength probe the file with a one-byte request to
 * learn its length and MIME type, while open, then read, then close serve a data range.
 * openConnection is the shared core: it dispatches, may rewrite or purge HOST_QING_CDN URLs,
 * follows redirects by hand and turns bad status codes into exceptions. reportError passes
 * failures to the dispatcher and decides which retry or failure exception the caller sees.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.danikula.videocache.file.FileCache;
import com.danikula.videocache.lib3.FastDnsABTest;
import com.danikula.videocache.lib3.GsonFactory;
import com.danikula.videocache.lib3.Lib3HttpClient;
import com.danikula.videocache.lib3.UrlUtils;
import com.danikula.videocache.lib3.db.DispatchResultEntity;
import com.danikula.videocache.lib3.db.UrlDownloadEntity;
import com.danikula.videocache.lib3.db.VideoCacheDBHelper;
import com.danikula.videocache.lib3.db.VideoInfoEntity;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.dispatcher.DispatchResult;
import com.renvozo.chaos.dispatcher.IDispatcher;
import com.renvozo.chaos.dispatcher.bean.DispatchBean;
import com.renvozo.chaos.dispatcher.bean.FileBean;
import com.renvozo.chaos.dispatcher.bean.UrlBean;
import com.renvozo.chaos.dispatcher.qingcdn.QingCDNProxy;
import com.renvozo.chaos.dispatcher.strategy.StrategyFactory;
import com.renvozo.chaos.http.AndroidOKHttpConnection;
import com.renvozo.chaos.http.HttpConnectDetail;
import com.renvozo.chaos.http.HttpConnection;
import com.renvozo.chaos.http.IHttpProvider;
import com.renvozo.chaos.http.PlayLogUtils;
import com.renvozo.chaos.reporter.params.IProxyProcessor;
import com.renvozo.chaos.reporter.params.ProxyDownloadParams;
import com.renvozo.chaos.utils.Logg;
import com.renvozo.chaos.utils.NetUtil;
import com.renvozo.common.db.PlayingUrlCache;
import com.renvozo.library.dns.FastDns;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Headers;

public class HttpUrlSource implements Source {

    /**
     * Host matched by string equality or substring search against dispatched URLs, URL prefixes
     * and stored download URLs. URLs on it are usable only when QingCDNProxy support and its AB
     * test allow it; otherwise they are purged from the stored dispatch result.
     */
    private static final String HOST_QING_CDN = "edge.cdn.example";

    /**
     * Connection and buffered stream of the range being served. open sets both, and close
     * disconnects the connection and nulls the stream.
     */
    private HttpConnection mCurrentHttpConnection;
    private IHttpProvider httpProvider;
    private String sourceUrl;
    private final VideoInfoEntity sourceInfo;
    private InputStream inputStream;
    private IProxyProcessor proxyProcessor;
    /**
     * Result of the latest dispatch. getUrlByDispatch sets it, and close and fetchContentInfo
     * clear it. initConnection timeouts, read speed checks, reportError and updateFileBean all
     * read it.
     */
    private DispatchResult dispatchResult;
    private ProxyClientProperty proxyClientProperty;
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Counts 403 responses on this instance only when the source host cannot be parsed.
     * openConnection fails hard once it exceeds MAX_RETRY_COUNT.
     */
    private int currentRetryCount = 0;
    private Context mContext;
    /**
     * Must be set before openConnection or calculatePreloadSize run, since both dereference it
     * through updateFileBean or directly. A bitrate of -1 marks it as not yet filled from a
     * dispatch result.
     */
    private FileBean fileBean;
    /**
     * Holds a probe connection kept by fetchContentInfo with isKeepLive, so open can serve a
     * request from it instead of opening a new one. Copies made by the copy constructor share it.
     */
    private ConnectionReuseManager connectionReuseManager;
    private FileCache fileCache;
    /**
     * Upper bound on hand-followed redirect hops within one pass of openConnection.
     */
    private static final int MAX_302_RETRY_COUNT = 5;

    /**
     * sourceUrl is normalized by UrlUtils.getSourceUrl, while the raw url goes to the dispatcher
     * and into a new VideoInfoEntity. The entity is looked up by file name, so a length, MIME and
     * header URL stored in an earlier session are reused and getContentLength can return without a
     * network probe.
     */
    public HttpUrlSource(Context context, String url, IHttpProvider httpProvider, ProxyClientProperty clientProperty) throws ProxyCacheException {
        mContext = context;
        this.httpProvider = Preconditions.checkNotNull(httpProvider);
        this.sourceUrl = UrlUtils.getSourceUrl(url);
        this.proxyClientProperty = clientProperty;
        boolean hasUseRouter = clientProperty.isDispatchUrl();
        if (hasUseRouter) {
            clientProperty.newDispatcher(url);
        }
        connectionReuseManager = new ConnectionReuseManager();
        VideoInfoEntity videoInfoEntity = VideoCacheDBHelper.getBaseVideoInfo(context, UrlUtils.getFileName(sourceUrl));
        if (videoInfoEntity != null) {
            this.sourceInfo = videoInfoEntity;
        } else {
            this.sourceInfo = new VideoInfoEntity(UrlUtils.getFileName(sourceUrl), 0, ProxyCacheUtils.getSupposablyMime(sourceUrl), this.sourceUrl, url);
            // Only a freshly created entity records whether dispatch was on: 2 when routed, 1
            // otherwise. An entity loaded from the database keeps its stored value.
            this.sourceInfo.setDispatchUrlExistsBefore(hasUseRouter ? 2 : 1);
        }
    }

    /**
     * Shares sourceInfo, the reuse manager, the client property and the file bean with the
     * original, so a length or MIME learned by either is seen by both. The connection, stream,
     * dispatchResult, proxyProcessor and fileCache start empty. proxyProcessor is looked up again
     * on first use, and setFileCache must be called for openConnection to see the cached file
     * size.
     */
    public HttpUrlSource(HttpUrlSource sourceUrl) {
        this.sourceInfo = sourceUrl.sourceInfo;
        this.httpProvider = sourceUrl.httpProvider;
        this.fileBean = sourceUrl.fileBean;
        this.proxyClientProperty = sourceUrl.getProxyClientProperty();
        this.connectionReuseManager = sourceUrl.getConnectionReuseManager();
        this.mContext = sourceUrl.mContext;
        this.sourceUrl = sourceUrl.getSourceUrl();
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setFileCache(FileCache fileCache) {
        this.fileCache = fileCache;
    }

    /**
     * These forward timing figures only when the processor is a ProxyDownloadParams. They read the
     * field directly, so nothing is recorded before getProxyProcessor has filled it.
     */
    public void onCdnTimeStatistics(String cdnUrl, long rangeTime) {
        if (proxyProcessor instanceof ProxyDownloadParams) {
            ((ProxyDownloadParams) proxyProcessor).onCdnRangeTime(cdnUrl, rangeTime);
        }
    }

    public void onDiskIOTimeStatistics(String cdnUrl, long rangeTime) {
        if (proxyProcessor instanceof ProxyDownloadParams) {
            ((ProxyDownloadParams) proxyProcessor).onDiskIORangeTime(cdnUrl, rangeTime);
        }
    }

    public void setFileBean(FileBean fileBean) {
        this.fileBean = fileBean;
    }

    /**
     * Probes at most 10 times with fetchContentInfo(1, false) until a positive length is stored. A
     * probe failing with an IOException goes to reportError, which may throw and end the loop
     * early. Example: a fresh entity with length 0 triggers a probe; if readConnectionInfo stores
     * 12345, the loop stops and 12345 is returned. Synchronized so concurrent callers on one
     * instance do not probe in parallel.
     */
    @Override
    public synchronized int getContentLength() throws ProxyCacheException {
        int count = 0;
        while (sourceInfo == null || sourceInfo.getLength() <= 0) {
            if (count >= 10) {
                break;
            }
            fetchContentInfo(1, false);
            count++;
        }
        if (sourceInfo != null && sourceInfo.getLength() > 0) {
            return sourceInfo.getLength();
        }
        throw new ProxyCacheException("error fetchContentInfo");
    }

    private FileCache getFileCache() {
        return fileCache;
    }

    @Override
    public void open(int offset, int range) throws ProxyCacheException {
        try {
            // The assignment inside the condition first tries a saved connection for this offset.
            // A new connection is opened only when nothing is saved or get returns null for this
            // offset.
            if (!connectionReuseManager.hasConnection() || (mCurrentHttpConnection = connectionReuseManager.get(offset)) == null) {
                mCurrentHttpConnection = openConnection(offset, range, getDefaultConnectTimeOut());
            }
            // read pulls from this 8192-byte buffered wrapper, not from the raw connection stream.
            inputStream = new BufferedInputStream(mCurrentHttpConnection.getInputStream(), 8192);
        } catch (IOException e) {
            // Without network the failure ends as DispatchFailedException and is not reported.
            // Otherwise reportError may throw its own retry or failure exception, and
            // DispatchRetryException is thrown only if it returns.
            if (!NetUtil.canNetworking(mContext)) {
                throw new DispatchFailedException("No Network");
            }
            reportError(e, offset, 0);
            throw new DispatchRetryException("Error opening connection for " + sourceUrl + " with offset " + offset, e);
        }
    }

    /**
     * Takes the total after '/' in a Content-Range value. Example: "bytes 0-1/12345" gives 12345.
     * Empty input, a value with no '/' past index 0, or a total that is not an int such as "*"
     * gives -1.
     */
    private int fetchContentLength(String rangeHeader) {
        int contentLength = -1;
        try {
            if (TextUtils.isEmpty(rangeHeader)) {
                return contentLength;
            }
            int indexOf = rangeHeader.indexOf('/');
            if (indexOf > 0) {
                contentLength = Integer.parseInt(rangeHeader.substring(indexOf + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return contentLength;
        }
        return contentLength;
    }

    /**
     * Clearing dispatchResult stops read from feeding speed data to the dispatcher, and makes
     * reportError treat later errors as dispatch failures. NullPointerException and
     * IllegalArgumentException from disconnect are only logged. The stream is closed and nulled in
     * the finally block either way, and a close error on it is ignored.
     */
    @Override
    public void close() throws ProxyCacheException {
        if (mCurrentHttpConnection == null) {
            return;
        }
        if (Logg.enable()) {
            Logg.i("HttpUrlSource close the connection " + mCurrentHttpConnection);
        }
        dispatchResult = null;
        try {
            mCurrentHttpConnection.disconnect();
        } catch (NullPointerException | IllegalArgumentException e) {
            Logg.e("Wait... but why? WTF!? " + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
            }
            inputStream = null;
        }
    }

    /**
     * headerMaxGet is the stream position used for reporting, and offset is the number of bytes to
     * read into buffer starting at index 0. After a positive read, the dispatcher judges the speed
     * from size and elapsed time, provided it exists and dispatchResult has a non-negative index;
     * a false answer turns the read into a ProxyCacheException. The processor receives every
     * positive read with its timing.
     */
    @Override
    public int read(int headerMaxGet, byte[] buffer, int offset) throws ProxyCacheException {
        if (inputStream == null) {
            throw new ProxyCacheException("Error reading data from " + sourceUrl + ": connection is absent!");
        }
        long timeDelta;
        long startTime = System.currentTimeMillis();
        try {
            IDispatcher dispatcher = proxyClientProperty.getDispatcher();
            long readStartTime = System.currentTimeMillis();
            int downloadSize = inputStream.read(buffer, 0, offset);
            timeDelta = System.currentTimeMillis() - readStartTime;
            if (downloadSize > 0 && dispatcher != null && dispatchResult != null && dispatchResult.getIndex() >= 0) {
                if (!dispatcher.onRead(dispatchResult, downloadSize, timeDelta)) {
                    throw new ProxyCacheException("Error reading data from " + sourceUrl+ ", low network speed!");
                }
            }
            if (getProxyProcessor() != null && downloadSize > 0) {
                getProxyProcessor().onDownload(headerMaxGet, downloadSize, timeDelta);
            }
            return downloadSize;
        } catch (SocketException e) {
            // A socket closed under the reader becomes SocketClosedException and also closes this
            // source, while other socket errors ask for a retry. reportError runs before the throw
            // and may throw instead.
            if (FastDnsABTest.enable) {
                FastDns.getInstance().clearDnsCache();
            }
            ProxyCacheException ex;
            if (e.getMessage() == null || !e.getMessage().contains("Socket closed")) {
                ex = new DispatchRetryException("Error reading data from " + sourceUrl, e);
            } else {
                ex = new SocketClosedException(e.getMessage() + sourceUrl, e);
                close();
            }
            reportError(e, headerMaxGet, 1);
            throw ex;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is caught before its superclass InterruptedIOException, as
            // the compiler requires. This way read timeouts get DNS cache clearing and the timing
            // log.
            if (FastDnsABTest.enable) {
                FastDns.getInstance().clearDnsCache();
            }
            if (Logg.enable()) {
                timeDelta = System.currentTimeMillis() - startTime;
                Logg.e("Read Timeout ! Duration is " + timeDelta + " !! From position " + headerMaxGet + " with count " + offset, e);
            }
            reportError(e, headerMaxGet, 1);
            throw new DispatchRetryException("Error reading data from " + sourceUrl, e);
        } catch (InterruptedIOException e) {
            // Other interrupted reads skip the DNS cache clearing and only request a retry.
            reportError(e, headerMaxGet, 1);
            throw new DispatchRetryException("Reading source " + sourceUrl + " is interrupted", e);
        } catch (IOException e) {
            // Among the remaining IO errors, only host resolution failures clear the DNS cache.
            if (FastDnsABTest.enable && (e instanceof UnknownHostException)) {
                FastDns.getInstance().clearDnsCache();
            }
            reportError(e, headerMaxGet, 1);
            throw new DispatchRetryException("Error reading data from " + sourceUrl, e);
        }
    }

    /**
     * Probes the file by requesting offset 0 with size range. Callers pass 1, which makes
     * openConnection treat the request as a keep-alive probe, sends no Range header and lets
     * readConnectionInfo store the length and MIME. Without isKeepLive, up to range + 1 bytes are
     * read and dropped before the connection closes. With isKeepLive, a live 200 or 206 connection
     * is handed to connectionReuseManager, and the finally block then leaves it open.
     */
    public void fetchContentInfo(int range, boolean isKeepLive) throws ProxyCacheException {

        HttpConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            Logg.d("fetchContentInfo " + range + " " + isKeepLive);
            urlConnection = this.openConnection(0, range, getDefaultConnectTimeOut());
            if (!isKeepLive) {
                inputStream = urlConnection.getInputStream();
                // A read failure here is only logged, because the length and MIME were already
                // taken from the headers inside openConnection.
                byte[] info = new byte[range + 1];
                try {
                    inputStream.read(info);
                } catch (IOException e) {
                    Logg.w("fetchContentInfo resume inputstream error ", e);
                }
            } else if (!urlConnection.isDisconnect() && (urlConnection.getResponseCode() == 200 || urlConnection.getResponseCode() == 206)) {
                // keep the probing connection so that the next open() can reuse it
                connectionReuseManager.save(urlConnection);
            }
        } catch (IOException e) {
            // IO failures go to reportError, which may throw a retry or failure exception. If it
            // returns, the probe ends quietly.
            reportError(e, 0, 0);
        } catch (Exception e) {
            // Anything else, including ProxyCacheException from openConnection, is passed to the
            // processor and rethrown unchanged.
            IProxyProcessor processor = getProxyProcessor();
            if (processor != null) {
                processor.onError(0, e);
                processor.onClientMessage(e);
            }
            throw e;
        } finally {
            // The probe must not leave a dispatchResult behind, or a later read or reportError
            // would be tied to the probe's dispatch.
            dispatchResult = null;
            // Closing is skipped only when a keep-alive probe left a saved connection in the
            // manager.
            if (!isKeepLive || !connectionReuseManager.hasConnection()) {
                ProxyCacheUtils.close(inputStream);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    /**
     * Sets Range and timeouts for one request. The probe (offset 0, size 1) sends no Range.
     * Otherwise the end is range + size, added only when size is positive and the stored length is
     * unknown or greater than range + size. Example: range 100, size 50, length 1000 gives
     * "bytes=100-150", and range 900, size 200 gives "bytes=900-". Positive timeouts from
     * dispatchResult override the defaults.
     */
    private void initConnection(HttpConnection urlConnection, int range, int size, int connectTimeOut, boolean needTimeOut) {
        if (range != 0 || size != 1) {
            String value = "bytes=" + range + "-";
            if (size > 0 && (sourceInfo.getLength() <= 0 || (range + size < sourceInfo.getLength()))) {
                value = value + (range + size);
            }
            urlConnection.setRequestProperty("Range", value);

        }
        // Extra request headers from the client property are copied onto every request, including
        // each redirect hop.
        if (proxyClientProperty.getRequestHeaders() != null) {
            urlConnection.setHeaderFileds(proxyClientProperty.getRequestHeaders());
        }
        int readTimeOut = getDefaultReadTimeOut();
        if (dispatchResult != null && dispatchResult.getReadTimeOut() > 0) {
            readTimeOut = dispatchResult.getReadTimeOut();
        }
        if (readTimeOut > 0) {
            urlConnection.setReadTimeout(readTimeOut);
        }
        if (dispatchResult != null && dispatchResult.getConnectTimeOut() > 0) {
            connectTimeOut = dispatchResult.getConnectTimeOut();
        }
        if (connectTimeOut > 0) {
            urlConnection.setConnectTimeout(connectTimeOut);
        }
    }

    /**
     * With a dispatcher, each call dispatches afresh and replaces dispatchResult, and a null URL
     * in the result throws DispatchClearException. Without one, sourceUrl is returned and
     * dispatchResult is left as it was. The getProxyProcessor call also fills the proxyProcessor
     * field before openConnection reads it directly.
     */
    private String getUrlByDispatch() throws DispatchFailedException {
        String str = this.sourceUrl;
        IDispatcher dispatcher = proxyClientProperty.getDispatcher();
        IProxyProcessor processor = getProxyProcessor();
        if (dispatcher != null) {
            this.dispatchResult = dispatcher.dispatch(httpProvider, processor, fileBean, getFileCache());
            String url = dispatchResult.getUrl();
            Logg.d("getUrlByDispatch() url=" + url);
            if (url != null) {
                return url;
            }
            Logg.w("getUrlByDispatch url is null.");
            throw new DispatchClearException("url is null , dispatch failed");
        }
        Logg.w("getUrlByDispatch dispatcher is null.");
        return str;
    }

    /**
     * Only URL paths ending in .mp4 are checked. A missing content type, or one without "video",
     * is recorded and disconnects the connection, and an exception is returned for the caller to
     * throw. null means the response passes.
     */
    private ContentTypeException checkContentTypeException(String currentUrl, HttpConnection urlConnection) {
        String path = Uri.parse(currentUrl).getPath();
        if (path != null && path.endsWith(".mp4")) {
            String content_type = urlConnection.getContentType();
            if (TextUtils.isEmpty(content_type) || !content_type.contains("video")) {
                if (proxyProcessor instanceof ProxyDownloadParams) {
                    ((ProxyDownloadParams) proxyProcessor).appendContentType(currentUrl, content_type);
                }
                urlConnection.disconnect();
                return new ContentTypeException(String.format("Response file is not video! contentType: [%s] for url: [%s]", new Object[]{content_type, currentUrl}), content_type);
            }
        }
        return null;
    }

    /**
     * Stores what a successful response says about the whole file. For the probe on an
     * AndroidOKHttpConnection, Content-Length is the full length, and content_range is nulled so
     * the second branch is skipped. Example: Content-Length 12345 stores 12345 and the response
     * URL, then persists the entity. A parse failure there is only logged, and the Content-Range
     * branch may still run.
     */
    private void readConnectionInfo(HttpConnection urlConnection, int range, int size, int httpCode) throws SourceChangedException {
        String content_range = urlConnection.getHeaderField("Content-Range");
        String content_length = urlConnection.getHeaderField("Content-Length");
        String headerUrl = urlConnection.getUrl();
        if (range == 0 && size == 1 && (urlConnection instanceof AndroidOKHttpConnection) && !TextUtils.isEmpty(content_length)) {
            try {
                int contentLength = Integer.parseInt(content_length);
                content_range = null;
                sourceInfo.setLength(contentLength);
                sourceInfo.setHeaderUrl(headerUrl);
                sourceInfo.setMime(urlConnection.getContentType());
                VideoCacheDBHelper.insertVideoBaseInfo(this.mContext, sourceInfo);
                if (proxyProcessor instanceof ProxyDownloadParams) {
                    ((ProxyDownloadParams) proxyProcessor).setFileSize(contentLength);
                }
                if (proxyProcessor instanceof ProxyDownloadParams) {
                    ((ProxyDownloadParams) proxyProcessor).setHeaderUrl(headerUrl);
                }
            } catch (Throwable th) {
                Logg.w("readConnectionInfo", th);
                PlayLogUtils.OnPlayLogCallback callback = PlayLogUtils.INSTANCE.getPlayLogCallback();
                if (callback != null) {
                    callback.playLog("readConnectionInfo error." + th.getMessage());
                }
            }
        }
        // Otherwise the total comes from Content-Range. If the stored header URL and the new one
        // end in different file names, SourceChangedException is thrown before anything is
        // persisted. By then, length and MIME are already set on the shared entity.
        if (!TextUtils.isEmpty(content_range)) {
            int length = fetchContentLength(content_range);
            sourceInfo.setLength(length);
            sourceInfo.setMime(urlConnection.getContentType());
            String headerUrlCache = sourceInfo.getHeaderUrl();
            if (!(TextUtils.isEmpty(headerUrlCache) || TextUtils.isEmpty(headerUrl))) {
                if (!UrlUtils.getFileName(headerUrlCache).equals(UrlUtils.getFileName(headerUrl))) {
                    throw new SourceChangedException("cacheName:" + headerUrlCache + ",nowName:" + headerUrl);
                }
            }
            sourceInfo.setHeaderUrl(headerUrl);
            VideoCacheDBHelper.insertVideoBaseInfo(this.mContext, sourceInfo);
            if (proxyProcessor instanceof ProxyDownloadParams) {
                ((ProxyDownloadParams) proxyProcessor).setFileSize(length);
            }
            if (proxyProcessor instanceof ProxyDownloadParams) {
                ((ProxyDownloadParams) proxyProcessor).setHeaderUrl(headerUrl);
            }
        }
    }

    /**
     * Rewrites the stored dispatch result for the file so no entry points at HOST_QING_CDN, then
     * moves the stored last download URL to another host. Entries whose prefix contains the host
     * are collected by position, and defaultUrl ends up as the last other entry with a prefix.
     * Example: entries [q, A, q] become [A, A, A]. With no other entry, each matching one is
     * rebuilt with the host replaced by sourceHost, provided its prefix, URL and update time are
     * set.
     */
    private void removeQingHost(String sourceFileName, String sourceHost) {
        if (TextUtils.isEmpty(sourceFileName) || TextUtils.isEmpty(sourceHost)) {
            Logg.w("removeQingHost fail. sourceFileName=" + sourceFileName + ", sourceHost=" + sourceHost);
            return;
        }
        UrlBean defaultUrl = null;
        DispatchResultEntity resultEntity = VideoCacheDBHelper.getDispatchResult(mContext, sourceFileName);
        if (resultEntity != null) {
            try {
                DispatchBean dispatchBean = GsonFactory.getGson().fromJson(resultEntity.getJson(), DispatchBean.class);
                UrlBean[] urlBeans = dispatchBean.getUrls();
                if (urlBeans != null && urlBeans.length > 0) {
                    Set<Integer> riskPosition = new HashSet<Integer>();
                    int index = 0;
                    for (UrlBean urlBean : urlBeans) {
                        if (urlBean != null && urlBean.getUrl_prefix() != null && urlBean.getUrl_prefix().contains(HOST_QING_CDN)) {
                            riskPosition.add(index);
                        } else if (urlBean != null && urlBean.getUrl_prefix() != null) {
                            defaultUrl = urlBean;
                        }
                        index++;
                    }
                    if (!riskPosition.isEmpty()) {
                        for (int position : riskPosition) {
                            if (defaultUrl != null) {
                                urlBeans[position] = defaultUrl;
                            } else {
                                UrlBean riskUrl = urlBeans[position];
                                if (!(riskUrl.getUrl_prefix() == null || riskUrl.getUrl() == null || riskUrl.getUpdateTime() == null)) {
                                    urlBeans[position] = new UrlBean(riskUrl.getUrl(), riskUrl.getTtl(), riskUrl.getUrl_prefix().replace(HOST_QING_CDN, sourceHost), riskUrl.getUpdateTime());
                                }
                            }
                        }
                    }
                    dispatchBean.setUrls(urlBeans);
                    // Saved with dispatch source 2. The dispatcher's cache is then invalidated so
                    // the next dispatch reads the rewritten entries.
                    DispatchResultEntity newResultEntity = new DispatchResultEntity(sourceFileName, GsonFactory.getGson().toJson(dispatchBean), -1);
                    newResultEntity.setDispatchFrom(2);
                    VideoCacheDBHelper.insertDispatchResult(mContext, newResultEntity);
                    IDispatcher dispatcher = proxyClientProperty.getDispatcher();
                    if (dispatcher != null) {
                        dispatcher.invalidDispatchCache();
                    }
                }
            } catch (Throwable th) {
                // Parse or storage errors are only logged. The last download URL is still
                // rewritten below, with defaultUrl possibly null.
                th.printStackTrace();
                Logg.w("removeQingHost error", th);
            }
        }
        String lastDownloadUrl = VideoCacheDBHelper.getLastDownloadUrl(mContext, sourceFileName);
        if (!TextUtils.isEmpty(lastDownloadUrl)) {
            if (defaultUrl != null) {
                String usePrefix = defaultUrl.getUrl_prefix();
                if (!(TextUtils.isEmpty(usePrefix) || !usePrefix.contains("://"))) {
                    sourceHost = usePrefix.substring(usePrefix.indexOf("//") + 2).replace("/", "");
                }
            }
            String dispatcherUrl = lastDownloadUrl.replace(HOST_QING_CDN, sourceHost);
            VideoCacheDBHelper.setLastDownloadUrl(mContext, new UrlDownloadEntity(sourceFileName, dispatcherUrl));
        }
    }

    /**
     * Returns a connected request for offset range and size bytes, or throws. Each pass of the
     * do-while dispatches a URL, handles HOST_QING_CDN, opens the request, follows redirects,
     * reports statistics and maps the status to an error. A pass that purges HOST_QING_CDN sets
     * haveUseQingCDN and continues, which jumps to the loop condition and dispatches again. Any
     * other pass throws or leaves the loop with the connection.
     */
    private HttpConnection openConnection(int range, int size, int connectTimeOut) throws ProxyCacheException, IOException {

        String requestUrl = sourceUrl;
        int count = MAX_RETRY_COUNT;
        Exception requestError = null;
        int httpCode = 0;
        boolean haveUseQingCDN = false;
        long currentFileSize;
        // Size of the partly cached file, reported on each pass as the last download size. It is 0
        // without a cache or an existing file.
        if (this.fileCache != null) {
            File file = this.fileCache.getFile();
            if (file != null && file.exists()) {
                currentFileSize = file.length();
            } else {
                currentFileSize = 0;
            }
        } else {
            currentFileSize = 0;
        }
        String fileName = UrlUtils.getFileName(requestUrl);
        if (Logg.enable()) {
            Logg.d("openConnection already download file size = " + currentFileSize);
        }
        boolean isKeepLive;
        // Offset 0 with size 1 is the probe from fetchContentInfo, and only it asks for a
        // keep-alive connection.
        if (range == 0 && size == 1) {
            isKeepLive = true;
        } else {
            isKeepLive = false;
        }
        HttpConnection urlConnection = null;
        do {
            if (haveUseQingCDN) {
                haveUseQingCDN = false;
            }
            // Dispatching inside the loop matters: after removeQingHost invalidates the dispatch
            // cache, the next pass can get a different URL.
            requestUrl = getUrlByDispatch();
            updateFileBean();
            String sourceHost = null;
            String targetHost = null;
            Logg.d("will open a new connection:" + requestUrl);
            long statticsTime = System.currentTimeMillis();
            // The file name of sourceUrl keys the dispatch error log and removeQingHost.
            String finalHeaderUrl = UrlUtils.getFileName(this.sourceUrl);
            try {
                targetHost = new URI(requestUrl).getHost();
                sourceHost = new URI(this.sourceUrl).getHost();
                // When QingCDNProxy support, the AB test or either host is missing, a URL on
                // HOST_QING_CDN cannot be used and is purged. Otherwise the URL is transformed,
                // and an unchanged result also counts as failure and is purged.
                if (TextUtils.isEmpty(targetHost) || TextUtils.isEmpty(sourceHost) || !QingCDNProxy.isSupport() || !QingCDNProxy.hitABTest(targetHost)) {
                    if ((targetHost != null && targetHost.equals(HOST_QING_CDN)) || (!TextUtils.isEmpty(requestUrl) && requestUrl.contains(HOST_QING_CDN))) {
                        // QingCDN host without QingCDN support: drop it from the dispatch cache and dispatch again
                        if (dispatchResult != null && (proxyProcessor instanceof ProxyDownloadParams)) {
                            proxyProcessor.onCDNErrorRecord(range, "QingCDN isn't enable.");
                        }
                        VideoCacheDBHelper.appendDispatchErrorLog(mContext, finalHeaderUrl, "{QingCDN isn't enable}");
                        removeQingHost(finalHeaderUrl, sourceHost);
                        haveUseQingCDN = true;
                        continue;
                    }
                } else {
                    String transform = QingCDNProxy.transform(requestUrl, (int) Lib3HttpClient.getDispatchTimeout());
                    if (requestUrl.equals(transform)) {
                        if (dispatchResult != null && (proxyProcessor instanceof ProxyDownloadParams)) {
                            proxyProcessor.onCDNErrorRecord(range, "QingCDN transform url fail");
                        }
                        VideoCacheDBHelper.appendDispatchErrorLog(mContext, finalHeaderUrl, "{QingCDN transform fail}");
                        removeQingHost(finalHeaderUrl, sourceHost);
                        haveUseQingCDN = true;
                        continue;
                    } else {
                        requestUrl = transform;
                    }
                }
            } catch (Throwable th) {
                // Any failure in host parsing or transforming is only printed. The request then
                // goes to the untransformed requestUrl, and targetHost may stay null.
                th.printStackTrace();
            }
            urlConnection = this.httpProvider.newConnection();
            if (this.proxyClientProperty.isPreload()) {
                // Preload requests replace size with calculatePreloadSize. That size then drives
                // both the Range header and the reported range text.
                size = calculatePreloadSize();
            }
            try {
                urlConnection.openConnection(requestUrl, isKeepLive);
                initConnection(urlConnection, range, size, connectTimeOut, true);
                // From here on requestUrl is the connection's final URL, not the dispatched one.
                requestUrl = urlConnection.getUrl();
                httpCode = urlConnection.getResponseCode();
                // On 206, a stored positive length is compared with the total in this response's
                // Content-Range. Example: stored 12345 and "bytes 100-200/20000" give a
                // SourceChangedException, while an empty Content-Range passes.
                if (httpCode == 206) {
                    DispatchResultEntity resultEntity = VideoCacheDBHelper.getDispatchResult(mContext, fileName);
                    if (resultEntity != null && (proxyProcessor instanceof ProxyDownloadParams)) {
                        ((ProxyDownloadParams) proxyProcessor).setDispatchFrom(resultEntity.getDispatchFrom());
                    }
                    VideoInfoEntity videoInfoEntity = VideoCacheDBHelper.getBaseVideoInfo(mContext, fileName);
                    if (videoInfoEntity == null) {
                        if (Logg.enable()) {
                            Logg.w("requestUrl=" + requestUrl + ",baseVideoInfo is null.");
                        }
                    } else {
                        if (proxyProcessor instanceof ProxyDownloadParams) {
                            ((ProxyDownloadParams) proxyProcessor).setHistoryContentLength(videoInfoEntity.getLength());
                            ((ProxyDownloadParams) proxyProcessor).setDispatchUrlUsed(videoInfoEntity.getDispatchUrlExistsBefore());
                        }
                        long length = videoInfoEntity.getLength();
                        if (Logg.enable()) {
                            Logg.d("requestUrl=" + requestUrl + ",baseVideoInfo.getLength(): " + length);
                        }
                        if (length > 0) {
                            Object header = urlConnection.getResponseHeader();
                            if (header instanceof Headers) {
                                String contentRange = ((Headers) header).get("Content-Range");
                                if (Logg.enable()) {
                                    Logg.d("requestUrl=" + requestUrl + ",ContentRange:" + contentRange);
                                }
                                if (!(TextUtils.isEmpty(contentRange) || length == ((long) fetchContentLength(contentRange)))) {
                                    requestError = new SourceChangedException("content length is different.Head request url is:" + videoInfoEntity.getHeaderUrl() + ",Current url is:ContentRange:" + contentRange);
                                }
                            }
                        }
                    }
                } else if (httpCode == 416) {
                    // A 416 means the requested range is outside the file, so it is treated as a
                    // changed source.
                    requestError = new SourceChangedException("416 error.");
                }
            } catch (IOException e) {
                Logg.e("openConnection IOException", e);
                // An IO failure on HOST_QING_CDN purges that host and retries. Because continue
                // leaves through the finally block, the statistics and redirect code there still
                // run, while everything after the try is skipped.
                if ((targetHost != null && targetHost.equals(HOST_QING_CDN)) || (!TextUtils.isEmpty(requestUrl) && requestUrl.contains(HOST_QING_CDN))) {
                    VideoCacheDBHelper.appendDispatchErrorLog(mContext, finalHeaderUrl, "{" + e.getMessage() + "}");
                    removeQingHost(finalHeaderUrl, sourceHost);
                    if (!urlConnection.isDisconnect()) {
                        urlConnection.disconnect();
                    }
                    haveUseQingCDN = true;
                    continue;
                }
                requestError = e;
            } finally {
                // Runs on every pass, including passes ended by continue or by an exception from
                // the try above.
                if (proxyProcessor instanceof ProxyDownloadParams) {
                    ((ProxyDownloadParams) proxyProcessor).setLastDownloadSize(currentFileSize);
                }
                // A missing status or one of 400 and above drops the first cached DNS entry for
                // the target host, except for HOST_QING_CDN URLs.
                if ((httpCode == 0 || httpCode >= 400) && !TextUtils.isEmpty(targetHost) && !requestUrl.contains(HOST_QING_CDN)) {
                    Logg.d("FastDNS deleteCacheTopOne " + targetHost);
                    FastDns.getInstance().deleteCacheTopOne(targetHost);
                }
                Object resHeader = urlConnection.getResponseHeader();
                Headers headers = null;
                String contentRangeRes = null;
                if (resHeader instanceof Headers) {
                    headers = (Headers) resHeader;
                    contentRangeRes = headers.get("Content-Range");
                }
                if (Logg.enable()) {
                    Logg.d("openConnection requestUrl=" + requestUrl + ",httpCode:" + httpCode + ",Range(offset:" + range + ",size:" + size + "),sourceUrl=" + this.sourceUrl + ", requestError=" + requestError + ",ContentRange:" + contentRangeRes);
                }
                if (httpCode != 200) {
                    if (httpCode != 206) {
                        if (httpCode == 301 || httpCode == 302 || httpCode == 303) {
                            if (headers != null) {
                                // follow redirects by hand, at most MAX_302_RETRY_COUNT times
                                long mediaTimeOfWaste302 = System.currentTimeMillis();
                                String redirectUrl = headers.get("Location");
                                // Each hop opens a new connection to Location with the same range,
                                // size and timeouts, and records the hop's result with the
                                // processor. Hopping stops after MAX_302_RETRY_COUNT hops, on 416,
                                // on 200 or 206, or when a 3xx response has no headers. A timeout
                                // on HOST_QING_CDN with no status is recorded as 605.
                                for (int i = 0; i < MAX_302_RETRY_COUNT; i++) {
                                    if (!TextUtils.isEmpty(redirectUrl)) {
                                        urlConnection.disconnect();
                                        urlConnection = this.httpProvider.newConnection();
                                        Logg.d("302 -> will open a new connection:" + redirectUrl);
                                        urlConnection.openConnection(redirectUrl, isKeepLive);
                                        initConnection(urlConnection, range, size, connectTimeOut, false);
                                        try {
                                            httpCode = urlConnection.getResponseCode();
                                            Logg.d("302 -> httpCode:" + httpCode);
                                            if (httpCode == 416) {
                                                requestError = new SourceChangedException("416 error.");
                                            }
                                        } catch (Throwable th) {
                                            // the last known http code decides how to go on
                                        }
                                        requestUrl = urlConnection.getUrl();
                                        if (proxyProcessor instanceof ProxyDownloadParams) {
                                            String finalRange = "(" + range + "-" + (range + size) + ")";
                                            String contentlength = headers.get("Content-Length");
                                            int contentinteger = contentlength == null ? 0 : Integer.parseInt(contentlength);
                                            if (HOST_QING_CDN.equals(targetHost) && httpCode == 0 && requestError instanceof SocketTimeoutException) {
                                                httpCode = 605;
                                            }
                                            ((ProxyDownloadParams) proxyProcessor).putResponseResult(requestUrl, finalRange, httpCode, contentinteger);
                                        }
                                        if (httpCode == 416) {
                                            break;
                                        }
                                        if (httpCode >= 300 && httpCode < 400) {
                                            headers = (Headers) urlConnection.getResponseHeader();
                                            if (headers == null) {
                                                break;
                                            }
                                            redirectUrl = headers.get("Location");
                                        } else if (httpCode == 200 || httpCode == 206) {
                                            break;
                                        }
                                    }
                                }
                                // Time spent on the whole redirect chain is passed to the
                                // processor through moveTempStatistics.
                                long timeCost = System.currentTimeMillis() - mediaTimeOfWaste302;
                                if (proxyProcessor instanceof ProxyDownloadParams) {
                                    ((ProxyDownloadParams) proxyProcessor).moveTempStatistics(timeCost);
                                }
                            }
                        }
                    }
                }
            }
            // Response statistics go to the processor and PlayingUrlCache for each pass that
            // reaches here, successful or not. contentLen is the response's Content-Length, or 0
            // if absent.
            if (this.proxyProcessor != null) {
                String cdn = urlConnection.getHeaderField("CDN");
                HttpConnectDetail connectDetail = urlConnection.getHttpConnectDetail(false);
                if (connectDetail != null) {
                    connectDetail.setServer(urlConnection.getHeaderField("Server"));
                    connectDetail.setCdn(cdn);
                    PlayingUrlCache.putHttpConnectionInfo(this.sourceUrl, connectDetail);
                }
                int contentLen = 0;
                this.proxyProcessor.onResponse(urlConnection.getUrl(), targetHost, urlConnection.getInetAddressList(), range, cdn, httpCode, System.currentTimeMillis() - statticsTime);
                if (this.proxyProcessor instanceof ProxyDownloadParams) {
                    Object headers = urlConnection.getResponseHeader();
                    if (headers instanceof Headers) {
                        Headers header = (Headers) headers;
                        String content_length = header.get("Content-Length");
                        contentLen = content_length == null ? 0 : Integer.parseInt(content_length);
                        String contentRange = header.get("Content-Range");
                        if (!TextUtils.isEmpty(contentRange)) {
                            ((ProxyDownloadParams) proxyProcessor).putContentRange(targetHost, contentRange);
                        }
                    }
                    String finalRange = "(" + range + "-" + (range + size) + ")";
                    // The same 605 substitution as in the redirect path applies to the recorded
                    // result.
                    if (HOST_QING_CDN.equals(targetHost) && httpCode == 0 && requestError instanceof SocketTimeoutException) {
                        httpCode = 605;
                    }
                    ((ProxyDownloadParams) proxyProcessor).putResponseResult(urlConnection.getUrl(), finalRange, httpCode, contentLen);
                    IDispatcher d = this.proxyClientProperty.getDispatcher();
                    if (d != null && !TextUtils.isEmpty(d.getDispatchUrl())) {
                        ((ProxyDownloadParams) proxyProcessor).setDispatchUrl(d.getDispatchUrl());
                    }
                }
            }
            // Any status other than 200 or 206 becomes an error. A 416 or content-length
            // SourceChangedException set earlier is kept; only when nothing was set does a generic
            // IOException name the code.
            if (!(httpCode == 200 || httpCode == 206)) {
                boolean useSecondIP = true;
                // 403 retry budget, kept per source host in the client property's shared map. The
                // fifth 403 for a host (stored count 4) gives DispatchFailedException, and earlier
                // ones give HttpForbiddenException, which reportError uses to renew dispatch.
                // Without a parsable host, the instance counter fails from the sixth 403.
                if (httpCode == 403) {
                    // 403 is retried a limited number of times per source host
                    ProxyClientProperty clientProperty = getProxyClientProperty();
                    if (clientProperty != null) {
                        if (sourceHost != null) {
                            Integer domainCount = clientProperty.getRetryCounts().get(sourceHost);
                            if (domainCount != null && domainCount > 3) {
                                useSecondIP = false;
                            }
                            clientProperty.getRetryCounts().put(sourceHost, domainCount == null ? 1 : domainCount + 1);
                        } else {
                            currentRetryCount++;
                            if (currentRetryCount > count) {
                                useSecondIP = false;
                            }
                        }
                    }
                    requestError = !useSecondIP ? new DispatchFailedException("requestUrl:" + requestUrl + " ,code=" + httpCode) : new HttpForbiddenException("403 url is " + requestUrl, requestUrl);
                } else if (requestError == null) {
                    requestError = new IOException("HttpError:" + httpCode);
                }
            } else {
                // On 200 or 206 the processor is told of success, then the content type is
                // checked. If that passes and nothing failed earlier, the final URL is recorded
                // and file info is read from the headers.
                if (proxyProcessor instanceof ProxyDownloadParams) {
                    proxyProcessor.onRetrySuccess();
                }
                if (requestError == null) {
                    requestError = checkContentTypeException(requestUrl, urlConnection);
                }
                if (requestError == null) {
                    if (!(this.sourceInfo == null || TextUtils.isEmpty(this.sourceInfo.getSourceUrl()))) {
                        PlayingUrlCache.put(this.sourceInfo.getSourceUrl(), requestUrl);
                    }
                    readConnectionInfo(urlConnection, range, size, httpCode);
                }
                if (this.proxyProcessor instanceof ProxyDownloadParams) {
                    VideoInfoEntity videoInfoParam = VideoCacheDBHelper.getBaseVideoInfo(mContext, fileName);
                    if (videoInfoParam != null) {
                        ((ProxyDownloadParams) this.proxyProcessor).setDispatchUrlUsed(videoInfoParam.getDispatchUrlExistsBefore());
                    }
                }
            }
            // A failed pass disconnects its connection before the error is thrown.
            if (requestError != null) {
                if (!urlConnection.isDisconnect()) {
                    urlConnection.disconnect();
                }
                if (requestError instanceof IOException) {
                    throw ((IOException) requestError);
                } else if (requestError instanceof ProxyCacheException) {
                    throw ((ProxyCacheException) requestError);
                }
            }
            // Called again after the pass so a still unfilled file bean can take data from this
            // pass's dispatch result.
            updateFileBean();
        } while (haveUseQingCDN);
        return urlConnection;
    }

    /**
     * Probes once when no MIME is stored. The answer is whatever readConnectionInfo stored, which
     * can still be empty if the probe learned nothing.
     */
    public synchronized String getMime() throws ProxyCacheException {
        if (sourceInfo == null || TextUtils.isEmpty(sourceInfo.getMime())) {
            fetchContentInfo(1, false);
        }
        return sourceInfo != null ? sourceInfo.getMime() : null;
    }

    public String getUrl() {
        return sourceUrl;
    }

    /**
     * Tells the processor, then the dispatcher, about a failure, and throws to tell the caller how
     * to go on. It returns normally only when a dispatcher and dispatchResult exist and the error
     * is not a 403 that renews the dispatcher. errorType is 0 from open and fetchContentInfo and 1
     * from read, a 403 is sent as 3, and the dispatcher is told only while the provider reports
     * network.
     */
    public void reportError(Exception e, int offset, int errorType) throws DispatchFailedException, DispatchRetryException, SourceChangedException {
        IProxyProcessor processor = getProxyProcessor();
        if (!(e == null || processor == null)) {
            processor.onError(offset, e);
            processor.onClientMessage(e);
        }
        IDispatcher dispatcher = proxyClientProperty.getDispatcher();
        // With no dispatcher, a 403 tries to create one. On success, the new source URL is stored
        // as the last download URL and DispatchRetryException asks for a retry; with no URL or no
        // application context, SourceChangedException is thrown instead. On failure, the method
        // goes on and ends with DispatchFailedException below, since dispatcher is still null.
        if (dispatcher == null && (e instanceof HttpForbiddenException)) {
            dispatcher = proxyClientProperty.renewDispather(403, sourceUrl);
            if (dispatcher != null) {
                if (processor instanceof ProxyDownloadParams) {
                    ((ProxyDownloadParams) processor).addReDispatchRecord("dispatcher=null and renewDispather success");
                }
                Context applicationContext = GlobalContext.getContext();
                String newSourceUrl = dispatcher.getSourceUrl();
                if (TextUtils.isEmpty(newSourceUrl) || applicationContext == null) {
                    throw new SourceChangedException("will retry dispatch again.");
                }
                VideoCacheDBHelper.setLastDownloadUrl(applicationContext, new UrlDownloadEntity(UrlUtils.getFileName(newSourceUrl), newSourceUrl));
                throw new DispatchRetryException("will retry dispatch again.");
            } else if (processor instanceof ProxyDownloadParams) {
                ((ProxyDownloadParams) processor).addReDispatchRecord("dispatcher=null and renewDispather fail");
            }
        }
        // Without a dispatch in progress, for instance after close or fetchContentInfo cleared
        // dispatchResult, the error cannot be tied to a dispatched URL and ends as
        // DispatchFailedException.
        if (dispatcher == null || dispatchResult == null) {
            throw new DispatchFailedException(String.format("Source Read failed; [%s]", new Object[]{e}), e);
        }
        if (httpProvider.canNetWorking()) {
            if (e instanceof HttpForbiddenException) {
                errorType = 3;
            }
            dispatcher.onFailure(dispatchResult, errorType);
        }
        // After the failure is reported, a 403 also renews the dispatcher. Success asks the caller
        // to retry; failure is recorded and the method returns.
        if (e instanceof HttpForbiddenException) {
            dispatcher = proxyClientProperty.renewDispather(403, sourceUrl);
            if (dispatcher != null) {
                if (processor instanceof ProxyDownloadParams) {
                    ((ProxyDownloadParams) processor).addReDispatchRecord("dispatcher!=null and renewDispather success");
                }
                throw new DispatchRetryException("renew success, retry");
            } else if (processor instanceof ProxyDownloadParams) {
                ((ProxyDownloadParams) processor).addReDispatchRecord("dispatcher!=null and renewDispather fail");
            }
        }
    }

    public boolean canNetWorking() {
        return this.httpProvider.canNetWorking();
    }

    /**
     * Looked up lazily from ChaosCoreService by the entity's raw URL, then kept. Many methods read
     * the field directly and only see it after this has run once.
     */
    public IProxyProcessor getProxyProcessor() {
        if (proxyProcessor == null) {
            proxyProcessor = ChaosCoreService.getInstance().getProxyProcessor(sourceInfo.getUrl());
        }
        return proxyProcessor;
    }

    public ProxyClientProperty getProxyClientProperty() {
        return proxyClientProperty;
    }

    public ConnectionReuseManager getConnectionReuseManager() {
        return connectionReuseManager;
    }

    public void resetSourceInfoLength() {
    }

    /**
     * Connect timeout from the current strategy, or 3000 ms when that is not positive. A dispatch
     * result may still override it in initConnection.
     */
    private int getDefaultConnectTimeOut() {
        int startStrategyTimeOut = (int) StrategyFactory.getStrategy().getConnectTimeout(false, 0);
        if (Logg.enable()) {
            Logg.d("getDefaultConnectTimeOut ConnectTimeout " + startStrategyTimeOut);
        }
        return startStrategyTimeOut > 0 ? startStrategyTimeOut : 3000;
    }

    /**
     * Read timeout from the current strategy, or 5000 ms when that is not positive.
     */
    private int getDefaultReadTimeOut() {
        int readStrategyTimeOut = (int) StrategyFactory.getStrategy().getSocketReadTimeout(false, 0);
        return readStrategyTimeOut > 0 ? readStrategyTimeOut : 5000;
    }

    /**
     * Bytes to preload: bitrate / 8 times the preload seconds, capped by the expected range. The
     * expected range is also returned when either input is not positive. Example: bitrate 800000
     * and 10 seconds give 1000000; with an expected range of 2000000 that value is returned, and
     * with 500000 the range is. fileBean must be set.
     */
    public int calculatePreloadSize() {
        int preloadsize = 0;
        int bitrate = fileBean.getBitrate();
        int seconds = proxyClientProperty.getPreloadSeconds();
        if (bitrate > 0 && seconds > 0) {
            preloadsize = (bitrate / 8) * seconds;
        }
        int range = proxyClientProperty.getExpectedRange();
        if (preloadsize <= 0 || preloadsize > range) {
            return range;
        }
        Logg.d("calculatePreloadSize preloadSeconds=" + seconds + ", preloadSize = " + preloadsize + ", bitrate=" + bitrate + ", range=" + range);
        return preloadsize;
    }

    /**
     * A bitrate of -1 marks fileBean as unfilled. It is then copied from the dispatch result's
     * file bean, but only if that bean has a filename and codec.
     */
    private void updateFileBean() {
        if (fileBean.getBitrate() == -1 && dispatchResult != null) {
            FileBean bean = dispatchResult.getFileBean();
            if (!(bean == null || bean.getFilename() == null || bean.getCodec() == null)) {
                fileBean.copyForm(bean);
            }
        }
    }
}
