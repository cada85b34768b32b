/*
 * Declares the strategy that picks the best file variant and supplies codec support, hard-decoder
 * ids, timeouts, download chunk sizes, buffering, and preload limits. Alongside it sits a mutable
 * Strategy holder with matching fields: codec and mode flags, plus four NetworkStrategyBean sets
 * covering default and peak time, each with a "normal" twin. NetworkStrategyBean holds per-window
 * network settings and answers whether an hour falls in its timeRange. It parses that string into
 * a list of hours on first use.
 */
package com.renvozo.chaos.dispatcher.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.chaos.Constant;
import com.renvozo.chaos.dispatcher.bean.FileBean;
import com.renvozo.chaos.http.IHttpProvider;
import com.renvozo.chaos.utils.Logg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;

public interface IStrategy {

    void init(Context context, IHttpProvider iHttpProvider, boolean debug, String abCodes);

    FileBean bestFileBean(int networkType, int startPlayTime, int[] lastFailedIndexArray, FileBean[] fileBeans);

    String getVideoCodec();

    boolean isSupportH264HardDecode();

    boolean isSupportH265HardDecode();

    /**
     *  h264 的硬解码器 id
     */
    String getH264HardCodec();

    /**
     *  h265 的硬解码器 id
     */
    String getH265HardCodec();

    long getChaosConnectTimeout();

    long getChaosReadTimeout();

    long getSingleDownloadByteLength(boolean forcePeakTime);

    long getSingleDownloadByteLength();

    long getConnectTimeout(boolean forcePeakTime, int normalRetryCount);

    long getSocketReadTimeout(boolean forcePeakTime, int curRetryCount);

    void setUserAbCodes(String abCodes, boolean forceChange, IHttpProvider iHttpProvider, boolean restore);

    void setResolutionPriority(@ResolutionPriority int priority);

    @ResolutionPriority int getResolutionPriority();

    int getBufferFrames(boolean normalCount);

    int getBufferFrames();

    int getPreloadSeconds();

    long getPreloadDownloadSize();

    long getPreloadTimeoutMillis();

    int getPreloadMaxQueueSize();

    int getDownloadRetryCount();

    /**
     * Retained only in source and carrying no list of allowed values, so it adds nothing at
     * runtime and any int passes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ResolutionPriority {
    }

    int _Default = 0;

    int _1080P = 1;

    class Strategy {

        /**
         * isCostFirst and isQualityFirst compare strategyMode with these values, so any value
         * other than 0 or 1 makes both false.
         */
        public static final int MODE_COST_FIRST = 0;
        public static final int MODE_QUALITY_FIRST = 1;
        /**
         * isSupportH265 passes this string to Constant.isH265, so with the default "H264" that
         * answer depends on Constant.
         */
        public String videoCodec = "H264";
        public int speedRate = 2;
        public int maxH265RetryCount = 5;
        public int strategyMode = MODE_COST_FIRST;
        public boolean isSupportH264HardDecode = false;
        public boolean isSupportH265HardDecode = false;
        public String H264HardCodec = null;
        public String H265HardCodec = null;
        /**
         * Defaults used unless something overwrites these public fields: 1200 for connect and 2000
         * for read.
         */
        public long chaosConnectTimeout = 1200L;
        public long chaosReadTimeout = 2000L;

        /**
         * The no-arg constructor leaves the field defaults, so defaultTime and peakTime also start
         * at 3000 and 5000, the same values the "normal" twins set explicitly.
         */
        public NetworkStrategyBean defaultTime = new NetworkStrategyBean();
        public NetworkStrategyBean normalDefaultTime = new NetworkStrategyBean(3000L, 5000L);
        public NetworkStrategyBean peakTime = new NetworkStrategyBean();
        public NetworkStrategyBean normalPeakTime = new NetworkStrategyBean(3000L, 5000L);

        public boolean isCostFirst() {
            return strategyMode == MODE_COST_FIRST;
        }

        public boolean isQualityFirst() {
            return strategyMode == MODE_QUALITY_FIRST;
        }

