/*
 * Holds the chaos module's constants and picks the test or production endpoint for a boolean flag.
 */
package com.renvozo.chaos;

/**
 *     常量类.
 */
public class Constant {
    // 策略调度URL ----- 内测

    private static final String STRATEGY_URL_TEST = "http://prestrategy.example/multirate/strategy";
    // 策略调度URL ----- 正式
    private static final String STRATEGY_URL = "https://strategy.app.example/multirate/strategy";

    private static final String STAT_URL_TEST = "http://pre.stat.example/ronghe_stat/video.json";

    private static final String STAT_URL = "https://stat.example/ronghe_stat/video.json";

    public static final String DB_NAME = "chaos.db";
    public static final String VIDEO_CODE_H264 = "H264";
    public static final String VIDEO_CODE_H265 = "H265";
    //兼容服务端不规范处理
    public static final String VIDEO_CODE_h265 = "h265";
    public static final String DTSCHEME = "MTDT";//播放器经过调度和缓存代理的播放地址scheme: MTDT://xx.mp4


    /**
     * The flag passed in is typically ChaosCoreService.isForTest().
     */
    public static String getStatUrl(boolean isTest) {
        return isTest ? STAT_URL_TEST : STAT_URL;
    }

    public static String getStrategyUrl(boolean isTest) {
        return isTest ? STRATEGY_URL_TEST : STRATEGY_URL;
    }

    /**
     * Case-insensitive, so "H265" and "h265" both return true; null returns false.
     */
    public static boolean isH265(String type) {
        return VIDEO_CODE_H265.equalsIgnoreCase(type);
    }

    public static boolean isH264(String type) {
        return VIDEO_CODE_H264.equalsIgnoreCase(type);
    }
}
