package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 返回Binary结果集的Http 请求回调。
 * 
 */
public abstract class BinaryResponseCallback extends AbsCallback {

    /**
     * 处理Http 错误异常。
     * 
     * @param httpRequest 请求结构实例{@link HttpRequest}
     * @param throwable 异常实例{@link Throwable}
     */
    @Override
    public final void handleException(HttpRequest httpRequest, Exception throwable) {
        // The request argument is not used; every report names the request this callback holds,
        // from getRequest().
        onException(getRequest(), throwable);
    }

    /**
     * 处理Http 请求结果集。
     * 
     * @param httpResponse Http请求结果集存放{@link HttpResponse}
     */
    @Override
    public final void handleResponse(HttpResponse httpResponse) {
        try {
            // The status code is not checked, so any status reaches onResponse. The whole body is
            // read into memory first. Only IOException is caught, so an exception thrown by
            // onResponse goes up to the caller.
            onResponse(httpResponse.okhttpRespone().code(), httpResponse.header(), httpResponse.okhttpRespone().body().bytes());

        } catch (IOException e) {
            HttpRequest request = httpResponse.getRequest();
            if (request != null) {
                // A read that fails after the request was cancelled is reported as a cancel, not
                // as an error.
                if (request.isCanceled()) {
                    handleCancel(request);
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
     *　返回Binary结果集函数。
     * 
     * @param httpCode Http 回应状态码
     * @param header Http 回应头部
     * @param binaryBytes Http 结果集二进制流
     */
    public abstract void onResponse(int httpCode, Map<String, List<String>> header,
            byte[] binaryBytes);

    /**
     * Does nothing by default. Override it to observe cancellation.
     */
    public void onCancel(HttpRequest request) {

    }

    /**
     * 处理Http异常。
     * 
     * @param request Http请求结构实例
     * @param e 请求过程中发生的异常实例
     */
    public abstract void onException(HttpRequest request, Exception e);
}
