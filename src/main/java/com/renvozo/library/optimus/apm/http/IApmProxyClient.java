package com.renvozo.library.optimus.apm.http;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the APM posts; an app may hand in its own (proxy, signing) through Apm.Builder.
 */
public interface IApmProxyClient {

    Response execute(Request request) throws IOException;

    /**
     * Told the results of the file uploads before the data is posted.
     */
    void afterFileUploadComplete(ArrayList<JSONObject> fileUploadResult);
}
