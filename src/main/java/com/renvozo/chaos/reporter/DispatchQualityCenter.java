/*
 * Tracks error counts and read speeds for each URL in a dispatch list, and chooses which URL index
 * to use. onError raises a URL's error count, with code 3 setting it straight to the limit. Only
 * when that URL is the current one does it call switchDispatchUrl, which picks a new index or -1.
 * onRead feeds byte counts into a per-URL speed tool, and after three consecutive slow samples it
 * reports code 2 through onError. findTopQualityIndex fills a DispatchResult from the current
 * index, and shouldRedispatch reads and clears a flag that is set when code 3 hits the current
 * URL.
 */
package com.renvozo.chaos.reporter;

import com.renvozo.chaos.dispatcher.DispatchResult;
import com.renvozo.chaos.dispatcher.bean.UrlBean;
import com.renvozo.chaos.dispatcher.strategy.StrategyFactory;
import com.renvozo.chaos.utils.Logg;

public class DispatchQualityCenter extends QualityData {
    /**
     * Fallback error limit used when the strategy's retry count is zero or negative; onRead also
     * uses it as the number of slow samples that triggers a switch.
     */
    private static final int MAX_ERROR_COUNT     = 3;

    private static final int MIN_NETWORK_SPEED   = 100;         //低于此网速视为低速

    /**
     * Fallback timeouts in milliseconds, used by getTimeOutByIndex only when the strategy gives no
     * positive timeout.
     */
    private static final int MIN_TIME_OUT_MS     = 2 * 1000;
    private static final int MAX_TIME_OUT_MS     = 10 * 1000;

    //当前正在使用的url下标
    private int              mCurrentIndex;
    //发生403时置为true，表示需要重新调度
    private boolean          mShouldRedispatch = false;
    /**
     * A URL whose error count has reached this value is skipped by switchDispatchUrl and counted
     * as used up by getTimeOutByIndex.
     */
    private int              mMaxErrorCount;
    private UrlBean[]        urlList;
    /**
     * Parallel to urlList: entry i holds the counters for URL i.
     */
    private QualityData[]    qualityDataList;


