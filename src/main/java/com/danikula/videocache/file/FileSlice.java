/*
 * Keeps one byte range of a cached download. The range runs from start to end, and end grows
 * towards limit as bytes are written. Readers call query, which moves currentReadPos forward,
 * wakes the writer and starts one background reader thread. That thread opens ranged requests at
 * end, appends each chunk to the FileCache and moves end on. It pauses once 500K lies ahead of the
 * reader, and stops when it completes, is interrupted, or has had no attached request for a
 * second. init must run before query, because query and isInvalid use proxyClientProperty.
 */
package com.danikula.videocache.file;

import com.danikula.videocache.BitrateNotFoundException;
import com.danikula.videocache.DispatchClearException;
import com.danikula.videocache.DispatchRetryException;
import com.danikula.videocache.HttpUrlSource;
import com.danikula.videocache.PreDownLoadManager;
import com.danikula.videocache.ProxyCacheException;
import com.danikula.videocache.ProxyClientProperty;
import com.danikula.videocache.Source;
import com.danikula.videocache.SourceChangedException;
import com.renvozo.chaos.utils.ChaosThreadPool;
import com.renvozo.chaos.utils.Logg;

import java.io.EOFException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class FileSlice {
    public static final int CLOSED = -3;
    /**
     * Besides non-negative byte counts, query returns EOF or ERROR when an offset at or past the
     * end of a completed slice is asked for.
     */
    public static final int EOF = -1;
    public static final int ERROR = -2;

    /**
     * Bytes that must be downloaded past currentReadPos before the reader thread pauses in
     * waitingForWrite.
     */
    private static final int MIN_BUFFER_SIZE = 500 * 1024; //500K
    /**
     * Milliseconds after the last request detaches before checkShutdown reports true.
     */
    private static final int DELAY_TO_SHUTDOWN_TIME = 1000;
    /**
     * Once readErrorCount reaches this, query throws and isInvalid stops any new reader thread
     * from starting.
     */
    private static final int MAX_READ_SOURCE_ATTEMPTS = 3;
    /**
     * Compared with netErrorRetryCount in onDownloadError. At zero, the first offline error
     * already counts toward readErrorCount.
     */
    private static final int MAX_NET_ERROR_RETRY_COUNT = 0;

    private FileCache cache;
    private Source source;
    private ProxyClientProperty proxyClientProperty;

    /**
     * Highest offset any query has asked for. isBufferEnough measures the downloaded lead against
     * it.
     */
    private final AtomicInteger currentReadPos = new AtomicInteger(0);
    /**
     * Set by onDownloadError when the cause is a DispatchClearException. It makes query throw
     * DispatchClearException instead of a plain ProxyCacheException.
     */
    private boolean isNeedClearCache = false;
    /**
     * requestsCount counts all attached requests. playRequestsCount leaves out preloads, and query
     * uses it to skip the download when only preloads remain.
     */
    private AtomicInteger requestsCount = new AtomicInteger(0);
    private AtomicInteger playRequestsCount = new AtomicInteger(0);
    /**
     * -1 means no detach is pending. Otherwise it holds the millisecond time of the last detach,
     * which checkShutdown compares against DELAY_TO_SHUTDOWN_TIME.
     */
    private volatile long requestDetachTime = -1;

    /**
     * The reader thread waits on this condition in waitingForWrite, and query and shutdown signal
     * it.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    private final AtomicBoolean isStopped = new AtomicBoolean(false);
    private final AtomicInteger readErrorCount = new AtomicInteger();
    /**
     * Volatile because shutdown reads it from a thread other than the one that assigns it in
     * startSourceReader.
     */
    private volatile Thread sourceReaderThread;
    private int netErrorRetryCount = 0;
    private ChaosThreadPool downloadThreadPool;

    /**
     * start is the first byte and end is the exclusive position where the next downloaded byte is
     * written. The slice counts as complete once end reaches limit.
     */
    private final AtomicInteger start = new AtomicInteger();
    private final AtomicInteger end = new AtomicInteger();
    private final AtomicInteger limit = new AtomicInteger();

    private final AtomicBoolean isSourceChangedException = new AtomicBoolean(false);
    private final AtomicBoolean isBitrateException = new AtomicBoolean(false);

    /**
     * limit stays 0 until setLimit is called, and while it is 0 isBufferEnough is always false.
     */
    FileSlice(int start, int end) {
        Logg.d("create new slice " + start + " " + end);
        this.start.set(start);
        this.end.set(end);
    }

    @Override
    public String toString() {
        return start + ":" + end + ":" + hashCode() + ":source=" + source;
    }

    /**
     * The source is cast to HttpUrlSource, so any other Source type throws ClassCastException
     * here.
     */
    public void init(Source source, FileCache cache) {
        this.source = source;
        this.cache = cache;
        HttpUrlSource httpSource = (HttpUrlSource) source;
        HttpUrlSource httpUrlSource = httpSource;
        proxyClientProperty = httpUrlSource.getProxyClientProperty();
    }

    public boolean stopped() {
        return isStopped.get();
    }

    public boolean isCompleted() {
        return end.get() >= limit.get();
    }

    public int getStart() {
        return start.get();
    }

    public int getEnd() {
        return end.get();
    }

    /**
     * Returns the live counter rather than its value, so callers see later setLimit calls.
     */
    public AtomicInteger getLimit() {
        return limit;
    }

    void setLimit(int limit) {
        this.limit.set(limit);
    }

    void setStart(int start) {
        this.start.set(start);
    }

    /**
     * Every attach clears requestDetachTime, so a pending delayed shutdown is cancelled. The pool
     * is kept so startSourceReader can register threads with it.
     */
    public void onRequestAttach(boolean isPreload, ChaosThreadPool pool) {
        this.downloadThreadPool = pool;
        requestsCount.incrementAndGet();
        if (!isPreload) {
            playRequestsCount.incrementAndGet();
        }
        requestDetachTime = -1;
    }

    /**
     * When the count falls to zero or below, a quit shuts the slice down at once. Otherwise the
     * time is recorded, and the reader thread stops after DELAY_TO_SHUTDOWN_TIME through
     * checkShutdown.
     */
    public void onRequestDetach(boolean isQuitCache, boolean isPreload) {
        if (!isPreload) {
            playRequestsCount.decrementAndGet();
        }
        if (requestsCount.decrementAndGet() <= 0) {
            if (isQuitCache) {
                shutdown();
                return;
            }

            if (!isStopped.get()) {
                requestDetachTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Checks run in this order: interruption, active requests, quit, then the detach delay.
     * Example: a detach at 10000 ms checked at 11001 ms gives 1001 > 1000, so it returns true.
     */
    private boolean checkShutdown(boolean isQuitCache) {
        // Thread.interrupted clears the interrupt flag while it reports it, so the caller must act
        // on the true result.
        if (Thread.interrupted()) {
            return true;
        }

        if (requestsCount.get() > 0) {
            return false;
        }

        if (isQuitCache) {
            return true;
        }
        return requestDetachTime > 0 && (System.currentTimeMillis() - requestDetachTime) > DELAY_TO_SHUTDOWN_TIME;
    }

    /**
     * Returns how many bytes at offset are readable, up to length. It returns 0 when nothing is
     * available yet, or EOF or ERROR at the end of a completed slice. It is synchronized on the
     * same monitor as checkComplete.
     */
    public synchronized int query(int offset, int length) throws ProxyCacheException {
        // update
        if (offset > currentReadPos.get()) {
            currentReadPos.set(offset);
            signalCondition();
        }

        // 无请求的slice，后续没有需要读取的数据
        if (playRequestsCount.get() <= 0 && (offset + length) <= end.get()) {
            return length;
        }

        // 下载内容超过指定大小，如果有数据，则由该slice优先从缓存读取
        if (proxyClientProperty.isExceedSizeLimit(end.get()) && (offset + length) > end.get() && offset < end.get()) {
            return end.get() - offset;
        }

        //啟動下載
        startSourceReader();
        // These flags are set by the reader thread's catch blocks. startSourceReader will not
        // start a new thread while either is set, so they surface here.
        if (isSourceChangedException.get()) {
            throw new SourceChangedException("it had cache ,but source has been changed");
        }

        if (isBitrateException.get()) {
            throw new BitrateNotFoundException("Bitrate changed.");
        }

        if ((offset + length) <= end.get()) {
            return length;
        }

        // Example: limit=end=5000, offset=4800, length=400 returns 200. An offset of 5000 or more
        // returns EOF when the limit differs from the source's content length, and ERROR when it
        // equals it.
        if (isCompleted()) {
            if (offset < end.get()) {
                return end.get() - offset;
            } else if (limit.get() != source.getContentLength()) {
                return EOF;
            } else {
                return ERROR;
            }
        }

        // After shutdown, whatever was downloaded before the stop can still be served.
        if (isStopped.get() && offset < end.get()) {
            return end.get() - offset;
        }

        // The cache is told of the failure before the exception is thrown.
        if (readErrorCount.get() >= MAX_READ_SOURCE_ATTEMPTS) {
            cache.downloadError();
            if (isNeedClearCache) {
                throw new DispatchClearException("Error reading source " + readErrorCount + " times and isNeedClearCache=true");
            }
            throw new ProxyCacheException("Error reading source " + readErrorCount + " times");
        }
        // 0 means the bytes are not downloaded yet and no end or error state applies.
        return 0;
    }


    /**
     * True when no reader thread should run: a fatal flag is set, errors are exhausted, the size
     * limit is exceeded, enough is buffered, or no request is attached.
     */
    private boolean isInvalid() {
        if (isSourceChangedException.get() || isBitrateException.get()) {
            return true;
        }

        if (readErrorCount.get() >= MAX_READ_SOURCE_ATTEMPTS) {
            return true;
        }

        if (proxyClientProperty.isExceedSizeLimit(end.get())) {
            return true;
        }

        if (isBufferEnough()) {
            return true;
        }

        if (requestsCount.get() <= 0) {
            return true;
        }

        return false;
    }

    /**
     * Keeps at most one reader thread per slice. A dead previous thread is joined, removed from
     * the pool and cleared, and validity is checked again before a new thread is started.
     */
    private void startSourceReader() throws ProxyCacheException {
        if (isInvalid()) {
            return;
        }

        // Reads the volatile field once, so the liveness check and the join act on the same
        // thread.
        Thread sourceReaderThread = this.sourceReaderThread;
        if (sourceReaderThread != null && !sourceReaderThread.isAlive()) {
            Logg.d("ThreadLifeCycle: start join");
            try {
                sourceReaderThread.join();
            } catch (Exception e) {
                //no op
            }

            Logg.d("ThreadLifeCycle: join complete");
            if (downloadThreadPool != null) {
                downloadThreadPool.removeThread(this.sourceReaderThread);
            }

            this.sourceReaderThread = null;

            if (isInvalid()) {
                return;
            }
        }

        if (this.sourceReaderThread == null) {
            this.sourceReaderThread = new Thread(readSourceRunnable, "SourceReader-" + currentReadPos.get());

            // With no pool set, registration counts as failed, so the thread is never started and
            // the exception propagates to query.
            boolean success = (downloadThreadPool != null) ? downloadThreadPool.addThread(this.sourceReaderThread) : false;
            if (!success) {
                Logg.d("ThreadLifeCycle: add to pool failed, interrupt");
                this.sourceReaderThread.interrupt();
                this.sourceReaderThread = null;
                throw new ProxyCacheException("ThreadLifeCycle: add to pool failed, interrupt");
            }

            Logg.d("ThreadLifeCycle: add to pool and start " + Thread.currentThread());
            this.sourceReaderThread.start();

        }
    }

    /**
     * The reader thread's body. With no network it records an error and exits at once. Otherwise
     * each loop turn issues one ranged request through downloadOneSlice and then waits while
     * enough data is buffered.
     */
    private Runnable readSourceRunnable = new Runnable() {
        @Override
        public void run() {
            HttpUrlSource httpSource = (HttpUrlSource) source;
            if (!httpSource.canNetWorking()) {
                if (httpSource.getProxyProcessor() != null) {
                    httpSource.getProxyProcessor().onNetError();
                }
                onDownloadError(null, false);
                Logg.w("No network. set source thread = null");
                return;
            }

            Logg.d("ThreadLifeCycle: source thread start " + Thread.currentThread());
            boolean isNeedDownload = true;

            // The global request count goes up once per thread. The isNeedDownload flag makes sure
            // it comes down exactly once: either when the buffer first fills or when the thread
            // exits.
            PreDownLoadManager.getInstance().addHttpRequestCount(1);
            netErrorRetryCount = 0;
            // 下载任务循环运行
            while (!Thread.interrupted()) {
                downloadOneSlice();
                if (Thread.interrupted()) {
                    break;
                }

                // checkComplete also clamps end and merges the slice into the cache when it
                // returns true.
                if (checkComplete() || checkShutdown(true) || proxyClientProperty.isExceedSizeLimit(end.get())) {
                    break;
                }

                // 表示该slice的下载量达到了滑动窗口，应该暂停
                if (isNeedDownload && isBufferEnough()) {
                    PreDownLoadManager.getInstance().addHttpRequestCount(-1);
                    isNeedDownload = false;
                }
                // 没有达到滑动窗口，那么继续下载，直到数据被读完
                waitingForWrite();
            }
            requestDetachTime = -1;
            if (isNeedDownload) {
                PreDownLoadManager.getInstance().addHttpRequestCount(-1);
            }
            // When the thread stops with the range fully downloaded, the cache is asked to finish.
            // Any exception is only printed.
            if (end.get() >= limit.get()) {
                try {
                    cache.tryComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logg.d("ThreadLifeCycle: source thread stop " + Thread.currentThread());
        }

        // Sets the reader thread's own interrupt flag so the download loops exit at their next
        // check.
        void stop() {
            Thread.currentThread().interrupt();
        }

        // Each call opens a fresh copy of the source at end for
        // proxyClientProperty.getExpectedRange() bytes. It reads up to 8 KB at a time, and every
        // successful cache append moves end forward. It returns the bytes appended.
        private int downloadOneSlice() {
            if (Thread.interrupted()) return 0;

            HttpUrlSource httpSource;

            int sizeCache = 0;

            httpSource = new HttpUrlSource((HttpUrlSource) source);
            httpSource.setFileCache(cache);

            try {
                cache.statisticsCacheInfoOnDownloading();
                int expectedRange = proxyClientProperty.getExpectedRange();
                // Example: end=1048576, range=524288 gives the tag "1048576-1572864" for the
                // timing statistics.
                String chunkTag = end.get() + "-" + (end.get() + expectedRange);
                httpSource.open(end.get(), expectedRange);
                byte[] buffer = new byte[8 * 1024];
                int readBytes;
                long cdnTime = 0, diskTime = 0;
                int cdnReadTimes = 0;
                // the read size only shrinks once the remaining range gets smaller than the buffer
                int readSize = buffer.length;
                while (!Thread.interrupted()) {
                    cdnReadTimes++;
                    // Example: limit=10000, end=7000 leaves remain=3000, which is below 8192, so
                    // readSize becomes 3000. At remain 0 the loop ends.
                    int remain = limit.get() - end.get();
                    if (remain < readSize)
                        readSize = remain;
                    if (readSize <= 0) {
                        break;
                    }
                    long start = System.currentTimeMillis();
                    readBytes = httpSource.read(end.get(), buffer, readSize);
                    cdnTime += (System.currentTimeMillis() - start);

                    if (readBytes == -1 || Thread.interrupted()) {
                        break;
                    } else if (readBytes == 0) {
                        readErrorCount.set(0);
                        continue;
                    }
                    start = System.currentTimeMillis();
                    // The chunk is written at end. A failed append on a closed file ends the
                    // request. Otherwise end is unchanged, so the next read fetches the same
                    // offset again.
                    boolean flag = cache.append(FileSlice.this, end.get(), buffer, readBytes);
                    diskTime += (System.currentTimeMillis() - start);
                    if (!flag) {
                        if (cache.isFileClosed()) {
                            Logg.w("cache.append fail.file was closed.");
                            break;
                        }
                        continue;
                    }
                    // end moves only after the write succeeds, so query never reports bytes that
                    // are not yet on disk.
                    end.addAndGet(readBytes);
                    int offset = end.get();
                    // A negative end means the int offset wrapped past Integer.MAX_VALUE. It is
                    // logged and the loop carries on.
                    if (offset < 0) {
                        Logg.w("error: end pos error " + offset);
                    }

                    readErrorCount.set(0);
                    sizeCache += readBytes;
                    if (checkComplete() || checkShutdown(false)) {
                        stop();
                        break;
                    }
                }
                // Timings are averaged over the loop iterations, and the count includes the
                // iteration that broke out.
                if (cdnReadTimes > 0) {
                    httpSource.onCdnTimeStatistics(chunkTag, cdnTime / cdnReadTimes);
                    httpSource.onDiskIOTimeStatistics(chunkTag, diskTime / cdnReadTimes);
                }
                // A request that ended without being interrupted and without appending any byte is
                // reported as an EOF error, and the thread stops.
                if (!Thread.interrupted() && sizeCache == 0) {
                    httpSource.reportError(new EOFException(), end.get(), 1);
                    stop();
                }
            } catch (SourceChangedException exception) {
                Logg.w("////// SourceChangedException: " + exception.getMessage());
                stop();
                isSourceChangedException.set(true);
            } catch (BitrateNotFoundException bitrateException) {
                Logg.w("////// BitrateNotFoundException: " + bitrateException.getMessage());
                stop();
                isBitrateException.set(true);
            } catch (Throwable throwable) {
                Logg.w("////// downloadOneSlice catch exception: " + throwable.getMessage());
                if (onDownloadError(throwable, httpSource.canNetWorking())) {
                    stop();
                }
            } finally {
                // The per-request source copy is closed on every path, whether the request
                // succeeded or failed.
                try {
                    httpSource.close();
                } catch (ProxyCacheException e) {
                    e.printStackTrace();
                }
            }
            return sizeCache;
        }

    };

    /**
     * 是否已缓存的足够大
     * 1. 缓存长度 >= MIN_BUFFER_SIZE
     * 2. 缓存的长度刚好与视频文件大小一致
     */
    private boolean isBufferEnough() {
        // Example: MIN_BUFFER_SIZE=512000, currentReadPos=1000000, end=1512000 gives a lead of
        // 512000, so the buffer counts as enough. A fully downloaded slice also counts as enough.
        return limit.get() > 0 && ((end.get() - currentReadPos.get() >= MIN_BUFFER_SIZE) || end.get() >= limit.get());
    }

    /**
     * 等待数据，知道数据可用
     *
     * @param offset 读取的起始位置
     * @param length 要读取的长度
     */
    private void waitingForRead(int offset, int length) {
        lock.lock();
        try {
            while (!isStopped.get() && !isCompleted() && (end.get() < (offset + length))) {
                condition.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Blocks the reader thread while enough is buffered and no shutdown is due. The 500 ms timed
     * waits let an expired detach delay be noticed even when nobody signals.
     */
    private void waitingForWrite() {
        lock.lock();
        try {
            while (Thread.currentThread().isInterrupted() == false && isBufferEnough() && checkShutdown(false) == false) {
                condition.await(500, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the run loop's interrupted check ends the thread.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    /**
     * Condition.signalAll requires holding the lock.
     */
    private void signalCondition() {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Synchronized with query so the clamp of end to limit and the merge are not interleaved with
     * a read. Example: limit=5000 and end=5000 merges the slice and returns true.
     */
    private synchronized boolean checkComplete() {
        if (end.get() >= limit.get()) {
            end.set(limit.get());
            cache.mergeSlice(this);
            return true;
        }
        return false;
    }


    /**
     * Returns whether the reader thread should stop. A DispatchRetryException counts one error but
     * returns false, so the loop issues another request.
     */
    private boolean onDownloadError(Throwable cause, boolean isNetWorking) {
        Logg.d("onDownloadError " + readErrorCount + " " + (cause == null ? null : cause.getClass()));
        if (cause != null) {
            if (cause instanceof DispatchRetryException) {
                readErrorCount.getAndIncrement();
                return false;
            }
            isNeedClearCache = cause instanceof DispatchClearException;
        }
        if (isNetWorking) {
            readErrorCount.getAndIncrement();
        } else if (netErrorRetryCount >= MAX_NET_ERROR_RETRY_COUNT) {
            readErrorCount.getAndIncrement();
            netErrorRetryCount = 0;
        } else if (start.get() == 0 && end.get() == 0) {
            readErrorCount.getAndIncrement();
        } else {
            netErrorRetryCount++;
        }
        return true;
    }

    /**
     * The isStopped check makes repeated calls do nothing. Waiting threads are woken before the
     * reader thread is interrupted and removed from the pool.
     */
    public void shutdown() {
        if (!isStopped.get()) {
            requestDetachTime = -1;
            isStopped.set(true);
            signalCondition();
            Logg.d("ThreadLifeCycle: file slice stop " + sourceReaderThread);
            Thread read = sourceReaderThread;
            if (read != null) {
                read.interrupt();
                if (downloadThreadPool != null) {
                    downloadThreadPool.removeThread(read);
                }
            }
        }
    }
}
