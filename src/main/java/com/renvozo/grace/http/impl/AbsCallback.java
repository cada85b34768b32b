package com.renvozo.grace.http.impl;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

/**
 * Receives the outcome of an asynchronous request: a response, an exception or a cancel.
 */
public abstract class AbsCallback {

    private HttpRequest mRequest;

    public void setRequest(HttpRequest request) {
        mRequest = request;
    }

    public HttpRequest getRequest() {
        return mRequest;
    }

    public abstract void handleException(HttpRequest httpRequest, Exception throwable);

    public abstract void handleResponse(HttpResponse httpResponse);

    public abstract void handleCancel(HttpRequest httpRequest);
}
