/*
 * Runs a loopback HTTP server for a video player. An accept thread hands each socket to a pool,
 * which parses the request line and Range header and passes them to the ProxyClient kept for that
 * source url. The client attaches to the url's shared FileCache, writes status headers, then
 * copies bytes out of cache slices, waiting while a slice downloads and moving on at a slice's
 * end. Preloads take the same path with an answer that drops the bytes. The last request to detach
 * closes the cache.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.danikula.videocache.file.FileCache;
import com.danikula.videocache.file.FileSlice;
import com.danikula.videocache.lib3.UrlUtils;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.Constant;
import com.renvozo.chaos.reporter.params.IProxyProcessor;
import com.renvozo.chaos.utils.ChaosThreadPool;
import com.renvozo.chaos.utils.Logg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The local caching proxy: a player reads http://127.0.0.1:PORT/ENCODED_URL, the server answers
 * from the url's {@link FileCache} and lets the cache's slices download what is missing. A url
 * that starts with "MTDT://" is dispatched (chaos picks the CDN url). A fully cached url is handed
 * out as a file uri.
 */
public class HttpProxyCacheServer {

    private static final String PROXY_HOST = "127.0.0.1";
    /**
     * Captures the first byte of an open-ended range with either case of the header name: "Range:
     * bytes=1024-" gives 1024, while "Range: bytes=-500" gives an empty group and so offset -1.
     */
    private static final Pattern RANGE_HEADER_PATTERN = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    /**
     * Takes everything between "GET /" and " HTTP", which is the encoded source url built by
     * getProxyUrl.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("GET /(.*) HTTP");
    private static final String DISPATCH_PREFIX = Constant.DTSCHEME + "://";
    /**
     * Pause between polls while a slice has not yet downloaded the bytes asked for.
     */
    private static final int WAIT_FOR_DATA_MS = 10;

    private final VideoCacheGlobalConfig config;
    /**
     * Keyed by sourceOf(url), so a dispatch url and its plain form share one client, cache and
     * listener list.
     */
    private final Map<String, ProxyClient> clients = new ConcurrentHashMap<>();
    private final ExecutorService socketProcessor = Executors.newCachedThreadPool();
    private final ChaosThreadPool downloadThreadPool = new ChaosThreadPool();
    private final ServerSocket serverSocket;
    private final int port;
    private final Thread waitConnectionThread;

    public HttpProxyCacheServer(VideoCacheGlobalConfig config) {
        this.config = Preconditions.checkNotNull(config);
        ChaosCoreService.getInstance().setAppContext(config.context);
        if (GlobalContext.getContext() == null) {
            GlobalContext.setContext(config.context.getApplicationContext());
        }
        try {
            // Port 0 lets the system pick a free port, the backlog is 8, and only loopback is
            // bound; on failure the executor is shut down before the constructor throws.
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            port = serverSocket.getLocalPort();
        } catch (IOException e) {
            socketProcessor.shutdown();
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        // A daemon thread, so the blocking accept loop does not keep the process alive.
        waitConnectionThread = new Thread(this::waitForRequest, "ProxyCacheServer");
        waitConnectionThread.setDaemon(true);
        waitConnectionThread.start();
    }

    /** The file uri of a fully cached url, else the url through this proxy. */
    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(getCacheFile(url)).toString();
        }
        // The url is encoded into the path here and decoded again in processSocket before lookup.
        return String.format(Locale.US, "http://%s:%d/%s", PROXY_HOST, port, UrlUtils.encode(url));
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    /** Where the url's cache file is (or will be, once the whole file is cached). */
    public File getCacheFile(String url) {
        return config.generateCacheFile(sourceOf(url));
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        Preconditions.checkNotNull(cacheListener);
        getClient(url).listeners.add(cacheListener);
    }

    public void unregisterCacheListener(CacheListener cacheListener, String url) {
        ProxyClient client = clients.get(sourceOf(url));
        if (client != null) {
            client.listeners.remove(cacheListener);
        }
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        for (ProxyClient client : clients.values()) {
            client.listeners.remove(cacheListener);
        }
    }

    public void preDownload(String url, HashMap<String, String> headers) {
        // A size limit of 0 makes processRequest use the source's preload size estimate.
        preDownload(new PreLoadRequest(url, headers, PreDownLoadManager.getInstance().getPreDownloadSeconds(), 0));
    }

    /** Fetches the start of the request's url into the cache, in the background. */
    public void preDownload(PreLoadRequest request) {
        // Nothing to do for a null request, an empty url or a fully cached one.
        if (request == null || TextUtils.isEmpty(request.getUrl()) || isCached(request.getUrl())) {
            return;
        }
        socketProcessor.submit(() -> {
            try {
                // Runs like a player request from offset 0, but with the request's own headers and
                // the request itself as the answer sink, which discards the bytes.
                getClient(request.getUrl()).processRequest(request.getUrl(), 0, request.getHeaders(), request);
            } catch (ProxyCacheException | IOException e) {
                Logg.w("preDownload failed for " + request.getUrl(), e);
            }
        });
    }

