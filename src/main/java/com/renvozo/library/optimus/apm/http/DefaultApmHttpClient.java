/*
 * One static OkHttpClient, with a 15 second connect and a 30 second read timeout, serves every
 * instance. execute runs the call synchronously on the caller's thread, and
 * afterFileUploadComplete does nothing.
 */
package com.renvozo.library.optimus.apm.http;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends APM posts with a plain OkHttp client.
 */
public class DefaultApmHttpClient implements IApmProxyClient {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    @Override
    public Response execute(Request request) throws IOException {
        // The caller must close the returned Response.
        return CLIENT.newCall(request).execute();
    }

    @Override
    public void afterFileUploadComplete(ArrayList<JSONObject> fileUploadResult) {
    }
}
