/*
 * Runnable that sends one typed ID request and, on failure, reposts itself to the job scheduler.
 * Because the same instance reruns, it keeps its attempt count and last error across runs. Retries
 * are reported through SdkContextHolder.reportRetry, either after a later success or after the
 * last failed attempt.
 */
package com.renvozo.library.analytics.gid.core;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.gid.GidBaseResult;

import org.json.JSONObject;

/**
 * gid retry task
 * 策略：
 * 1、失败的情况下，1s再重试1次；
 * 2、如果失败，3s再重试1次
 * 3、依然失败，停止重试
 */
final class GidExtendRetryTask implements Runnable {
    private final BaseTConfig config;
    private final String type;
    private final JSONObject extra;
    /**
     * Counts failed attempts; it lives on the instance because each retry reruns this same object.
     */
    private int retryCount = 0;
    private String lastError;

    GidExtendRetryTask(BaseTConfig ctx, String type, JSONObject extra) {
        config = ctx;
        this.type = type;
        this.extra = extra;
    }


    @Override
    public void run() {
        if (config == null) {
            BaseLog.e("GEC", "ctx is null!");
            return;
        }
        GidBaseResult result = GidApi.setGidExtendRequest(config, type, extra);
        if (result != null && result.isSuccess()) {
            // 1、请求成功，获取到数据
            BaseLog.d("GEC", "succ, get data");
            // A first-try success reports nothing; a success after retries reports the error seen
            // before it and how many failures came first.
            if (retryCount > 0) {
                SdkContextHolder.reportRetry(lastError, "type:" + type + ", extra=" + extra, retryCount);
            }
            return;
        }

        // The post-increment decides. Failure one tests 0 < 2 and becomes 1, failure two tests 1 <
        // 2 and becomes 2, and failure three tests 2 < 2, so three attempts run in all and the
        // final report carries count 3.
        if (retryCount++ < 2) {
            BaseLog.d("GEC", "not succ, retry " + retryCount);
            // 2、没有获取到数据，重试两次1s，3s
            long time = retryCount < 2 ? 1000 : 3000;
            DefaultJobEngine.scheduler().post(this, time);
            // lastError is used only by the success report; a null result is recorded as unknown.
            lastError = result != null ? "httpcode:" + result.getHttpCode() + ",state="
                    + result.getState() : "unknown";
        } else {
            // 3、重试后依然失败，停止重试
            SdkContextHolder.reportRetry(result != null ? "httpcode:" + result.getHttpCode() + ",state="
                    + result.getState() : "unknown", "type:" + type + ", extra=" + extra,
                    retryCount);
        }
    }
}
