/*
 * Checked exception for failed server calls that carries an HTTP status code alongside the
 * message. Constructors without a code store INVALID_HTTP_STATUS_CODE (-1). The Response
 * constructor builds its message from the response summary, send and receive times, headers,
 * redirect and success flags, and TLS handshake.
 */
package com.renvozo.library.mtsub.core.net;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 请求服务器接口，服务器返回异常
 */
public class MTSubscriptionServerException extends Exception {

    /**
     * 无效的 Http 状态
     */
    public static final int INVALID_HTTP_STATUS_CODE = -1;

    /**
     * This is only the builder's starting capacity; the message grows past 128 characters as
     * needed.
     */
    private static final int DEFAULT_RES_DETAIL_MESSAGE_NUM = 128;
    private final int httpStatusCode;

    public MTSubscriptionServerException(String message) {
        super(message);
        httpStatusCode = INVALID_HTTP_STATUS_CODE;
    }

    public MTSubscriptionServerException(String message, Throwable cause) {
        super(message, cause);
        this.httpStatusCode = INVALID_HTTP_STATUS_CODE;
    }

    public MTSubscriptionServerException(int httpStatusCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    /**
     * The status code is passed in separately and is not read from the response.
     */
    public MTSubscriptionServerException(int httpStatusCode, Response response) {
        super(getDetailMessageInResponse(response));
        this.httpStatusCode = httpStatusCode;
    }

    private static String getDetailMessageInResponse(Response response) {
        // A null response gives the fixed message "response is null" instead of failing.
        if (response != null) {
            StringBuilder buffer = new StringBuilder(DEFAULT_RES_DETAIL_MESSAGE_NUM);
            Headers header = response.headers();
            buffer.append(response.toString())
                    .append("\n").append("sentRequestAtMillis:").append(response.sentRequestAtMillis())
                    .append("\n").append("receivedResponseAtMillis:").append(response.receivedResponseAtMillis())
                    .append("\n").append("header:").append(header)
                    .append("\n").append("isRedirect:").append(response.isRedirect())
                    .append("\n").append("isSuccessful:").append(response.isSuccessful())
                    .append("\n").append("handshake:").append(response.handshake());
            return buffer.toString();
        } else {
            return "response is null";
        }
    }


    /**
     * Returns -1 when the exception was built without a status code.
     */
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
