/*
 * Holds the per-request download settings for one proxy client: the dispatcher chosen for the url,
 * an expected byte range, a response size limit, preload state, request headers and a string-keyed
 * retry count map. The range and size setters stop accepting values once the stored value is -1.
 * Preload can be switched off but never back on. getExpectedRange falls back to a single download
 * length read lazily from the strategy. renewDispather asks the callback registered for the
 * current url for a replacement url and swaps in a dispatcher built from it.
 */
package com.danikula.videocache;

import android.text.TextUtils;

import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.dispatcher.ChaosDispatcher;
import com.renvozo.chaos.dispatcher.DispatchCallBack;
import com.renvozo.chaos.dispatcher.DispatchProxy;
import com.renvozo.chaos.dispatcher.IDispatcher;
import com.renvozo.chaos.dispatcher.strategy.StrategyFactory;
import com.renvozo.chaos.utils.Logg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyClientProperty {

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, used when the strategy yields no positive single download
     * length.
     */
    public static final int MAX_BUFFER_SIZE = 2 * 1024 * 1024;

    public static final int MAX_RETRY_COUNT_PER_HOST = 3;

    private IDispatcher mDispatcher;

    /**
     * 0 means unset; once -1 is stored, setExpectedRange ignores every later value.
     */
    private volatile int mExpectedRange = 0;
    /**
     * Same convention as mExpectedRange: 0 or negative means no limit, and -1 locks the value.
     */
    private volatile int mSizeLimit = 0;
    private volatile boolean mIsPreload = true;
    private int mPreloadSeconds = 0;
    private Map<String, String> mRequestHeaders = null;
    private int mSingleDownloadLength = 0;

    /**
     * The getter hands out this map itself, so callers update the counts in place and share them.
     */
    private final ConcurrentHashMap<String, Integer> retryCounts = new ConcurrentHashMap<>();

    private boolean isDispatchUrl;

    public ProxyClientProperty(boolean isDispatchUrl) {
        this.isDispatchUrl = isDispatchUrl;
    }

    public ConcurrentHashMap<String, Integer> getRetryCounts() {
        return retryCounts;
    }

    public boolean isDispatchUrl() {
        return isDispatchUrl;
    }

    public IDispatcher getDispatcher() {
        return mDispatcher;
    }

    /**
     * Replaces the current dispatcher without locking; renewDispather calls it while holding this
     * object's monitor.
     */
    public void newDispatcher(String url) {
        mDispatcher = DispatchProxy.getDispatcher(ChaosCoreService.getInstance().getAppContext(), url);
    }

    public void setSingleDownloadLength(int length) {
        mSingleDownloadLength = length;
    }

    /**
     * Returns null when no callback is registered or the renew request yields an empty url, and
     * otherwise the newly built dispatcher. The method is synchronized so that two renewals cannot
     * interleave the swap.
     */
    public synchronized IDispatcher renewDispather(int errCode, String currentUrl) {
        // Look up the renew callback registered for this url
        DispatchCallBack dispatchCallBack = ChaosDispatcher.getDispatchCallBack(currentUrl);
        if (dispatchCallBack == null) {
            Logg.w("renewDispather fail. dispatchCallBack is null.");
            return null;
        }

        String renewUrl = ChaosDispatcher.performRenewRequest(errCode, currentUrl, dispatchCallBack);

        if (!TextUtils.isEmpty(renewUrl)) {
            newDispatcher(renewUrl);
            // On 403, also request a fresh dispatch for the renewed url
            if (errCode == 403) {
                // Read from the dispatcher just built from renewUrl, not the old one.
                String url = mDispatcher.getSourceUrl();
                if (!TextUtils.isEmpty(renewUrl)
                        && !TextUtils.isEmpty(url)) {
                    DispatchProxy.requestDispatcher(renewUrl, url);
                }
            }
            return mDispatcher;
        }
        return null;
    }

    public int getExpectedRange() {
        // A value of 0 or below, or one above the single download length, yields that length. With
        // a length of 1,048,576, a range of 524,288 is returned as is, while 4,194,304, 0 and -1
        // each give 1,048,576.
        if (mExpectedRange == 0 || mExpectedRange == -1
                || mExpectedRange <= 0 || mExpectedRange > getSingleDownloadLength()) {
            return getSingleDownloadLength();
        }
        return mExpectedRange;
    }

    public void setExpectedRange(int length) {
        if (mExpectedRange == -1) {
            return;
        }
        mExpectedRange = length;
    }

    public void setIsPreload(boolean preload) {
        if (!mIsPreload) {
            return;
        }
        mIsPreload = preload;
    }

    public boolean isPreload() {
        return mIsPreload;
    }

    public void setPreloadSeconds(int preloadSeconds) {
        mPreloadSeconds = preloadSeconds;
    }

    public int getPreloadSeconds() {
        return mPreloadSeconds;
    }

    public boolean isExceedSizeLimit(long responseContentLength) {
        // A value of 0 or below means no limit. With a limit of 1,000,000, a length of 999,999
        // returns false, and a length of 1,000,000 or more returns true.
        if (mSizeLimit == 0 || mSizeLimit == -1
                || mSizeLimit <= 0 || (responseContentLength < mSizeLimit)) {
            return false;
        }
        return true;
    }

    public void setSizeLimit(int sizeLimit) {
        if (mSizeLimit == -1) {
            return;
        }
        mSizeLimit = sizeLimit;
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        mRequestHeaders = requestHeaders;
    }

    private int getSingleDownloadLength() {
        // Only 0 triggers the strategy lookup, so a strategy that returns 0 is queried again on
        // the next call. A stored negative value is kept, but the next line maps it to
        // MAX_BUFFER_SIZE.
        if (mSingleDownloadLength == 0) {
            mSingleDownloadLength = (int) StrategyFactory.getStrategy().getSingleDownloadByteLength();
        }
        return mSingleDownloadLength <= 0 ?  MAX_BUFFER_SIZE : mSingleDownloadLength;
    }
}
