/*
 * Turns Cronet's asynchronous request callbacks into one OkHttp Response for a given Call, which
 * the caller blocks on through getResponse. onResponseStarted builds the response head from
 * status, headers and negotiated protocol, then starts reading; each onReadCompleted appends a
 * chunk to an okio Buffer and asks for the next. onSucceeded attaches the collected bytes as the
 * body and completes the future, and onFailed completes it with the Cronet error instead.
 */
package com.renvozo.puff.quic;

import com.renvozo.puff.log.PLog;
import com.renvozo.puff.utils.CompletableLikeFuture;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import okio.Buffer;
import okio.ByteString;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class QuicCallback extends UrlRequest.Callback {

    private Response mResponse;
    private CompletableLikeFuture<Response> mResponseLikeFuture;
    private CompletableFuture<Response> mResponseFuture;

    /**
     * Set by markStartTime; only used to log latency in onSucceeded, so it stays 0 if
     * markStartTime is never called.
     */
    private long mRequestStartTime;
    /**
     * Captured when the callback is built, just before the request starts, and reported as
     * sentRequestAtMillis.
     */
    private long mSendRequestMillis = System.currentTimeMillis();

    private Buffer mBuffer;
    private ByteBuffer mByteBuffer;
    private Call mCall;

    public QuicCallback(Call call) {
        mCall = call;
        this.mResponseFuture = new CompletableFuture<>();
        // One 64 KiB direct buffer reused for every read; Cronet hands the same buffer back to
        // onReadCompleted.
        mByteBuffer = ByteBuffer.allocateDirect(64 * 1024);
        mBuffer = new Buffer();
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        PLog.debug("QuicInterceptor onRedirectReceived");
        request.followRedirect();
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {

        String protocol = info.getNegotiatedProtocol().toLowerCase();
        PLog.debug("QuicInterceptor onResponseStarted protocol = [" + protocol + "]");
        // Any negotiated protocol string containing "quic" maps to Protocol.QUIC; every other
        // value, such as "http/1.1", is reported as HTTP_1_1.
        Protocol protocol1 = protocol.contains(QuicInterceptor.CONSTANT_QUIC) ? Protocol.QUIC : Protocol.HTTP_1_1;
        // A fixed TLS 1.3 handshake with empty certificate lists is attached to the response.
        final Handshake handshake = Handshake.get(TlsVersion.TLS_1_3, CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA256,
            new ArrayList<>(), new ArrayList<>());
        final Headers.Builder builder = new Headers.Builder();

        // Adding each entry keeps repeated header names and their order.
        for (Map.Entry<String, String> entry : info.getAllHeadersAsList()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Headers responseHeaders = builder.build();

        mResponse = new Response.Builder()
            .handshake(handshake)
            .sentRequestAtMillis(mSendRequestMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .protocol(protocol1)
            .request(mCall.request())
            .code(info.getHttpStatusCode()).message(info.getHttpStatusText())
            .headers(responseHeaders).build();

        // Lets the call's OkHttp event listener see the response headers; skipped when the
        // reflective lookup returns null.
        EventListener eventListener = obtainEventListenerField(mCall);
        if (eventListener != null) {
            eventListener.responseHeadersEnd(mCall, mResponse);
        }

        // Cronet delivers no body bytes until read is called, so this first read starts the
        // onReadCompleted loop.
        request.read(mByteBuffer);
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer)
        throws Exception {
        PLog.debug("QuicInterceptor onReadCompleted ***** " + byteBuffer);
        // Cronet leaves the position after its last written byte; flipping makes exactly the
        // received bytes readable.
        byteBuffer.flip();

        mBuffer.write(byteBuffer);
        // Resets position and limit so the next read can fill the whole buffer again.
        byteBuffer.clear();
        request.read(byteBuffer);
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        long nanoTime = System.nanoTime() - mRequestStartTime;
        PLog.debug("QuicInterceptor onSucceeded statusCode is " + info.getHttpStatusCode() +
            ", total received bytes is " + info.getReceivedByteCount() + ", latency is " + nanoTime);

        String contentType = mResponse.header("content-type");
        MediaType mediaType = (contentType != null ? MediaType.parse(contentType) : null);
        // Drains the whole accumulated body, so the complete response body is held in memory as
        // one byte array.
        ByteString byteString = mBuffer.readByteString();
        PLog.debug("QuicInterceptor onSucceeded content-type: %s, %d", contentType, byteString.size());
        mResponse = mResponse.newBuilder().body(ResponseBody.create(mediaType, byteString.toByteArray())).build();

        if (mResponseFuture != null) {
            mResponseFuture.complete(mResponse);
        } else {
            mResponseLikeFuture.complete(mResponse);
        }
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        PLog.debug("QuicInterceptor onFailed %s", error);
        if (mResponseFuture != null) {
            mResponseFuture.completeExceptionally(error);
        } else {
            mResponseLikeFuture.completeExceptionally(error);
        }
    }

    /**
     * On failure the future's get throws with the CronetException from onFailed as the cause.
     */
    public Response getResponse() throws Throwable {

        // Block the calling thread until the request finishes.
        if (mResponseFuture != null) {
            return mResponseFuture.get();
        } else {
            return mResponseLikeFuture.get();
        }
    }


    public void markStartTime() {
        mRequestStartTime = System.nanoTime();
    }

    //通过反射获取private 的 eventListener
    private EventListener obtainEventListenerField(Call call) {
        // Returns null on any failure, including a call that is not an okhttp3.RealCall or a
        // missing field.
        Class clz = null;
        try {
            clz = Class.forName("okhttp3.RealCall");
            Field eventListenerField = clz.getDeclaredField("eventListener");
            eventListenerField.setAccessible(true);
            return (EventListener) eventListenerField.get(call);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
