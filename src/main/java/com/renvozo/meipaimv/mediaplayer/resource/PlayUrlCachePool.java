/*
 * Keeps a process-wide, least-recently-used table of playable proxy addresses, keyed by the
 * original video address with its query removed. preLoad fills an entry on a miss, computing the
 * value through the dispatch proxy when a non-empty dispatch address is given and otherwise
 * through the local proxy server, and getPlayUrl later reads it back by the same stripped key.
 * Calls made on the main thread hand the work to one background thread, so queued entries are
 * filled in order, while calls from any other thread compute on the caller's thread.
 */
package com.renvozo.meipaimv.mediaplayer.resource;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 常驻本地缓存预览视频地址管理器
 */
public class PlayUrlCachePool {
    private static final String LOG_TAG = "PlayUrlCachePool";
    private static final ExecutorService sThreadPool = Executors.newSingleThreadExecutor();
    private static final int MAX_CACHE_COUNT = 12;
    /**
     * Holds at most 12 entries; adding a thirteenth evicts the least recently used one, and both
     * get and put count as use.
     */
    private static final LruCache<String, String> CACHE = new LruCache<>(MAX_CACHE_COUNT);

    private static void doInBackground(Context context, HttpProxyCacheServer server, String urlOldDispatch, String originalUrl) {
        String keyOrigin = PlayerUrlDataSource.getUrlWithoutParams(originalUrl);
        String value;
        long startTimeMs = SystemClock.elapsedRealtime();
        // 有动态分发地址则走分发代理，否则使用原始地址的代理地址
        if (!TextUtils.isEmpty(urlOldDispatch)) {
            value = ChaosCoreService.getInstance().getDispatchProxyUrl(context, server, urlOldDispatch);
        } else {
            value = server.getProxyUrl(originalUrl);
        }
        // The key ignores query parameters, so addresses that differ only after '?' share one
        // entry and the latest put replaces the earlier value.
        CACHE.put(keyOrigin, value);
        long endTimeMs = SystemClock.elapsedRealtime();

        if (VideoPlayerLog.isOpen()) {
            Log.d(LOG_TAG, "put " + keyOrigin + " [val is null?" + (value == null) + "] -> time " + (endTimeMs - startTimeMs));
        }
    }

    /**
     * 清空全部缓存
     */
    public static void clear() {
        if (VideoPlayerLog.isOpen()) {
            Log.d(LOG_TAG, "clear cache ");
        }
        CACHE.evictAll();
    }

    /**
     * 预请求并缓存指定原始地址的播放地址
     * 注意：
     * 内部执行预请求，对其他调用者可为同步或异步行为。
     * 当前为工作线程则直接执行预请求，当前为主线程则采用单线程池执行预请求。
     */
    public static void preLoad(final Context context,
                               final HttpProxyCacheServer proxyCacheServer,
                               final String dispatchUrl,
                               final String originalUrl) {
        if (!TextUtils.isEmpty(originalUrl)) {
            String keyOrigin = PlayerUrlDataSource.getUrlWithoutParams(originalUrl);
            String value = CACHE.get(keyOrigin);
            // The miss check here and the put in doInBackground are separate steps, so two
            // preloads of the same key issued before the first finishes both compute a value, and
            // the later put is the one kept.
            if (value == null) {
                // 新原地址不命中
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    // 主线程请求网络线程池执行
                    sThreadPool.execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    doInBackground(context, proxyCacheServer, dispatchUrl, originalUrl);
                                }
                            }
                    );
                } else {
                    // 非主线程直接进行网络请求
                    doInBackground(context, proxyCacheServer, dispatchUrl, originalUrl);
                }
            }
        }
    }

    /**
     * Returns null for empty input or a miss; a miss is expected while a preLoad started from the
     * main thread has not yet finished on the background thread.
     */
    public static String getPlayUrl(String originalUrl) {
        if (TextUtils.isEmpty(originalUrl)) {
            return null;
        } else {
            String keyOrigin = PlayerUrlDataSource.getUrlWithoutParams(originalUrl);
            String value = CACHE.get(keyOrigin);
            if (VideoPlayerLog.isOpen()) {
                Log.i(LOG_TAG, "----key = " + keyOrigin + "is hit cache ? " + (value != null));
            }
            return value;
        }
    }
}
