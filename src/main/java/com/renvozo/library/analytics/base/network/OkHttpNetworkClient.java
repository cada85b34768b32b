/*
 * Implements NetworkClient on top of a given OkHttpClient, turning each call into an HttpResponse
 * instead of throwing. Every verb method builds a Request and passes it to executeRequest, which
 * runs it synchronously on the calling thread and records the HTTP status, body and an error code.
 * Anything thrown while building the request is caught in the verb method itself and returned as a
 * not-connected response. The two-argument body overloads send the whole array as
 * application/octet-stream.
 */
package com.renvozo.library.analytics.base.network;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpNetworkClient extends NetworkClient {

    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient client;

    public OkHttpNetworkClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Reached only when building the request throws, for example on a malformed URL or an
     * offset/byteCount outside the array, so no call was made.
     */
    private HttpResponse newFailedResponse() {
        HttpResponse response = new HttpResponse();
        response.httpCode = ERROR_CODE_UNKNOWN;
        response.connected = false;
        return response;
    }

    private HttpResponse executeRequest(Request request) {
        HttpResponse result = new HttpResponse();
        // Stays -1 if the call throws before a response arrives.
        result.httpCode = DEFAULT_HTTP_CODE;

        try {
            Response response = client.newCall(request).execute();

            result.connected = true;
            result.httpCode = response.code();
            // Any status outside 200..299 is flagged: 404 gives 404/100 = 4 and errorCode 1, while
            // 204 gives 2 and errorCode 0; the body is read in either case.
            if ((result.httpCode / 100) != 2) {
                result.errorCode = ERROR_CODE_UNKNOWN;
            } else {
                result.errorCode = ERROR_CODE_NONE;
            }
            // If reading the body throws, connected and httpCode keep the values already taken
            // from the response, while errorCode and errorMsg are replaced.
            result.body = response.body().bytes();
        } catch (Throwable e) {
            String errorMsg = e.toString();
            BaseLog.w("OkHttpNetworkClient", errorMsg);
            // Order matters: all five checked exception types are IOException subclasses, so they
            // must come before the IOException branch. SocketTimeoutException and plain
            // IOException leave connected as it was, which may be true if the failure came after
            // the response. ConnectException is reported with the connect-timeout code.
            if (e instanceof ConnectException) {
                result.connected = false;
                result.errorCode = ERROR_CODE_CONNECT_TIMEOUT;
            } else if (e instanceof SSLHandshakeException) {
                result.connected = false;
                result.errorCode = ERROR_CODE_SSL_FAIL;
            } else if (e instanceof UnknownHostException) {
                result.connected = false;
                result.errorCode = ERROR_CODE_UNKNOWN_HOST;
            } else if (e instanceof SocketTimeoutException) {
                result.errorCode = ERROR_CODE_READ_TIMEOUT;
            } else if (e instanceof IOException) {
                result.errorCode = ERROR_CODE_IO_EXCEPTION;
            } else {
                // Covers non-IO failures, including Errors, since the catch takes Throwable.
                result.errorCode = ERROR_CODE_EXECUTE_EXCEPTION;
            }
            result.errorMsg = errorMsg;
        }
        return result;
    }

    @Override
    public HttpResponse delete(String url, byte[] body) {
        // A null body gives byteCount 0 here and is then replaced by an empty array below, so an
        // empty body is sent.
        return delete(url, body, OCTET_STREAM, 0, body == null ? 0 : body.length);
    }

    @Override
    public HttpResponse delete(String url, byte[] body, MediaType mediaType, int offset, int byteCount) {
        // RequestBody.create needs a non-null array even when byteCount is 0.
        if (body == null) {
            body = new byte[0];
        }
        try {
            return executeRequest(new Request.Builder()
                    .url(url)
                    .delete(RequestBody.create(mediaType, body, offset, byteCount))
                    .build());
        } catch (Throwable e) {
            BaseLog.i("okhnc", "" + e);
            return newFailedResponse();
        }
    }

    @Override
    public HttpResponse get(String url) {
        try {
            return executeRequest(new Request.Builder()
                    .url(url)
                    .get()
                    .build());
        } catch (Throwable e) {
            BaseLog.i("okhnc", "" + e);
            return newFailedResponse();
        }
    }

    @Override
    public HttpResponse head(String url) {
        try {
            return executeRequest(new Request.Builder()
                    .url(url)
                    .head()
                    .build());
        } catch (Throwable e) {
            BaseLog.i("okhnc", "" + e);
            return newFailedResponse();
        }
    }

    @Override
    public HttpResponse patch(String url, byte[] body) {
        return patch(url, body, OCTET_STREAM, 0, body == null ? 0 : body.length);
    }

    @Override
    public HttpResponse patch(String url, byte[] body, MediaType mediaType, int offset, int byteCount) {
        if (body == null) {
            body = new byte[0];
        }
        try {
            return executeRequest(new Request.Builder()
                    .url(url)
                    .patch(RequestBody.create(mediaType, body, offset, byteCount))
                    .build());
        } catch (Throwable e) {
            BaseLog.i("okhnc", "" + e);
            return newFailedResponse();
        }
    }

    @Override
    public HttpResponse post(String url, byte[] body) {
        return post(url, body, OCTET_STREAM, 0, body == null ? 0 : body.length);
    }

    @Override
    public HttpResponse post(String url, byte[] body, MediaType mediaType, int offset, int byteCount) {
        if (body == null) {
            body = new byte[0];
        }
        try {
            return executeRequest(new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(mediaType, body, offset, byteCount))
                    .build());
        } catch (Throwable e) {
            BaseLog.i("okhnc", "" + e);
            return newFailedResponse();
        }
    }

    @Override
    public HttpResponse put(String url, byte[] body) {
        return put(url, body, OCTET_STREAM, 0, body == null ? 0 : body.length);
    }

    @Override
    public HttpResponse put(String url, byte[] body, MediaType mediaType, int offset, int byteCount) {
        if (body == null) {
            body = new byte[0];
        }

        try {
            return executeRequest(new Request.Builder()
                    .url(url)
                    .put(RequestBody.create(mediaType, body, offset, byteCount))
                    .build());
        } catch (Throwable e) {
            BaseLog.i("okhnc", "" + e);
            return newFailedResponse();
        }
    }

}