    /** Closes the url's cache and deletes its files; true when any was there. */
    public boolean deleteFileCache(Context context, String url) {
        // Removing the client first makes later requests build a fresh one, and closing its cache
        // releases the file before deletion.
        ProxyClient client = clients.remove(sourceOf(url));
        if (client != null) {
            client.closeCache();
        }
        File file = getCacheFile(url);
        boolean deleted = false;
        for (File f : new File[]{file, new File(file.getPath() + FileCache.TEMP_POSTFIX),
                new File(file.getPath() + FileCache.SLICES_POSTFIX)}) {
            // Covers the cache file and its temp and slices companions; a missing file counts as
            // not deleted, and one success keeps the result true.
            deleted |= f.exists() && f.delete();
        }
        return deleted;
    }

    public void shutdown() {
        Logg.i("Shutdown proxy server");
        for (ProxyClient client : clients.values()) {
            client.closeCache();
        }
        clients.clear();
        downloadThreadPool.shutdownAll();
        // Interrupting does not unblock accept; closing the socket next makes accept throw, which
        // ends waitForRequest.
        waitConnectionThread.interrupt();
        try {
            if (!serverSocket.isClosed()) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Logg.w("Error shutting down proxy server", e);
        }
        socketProcessor.shutdown();
        OnProxyServerClosedListener listener = config.getServerClosedListener();
        if (listener != null) {
            listener.onProxyServerClosed();
        }
    }

    /** The url without the dispatch scheme: what the cache and the listeners are kept under. */
    private static String sourceOf(String url) {
        // Example: the dispatch prefix followed by "cdn/v.mp4" becomes "cdn/v.mp4"; any other url
        // is returned unchanged.
        return url.startsWith(DISPATCH_PREFIX) ? url.substring(DISPATCH_PREFIX.length()) : url;
    }

    private ProxyClient getClient(String url) {
        // computeIfAbsent on the concurrent map gives concurrent requests of one source the same
        // client.
        return clients.computeIfAbsent(sourceOf(url), ProxyClient::new);
    }