    /**
     * urlList must be non-null because its length sizes qualityDataList; the current index starts
     * at 0 even for an empty list.
     */
    public DispatchQualityCenter(UrlBean[] urlList) {
        Logg.d("---- new DispatchQualityCenter ----");
        this.urlList = urlList;
        qualityDataList = new QualityData[urlList.length];
        for(int i=0; i<qualityDataList.length; ++i) {
            qualityDataList[i] = new QualityData();
        }
        mCurrentIndex = 0;
        // For example, a strategy retry count of 0 leaves the limit at 3.
        mMaxErrorCount = StrategyFactory.getStrategy().getDownloadRetryCount();
        if(mMaxErrorCount<=0) {
            mMaxErrorCount = MAX_ERROR_COUNT;
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**设置当前正在使用的url下标，越界时置为-1。
     */
    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        // Only indexes of length or above, or a null list, become -1; findTopQualityIndex then
        // returns -1.
        if(urlList==null || mCurrentIndex>urlList.length-1) {
            mCurrentIndex = -1;
        }
    }


    public int onError(int index, int errorCode) {
        // For an invalid index or an empty list nothing is recorded, and the current index is
        // returned unchanged.
        if(index < 0 || qualityDataList==null || qualityDataList.length==0 || index>=qualityDataList.length) {
            return mCurrentIndex;
        }
        // Code 3 makes errorCount equal the limit, so the errorCount < mMaxErrorCount test in
        // switchDispatchUrl never picks this URL again; it also does not add to the inherited
        // total.
        if(errorCode==3) {
            //403：直接设置成最大值，确保不会再访问这个 url
            qualityDataList[index].errorCount = mMaxErrorCount;
        } else {
            //累加错误次数
            qualityDataList[index].errorCount++;
            // This is the inherited field, so it sums the errors of every URL except code 3
            // errors.
            this.errorCount++;
        }

        int errorCount = qualityDataList[index].errorCount;

        if (Logg.enable()) {
            Logg.e("DispatchQualityCenter onError :errorCode=" + errorCode
                    + ",index=" + index + ",errorCount=" + errorCount + ",mCurrentIndex=" + mCurrentIndex);
        }

        //如果不是当前正在使用的，就暂时不管
        if(mCurrentIndex != index) {
            // An error on a URL other than the current one is only counted; it can still block
            // that URL in later switches.
            return mCurrentIndex;
        }

        // Example with three URLs, current 0 and code 1: if URL 0's count reaches 3, the loop
        // picks 1; if it is still below 3, the loop picks 0 again and the index stays the same.
        switchDispatchUrl(errorCode);
        if(Logg.enable()) {
            Logg.e("DispatchQualityCenter onError switchDispatchUrl() done.mCurrentIndex=" + mCurrentIndex);
        }

        if(errorCode == 3) {
            // Set after the switch, so a later shouldRedispatch call sees it together with the new
            // index.
            mShouldRedispatch = true;
        }

        // -1 means no URL is under the limit, a different index means a switch happened, and the
        // same index means the URL stayed; a slow URL that stays is not reported.
        if(mCurrentIndex == -1) {
            Logg.report(0, 1002, index);
        } else if(mCurrentIndex != index){
            if(Logg.enable()) {
                Logg.i("DispatchQualityCenter onError index: "+index+" , errorCode : "+errorCode);
            }
            Logg.report(2, errorCode, mCurrentIndex);
        } else {
            //2 为低速
            if(errorCode!=2) {
                Logg.report(1, errorCode, mCurrentIndex);
            }
        }

        return mCurrentIndex;
    }


    /**
     * onRead时计算速度，返回值用于决定此次读取是否有效。如果一直低速的话，会切换下一个可用服务器。
     */
    public boolean onRead(int index, int read, long costTime) {
        // An out-of-range index returns false, which the caller treats as an invalid read.
        if(index<0 || index>=qualityDataList.length) {
            return false;
        }
        int speed = qualityDataList[index].netSpeedTool.onRead(read, costTime);
        // A non-positive speed means the tool produced no sample yet, so the read stays valid and
        // the counters are left alone.
        if(speed<=0) {
            return true;
        }
        qualityDataList[index].speed = speed;
        // Example: speeds 80, 90 and 70 raise the count to 3, which resets it and reports code 2.
        if (qualityDataList[index].speed < MIN_NETWORK_SPEED) {
            qualityDataList[index].lowSpeedCount++;
            //当低速次数达到一定数值后，就切换到下一个server
            if (qualityDataList[index].lowSpeedCount >= MAX_ERROR_COUNT) {
                qualityDataList[index].lowSpeedCount = 0;
                // The index is saved before onError so that a switch made by it can be detected.
                int oldIndex = mCurrentIndex;
                onError(index, 2);
                //如果没有更新index，当前读取继续有效
                return oldIndex == mCurrentIndex;
            }
        } else {
            // A single fast sample resets the streak, so only consecutive slow samples cause a
            // switch.
            qualityDataList[index].lowSpeedCount = 0;
        }
        return true;
    }


    /**
     * 以当前下标作为选中结果，填充 host 和超时时间
     */
    public int findTopQualityIndex(DispatchResult result) {
        // Nothing is ranked here; the current index is the result.
        int index = mCurrentIndex;
        if (Logg.enable()) {
            Logg.i("TOP-QUALITY index: " + index);
        }
        if(index < 0 ) {
            // The result is left untouched when no usable URL remains.
            return -1;
        }
        result.setIndex(index);
        result.setHost(urlList[index].getUrl_prefix());

        result.setReadTimeOut(getTimeOutByIndex(true, index));
        result.setConnectTimeOut(getTimeOutByIndex(false, index));
        return index;
    }


    public boolean shouldRedispatch() {
        // Reading clears the flag, so each code 3 switch causes at most one redispatch.
        boolean re = mShouldRedispatch;
        mShouldRedispatch = false;
        return re;
    }

    /**
     * 根据当前url的错误次数计算超时时间
     */
    public int getTimeOutByIndex(boolean isReadTimeout, int index) {
        int timeout = 0;
        // The strategy timeout is based on the current URL's error count, not on the index
        // argument.
        if(mCurrentIndex>=0 && mCurrentIndex<qualityDataList.length) {
            int errorCount = qualityDataList[mCurrentIndex].errorCount;
            timeout = (int) (isReadTimeout ? StrategyFactory.getStrategy().getSocketReadTimeout(true, errorCount)
                    : StrategyFactory.getStrategy().getConnectTimeout(true, errorCount));
        }
        if(timeout>0) {
            return timeout;
        }
        // A URL that is not the last one gets 2000 ms. The last one gets 2000 ms if any earlier
        // URL is under the limit, otherwise 10000 ms. For example, with three URLs, index 2,
        // earlier counts of 3 and 3, and a limit of 3, the result is 10000.
        if(index<urlList.length-1) {
            return MIN_TIME_OUT_MS;
        }
        for(int i=0; i<index; ++i) {
            if(qualityDataList[i].errorCount<mMaxErrorCount) {
                return MIN_TIME_OUT_MS;
            }
        }
        return MAX_TIME_OUT_MS;
    }


    //只在onError里面调用，计算mCurrentIndex
    private void switchDispatchUrl(int errorCode) {
        // On low speed, the code switches away without marking the URL as failed.
        if(errorCode == 2) {
            //低速：优先切到还没有出错、也没有测过速的url
            for(int i=0; i<qualityDataList.length; ++i) {
                // Untried means no errors and no recorded speed.
                if(i!=mCurrentIndex && qualityDataList[i].errorCount==0
                        && qualityDataList[i].speed<=0) {
                    mCurrentIndex = i;
                    return;
                }
            }
            //否则第一个仍可用时切回第一个
            if(qualityDataList.length>0 && mCurrentIndex>0 && qualityDataList[0].errorCount<mMaxErrorCount) {
                mCurrentIndex = 0;
                Logg.w("switchDispatchUrl set mCurrentIndex = 0.");
                return;
            }
            return;
        }
        // 从头开始，都不能用就置-1
        for(int i=0; i<qualityDataList.length; ++i) {
            if(qualityDataList[i].errorCount<mMaxErrorCount) {
                mCurrentIndex = i;
                return;
            }
        }
        // Every URL has reached the limit.
        mCurrentIndex = -1;
    }
}
