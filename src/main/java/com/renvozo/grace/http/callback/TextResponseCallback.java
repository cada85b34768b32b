/*
 * Reads the whole response body as a string and passes it, with the status code and headers, to
 * onResponse without checking the status. A read failure becomes onCancel if the request was
 * canceled, and onException otherwise.
 */
package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Http回调函数,主要用于解析文本
 *<p>
 *   Http 异步请求的回调函数抽象类,封装了Http-header 和结果集的类型.
 *</p>
 */
public abstract class TextResponseCallback extends AbsCallback {

    @Override
    public final void handleException(HttpRequest httpRequest, Exception throwable) {
        // Passes the callback's own request from getRequest(), not the httpRequest argument.
        onException(getRequest(), throwable);
    }

    @Override
    public final void handleResponse(HttpResponse httpResponse) {

        try {
            // The body is read fully into memory before onResponse is called; the StringBuffer
            // only copies it before toString.
            StringBuffer stringBuffer = new StringBuffer(
                    httpResponse.okhttpRespone().body().string());

            onResponse(httpResponse.okhttpRespone().code(), httpResponse.header(),
                    stringBuffer.toString());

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

    public abstract void onException(HttpRequest request, Exception e);

    /**
     * 返回结果集函数.
     * @param httpCode Http状态码.
     * @param header 返回头.
     * @param response Http返回的结果.
     */
    public abstract void onResponse(int httpCode, Map<String, List<String>> header,
            String response);

    /**
     * No-op by default; reached both from handleCancel and from a read failure on a canceled
     * request.
     */
    public void onCancel(HttpRequest request) {

    }
}
