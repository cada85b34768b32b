/*
 * Runs the asynchronous form of an A/B fetch on the scheduler's thread. It checks that the
 * strategy can refresh, builds the request, and enqueues it with OkHttp, whose callback later
 * reaches RequestCallback. The fields are package-visible because RequestCallback reads the
 * strategy and callback from them.
 */
package com.bradalin.abtesting;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.network.NetworkFactory;

import okhttp3.Request;

class RequestTask implements Runnable {
    final AbTestingStrategy strategy;
    final BaseTConfig config;
    final ResponseCallback callback;

    RequestTask(AbTestingStrategy strategy, BaseTConfig config, ResponseCallback callback) {
        this.strategy = strategy;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (strategy == null || !strategy.canRefresh(config)) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("AB config is not valid!"));
            }
            return;
        }
        // The test-environment flag is read here, when the task runs, not when it was posted, so a
        // change made in between applies to the queued task.
        Request request = strategy.buildRequest(config, ABTestingRequester.useTestEnv);
        if (request != null) {
            try {
                NetworkFactory.getOkHttpClient(ABTestingRequester.useTestEnv).newCall(request)
                        .enqueue(new RequestCallback(this));
            } catch (Throwable ex) {
                BaseLog.e("ABTestingAPI", ex + "");
                callback.onError(ex);
            }
        } else {
            if (callback != null) {
                callback.onError(new NullPointerException("ab request is null!"));
            }
        }
    }
}
