/*
 * Wraps one OkHttpClient per instance and turns each blocking call into a Puff.Response, whether
 * the call returns or throws. Subclasses build a Request.Builder and call sendRequest, which
 * copies params.headers, attaches a fresh Tag, executes the call, and then adds to params.statics
 * the remote address the network interceptor wrote into that Tag. JSON bodies are parsed. A
 * non-200 JSON reply, a parse failure, a missing body or a non-empty non-JSON body takes the error
 * path whenever its message is non-empty. PuffRequestBody wraps a body so each written chunk
 * checks a CancelSignal and posts the running byte total through AsyncHandler.
 */
package com.renvozo.puff.uploader.library.net;

import android.text.TextUtils;

import com.renvozo.library.dns.FastDns;
import com.renvozo.puff.Puff;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.quic.QuicInterceptor;
import com.renvozo.puff.uploader.library.AsyncHandler;
import com.renvozo.puff.uploader.library.error.CancelledException;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * A OkHttpClient wrapped for PuffClient.
 */
public abstract class PuffClient {

    public static final String MIME_JSON = "application/json";
    public static final String MIME_STREAM = "application/octet-stream";
    public static final String MIME_FORM = "application/x-www-form-urlencoded";
    public static final String HEADER_CONTENTTYPE = "Content-Type";

    private final OkHttpClient mOkHttpClient;

