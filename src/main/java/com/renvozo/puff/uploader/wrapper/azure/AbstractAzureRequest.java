/*
 * Sends one OkHttp request synchronously and turns its outcome into a Puff.Response for the Azure
 * uploaders. sendRequest copies the PostParams headers onto the caller's builder, attaches a fresh
 * PuffClient.Tag and executes the call. It then converts either the HTTP response or the thrown
 * exception. Afterwards it adds the tag's ip, when one was recorded, to the statics CDN address
 * list.
 */
package com.renvozo.puff.uploader.wrapper.azure;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.PuffClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

abstract class AbstractAzureRequest {
    final OkHttpClient okHttpClient;

    AbstractAzureRequest(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * Callers pass a builder that already has its URL and method set. A failure of the call itself
     * comes back as an error response rather than an exception.
     */
    Puff.Response sendRequest(Request.Builder requestBuilder, PuffClient.PostParams params) {
        if (params.headers.size() > 0) {
            for (Map.Entry<String, String> entry : params.headers.entrySet()) {
                // header() replaces any value already set under the same name, so a PostParams
                // header overrides one the caller put on the builder.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }
        // A new tag per request, so the ip read below belongs to this call only.
        PuffClient.Tag tag = new PuffClient.Tag();
        Request request = requestBuilder
                .tag(tag)
                .build();
        Puff.Response response;
        try {
            Call call = okHttpClient.newCall(request);
            okhttp3.Response httpResp = call.execute();
            response = createResponseByOkResponse(httpResp);
        } catch (Exception e) {
            response = createResponseByException(e);
        }
        if (!TextUtils.isEmpty(tag.ip)) {
            if (params.statics != null) {
                params.statics.cdnAddressList.add(tag.ip);
            }
        }
        PLog.debug("AbstractAzureRequest.sendRequest() statusCode: %d", response.statusCode);
        return response;
    }

    /**
     * Reads the whole body into memory. The status and body together decide between an error
     * response and a success response carrying the parsed JSON. The X-Reqid value and all response
     * headers are copied onto either kind.
     */
    Puff.Response createResponseByOkResponse(okhttp3.Response resp) {
        PLog.debug("AbstractAzureRequest - createResponseByOkResponse  statuCode : %s", resp.code());
        String requestId = resp.header("X-Reqid");
        if (requestId != null) {
            // Keeps only the first comma-separated id, for example " r1,r2 " becomes "r1".
            final String[] ids = requestId.trim().split(",");
            requestId = ids[0];
        }
        JSONObject json = null;
        byte[] content = null;
        String errorMsg = null;
        try {
            content = resp.body().bytes();
        } catch (IOException e) {
            // content stays null here, so the "null body" branch below supplies the final message.
            errorMsg = e.getMessage();
        }
        if ("application/json".equals(contentType(resp)) && content != null) {
            try {
                json = buildJsonResponse(content);
                // For JSON bodies any status other than 200 becomes an error, using the "error"
                // field or else the raw UTF-8 body as the message.
                if (resp.code() != 200) {
                    errorMsg = json.optString("error", new String(content, "utf-8"));
                }
            } catch (Exception e) {
                // A JSON parse failure is recorded as the error only for statuses below 300.
                if (resp.code() < 300) {
                    errorMsg = e.getMessage();
                }
            }
        } else if (content == null) {
            errorMsg = "null body";
        } else {
            // A non-JSON body becomes the error message, decoded with the platform charset. An
            // empty body yields "", which counts as success with a null JSON.
            errorMsg = new String(content);
        }
        Puff.Response response;
        if (!TextUtils.isEmpty(errorMsg)) {
            final Puff.Error error = new Puff.Error("upload", errorMsg, resp.code());
            response = new Puff.Response(error);
        } else {
            response = new Puff.Response(resp.code(), json);
        }
        response.requestId = requestId;
        Headers headers = resp.headers();
        if (headers != null && headers.size() > 0) {
            // toMultimap keeps every value of a repeated header name as a list.
            response.headers.putAll(headers.toMultimap());
        }
        return response;
    }

    /**
     * An empty body maps to an empty JSONObject instead of a parse exception.
     */
    private static JSONObject buildJsonResponse(byte[] responseConent) throws Exception {
        String content = new String(responseConent, "UTF-8");
        JSONObject json;
        if (TextUtils.isEmpty(content)) {
            json = new JSONObject();
        } else {
            json = new JSONObject(content);
        }
        return json;
    }

    /**
     * Returns only type/subtype, so "application/json; charset=utf-8" still compares equal to
     * "application/json". A body without a content type gives "".
     */
    private static String contentType(okhttp3.Response resp) {
        MediaType type = resp.body().contentType();
        if (type == null) {
            return "";
        } else {
            return type.type() + "/" + type.subtype();
        }
    }

    Puff.Response createResponseByException(Exception e) {
        PLog.warn("Client error: %s", e);
        // The status code is derived from the throwable, and a result of 1 is reported as -1.
        int errorCode = PuffError.statusCodeByThrowable(e);
        if (errorCode == 1) {
            errorCode = -1;
        }
        final Puff.Error error = new Puff.Error("upload",
                e.toString(), errorCode);
        Puff.Response response = new Puff.Response(error);
        return response;
    }
}
