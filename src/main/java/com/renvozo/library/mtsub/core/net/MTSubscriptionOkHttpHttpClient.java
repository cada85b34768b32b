/*
 * Lazily builds and caches two OkHttp clients that share the same timeouts (60 s connect, 30 s
 * read) and retry on connection failure. newHttpClient also installs an HttpSignInterceptor built
 * from RuntimeInfo's application context, so that context is read only on the first call.
 * defaultHttpClient has no interceptor. Each client is created at most once, under the class lock,
 * and reused on every later call.
 */
package com.renvozo.library.mtsub.core.net;

import com.renvozo.library.httpsign.HttpSignInterceptor;
import com.renvozo.library.mtsub.core.config.RuntimeInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 订阅SDK 使用的 {@link OkHttpClient} 封装
 */
public final class MTSubscriptionOkHttpHttpClient {

    private static final long NETWORK_CONNECTION_TIMEOUT_IN_SECONDS = 60L;
    private static final long NETWORK_READ_WRITE_TIMEOUT_IN_SECONDS = 30L;

    private static OkHttpClient newHttpClient;
    private static OkHttpClient defaultHttpClient;

    public static OkHttpClient newHttpClient() {
        // The outer null check skips the lock once the client is built. The inner check stops a
        // thread that waited on the lock from building a second client.
        if (newHttpClient == null) {
            synchronized (MTSubscriptionOkHttpHttpClient.class) {
                if (newHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(new HttpSignInterceptor(RuntimeInfo.INSTANCE
                            .getApplicationContext(), "YOUR_APP_ID"));
                    builder.connectTimeout(NETWORK_CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
                    builder.readTimeout(NETWORK_READ_WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);
                    newHttpClient = builder.build();
                }
            }
        }
        return newHttpClient;
    }

    public static OkHttpClient defaultHttpClient() {
        if (defaultHttpClient == null) {
            synchronized (MTSubscriptionOkHttpHttpClient.class) {
                if (defaultHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(NETWORK_CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
                    builder.readTimeout(NETWORK_READ_WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);
                    defaultHttpClient = builder.build();
                }

            }
        }

        return defaultHttpClient;
    }

    /**
     * Throwing here keeps the class static-only, even against reflective construction.
     */
    private MTSubscriptionOkHttpHttpClient() {
        throw new UnsupportedOperationException("Not supported!");
    }

}
