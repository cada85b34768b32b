/*
 * Builds one shared OkHttp client, the Retrofit instance and the MTApiService proxy from it on the
 * first getInstance call. Timeouts come from static fields that setHttpTimeoutConfig may change
 * only before that call; afterwards it logs a warning and returns false, because the client
 * already holds the old values. The base URL is the system property wearwow.server plus a slash
 * when that property is set, otherwise ApiHost.BASE_URL as it stands at construction, so
 * ApiHost.initApiEnvironment has to run first. Converter factories are registered scalars first,
 * then Gson, and Retrofit consults them in that order.
 */
package com.renvozo.pay.internal.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.pay.internal.network.api.ApiHost;
import com.renvozo.pay.internal.network.api.MTApiService;
import com.renvozo.pay.internal.network.converter.ScalarsConverterFactory;
import com.renvozo.pay.internal.network.gsonadapter.IntegerDefaultAdapter;
import com.renvozo.pay.internal.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * okhttp Retrofit的初始化
 */
public class RetrofitHelper {

    private final Retrofit retrofit;
    private final MTApiService mtApiService;

    private static TimeUnit httpTimeUnit = TimeUnit.MILLISECONDS;
    /**
     * Defaults are 10000 each for connect, read and write, in milliseconds.
     */
    private static long httpConnectTimeout = 10000;
    private static long httpReadTimeout = 10000;
    private static long httpWriteTimeout = 10000;

    private volatile static RetrofitHelper instance;

    public static RetrofitHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * @param connectTimeout http请求超时时间
     * @param readTiemout http读取超时时间
     * @param writeTimeout http写入超时时间
     * @param unit 时间单位
     * @return
     */
    public static boolean setHttpTimeoutConfig(long connectTimeout, long readTiemout, long writeTimeout,
            TimeUnit unit) {
        // Once the instance exists the client is already built with the old timeouts, so the call
        // is refused instead of silently doing nothing.
        if (instance != null) {
            LogUtil.w("already init http, can't set");
            return false;
        }

        // The unit applies to all three values, e.g. (5, 8, 8, SECONDS) gives 5 s connect and 8 s
        // read and write.
        httpConnectTimeout = connectTimeout;
        httpReadTimeout = readTiemout;
        httpWriteTimeout = writeTimeout;
        httpTimeUnit = unit;

        return true;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public MTApiService getService() {
        return mtApiService;
    }

    private RetrofitHelper() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // BODY level logs full request and response bodies, so it is added only while LogUtil
        // logging is enabled.
        if (LogUtil.isEnable()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }

        builder.connectTimeout(httpConnectTimeout, httpTimeUnit);
        builder.readTimeout(httpReadTimeout, httpTimeUnit);
        builder.writeTimeout(httpWriteTimeout, httpTimeUnit);

        OkHttpClient client = builder.build();

        // A property value v gives base URL v + "/"; without the property, BASE_URL is read here
        // once and later changes to it are not seen.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("wearwow.server") != null ? System.getProperty("wearwow.server") + "/" : ApiHost.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(getGsonConverterFactory())
                .client(client)
                .build();
        mtApiService = retrofit.create(MTApiService.class);
    }

    private GsonConverterFactory getGsonConverterFactory() {
        // LOWER_CASE_WITH_UNDERSCORES maps a field such as orderId to the JSON key order_id; the
        // integer adapter is registered for both Integer and int so boxed and primitive fields
        // parse alike.
        Gson gson = new GsonBuilder()
                // 字段规则转换
                .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Integer.class, new IntegerDefaultAdapter())
                .registerTypeAdapter(int.class, new IntegerDefaultAdapter())
                .create();

        return GsonConverterFactory.create(gson);
    }
}
