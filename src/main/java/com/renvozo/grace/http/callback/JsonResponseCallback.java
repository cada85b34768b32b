/*
 * Reads the whole response body as one JSON object and passes it, with the status code and
 * headers, to onResponse without checking the status. A JSON parse failure or a read failure goes
 * to onCancel if the request was canceled, and to onException otherwise.
 */
package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回Json结果集的Http 请求回调
 * 
 */
public abstract class JsonResponseCallback extends AbsCallback {

    /**
     * 处理Http 错误异常
     * 
     * @param httpRequest 请求结构实例{@link HttpRequest}
     * @param throwable 错误异常实例{@link Throwable},请求过程中发生的异常实例
     */
    @Override
    public final void handleException(HttpRequest httpRequest, Exception throwable) {
        // Passes the callback's own request from getRequest(), not the httpRequest argument.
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
            // body().string() reads the entire body into memory. A body that is not a JSON object,
            // such as an array or an empty string, throws JSONException here.
            JSONObject response = new JSONObject(
                    httpResponse.okhttpRespone().body().string());

            onResponse(httpResponse.okhttpRespone().code(),
                    httpResponse.header(), response);

        } catch (JSONException e) {
            if (httpResponse.getRequest() != null) {
                if (httpResponse.getRequest().isCanceled()) {
                    // Goes through handleCancel, which reaches the same onCancel as the
                    // IOException branch calls directly.
                    handleCancel(httpResponse.getRequest());
                } else {
                    onException(getRequest(), e);
                }
            } else {
                onException(getRequest(), e);
            }
        } catch (IOException e) {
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
     * 返回Json结果集函数。
     *
     * @param statuscode Http 回应状态码
     * @param header Http 回应头部
     * @param response Http 返回的Json回应
     *
     */
    public abstract void onResponse(int statuscode, Map<String, List<String>> header,
            JSONObject response);

    /**
     * 处理Http异常。
     * 
     * @param request Http请求结构实例
     * @param e 请求过程中发生的异常实例
     */
    public abstract void onException(HttpRequest request, Exception e);

    /**
     * No-op by default, so a cancel is silently dropped unless a subclass overrides it.
     */
    public void onCancel(HttpRequest request) {

    }
}
