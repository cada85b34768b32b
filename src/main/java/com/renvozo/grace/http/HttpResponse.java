package com.renvozo.grace.http;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * The answer to an {@link HttpRequest}: the OkHttp response and the request it answers.
 */
public class HttpResponse {

    private final HttpRequest mRequest;
    private final Response mResponse;

    public HttpResponse(HttpRequest request, Response response) {
        mRequest = request;
        mResponse = response;
    }

    public Response okhttpRespone() {
        return mResponse;
    }

    public Map<String, List<String>> header() {
        return mResponse.headers().toMultimap();
    }

    public String url() {
        return mRequest.getUrl();
    }

    public HttpRequest getRequest() {
        return mRequest;
    }
}
