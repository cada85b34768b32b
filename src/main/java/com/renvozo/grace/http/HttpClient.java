/*
 * Runs HttpRequests synchronously on one process-wide OkHttpClient. requestSync builds an OkHttp
 * Request from the request's method and url. It gives the Call to the HttpRequest before executing
 * it, so cancel() from another thread can stop it, and it wraps the reply in an HttpResponse.
 */
package com.renvozo.grace.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Runs {@link HttpRequest}s on one shared OkHttp client.
 */
public class HttpClient {

    private static volatile HttpClient sInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends the request on this thread; a cancelled request fails with an IOException.
     */
    public HttpResponse requestSync(HttpRequest httpRequest) throws IOException {
        String method = httpRequest.getMethod();
        // OkHttp refuses a body on GET and HEAD and requires one for methods such as POST, so
        // every other method sends an empty body.
        RequestBody body = "GET".equals(method) || "HEAD".equals(method) ? null : RequestBody.create(new byte[0], null);
        Request request = new Request.Builder().url(httpRequest.getUrl()).method(method, body).build();
        Call call = mOkHttpClient.newCall(request);
        httpRequest.setCall(call);
        return new HttpResponse(httpRequest, call.execute());
    }
}
