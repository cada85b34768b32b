/*
 * Adapts the AWS SDK's HttpClient interface onto OkHttp so S3 upload requests travel through an
 * OkHttp client built once per instance. execute records the target host and its resolved address
 * in the upload statistics, turns the SDK request into an OkHttp request (headers, method,
 * streamed body), runs it synchronously and wraps the OkHttp response back into an SDK
 * HttpResponse. A network interceptor times each exchange and writes the remote address and
 * elapsed time into the request's PuffClient.Tag. Every call issued is kept in a list guarded by
 * the instance lock, so cancelUploadRequest can cancel all of them. When curl logging is on, a
 * CurlBuilder collects method, headers and a copy of the body to log an equivalent curl command.
 */
package com.renvozo.puff.uploader.wrapper;

import android.text.TextUtils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.http.HttpClient;
import com.amazonaws.http.HttpRequest;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.logging.Log;
import com.amazonaws.logging.LogFactory;
import com.renvozo.library.dns.FastDns;
import com.renvozo.library.mtajx.runtime.BaseMethodJoint;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.quic.QuicInterceptor;
import com.renvozo.puff.uploader.library.error.CancelledException;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;
import com.renvozo.wearwow.aspect.WearwowInfoAspect;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

@SuppressWarnings("all")
public class S3OkHttpClient implements HttpClient {
    private static final Log log = LogFactory.getLog(S3OkHttpClient.class);
    /**
     * Built once in the constructor and shared by every request this instance sends.
     */
    private final OkHttpClient mOkHttpClient;
    /**
     * AWS client configuration, not the PuffConfig: it supplies the connect and socket timeouts,
     * the optional trust manager and the curl logging flag.
     */
    private final ClientConfiguration config;
    /**
     * Per-call statistics; execute appends domains and resolved addresses to its two parallel
     * lists.
     */
    private final PuffStatics mPuffStatics;
    private final PuffCall puffCall;
    private final PuffConfig mPuffConfig;

    /**
     * Created lazily by enableCustomTrustManager and reused afterwards.
     */
    private SSLContext sc = null;

    private static final int DEFAULT_BUFFER_SIZE = 1024;
    private static final int BUFFER_SIZE_MULTIPLIER = 8;

    /**
     * Capture buffer for the request body when curl logging is on; it is reallocated for each
     * request that has a usable declared length.
     */
    private ByteBuffer curlBuffer = null;

    /**
     * Every call sent through this instance, guarded by the instance lock; it is emptied only by
     * cancelUploadRequest.
     */
    private final List<Call> uploadRequestCall = new ArrayList<Call>();

    public S3OkHttpClient(PuffCall puffCall, Puff.Server server, PuffConfig config, ClientConfiguration awsConfig) {
        super();
        this.puffCall = puffCall;
        this.config = awsConfig;
        this.mPuffConfig = config;
        this.mPuffStatics = puffCall.getStatics();
        // Must run after this.config is assigned, because buildOkHttpClient reads timeouts and the
        // trust manager from that field.
        this.mOkHttpClient = buildOkHttpClient(server, config.enableQuic, config.uploadReadTimeoutMillis);
    }

