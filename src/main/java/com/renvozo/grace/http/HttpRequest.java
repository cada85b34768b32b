package com.renvozo.grace.http;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * One HTTP request: method, url with its query parameters, and the call that runs it, so the
 * request can be cancelled from another thread.
 */
public class HttpRequest {

    private final String mMethod;
    private String mUrl;
    private final Map<String, String> mUrlParams = new LinkedHashMap<>();
    private volatile boolean mCanceled;
    private Call mCall;

    public HttpRequest(String method) {
        mMethod = method;
    }

    public String getMethod() {
        return mMethod;
    }

    public HttpRequest url(String url) {
        mUrl = url;
        return this;
    }

    /**
     * The url with the added parameters in its query.
     */
    public String getUrl() {
        if (mUrl == null || mUrlParams.isEmpty()) {
            return mUrl;
        }
        HttpUrl httpUrl = HttpUrl.parse(mUrl);
        if (httpUrl == null) {
            return mUrl;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public HttpRequest addUrlParam(String key, String value) {
        mUrlParams.put(key, value);
        return this;
    }

    /**
     * The context whose database keeps the state of resumable downloads.
     */
    public Context getRequestFileResumeFromBreakPointContext() {
        return BaseApplication.getApplication();
    }

    synchronized void setCall(Call call) {
        mCall = call;
        if (mCanceled) {
            call.cancel();
        }
    }

    public synchronized void cancel() {
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