    private void waitForRequest() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Socket socket = serverSocket.accept();
                socketProcessor.submit(() -> processSocket(socket));
            }
        } catch (IOException e) {
            // After shutdown the closed socket makes accept throw; only an unexpected failure is
            // logged.
            if (!serverSocket.isClosed()) {
                Logg.w("Error during waiting connection", e);
            }
        }
    }

    private void processSocket(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder head = new StringBuilder();
            String line;
            // Reads header lines up to the blank line ending the head; a null at end of stream
            // also stops the loop.
            while (!TextUtils.isEmpty(line = reader.readLine())) {
                head.append(line).append('\n');
            }
            Matcher urlMatcher = URL_PATTERN.matcher(head);
            if (!urlMatcher.find()) {
                throw new IOException("Invalid request `" + head + "`: url not found");
            }
            String url = UrlUtils.decode(urlMatcher.group(1));
            Matcher rangeMatcher = RANGE_HEADER_PATTERN.matcher(head);
            // -1 stands for no usable Range header and yields a 200 answer from byte 0.
            int offset = rangeMatcher.find() && !rangeMatcher.group(1).isEmpty() ? Integer.parseInt(rangeMatcher.group(1)) : -1;
            getClient(url).processRequest(url, offset, null, new SocketProxyResponse(socket));
        } catch (SocketException e) {
            // SocketException is caught before the IOException it extends, so a dropped player is
            // only logged at debug level.
            Logg.d("Closing socket: the player went away " + e.getMessage());
        } catch (ProxyCacheException | IOException | RuntimeException e) {
            Logg.w("Error processing request", e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing left to do with it
            }
        }
    }

    /** The requests of one url: they share its cache file and its listeners. */
    private final class ProxyClient implements CacheListener {
        private final String sourceUrl;
        private final List<CacheListener> listeners = new CopyOnWriteArrayList<>();
        private FileCache cache;
        private int requests;

        ProxyClient(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        /**
         * Answers one request from offset (-1: no range asked, a 200 answer) to the file's end, or
         * for a preload up to its size limit.
         */
        void processRequest(String url, int offset, Map<String, String> headers, IProxyResponse response)
                throws ProxyCacheException, IOException {
            // The dispatch flag comes from the raw url, while the source itself is built from the
            // stripped sourceUrl.
            ProxyClientProperty property = new ProxyClientProperty(url.startsWith(DISPATCH_PREFIX));
            property.setIsPreload(response.isPreLoadRequest());
            property.setPreloadSeconds(response.getPreloadSeconds());
            property.setExpectedRange(response.getExpectedRange());
            property.setRequestHeaders(headers);
            property.setSingleDownloadLength(config.getSliceMaxDownloadLength());
            HttpUrlSource source = new HttpUrlSource(config.context, sourceUrl, config.httpProvider, property);
            // attach stays outside the try, so a failing attach never reaches detach and the
            // request count stays balanced.
            FileCache fileCache = attach();
            source.setFileBean(fileCache.getFileBean());
            FileSlice slice = null;
            boolean preload = response.isPreLoadRequest();
            try {
                int total;
                IProxyProcessor processor = ChaosCoreService.getInstance().getProxyProcessor(sourceUrl);
                // A complete cache gives the length without the network and tells any registered
                // processor the local file is used.
                if (fileCache.isCompleted()) {
                    total = fileCache.getTotalBytes();
                    if (processor != null) {
                        processor.useLocalFile();
                    }
                } else {
                    total = source.getContentLength();
                }
                // A preload with no positive limit of its own gets the source's computed preload
                // size; a player request keeps its limit as set.
                if (preload) {
                    property.setSizeLimit(response.getSizeLimit() > 0 ? response.getSizeLimit() : source.calculatePreloadSize());
                } else {
                    property.setSizeLimit(response.getSizeLimit());
                }
                int position = Math.max(offset, 0);
                byte[] head = responseHeaders(offset, total, source).getBytes(StandardCharsets.UTF_8);
                response.write(head, 0, head.length);
                byte[] buffer = new byte[8 * 1024];
                // Runs until the end of the file or the size limit; the slice is taken lazily at
                // the current position.
                while (position < total && !property.isExceedSizeLimit(position)) {
                    if (slice == null) {
                        slice = fileCache.getSlice(position, source);
                        slice.onRequestAttach(preload, downloadThreadPool);
                    }
                    // Asks for at most one buffer or the bytes left: with total 10000 and position
                    // 8192 it asks for 1808.
                    int available = slice.query(position, Math.min(buffer.length, total - position));
                    if (available > 0) {
                        int read = fileCache.read(buffer, position, Math.min(available, buffer.length));
                        response.write(buffer, 0, read);
                        position += read;
                    } else if (available == 0) {
                        if (fileCache.isFileClosed()) {
                            throw new ProxyCacheException("Cache of " + sourceUrl + " was closed");
                        }
                        Thread.sleep(WAIT_FOR_DATA_MS);
                    } else if (available == FileSlice.EOF) {
                        // this slice ends where another begins: go on with that one
                        slice.onRequestDetach(false, preload);
                        slice = null;
                    } else {
                        throw new ProxyCacheException("Error reading " + sourceUrl + " at " + position);
                    }
                }
                response.flush();
            } catch (InterruptedException e) {
                // An interrupted wait ends the request without flushing but keeps the interrupt
                // flag for the pool thread.
                Thread.currentThread().interrupt();
            } finally {
                // Slice and client are detached on every exit so the last request closes the
                // cache.
                if (slice != null) {
                    slice.onRequestDetach(false, preload);
                }
                detach();
            }
        }

        private String responseHeaders(int offset, int total, HttpUrlSource source) throws ProxyCacheException {
            String mime = ProxyCacheUtils.getSupposablyMime(sourceUrl);
            // A mime guessed from the url wins; only without one and without a complete cache is
            // the source asked.
            if (TextUtils.isEmpty(mime) && !cacheCompleted()) {
                mime = source.getMime();
            }
            boolean partial = offset >= 0;
            int start = Math.max(offset, 0);
            // Example: offset 1000 and total 5000 give 206 with Content-Length 4000 and
            // Content-Range bytes 1000-4999/5000; offset -1 gives 200 with Content-Length 5000 and
            // no Content-Range.
            return (partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n")
                    + "Accept-Ranges: bytes\n"
                    + "Content-Length: " + (total - start) + "\n"
                    + (partial ? String.format(Locale.US, "Content-Range: bytes %d-%d/%d\n", start, total - 1, total) : "")
                    + (TextUtils.isEmpty(mime) ? "" : "Content-Type: " + mime + "\n")
                    + "\n";
        }

        private synchronized boolean cacheCompleted() {
            return cache != null && cache.isCompleted();
        }

        private synchronized FileCache attach() throws ProxyCacheException {
            // A closed cache is replaced by a new one on the same file, with this client as
            // listener so progress reaches the registered listeners.
            if (cache == null || cache.isFileClosed()) {
                cache = new FileCache(config.generateCacheFile(sourceUrl), config.diskUsage, config.useBufferRandomAccessFile,
                        sourceUrl, this);
            }
            requests++;
            return cache;
        }

        /** The last request to leave closes the cache; the slices are saved for the next one. */
        private synchronized void detach() {
            // Closes at zero or below; closeCache tolerates a cache that shutdown or
            // deleteFileCache already closed and cleared.
            if (--requests <= 0) {
                closeCache();
            }
        }

        synchronized void closeCache() {
            if (cache != null) {
                cache.close();
                cache = null;
            }
        }

        @Override
        public void onCache(CachePercentage cachePercentage) {
            // The copy-on-write list iterates over a snapshot, so listeners added or removed
            // during a callback do not disturb the loop.
            for (CacheListener listener : listeners) {
                listener.onCache(cachePercentage);
            }
        }

        @Override
        public void onDownloadError() {
            for (CacheListener listener : listeners) {
                listener.onDownloadError();
            }
        }
    }
}
