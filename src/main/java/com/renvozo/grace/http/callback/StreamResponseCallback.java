package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Http 异步请求的回调函数抽象类,封装了Http-header 和结果集的类型.
 *<p>
 *   返回Stream类型结果集的Http 请求回调.
 *</p>
 */
public abstract class StreamResponseCallback extends AbsCallback {

    @Override
    public final void handleException(HttpRequest httpRequest, Exception throwable) {
        onException(getRequest(), throwable);
    }

    @Override
    public final void handleResponse(HttpResponse httpResponse) {
        try {

            // The stream is handed over open and is not closed here on success, so onResponse must
            // read and close it. The status code is not checked.
            onResponse(httpResponse.okhttpRespone().code(),
                    httpResponse.header(), httpResponse.okhttpRespone().body().byteStream());

        } catch (Exception e) {
            try {
                httpResponse.okhttpRespone().body().close();
            } catch (Exception ignored) {
                // body unavailable or already closed
            }
            // Every Exception is caught, including one thrown inside onResponse. Such an exception
            // ends in onException, or in onCancel if the request was cancelled.
            HttpRequest request = httpResponse.getRequest();
            if (request != null) {
                if (request.isCanceled()) {
                    onCancel(request);
                } else {
                    onException(getRequest(), e);
                }
            } else {
                onException(getRequest(), e);
            }
        }
    }

    @Override
    public final void handleCancel(HttpRequest httpRequest) {
        onCancel(httpRequest);
    }

    /**
     * 返回Stream结果集函数.
     * @param statuscode 状态码
     * @param header Http 回应头部.
     * @param streams 结果
     */
    public abstract void onResponse(int statuscode, Map<String, List<String>> header,
            InputStream streams);

    /**
     * 异常返回.
     * @param request 请求
     * @param e 异常
     */
    public abstract void onException(HttpRequest request, Exception e);

    /**
     * Does nothing by default. Override it to observe cancellation.
     */
    public void onCancel(HttpRequest request) {

    }
}
