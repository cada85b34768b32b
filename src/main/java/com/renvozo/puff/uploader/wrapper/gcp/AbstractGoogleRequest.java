/*
 * Turns a synchronous OkHttp call into a Puff.Response for the GCS request classes. sendRequest
 * copies the caller's headers onto the builder, attaches a fresh PuffClient.Tag and executes the
 * call on the calling thread. It then hands the result to createResponseByOkResponse, or any
 * thrown exception to createResponseByException, and afterwards records the tag's IP in the
 * statics. Success or error is decided from the body's content type, whether it parses and the
 * status code.
 */
package com.renvozo.puff.uploader.wrapper.gcp;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.PuffClient;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

abstract class AbstractGoogleRequest {
    final OkHttpClient okHttpClient;

    AbstractGoogleRequest(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * builder.header replaces any value already set under the same name, so params.headers win
     * over headers the caller put on the builder.
     */
    Puff.Response sendRequest(Request.Builder builder, PuffClient.PostParams params) {
        if(params.headers.size() > 0) {
            Iterator iterator = params.headers.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                builder.header((String)entry.getKey(), (String)entry.getValue());
            }
        }
        PuffClient.Tag tag = new PuffClient.Tag();
        // The tag has to be attached before build(); its ip is only read after the call returns.
        Request okRequest = builder.tag(tag).build();

        Puff.Response response;
        try {
            // This try also wraps the response conversion, so body or parse failures there become
            // error responses instead of exceptions.
            okhttp3.Response okResponse = this.okHttpClient.newCall(okRequest).execute();
            response = this.createResponseByOkResponse(okResponse);
        } catch (Exception e) {
            response = this.createResponseByException(e);
        }

        // The IP is recorded whether the call succeeded or failed, but only when one was set and
        // statics exist.
        if (!TextUtils.isEmpty(tag.ip) && params.statics != null) {
            params.statics.cdnAddressList.add(tag.ip);
        }

        return response;
    }

    Puff.Response createResponseByOkResponse(okhttp3.Response okResponse) {
        int statusCode = okResponse.code();
        String requestId = okResponse.header("X-Reqid");
        if(requestId != null) {
            // Only the first entry of a comma-separated id list is kept: "a1, b2" yields "a1".
            String[] requestIds = requestId.trim().split(",");
            requestId = requestIds[0];
        }

        String errorMessage = null;
        byte[] body = null;

        try {
            body = okResponse.body().bytes();
        } catch (IOException e) {
            errorMessage = e.getMessage();
        }

        JSONObject json = null;
        // contentType drops parameters, so "application/json; charset=utf-8" still matches. Any
        // other type makes the whole body the error message, even on 2xx. The exception is an
        // empty body: it gives "", which counts as no error.
        if(contentType(okResponse).equals("application/json") && body != null) {
            try {
                json = buildJsonResponse(body);
                if(okResponse.code() != 200) {
                    errorMessage = json.optString("error", new String(body, "utf-8"));
                }
            } catch (Exception e) {
                // From status 300 up a parse failure is ignored, leaving a non-error response with
                // that status and a null json.
                if(okResponse.code() < 300) {
                    errorMessage = e.getMessage();
                }
            }
        } else {
            errorMessage = body == null ? "null body" : new String(body);
        }

        Puff.Response response;
        if(!TextUtils.isEmpty(errorMessage)) {
            Puff.Error error = new Puff.Error("upload", errorMessage, statusCode);
            response = new Puff.Response(error);
        } else {
            response = new Puff.Response(statusCode, json);
        }

        response.requestId = requestId;
        Headers headers = okResponse.headers();
        if (headers != null && headers.size() > 0) {
            // OkHttp's toMultimap lowercases header names, so lookups in response.headers use
            // lowercase keys.
            response.headers.putAll(headers.toMultimap());
        }

        return response;
    }

    private static JSONObject buildJsonResponse(byte[] body) throws Exception {
        String text = new String(body, "UTF-8");
        // An empty body becomes an empty object rather than a parse failure.
        if(TextUtils.isEmpty(text)) {
            return new JSONObject();
        } else {
            JSONObject json = new JSONObject(text);
            return json;
        }
    }

    private static String contentType(okhttp3.Response okResponse) {
        MediaType mediaType = okResponse.body().contentType();
        return mediaType == null?"":mediaType.type() + "/" + mediaType.subtype();
    }

    Puff.Response createResponseByException(Exception e) {
        PLog.warn("Client error: %s", new Object[]{e});
        // A mapped code of 1 is reported as -1. The message is the exception's toString, so it
        // includes the class name.
        int statusCode = PuffError.statusCodeByThrowable(e);
        if(statusCode == 1) {
            statusCode = -1;
        }

        Puff.Error error = new Puff.Error("upload", e.toString(), statusCode);
        return new Puff.Response(error);
    }
}
