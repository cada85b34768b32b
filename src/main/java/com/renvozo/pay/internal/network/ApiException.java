/*
 * An unchecked exception for a server business error that keeps the server's code, message and
 * HTTP status in public mutable fields; msg also becomes the exception's own message.
 */
package com.renvozo.pay.internal.network;

/**
 * 中台返回的业务错误：code 为中台错误码，httpCode 为 HTTP 状态码
 */
public class ApiException extends RuntimeException {
    public int code;
    public String msg;
    public int httpCode;

    public ApiException(int code, String msg, int httpCode) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.httpCode = httpCode;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", msg='" + msg + "', httpCode=" + httpCode + '}';
    }
}
