/*
 * Uploads a file or byte array as the body of a single HTTP PUT through the shared PuffClient
 * machinery, while the multipart and plain POST entry points return null instead of a response.
 * The constructor turns QUIC off and takes the read timeout from the config's upload setting.
 * uploadFile hands the finished request to sendRequest, which applies params.headers, records the
 * connected address and converts the result or exception into a Puff.Response.
 */
package com.renvozo.puff.uploader.library.net;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.utils.PuffStatics;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AzureHttpClient extends PuffClient {

    public AzureHttpClient(Puff.Server server, PuffConfig config) {
        // The client is built with QUIC off, and uploadFile passes false to sendRequest to match.
        super(server, false, config.uploadReadTimeoutMillis);
    }

    @Override
    public Puff.Response multipartPost(String url, PostParams params, boolean enableQuic, CancelSignal cancelSignal,
            BytesWrittenCallback callback) {
        // AzureHttpClient; not supported
        return null;
    }

    @Override
    public Puff.Response post(String url, PostParams params, boolean enableQuic, CancelSignal cancelSignal,
            BytesWrittenCallback callback) {
        // not supported
        return null;
    }

    public Puff.Response uploadFile(String url, PostParams params, CancelSignal cancelSignal, BytesWrittenCallback callback) {
        RequestBody body;
        // params.file wins when set; params.data is used only when file is null.
        if (params.file != null) {
            body = RequestBody.create(MediaType.parse(params.mimeType), params.file);
        } else {
            body = RequestBody.create(MediaType.parse(params.mimeType), params.data);
        }

        // The wrapper is added only when there is something to report or check; PuffRequestBody
        // tests the signal before each chunk and reports the running byte total.
        if (callback != null || cancelSignal != null) {
            body = new PuffRequestBody(body, cancelSignal, callback);
        }

        Request.Builder requestBuilder = new Request.Builder().url(url).put(body);
        return sendRequest(requestBuilder, params, false);
    }

    /**
     * Yields params with no file, no data and size zero, carrying only headers, statistics and a
     * UTF-8 plain-text MIME type.
     */
    private PostParams createPostParams(HashMap<String, String> headers, PuffStatics statics) {
        PostParams params = new PostParams(null, null, 0);
        params.statics = statics;
        params.headers = headers;
        params.mimeType = "text/plain; charset=utf-8";
        return params;
    }
}
