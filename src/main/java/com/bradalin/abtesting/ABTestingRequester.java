/*
 * Sends A/B experiment fetch requests through one of two strategy objects: a plain one keyed by an
 * ab code, or an encrypted one built from a key, a key version and an encryption version. Both
 * public entry points hand their strategy to dispatchRequest. That method either runs the HTTP
 * call on the calling thread or posts a RequestTask to the given scheduler. The static
 * test-environment flag is shared with RequestTask, which reads it when it runs, and it picks both
 * the request target and the OkHttp client.
 */
package com.bradalin.abtesting;

import com.renvozo.library.abtesting.ABTestingConstants;
import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.network.NetworkFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * AB 实验请求类 <br></br>
 * {@link #requestEncrypted(
 * BaseTConfig, JobScheduler, ResponseCallback, boolean, String, String, byte)} 或 {@link #requestAbCode(BaseTConfig, JobScheduler, ResponseCallback, boolean, String)}
 */
public class ABTestingRequester {
    /**
     * flag of whether use test env
     */
    static boolean useTestEnv = false;

    /**
     * Stores the environment as a shared request parameter of AbTestingRequest: "0" for NORMAL and
     * "1" for any other type. A null type leaves the stored value unchanged.
     */
    public static void reportEnvType(ABTestingConstants.ENV_P_TYPE envType) {
        if (envType == null) {
            return;
        }
        AbTestingRequest.putSharedParam("p_type", (envType == ABTestingConstants.ENV_P_TYPE.NORMAL) ? "0" : "1");
    }

    /**
     * 拉取AB实验数据
     *
     * @param config   全局TConfig对象
     * @param callback 拉取结果回调
     */
    public static void requestAbCode(BaseTConfig config,
                                     JobScheduler scheduler,
                                     ResponseCallback callback, boolean sync, String abCode) {
        AbTestingStrategy strategy = new AbTestingClient(abCode);
        dispatchRequest(config, scheduler, strategy, callback, sync);
    }

    /**
     * AB实验数据拉取
     *
     * @param config         全局TConfig对象
     * @param callback       拉取结果回调
     */
    public static void requestEncrypted(BaseTConfig config,
                                        JobScheduler scheduler,
                                        ResponseCallback callback,
                                        boolean sync,
                                        String encryptKey,
                                        String keyVersion,
                                        byte encryptVersion) {
        AbTestingStrategy strategy = new AbTestingRequest(encryptKey, keyVersion, encryptVersion);
        dispatchRequest(config, scheduler, strategy, callback, sync);
    }

    private static void dispatchRequest(BaseTConfig config, JobScheduler scheduler,
                                        AbTestingStrategy strategy,
                                        ResponseCallback callback, boolean sync) {
        // In synchronous mode the caller's thread waits for the whole network round trip. In
        // asynchronous mode every check, canRefresh included, is deferred to RequestTask on the
        // scheduler's thread.
        if (sync) {
            if (strategy == null || !strategy.canRefresh(config)) {
                if (callback != null) {
                    callback.onError(new IllegalArgumentException("AB config is not valid!"));
                }
                return;
            }
            Request request = strategy.buildRequest(config, useTestEnv);
            if (request != null) {
                OkHttpClient okHttpClient = NetworkFactory.getOkHttpClient(useTestEnv);
                try {
                    // Network failures and exceptions thrown while parsing both land in the catch
                    // below and reach onError instead of onResult.
                    Response response = okHttpClient.newCall(request).execute();
                    callback.onResult(strategy.parseResponse(response));
                } catch (Throwable ex) {
                    BaseLog.e("ABTestingAPI", ex + "");
                    callback.onError(ex);
                }
            } else {
                if (callback != null) {
                    callback.onError(new NullPointerException("ab request is null!"));
                }
            }
        } else {
            scheduler.post(new RequestTask(strategy, config, callback));
        }
    }

    public static void setUseTestEnv(boolean useTestEnv) {
        ABTestingRequester.useTestEnv = useTestEnv;
    }
}