    private OkHttpClient buildOkHttpClient(final Puff.Server server, final boolean enableQuic, long timeout) {
        PLog.debug("S3OkHttpClient.buildOkHttpClient enableQuic = %b %d", enableQuic, timeout);
        QuicInterceptor quicInterceptor = null;
        if (enableQuic) {
            quicInterceptor = new QuicInterceptor();
        }
        // Protocols are listed in preference order, with QUIC first only when enabled; connect and
        // read timeouts come from the AWS config and the write timeout from the server.
        OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder()
                .protocols(enableQuic ? PuffUtils.immutableList(Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1) : PuffUtils.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                .connectTimeout(config.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(server.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS)
                .dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) {
                        // Host names are resolved through FastDns rather than the system resolver.
                        return FastDns.getInstance().getIPByDomain(hostname);
                    }
                })
                .followRedirects(false)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // The exception is held rather than thrown at once so the tag still gets
                        // timing and address for failed exchanges, then it is rethrown unchanged.
                        long start = System.currentTimeMillis();
                        Response response = null;
                        IOException exception = null;
                        try {
                            response = chain.proceed(chain.request());
                        } catch (IOException e) {
                            if (e instanceof CancelledException) {
                                // A CancelledException cancels the whole OkHttp call, not just
                                // this network attempt.
                                chain.call().cancel();
                            }
                            exception = e;
                        }
                        long end = System.currentTimeMillis();
                        // The request tag must be a PuffClient.Tag or absent; any other tag type
                        // fails this cast.
                        PuffClient.Tag tag = (PuffClient.Tag) chain.request().tag();
                        if (tag != null) {
                            String ip = "";
                            try {
                                // Any failure reading the remote address is logged and the address
                                // stays the empty string.
                                ip = chain.connection().socket().getRemoteSocketAddress().toString();
                            } catch (Exception e) {
                                PLog.warn(e);
                            }
                            tag.ip = ip;
                            // Elapsed wall time of this exchange, e.g. start 1000 and end 1350
                            // give 350 ms.
                            tag.uploadTimemillis = end - start;
                        }
                        if (exception != null) {
                            throw exception;
                        }
                        return response;
                    }
                });

        if (quicInterceptor != null) {
            // Added as an application interceptor, so it sees each call once rather than each
            // network exchange.
            builder.addInterceptor(quicInterceptor);
        }

        if (config.getTrustManager() != null) {
            enableCustomTrustManager(builder);
        }

        OkHttpClient okHttpClient = builder.build();

        if (quicInterceptor != null) {
            // Done after build because it needs the built client's dispatcher executor.
            quicInterceptor.setExecutorService(okHttpClient.dispatcher().executorService());
        }
        return okHttpClient;
    }

    private void enableCustomTrustManager(OkHttpClient.Builder builder) {
        // The TLS context is created only on first use; a GeneralSecurityException is rethrown
        // unchecked and stops client construction.
        if (sc == null) {
            TrustManager[] tm = new TrustManager[]{config.getTrustManager()};
            try {
                sc = SSLContext.getInstance("TLS");
                sc.init(null, tm, null);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }
        builder.sslSocketFactory(sc.getSocketFactory());
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        try {
            // Resolution failures from getByName propagate out of execute through rethrow.
            String ip = HostAddressCallStub.handle(InetAddress.getByName(request.getUri().getHost()));
            // Only the most recent domain is checked: a host already contained in the last entry
            // is skipped, otherwise scheme plus host is appended together with its address,
            // keeping both lists the same length.
            String lastDomain = mPuffStatics.domainList.size() > 0 ? mPuffStatics.domainList.get(mPuffStatics.domainList.size() - 1) : "";
            if (!lastDomain.contains(request.getUri().getHost())) {
                String scheme = request.getUri().getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    // A URI without a scheme is recorded as http.
                    scheme = "http";
                }
                mPuffStatics.domainList.add(scheme + "://" + request.getUri().getHost());
                mPuffStatics.cdnAddressList.add(ip);
            }
            URL url = request.getUri().toURL();
            CurlBuilder curlBuilder = null;
            if (config.isCurlLogging()) {
                curlBuilder = new CurlBuilder(request.getUri().toURL());
            }
            Response response = setHeaderAndWriteContentToRequest(request, url, curlBuilder);
            if (curlBuilder != null) {
                if (curlBuilder.isValid()) {
                    PLog.debug(curlBuilder.build());
                } else {
                    PLog.debug("Failed to create curl, content too long");
                }
            }
            // The response is converted before returning; its body stream is not read or closed
            // here.
            HttpResponse res = createHttpResponse(request, response);
            return res;
        } catch (Throwable throwable) {
            // Rethrows the original throwable, so checked types such as IOException reach the
            // caller unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Successful non-HEAD responses and every error response hand over their body stream when one
     * exists; headers are copied pair by pair, so repeated names are all kept.
     */
    HttpResponse createHttpResponse(HttpRequest request, Response response) {
        String responseMessage = response.message();
        int code = response.code();
        final boolean isSuccessful = response.isSuccessful();
        InputStream content = null;
        if (isSuccessful) {
            if (!"HEAD".equals(request.getMethod())) {
                if (response.body() != null) {
                    content = response.body().byteStream();
                }
            }
        } else {
            if (response.body() != null) {
                content = response.body().byteStream();
            }
        }
        HttpResponse.Builder builder = HttpResponse.builder()
                .statusCode(code)
                .statusText(responseMessage)
                .content(content);
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            builder.header(headers.name(i), headers.value(i));
        }
        HttpResponse httpResponse = builder.build();
        return httpResponse;
    }

    Response setHeaderAndWriteContentToRequest(
            final HttpRequest request, URL url) throws IOException {
        return this.setHeaderAndWriteContentToRequest(request, url, null);
    }

    /**
     * The request's content stream is read once, inside writeTo, when OkHttp sends the body; the
     * curl copy is filled during that same pass.
     */
    Response setHeaderAndWriteContentToRequest(final HttpRequest request, URL url, final CurlBuilder curlBuilder) throws IOException {

        final InputStream inputStream = request.getContent();

        if (curlBuilder != null) {
            // The capture buffer is sized to the declared length. An unknown (negative) length or
            // one of Integer.MAX_VALUE or more marks the curl output invalid instead.
            if (request.getContentLength() >= 0 && request.getContentLength() < Integer.MAX_VALUE) {
                // A declared length of 500, for example, allocates a 500-byte capture buffer.
                curlBuffer = ByteBuffer.allocate((int) request.getContentLength());
            } else {
                curlBuilder.setContentOverflow(true);
            }
        }

        Request.Builder okBuilder = applyHeadersAndMethod(request, new RequestBody() {

            @Override
            public MediaType contentType() {
                String contentType = "application/octet-stream";
                try {
                    // A failing lookup is ignored; a missing or empty Content-Type falls back to
                    // application/octet-stream below.
                    contentType = request.getHeaders().get("Content-Type");
                } catch (Throwable throwable) {
                }
                return MediaType.parse(TextUtils.isEmpty(contentType) ? "application/octet-stream" : contentType);
            }

            @Override
            public long contentLength() throws IOException {
                // The RequestBody default is -1 (unknown length); it is replaced only for
                // non-streaming requests with a positive declared length, e.g. 2048 stays 2048,
                // while streaming requests keep -1 and are sent chunked.
                long length = super.contentLength();
                if (!request.isStreaming() && request.getContentLength() > 0) {
                    length = request.getContentLength();
                }
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {

                // Each 8192-byte chunk goes to the sink and, if capturing, to curlBuffer; a
                // capture overflow only marks the curl output invalid and the upload continues.
                byte[] buffer = new byte[8192];
                int len;
                while (inputStream != null && (len = inputStream.read(buffer)) != -1) {
                    try {
                        if (curlBuffer != null) {
                            curlBuffer.put(buffer, 0, len);
                        }
                    } catch (BufferOverflowException e) {
                        if (curlBuilder != null) {
                            curlBuilder.setContentOverflow(true);
                        }
                    }
                    sink.write(buffer, 0, len);
                }
            }
        }, new Request.Builder(), curlBuilder);
        okBuilder.url(url);

        Request okRequest = okBuilder.build();
        Call call = mOkHttpClient.newCall(okRequest);
        // The call is registered before execute blocks, so a cancel from another thread can reach
        // an in-flight upload.
        synchronized (this) {
            uploadRequestCall.add(call);
        }
        // Blocks until the response headers arrive or the call fails or is cancelled.
        final Response response = call.execute();
        // Nothing is attached when no body bytes were captured; otherwise the buffer's whole
        // backing array is decoded as UTF-8.
        if (curlBuilder != null && curlBuffer != null && curlBuffer.position() != 0) {
            curlBuilder.setContent(new String(curlBuffer.array(), "UTF-8"));
        }
        return response;
    }

    /**
     * Collects the parts of a request and renders them as a single curl command line for debug
     * logging.
     */
    protected final class CurlBuilder {
        private String method = null;
        private final HashMap<String, String> headers = new HashMap<String, String>();
        private String content = null;
        private final URL url;

        /**
         * Set when the body could not be captured in full; build then refuses to run.
         */
        private boolean contentOverflow = false;

        public CurlBuilder(URL url) {
            super();
            if (url == null) {
                throw new IllegalArgumentException("Must have a valid url");
            }
            this.url = url;
        }

        public CurlBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        /**
         * Replaces rather than merges any earlier headers.
         */
        public CurlBuilder setHeaders(Map<String, String> headers) {
            this.headers.clear();
            this.headers.putAll(headers);
            return this;
        }

        public CurlBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CurlBuilder setContentOverflow(boolean overflow) {
            this.contentOverflow = overflow;
            return this;
        }

        public boolean isValid() {
            return !contentOverflow;
        }

        public String build() {
            if (!isValid()) {
                throw new IllegalStateException("Invalid state, cannot create curl command");
            }

            StringBuilder builder = new StringBuilder();
            builder.append("curl");

            if (method != null) {
                builder.append(" -X ").append(method);
            }

            for (Map.Entry<String, String> sEntry : this.headers.entrySet()) {
                builder.append(" -H \"").append(sEntry.getKey()).append(":")
                        .append(sEntry.getValue()).append("\"");
            }

            if (content != null) {
                builder.append(" -d ").append('\'').append(content)
                        .append('\'');
            }

            builder.append(" ").append(url.toString());
            return builder.toString();
        }
    }

    Request.Builder applyHeadersAndMethod(
            HttpRequest request, RequestBody body, Request.Builder requestBuilder) {
        return this.applyHeadersAndMethod(request, body, requestBuilder, null);

    }

    Request.Builder applyHeadersAndMethod(
            final HttpRequest request, RequestBody body, Request.Builder requestBuilder,
            CurlBuilder curlBuilder) {
        // The curl copy receives all headers, while Content-Length and Host are left out of the
        // OkHttp request because OkHttp sets them itself.
        if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
            if (curlBuilder != null) {
                curlBuilder.setHeaders(request.getHeaders());
            }
            Set<Map.Entry<String, String>> entrySet = request.getHeaders()
                    .entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                if (key.equals("Content-Length")) {
                    continue;
                } else if (key.equals("Host")) {
                    continue;
                }
                requestBuilder.addHeader(key, entry.getValue());
            }
        }
        String method = request.getMethod();
        try {
            // OkHttp refuses a body on GET and HEAD, so those are sent without one.
            requestBuilder = requestBuilder.method(method, "GET".equals(method) || "HEAD".equals(method) ? null : body);
        } catch (Exception e) {
        }
        if (curlBuilder != null) {
            curlBuilder.setMethod(method);
        }

        return requestBuilder;
    }

    @Override
    public void shutdown() {
    }

    /**
     * Cancels every recorded call, including ones that already finished, then clears the list so
     * later requests start a fresh record.
     */
    public void cancelUploadRequest() {
        synchronized (this) {
            for (Call call : uploadRequestCall) {
                call.cancel();
            }
            PLog.debug("cancelUploadRequest, size = " + uploadRequestCall.size());
            uploadRequestCall.clear();
        }
    }

    // Rethrows any throwable unchecked, keeping its original type.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so the throwable leaves unchanged; the RuntimeException
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    // Routes InetAddress.getHostAddress through the aspect runtime.
    public static class HostAddressCallStub extends BaseMethodJoint {
        public HostAddressCallStub(MethodInfo info) {
            super(info);
        }

        /**
         * Packs the address and the signature of InetAddress.getHostAddress into a MethodInfo and
         * runs the joint; proceed makes the plain call and redirect passes the joint to
         * WearwowInfoAspect.aroundGetHostAddress, with invoke left to choose between them.
         */
        public static String handle(InetAddress address) throws Throwable {
            MethodInfo info = BaseMethodJoint.obtain(new Object[]{address}, "getHostAddress", new Class[]{void.class},
                    String.class, false, false, false);
            info.setCallerClass("com.renvozo.puff.uploader.wrapper.S3OkHttpClient");
            info.setCallerPackage("com.renvozo.puff.uploader.wrapper");
            info.setCallerMethod("getHostAddress");
            info.setSign("()Ljava/lang/String;");
            info.setMethodDeclaredClass("java.net.InetAddress");
            return (String) new HostAddressCallStub(info).invoke();
        }

        @Override
        public Object proceed() {
            return ((InetAddress) getThat()).getHostAddress();
        }

        @Override
        public Object redirect() throws Throwable {
            return WearwowInfoAspect.aroundGetHostAddress(this);
        }
    }
}
