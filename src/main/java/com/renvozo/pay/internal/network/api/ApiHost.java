/*
 * Holds the server base URLs and result codes, and turns a Retrofit Call into RequestSubscriber
 * events. initApiEnvironment picks BASE_URL from a mode number, which RetrofitHelper reads once
 * when it builds its client. toEnqueue calls onStart, runs the call asynchronously and sorts the
 * outcome. A missing body becomes an ApiException parsed from the error body. A body whose code
 * differs from SUCCEED_CODE becomes an ApiException carrying that code and message. A transport
 * failure is passed on unchanged. A success is unwrapped to its data and delivered by onNext, then
 * onCompleted.
 */
package com.renvozo.pay.internal.network.api;

import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.RequestSubscriber;
import com.renvozo.pay.internal.network.response.base.ArrayResponse;
import com.renvozo.pay.internal.network.response.base.BaseResponse;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;
import com.renvozo.pay.internal.util.LogUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * API环境URL及请求结果处理
 */

public class ApiHost {
    public static int SUCCESS_HTTP_CODE = 200; // HTTP CODE：200
    public static int DEFAULT_HTTP_CODE = -100; // 默认的HTTP CODE

    /** 业务逻辑 **/
    public static final int SUCCEED_CODE = 100000; // 中台返回成功的code
    /**
     * Used when no business code is available, e.g. an error response with no body or one that
     * fails to parse.
     */
    public static int DEFAULT_CODE = -100000; // 给一个默认的code

    @Deprecated
    public static final String APP_SIGN_ID = "10001";

    public static String BASE_URL = "https://api.wallet.example/"; // default
                                                                   // 线上环境
    public static String HOST_ONLINE = "https://api.wallet.example/"; // 线上环境
    public static String HOST_PRE = "http://pre2-api.wallet.example/"; // pre环境
    public static String HOST_BETA = "https://beta-api.wallet.example/"; // 灰度环境
    public static String HOST_DEBUG = "http://pre1-api.wallet.example"; // debug环境

    /**
     * 初始化API环境
     * 
     * @param mode 0 线上，1 pre，2 灰度，4 debug
     */
    public static void initApiEnvironment(int mode) {
        // Modes other than 0, 1, 2 and 4, such as 3, leave BASE_URL unchanged; a call made after
        // RetrofitHelper is built does not change where requests go.
        switch (mode) {
            case 0:
                BASE_URL = ApiHost.HOST_ONLINE;
                break;
            case 1:
                BASE_URL = ApiHost.HOST_PRE;
                break;
            case 2:
                BASE_URL = ApiHost.HOST_BETA;
                break;
            case 4:
                BASE_URL = ApiHost.HOST_DEBUG;
                break;
        }
    }

    /**
     * 发起异步请求，并将结果回调给subcriber
     */
    public static <T extends BaseResponse> void toEnqueue(Call<T> responseCall,
            final RequestSubscriber<Object> subcriber) {
        // Runs on the calling thread before the call is queued, so the loading UI is requested
        // before any result can arrive.
        subcriber.onStart();
        responseCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                // Retrofit leaves body null when the HTTP status is not successful, so such
                // responses are read from errorBody instead.
                if (body == null) {
                    ApiException apiException = getApiExceptionWhenBodyIsNull(response);
                    subcriber.onError(apiException);
                    return;
                } else if (SUCCEED_CODE != body.code) {
                    subcriber.onError(new ApiException(body.code, body.msg, response.code()));
                    return;
                } else {
                    Object object = getBodyWhenSuccess(response);
                    subcriber.onNext(object);
                    subcriber.onCompleted();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                // Network or conversion failures arrive here and, not being ApiException, reach
                // the callback's onError.
                subcriber.onError(throwable);
            }
        });
    }

    private static <T extends BaseResponse> ApiException getApiExceptionWhenBodyIsNull(Response<T> response) {
        ApiException apiException;
        ResponseBody errorBody = null;
        try {
            errorBody = response.errorBody();
            if (null != errorBody) {
                // Parsing keeps the server's own code and msg; if it throws, or yields null so
                // that reading code throws, the catch builds a DEFAULT_CODE exception from the
                // HTTP message and status instead.
                BaseResponse errorResponse = new Gson().fromJson(errorBody.string(), BaseResponse.class);
                // 解析新的 ApiException
                apiException = new ApiException(errorResponse.code, errorResponse.msg, response.code());
                // Returning here still runs the finally block, which closes the error body.
                return apiException;
            } else {
                apiException = new ApiException(DEFAULT_CODE, response.message(), response.code());
            }

        } catch (Throwable e) {
            LogUtil.w(Log.getStackTraceString(e));
            apiException = new ApiException(DEFAULT_CODE, response.message(), response.code());
        } finally {
            // Closes the error body on every path that obtained it; a failure to close is only
            // logged.
            if (errorBody != null) {
                try {
                    errorBody.close();
                } catch (Throwable e) {
                    LogUtil.w(Log.getStackTraceString(e));
                }
            }

        }
        return apiException;
    }

    private static <T extends BaseResponse> Object getBodyWhenSuccess(Response<T> response) {
        Object object;
        BaseResponse bodyWhenSuccess = response.body();
        // ObjectResponse and ArrayResponse are unwrapped to their data field; any other
        // BaseResponse type is delivered whole.
        if (bodyWhenSuccess instanceof ObjectResponse) {
            object = ((ObjectResponse) bodyWhenSuccess).data;
        } else if (bodyWhenSuccess instanceof ArrayResponse) {
            object = ((ArrayResponse) bodyWhenSuccess).data;
        } else {
            object = response.body();
        }
        return object;
    }
}