    PuffClient(Puff.Server server, boolean enableQuic, long readTimeoutMillis) {
        // The client is built once, so every request from this instance shares its protocols,
        // timeouts, DNS and interceptors.
        mOkHttpClient = buildOkHttpClient(server, enableQuic, readTimeoutMillis);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Upload with requestBody.
     */
    public abstract Puff.Response multipartPost(String url, PostParams params, boolean enableQuic,
            CancelSignal cancelSignal, BytesWrittenCallback callback);

    public abstract Puff.Response post(String url, PostParams params, boolean enableQuic,
            CancelSignal cancelSignal, BytesWrittenCallback callback);

    /**
     * Send Request.
     */
    Puff.Response sendRequest(Request.Builder requestBuilder, PostParams params, boolean currentRequestEnableQuic) {
        // params.headers must not be null; header() replaces any existing value with the same name
        // on the builder.
        if (params.headers.size() > 0) {
            for (Map.Entry<String, String> entry : params.headers.entrySet()) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        // t and request.tag() are the same object, which lets the network interceptor's writes to
        // the tag reach this method.
        Tag t = new Tag();
        Request request = requestBuilder.tag(t).build();
        Puff.Response finalResponse;
        ((Tag) request.tag()).currentRequestEnableQuic = currentRequestEnableQuic;
        try {
            // execute() blocks the calling thread, and any exception, including a cancellation,
            // becomes an error response instead of propagating.
            okhttp3.Response res = mOkHttpClient.newCall(request).execute();
            finalResponse = createResponseByOkResponse(res);
        } catch (Exception ex) {
            finalResponse = createResponseByException(ex);
        }

        // The address is added only when the interceptor recorded a non-empty one and statistics
        // are present.
        if (!TextUtils.isEmpty(t.ip) && params.statics != null) {
            params.statics.cdnAddressList.add(t.ip);
        }

        return finalResponse;
    }

    private Puff.Response createResponseByOkResponse(okhttp3.Response res) {
        String errorMessage = null;
        byte[] body = null;
        JSONObject jsonResp = null;
        int statusCode = res.code();
        String reqId = res.header("X-Reqid");
        if (reqId != null) {
            // Only the first comma-separated value is kept, e.g. " abc, def" is trimmed to "abc,
            // def" and yields "abc".
            reqId = reqId.trim().split(",")[0];
        }
        try {
            // If reading fails, body stays null and the null-body branch below overwrites this
            // message with "null body".
            body = res.body().bytes();
        } catch (IOException e) {
            errorMessage = e.getMessage();
        }

        // contentType drops parameters, so "application/json; charset=utf-8" still matches
        // MIME_JSON.
        if (contentType(res).equals(PuffClient.MIME_JSON) && body != null) {
            // json
            try {
                jsonResp = buildJsonResponse(body);
                if (res.code() != 200) {
                    // The server's "error" field is preferred; the full body text is used when
                    // that field is absent.
                    errorMessage = jsonResp.optString("error", new String(body, "utf-8"));
                }
            } catch (Exception e2) {
                // A JSON parse failure becomes the error when the status is below 300; otherwise
                // the body text is the error.
                if (res.code() < 300) {
                    errorMessage = e2.getMessage();
                } else {
                    errorMessage = new String(body);
                }
            }
        } else if (body == null) {
            errorMessage = "null body";
        } else {
            errorMessage = new String(body);
        }

        Puff.Response response;
        // An empty non-JSON body leaves the message empty, so it counts as success at any status
        // with a null JSON object.
        if (!TextUtils.isEmpty(errorMessage)) {
            Puff.Error error = new Puff.Error("upload", errorMessage, statusCode);
            response = new Puff.Response(error);
        } else {
            response = new Puff.Response(statusCode, jsonResp);
        }

        response.requestId = reqId;
        Headers headers = res.headers();
        if (headers != null && headers.size() > 0) {
            // toMultimap keeps every value of a repeated header name as a list.
            response.headers.putAll(headers.toMultimap());
        }

        return response;
    }

    private static JSONObject buildJsonResponse(byte[] body) throws Exception {
        String s = new String(body, "UTF-8");
        // An empty body parses as an empty JSON object instead of throwing.
        if (TextUtils.isEmpty(s)) {
            return new JSONObject();
        } else {
            return new JSONObject(s);
        }
    }

    private static String contentType(okhttp3.Response res) {
        MediaType contentType = res.body().contentType();
        // A missing content type yields an empty string, which never equals MIME_JSON.
        return contentType == null ? "" : contentType.type() + "/" + contentType.subtype();
    }

    private Puff.Response createResponseByException(Exception e) {
        PLog.warn("Client error: %s", e);
        int statusCode = PuffError.statusCodeByThrowable(e);
        // A status of 1 from statusCodeByThrowable becomes -1; all other values pass through
        // unchanged.
        statusCode = statusCode == 1 ? -1 : statusCode;
        Puff.Error err = new Puff.Error("upload", e.toString(), statusCode);
        return new Puff.Response(err);
    }

    private OkHttpClient buildOkHttpClient(Puff.Server server, boolean enableQuic, long readTimeoutMillis) {
        PLog.debug("buildOkHttpClient enableQuic = %b %d", enableQuic, readTimeoutMillis);
        QuicInterceptor interceptor = null;
        // The QUIC interceptor exists only with QUIC enabled; it is added as an application
        // interceptor and gets the dispatcher's executor after build().
        if (enableQuic) {
            interceptor = new QuicInterceptor();
        }
        // When QUIC is on, it is listed ahead of HTTP/2 and HTTP/1.1; connect and write timeouts
        // come from the server, the read timeout from the caller, and host names resolve through
        // FastDns.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .protocols(enableQuic
                        ? PuffUtils.immutableList(new Protocol[]{Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1})
                        : PuffUtils.immutableList(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1}))
                .connectTimeout(server.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(server.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS)
                .dns(hostname -> FastDns.getInstance().getIPByDomain(hostname))
                .addNetworkInterceptor(chain -> {
                    Response response = null;
                    IOException exception = null;
                    long start = System.currentTimeMillis();
                    try {
                        // As a network interceptor this runs after a connection exists, so the
                        // measured duration covers only the exchange, not DNS or connecting.
                        response = chain.proceed(chain.request());
                    } catch (IOException e) {
                        if (e instanceof CancelledException) {
                            // Cancel the whole call so it is not retried
                            chain.call().cancel();
                        }
                        exception = e;
                    }
                    long duration = System.currentTimeMillis() - start;
                    // Requests sent on this client must carry a Tag, as sendRequest's do, or
                    // writing ip below has no object to write to.
                    Tag t = (Tag) chain.request().tag();
                    String ip = "";
                    try {
                        // The address is in InetSocketAddress form, host/address:port; if it
                        // cannot be read, the empty string remains.
                        ip = chain.connection().socket().getRemoteSocketAddress().toString();
                    } catch (Exception e) {
                        PLog.warn(e);
                    }
                    t.ip = ip;
                    t.uploadTimemillis = duration;

                    // The exception is rethrown only after the Tag is filled, so failed attempts
                    // still record their address and time.
                    if (exception != null) {
                        throw exception;
                    }
                    return response;
                });
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        OkHttpClient client = builder.build();
        if (interceptor != null) {
            // The dispatcher's executor exists only on the built client, hence this step after
            // build().
            interceptor.setExecutorService(client.dispatcher().executorService());
        }
        return client;
    }

    /**
     * Request inputs for the subclasses, which use file when it is non-null and data otherwise;
     * headers and fields start as empty maps.
     */
    public static class PostParams {

        public String mimeType;
        public final File file;
        public final byte[] data;

        public final long totalSize;
        public PuffStatics statics;
        public Map<String, Object> fields = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        /**
         * Filename used for multipart upload.
         */
        public String filename = "?";

        public PostParams(File file, byte[] data, long totalSize) {
            this.file = file;
            this.data = data;
            this.totalSize = totalSize;
        }
    }

    /**
     * Delegates type and length to the wrapped body and pushes its bytes through a counting Sink,
     * so cancellation and progress act per write.
     */
    public static class PuffRequestBody extends RequestBody {

        private final CancelSignal cancelSignal;
        private final BytesWrittenCallback callback;
        private final RequestBody body;

        public PuffRequestBody(RequestBody body, CancelSignal signal, BytesWrittenCallback callback) {
            this.body = body;
            this.cancelSignal = signal;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink bufferedSink) throws IOException {
            // Each writeTo builds a new Sink, so the count starts again at zero if the body is
            // written again; flush pushes buffered bytes through Sink.write before returning.
            BufferedSink sink = Okio.buffer(new Sink(bufferedSink));
            body.writeTo(sink);
            sink.flush();
        }

        protected class Sink extends ForwardingSink {

            private long bytesWritten = 0;

            private AsyncHandler asyncHandler = AsyncHandler.getInstance();

            public Sink(okio.Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // With neither a signal nor a callback, the chunk passes straight through without
                // counting.
                if (cancelSignal == null && callback == null) {
                    super.write(source, byteCount);
                    return;
                }

                // Checked before each chunk; the exception reaches the network interceptor as an
                // IOException, and the interceptor then cancels the whole call.
                if (cancelSignal != null && cancelSignal.isCancelled()) {
                    throw new CancelledException();
                }

                super.write(source, byteCount);
                // The total accumulates across chunks, e.g. chunks of 8192 and 4096 bytes report
                // 8192, then 12288.
                bytesWritten += byteCount;

                if (callback != null) {
                    // The runnable reads bytesWritten when it runs, not when it is posted, so it
                    // may report a larger total than at post time.
                    asyncHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onWrite(bytesWritten);
                        }
                    });
                }
            }
        }
    }

    /**
     * Per-request object shared by sendRequest and the network interceptor; ip stays empty and
     * uploadTimemillis stays -1 until the interceptor runs.
     */
    public static class Tag {

        public String ip = "";

        public long uploadTimemillis = -1;

        public boolean currentRequestEnableQuic;
    }

    public interface BytesWrittenCallback {
        /**
         * Receives the running total for the current body, not the size of the latest chunk.
         */
        void onWrite(long totalBytesWritten);
    }

    public interface CancelSignal {
        boolean isCancelled();
    }

}