        public boolean isSupportH265() {
            return Constant.isH265(videoCodec);
        }

        @Override
        public String toString() {
            return "{" +
                    "videoCodec:" + videoCodec +
                    ",rate:" + speedRate +
                    ",retry:" + maxH265RetryCount +
                    ",mode:" + strategyMode +
                    ",isSupportH264HardDecode:" + isSupportH264HardDecode +
                    ",isSupportH265HardDecode:" + isSupportH265HardDecode +
                    ",H264HardCodec:" + H264HardCodec +
                    ",H265HardCodec:" + H265HardCodec +
                    '}';
        }

        public static class NetworkStrategyBean {

            public static final long MIN_TIMEOUT = 3000L;

            public static final long MAX_TIMEOUT = 20000L;

            public NetworkStrategyBean() {
            }

            public NetworkStrategyBean(long connectTimeout, long socketTimeout) {
                this.connectTimeout = connectTimeout;
                this.socketTimeout = socketTimeout;
            }

            /**
             * Each of the three predicates compares retryMode with one constant, so a value
             * outside 0–2 makes all of them false.
             */
            public boolean isIncreaseMode() {
                return retryMode == RETRY_MODE_INCREASE;
            }

            public boolean isDecreaseMode() {
                return retryMode == RETRY_MODE_DECREASE;
            }

            public boolean isFixedMode() {
                return retryMode == RETRY_MODE_FIXED;
            }

            public static final int RETRY_MODE_FIXED = 0;
            public static final int RETRY_MODE_INCREASE = 1;
            public static final int RETRY_MODE_DECREASE = 2;

            public int bufferFrames = 300;
            /**
             * 2097152 is 2 × 1024 × 1024, i.e. 2 MiB per download; preloadDownloadSize below is
             * 512 KiB.
             */
            public long bytesDownloadOnce = 2097152;
            public long connectTimeout = 3000;
            public long socketTimeout = 5000;
            public int errorRetry = 3;
            public int retryMode = RETRY_MODE_FIXED;
            public long preloadDownloadSize = 512 * 1024;
            public long preloadTimeoutMillis = 1000;
            public int preloadMaxDownloadQueueSize = 5;
            // Comma-separated hour ranges, e.g. "0-23"
            public String timeRange = "0-23";
            // Hours expanded from timeRange, filled lazily
            private volatile LinkedList<Integer> timeRangeList = new LinkedList<>();

            /**
             * Returns true only if the hour appears in at least one range parsed from timeRange.
             */
            public boolean isInTimeRange(int hour) {
                // Parses only while the list is empty. If timeRange yields no hours (e.g. "abc"),
                // parsing repeats on every call, and a later change to timeRange is ignored once
                // the list is filled.
                if (timeRangeList.isEmpty() && !TextUtils.isEmpty(timeRange)) {
                    // Fills a local list and publishes it with one volatile write, so a concurrent
                    // reader sees either the old list or the complete new one.
                    LinkedList<Integer> parsed = new LinkedList<>();
                    String[] timeList = timeRange.split(",");
                    for (String time : timeList) {
                        String[] range = time.split("-");
                        // A piece must split into exactly two parts; "5" or "1-2-3" is skipped
                        // without a log.
                        if (range.length == 2) {
                            try {
                                // valueOf rejects spaces. In "0-6, 20-23" the piece " 20" throws,
                                // so that range is logged and skipped while 0–6 is kept.
                                int start = Integer.valueOf(range[0]);
                                int end = Integer.valueOf(range[1]);
                                // Bounds are inclusive: "0-23" yields 24 hours. With start above
                                // end, as in "22-2", nothing is added, so a range across midnight
                                // must be written "22-23,0-2".
                                for (int i = start; i <= end; i++) {
                                    // push inserts at the head, so the list is in reverse order;
                                    // contains does not depend on order.
                                    parsed.push(i);
                                }
                            } catch (Throwable throwable) {
                                Logg.e("isInTimeRange error ", throwable);
                            }
                        }
                    }
                    timeRangeList = parsed;
                }
                return timeRangeList.contains(hour);
            }
        }
    }

}
