package com.renvozo.library.analytics.base.network;

import java.util.Arrays;

import okhttp3.MediaType;

public abstract class NetworkClient {

    /**
     * Base contract for HTTP calls that report failures through HttpResponse instead of throwing.
     */
    public static final int DEFAULT_BUFFER_SIZE = 64;

    /**
     * Stays as the httpCode when no HTTP response was received at all.
     */
    public static final int DEFAULT_HTTP_CODE = -1;

    /**
     * error code of http request, none (success)
     */
    public static final int ERROR_CODE_NONE = 0;

    /**
     * error code of http request, unknown
     */
    public static final int ERROR_CODE_UNKNOWN = 1;

    /**
     * error code of http request, IOException
     */
    public static final int ERROR_CODE_IO_EXCEPTION = 2;

    /**
     * error code of http connect timeout
     */
    public static final int ERROR_CODE_CONNECT_TIMEOUT = 3;

    /**
     * error code of http read timeout
     */
    public static final int ERROR_CODE_READ_TIMEOUT = 4;

    /**
     * error code of SSL handshake failure
     */
    public static final int ERROR_CODE_SSL_FAIL = 5;

    /**
     * error code unknown host
     */
    public static final int ERROR_CODE_UNKNOWN_HOST = 6;

    /**
     * error code of any other exception during execution
     */
    public static final int ERROR_CODE_EXECUTE_EXCEPTION = 10;

    /**
     * Its fields are package-private and filled in by the client implementation. errorCode 0 means
     * a 2xx reply was received.
     */
    public static class HttpResponse {
        int httpCode;
        int errorCode;
        String errorMsg;
        boolean connected;
        byte[] body;

        public byte[] getBody() {
            return body;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public boolean isConnected() {
            return connected;
        }

        @Override
        public String toString() {
            // Prints the body as a list of byte values, not as text.
            return "HttpResponse{" + "code=" + httpCode + ", body=" + Arrays.toString(body) + '}';
        }
    }

    public abstract HttpResponse delete(String url, byte[] body);

    /**
     * Sends byteCount bytes of body starting at offset, with the given media type.
     */
    public abstract HttpResponse delete(String url, byte[] body, MediaType mediaType, int offset, int byteCount);

    public abstract HttpResponse get(String url);

    public abstract HttpResponse head(String url);

    public abstract HttpResponse patch(String url, byte[] body);

    public abstract HttpResponse patch(String url, byte[] body, MediaType mediaType, int offset, int byteCount);

    public abstract HttpResponse post(String url, byte[] body);

    public abstract HttpResponse post(String url, byte[] body, MediaType mediaType, int offset, int byteCount);

    public abstract HttpResponse put(String url, byte[] body);

    public abstract HttpResponse put(String url, byte[] body, MediaType mediaType, int offset, int byteCount);

}
