/*
 * Bridges a video player to a local proxy cache and a statistics recorder. getPlayUrl picks the
 * dispatch or plain URL, registers statistics under the original URL and returns the URL the proxy
 * or dispatcher gives back. Lifecycle callbacks go to the IPlayerStateRecorder, and proxy cache
 * progress is relayed to a weakly held CacheListener. When a download error coincides with
 * buffering, the listener's onDownloadError fires on the main thread after three seconds unless
 * buffering ends first. onStopPlay copies proxy download stats into StatisticsParams and
 * unregisters from the proxy and statistics.
 */
package com.renvozo.chaos.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.CachePercentage;
import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.Constant;
import com.renvozo.chaos.dispatcher.DispatchCallBack;
import com.renvozo.chaos.reporter.IPlayerStateRecorder;
import com.renvozo.chaos.reporter.StatisticsParams;
import com.renvozo.chaos.reporter.StatisticsReport;
import com.renvozo.chaos.reporter.params.ProxyDownloadParams;
import com.renvozo.chaos.utils.Logg;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public class ChaosPlayerProcessor implements IPlayerProcessor, CacheListener {

    private StatisticsParams mStatisticsParams;
    private IPlayerStateRecorder mPlayerStateRecorder;
    /**
     * Held weakly, so callers must keep their own strong reference for callbacks to arrive.
     */
    private WeakReference<CacheListener> mCacheListenerRef;
    private WeakReference<DispatchCallBack> mDispatchCallBackRef;
    private HttpProxyCacheServer mProxyCacheServer;
    /**
     * The key used for proxy listener registration: the dispatch URL when one is set, otherwise
     * the data source URL.
     */
    private String mPlayUrl;
    private VideoDataSource mVideoDataSource;
    /**
     * The original URL, used as the key for ChaosCoreService statistics and the proxy download
     * params lookup.
     */
    private String sourceUrl;
    private boolean isBuffering = false;
    private boolean isDownloadError = false;
    /**
     * Stays -1 until a local file is measured; only a positive size is copied into the download
     * params at stop.
     */
    private int fileSize = ERROR_NONE;
    /**
     * Stays -1 unless onError finds a proxy download error, after which it holds the last HTTP
     * response code.
     */
    private int mErrorCode = ERROR_NONE;

    public ChaosPlayerProcessor() {
        init();
    }

    private void init() {
        mStatisticsParams = new StatisticsParams();
        mPlayerStateRecorder = mStatisticsParams.getPlayerStateRecorder();
    }

    public StatisticsParams getStatisticsParams() {
        return mStatisticsParams;
    }


    @Override
    public String getPlayUrl(Context context, HttpProxyCacheServer proxyCacheServer, VideoDataSource dataSource) {
        mVideoDataSource = dataSource;
        mPlayerStateRecorder.onDataSourceSet(dataSource.getVideoId(), dataSource.getUrl());
        mProxyCacheServer = proxyCacheServer;
        sourceUrl = dataSource.getOriginalUrl();
        String dispatchUrl = dataSource.getDispatchUrl();
        String url = dataSource.getUrl();
        // A non-empty dispatch URL replaces the data source URL for both listener registration and
        // proxy resolution.
        boolean useLocalDispatch = !TextUtils.isEmpty(dispatchUrl);
        if (useLocalDispatch) {
            url = dispatchUrl;
        }

        ChaosCoreService.getInstance().registerStatistics(context, sourceUrl);

        //仅支持注册一个,不如替代注册
        if (mCacheListenerRef != null && mCacheListenerRef.get() != null) {
            proxyCacheServer.registerCacheListener(this, url);
        }

        mPlayUrl = url;
        if (useLocalDispatch) {
            //本地调度策略
            url = ChaosCoreService.getInstance().getDispatchProxyUrl(context, proxyCacheServer, url);
        } else {
            url = proxyCacheServer.getProxyUrl(url);
        }
        // Checked on the final URL, so playback counts as local only when the returned URL starts
        // with "file".
        tryGetFileSize(url);
        return url;
    }

    @Override
    public void registerCacheListener(CacheListener cacheListener) {
        if (cacheListener != null) {
            mCacheListenerRef = new WeakReference<>(cacheListener);
            if (mProxyCacheServer != null && !TextUtils.isEmpty(mPlayUrl)) {
                mProxyCacheServer.registerCacheListener(this, mPlayUrl);
            }
        }
    }

    private JSONObject localFileInfo;

    /**
     * Marks playback as local and records the path's length; File.length gives 0 for a missing
     * file, and any parse or JSON exception is swallowed, leaving fileSize unchanged.
     */
    private void tryGetFileSize(String url) {
        if (url != null && url.startsWith("file")) {
            if (mStatisticsParams != null) {
                mStatisticsParams.getPlayerParam().setPlayLocalFile(true);
            }
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // Cast to int, so lengths above Integer.MAX_VALUE bytes wrap.
                        fileSize = (int) file.length();

                        if (localFileInfo == null) {
                            localFileInfo = new JSONObject();
                        }
                        localFileInfo.put("url", url);
                        localFileInfo.put("fileSize", fileSize);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onPrepareAsync() {
        // Preparing counts as buffering, so a download error reported before onPrepared can still
        // schedule the delayed callback.
        isBuffering = true;
        mPlayerStateRecorder.onPrepareAsync();
    }

    @Override
    public void onPrepared(int cost) {
        this.isBuffering = false;
        mPlayerStateRecorder.onPrepared(cost);
    }

    @Override
    public void onSeekTo(long curPosition, long seekPosition, boolean isTrigger) {
        mPlayerStateRecorder.onSeekTo(curPosition, seekPosition, isTrigger);
    }

    @Override
    public void onRestart(long curPosition) {
        mPlayerStateRecorder.onRestart(curPosition);
    }

    @Override
    public void onStopPlay(long videoPosition, long videoDuration) {
        mPlayerStateRecorder.onStopPlay(videoPosition, videoDuration);

        // Cancels any pending delayed download-error callback so it cannot fire after playback has
        // stopped.
        handler.removeCallbacks(downloadErrorRunnable);
        if (!TextUtils.isEmpty(sourceUrl)) {
            ProxyDownloadParams proxyProcessor = (ProxyDownloadParams) ChaosCoreService.getInstance().getProxyProcessor(sourceUrl);
            if (proxyProcessor != null) {
                if (fileSize > 0) {
                    proxyProcessor.setFileSize(fileSize);
                }
                mStatisticsParams.setProxyDownloadParam(proxyProcessor);
            }

            if (mVideoDataSource != null) {
                //使用完成后，立即删除数据统计器
                ChaosCoreService.getInstance().unRegisterStatistics(sourceUrl);
                if (mProxyCacheServer != null) {
                    mProxyCacheServer.unregisterCacheListener(this, mPlayUrl);
                }
            }
        }

        // Clearing the reference stops onCache relays and keeps checkDownloadError from posting.
        mCacheListenerRef = null;
    }

    @Override
    public void onProgress(long videoCurPosition) {
        mPlayerStateRecorder.onProgress(videoCurPosition);
    }

    @Override
    public void updatePlayerStatistics(int openCount) {
        mPlayerStateRecorder.updatePlayerStatistics(openCount);
    }

    @Override
    public void onBufferStart(long videoCurPosition) {
        if (Logg.enable()) {
            Logg.d("Buffering Start");
        }
        isBuffering = true;
        mPlayerStateRecorder.onBufferStart(videoCurPosition);
        checkDownloadError();
    }

    @Override
    public void onBufferEnd() {
        if (Logg.enable()) {
            Logg.d("Buffering End");
        }
        isBuffering = false;
        mPlayerStateRecorder.onBufferEnd();
        // The callback is only posted while isDownloadError is set, so it is only cancelled then;
        // the flag itself stays true.
        if (isDownloadError) {
            //如果缓冲完成后，移除错误回调Runnable
            handler.removeCallbacks(downloadErrorRunnable);
        }
    }


    @Override
    public void onError(long videoCurPosition, String error) {
        ProxyDownloadParams downloadParams = null;
        if (!TextUtils.isEmpty(sourceUrl)) {
            downloadParams = (ProxyDownloadParams) ChaosCoreService.getInstance().getProxyProcessor(sourceUrl);
        }

        // Reports a video error only when the proxy params record no proxy error of their own.
        if (downloadParams != null && !downloadParams.hasProxyError()) {
            ChaosCoreService.reportVideoError(mPlayUrl, downloadParams.getCurrentVideoCode());
        }

        // A download error is inferred when zero bytes were downloaded and at least one proxy
        // error was recorded: 0 bytes with 2 errors sets it, 0 bytes with 0 errors does not. Once
        // set, nothing here clears it.
        if (downloadParams != null && downloadParams.getDownloadFileSize() == 0 && downloadParams.getProxyErrorInfoSize() > 0) {
            isDownloadError = true;
        }

        if (isDownloadError && downloadParams != null) {
            //代理下载错误
            mErrorCode = downloadParams.getLastHttpResponseCode();
        }

        if (Logg.enable()) {
            if (isDownloadError) {
                Logg.d(String.format(Locale.getDefault(), "DownloadError!playUrl=%s,videoCurPosition:%d,error=%s", sourceUrl, videoCurPosition, error));
            } else {
                Logg.d(String.format(Locale.getDefault(), "onError!playUrl=%s,videoCurPosition:%d,error=%s", sourceUrl, videoCurPosition, error));
            }

        }

        deleteCacheFileOnError(downloadParams, true);
        mPlayerStateRecorder.onError(videoCurPosition, error);
    }

    @Override
    public StatisticsReport getStatisticsReport(int eventType, boolean isTestEnv) {
        StatisticsReport statisticsReport = new StatisticsReport();
        statisticsReport.setUrl(Constant.getStatUrl(isTestEnv));
        statisticsReport.setParams(mStatisticsParams.getStatisticsParams(eventType));
        return statisticsReport;
    }


    /**
     * Only emits Logg.report events: one when mPlayUrl is fully cached, otherwise up to two,
     * depending on cache use without proxy errors and on a bitrate-file error.
     */
    private void deleteCacheFileOnError(ProxyDownloadParams downloadParams, boolean deleteError) {
        if (mProxyCacheServer != null) {
            if (mProxyCacheServer.isCached(mPlayUrl)) {
                Logg.report(3, 0, null);
                return;
            }
            if (downloadParams != null) {
                if (downloadParams.getUseCacheInfo() > 0 && !downloadParams.hasProxyError()) {
                    Logg.report(3, 1, null);
                }

                if (downloadParams.isBitrateFileError()) {
                    Logg.report(3, 2, null);
                }
            }
        }
    }


    @Override
    public void setDispatchCallBack(DispatchCallBack callBack) {
        if (callBack != null) {
            // A null callback clears the existing weak reference instead of replacing it.
            mDispatchCallBackRef = new WeakReference<>(callBack);
        } else if (mDispatchCallBackRef != null) {
            mDispatchCallBackRef.clear();
        }
    }

    @Override
    public int getProxyErrorCode() {
        return mErrorCode;
    }

    @Override
    public boolean isProxyError() {
        return isDownloadError;
    }


    @Override
    public void onCache(CachePercentage cachePercentage) {
        if (mCacheListenerRef != null) {
            CacheListener cacheListener = mCacheListenerRef.get();
            if (cacheListener != null) {
                cacheListener.onCache(cachePercentage);
            }
        }
    }

    @Override
    public void onDownloadError() {
        isDownloadError = true;
        checkDownloadError();
    }

    /**
     * Posts only when a download error, buffering and a live listener all hold; two calls while
     * they hold schedule two runs, and removeCallbacks cancels them all.
     */
    private void checkDownloadError() {
        if (isDownloadError && isBuffering) {
            if (mCacheListenerRef != null && mCacheListenerRef.get() != null) {
                handler.postDelayed(downloadErrorRunnable, 3000);
            }
        }
    }

    /**
     * Uses the main looper, so onDownloadError reaches the listener on the UI thread whichever
     * thread reported the error.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable downloadErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCacheListenerRef != null) {
                CacheListener cacheListener = mCacheListenerRef.get();
                if (cacheListener != null) {
                    cacheListener.onDownloadError();
                }
            }
        }
    };
}
