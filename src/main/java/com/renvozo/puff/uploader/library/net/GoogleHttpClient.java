/*
 * Talks to an upload server in two calls: fetchUploadLocation sends an empty POST to the server
 * URL with the server's header fields, and uploadFile sends the payload as a PUT to a URL the
 * caller supplies. Both calls go through sendRequest, which sets headers, adds the remote address
 * to statics and builds a Puff.Response. QUIC is disabled for this client, and the multipart and
 * plain POST entry points return null.
 */
package com.renvozo.puff.uploader.library.net;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.utils.PuffStatics;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GoogleHttpClient extends PuffClient {

    public GoogleHttpClient(Puff.Server server, PuffConfig config) {
        super(server, false, config.uploadReadTimeoutMillis);
    }

    @Override
    public Puff.Response multipartPost(String url, PostParams params, boolean enableQuic, CancelSignal cancelSignal,
            BytesWrittenCallback callback) {
        // GoogleHttpClient; not supported
        return null;
    }

    @Override
    public Puff.Response post(String url, PostParams params, boolean enableQuic, CancelSignal cancelSignal,
            BytesWrittenCallback callback) {
        // not supported
        return null;
    }

    public Puff.Response fetchUploadLocation(Puff.Server server, PuffStatics statics) {
        // The server's header fields become the request headers, and statics receives the remote
        // address after the call.
        PostParams params = createPostParams(server.headerFields, statics);

        // The body is an empty string typed with createPostParams' plain-text MIME type, so the
        // POST carries no payload.
        RequestBody body = RequestBody.create(MediaType.parse(params.mimeType), "");

        Request.Builder requestBuilder = new Request.Builder().url(server.url).post(body);
        return sendRequest(requestBuilder, params, false);
    }

    public Puff.Response uploadFile(String url, PostParams params, CancelSignal cancelSignal, BytesWrittenCallback callback) {
        RequestBody body;
        if (params.file != null) {
            // A non-null params.file takes precedence over params.data.
            body = RequestBody.create(MediaType.parse(params.mimeType), params.file);
        } else {
            body = RequestBody.create(MediaType.parse(params.mimeType), params.data);
        }

        if (callback != null || cancelSignal != null) {
            // Wrapping happens only when a callback or a cancel signal is supplied; otherwise the
            // plain body is sent.
            body = new PuffRequestBody(body, cancelSignal, callback);
        }

        // The upload uses PUT, not POST, and passes false for QUIC to match the client built with
        // QUIC off.
        Request.Builder requestBuilder = new Request.Builder().url(url).put(body);
        return sendRequest(requestBuilder, params, false);
    }

    /**
     * Params built here have no file, no data and a total size of zero; only headers, statics and
     * the MIME type are filled in.
     */
    private PostParams createPostParams(HashMap<String, String> headers, PuffStatics statics) {
        PostParams params = new PostParams(null, null, 0);
        params.statics = statics;
        params.headers = headers;
        params.mimeType = "text/plain; charset=utf-8";
        return params;
    }
}
