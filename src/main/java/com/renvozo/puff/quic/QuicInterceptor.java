/*
 * An OkHttp interceptor that, when enabled both on the interceptor and by the request's
 * PuffClient.Tag, sends the call through the shared Cronet engine instead of the rest of the
 * chain. It copies method, headers and a fully buffered body into a Cronet request, starts it and
 * blocks on QuicCallback until a response or failure arrives. The executor set through
 * setExecutorService runs both the callbacks and the upload reads.
 */
package com.renvozo.puff.quic;

import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.PuffClient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataProviders;
import org.chromium.net.UrlRequest;
import org.chromium.net.impl.CronetExceptionImpl;

public class QuicInterceptor implements Interceptor {

    private boolean mQuicIntercept = true;

    /**
     * Also matched by QuicCallback against the negotiated protocol.
     */
    public static final String CONSTANT_QUIC = "quic";
    private ExecutorService mExecutorService;

    @Override
    public Response intercept(Chain chain) throws IOException {
        boolean currentRequestEnableQuic = false;
        try {
            // A missing tag or one of another type leaves QUIC off; the failed cast is caught and
            // printed.
            PuffClient.Tag tag = (PuffClient.Tag) chain.call().request().tag();
            if (tag != null) {
                currentRequestEnableQuic = tag.currentRequestEnableQuic;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PLog.debug("QuicInterceptor intercept(), mQuicIntercept = %b , currentRequestEnableQuic = %b ",
            mQuicIntercept, currentRequestEnableQuic);

        if (mQuicIntercept && currentRequestEnableQuic) {
            return executeQuic(chain.call());
        } else {
            return chain.proceed(chain.request());
        }
    }

    private Response executeQuic(Call call) throws IOException {
        String url = call.request().url().toString();

        PLog.debug("QuicInterceptor executeQuic url = " + url);

        QuicCallback quicCallback = new QuicCallback(call);
        // allowDirectExecutor declares that the given executor may run callbacks inline.
        UrlRequest.Builder builder = CronetNetworkManager.getCronetEngine().newUrlRequestBuilder(url,
            quicCallback, mExecutorService).allowDirectExecutor().setHttpMethod(call.request().method());

        Headers headers = call.request().headers();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }
        RequestBody requestBody = call.request().body();
        UploadDataProvider dataProvider = null;
        if (requestBody != null) {
            MediaType contentType = requestBody.contentType();
            // OkHttp keeps the content type on the body rather than among the request headers, so
            // it is added here explicitly.
            if (contentType != null) {
                builder.addHeader("Content-Type", contentType.toString());
            }


            // The whole body is written into memory before upload; a 10 MB body becomes a 10 MB
            // byte array.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            dataProvider = UploadDataProviders.create(buffer.readByteArray());

            builder.setUploadDataProvider(dataProvider, mExecutorService);

        }

        UrlRequest urlRequest = builder.build();

        urlRequest.start();

        // Marked after start, so the latency logged in onSucceeded counts from the moment the
        // request was issued.
        quicCallback.markStartTime();

        try {
            return quicCallback.getResponse();
        } catch (Throwable e) {
            PLog.warn(e);
            // Any wait failure is rethrown as a CronetException, which is an IOException, matching
            // the intercept signature.
            throw new CronetExceptionImpl("execute quic failed:" + e.getMessage(), e);
        } finally {
            // The upload provider is closed whether the request succeeded or failed.
            if (dataProvider != null) {
                try {
                    dataProvider.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void setQuicEnable(boolean isEnable) {
        mQuicIntercept = isEnable;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.mExecutorService = executorService;
    }
}
