/*
 * Defines the numeric error codes and step labels that go into Puff.Error, plus factory methods
 * that wrap a step, message and code into a Puff.Response. statusCodeByThrowable turns a Throwable
 * into one of these codes. isNetworkBroken and isServerError then sort a code into
 * connection-failure or server-failure groups. Local codes sit just below -20000, token codes near
 * -3000 and Cronet codes just below -30000.
 */
package com.renvozo.puff.error;

import com.renvozo.puff.Puff;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.error.CancelledException;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.chromium.net.CronetException;
import org.chromium.net.impl.NetworkExceptionImpl;

/**
 * 上传错误规则表
 *
 * 1xx  informational response – the request was received, continuing process
 *
 * 2xx  successful – the request was successfully received, understood, and accepted
 *
 * 3xx  redirection – further action needs to be taken in order to complete the request
 *
 * 4xx  client error – the request contains bad syntax or cannot be fulfilled
 *
 * 5xx  server error – the server failed to fulfill an apparently valid request
 */
public class PuffError {
    // 由用户参数得到的错误
    public static final int IGNORE_ERROR = 9999; // 直接忽略的错误
    public static final int DEFAULT_ERROR = 1;
    public static final int CANCELED = -2; // 用户取消上传
    public static final int INVALID_FILE = -3;
    public static final int INVALID_ARGUMENT = -4; // 参数无效
    public static final int INVALID_TOKEN = -5; // token无效
    public static final int ZERO_SIZE_FILE = -6; // 文件大小为0

    /**
     * Base of the local range; each LOCAL_ code below is this value minus 1 to 7.
     */
    public static final int CLIENT_LOCAL_OFFSET = -20000;
    public static final int LOCAL_SERVER_DISCONNECTED = -20001; // SocketException
    public static final int LOCAL_ILLEGAL_ARGUMENT = -20002; // 本地参数异常
    public static final int LOCAL_UNKNOWN_ERROR = -20003; // 未知异常
    public static final int LOCAL_UPLOADER_NOT_FOUND = -20004; // 上传实例不存在
    public static final int LOCAL_FILE_SIZE_INVALID = -20005; // 文件大小异常
    public static final int LOCAL_NETWORK_UNAVAILABLE = -20006; // 无网络
    public static final int LOCAL_THROWABLE_NULL = -20007; // 异常为null

    /**
     * Step labels stored in Puff.Error.step; the factories below use LOCAL_ERROR for file problems
     * and STEP_UPLOAD for the rest.
     */
    public static final String LOCAL_ERROR = "localError"; // 本地错误
    public static final String STEP_UPLOAD = "upload"; // 上传错误
    public static final String STEP_TOKEN = "token"; // token错误
    public static final String STEP_CALL = "pullCall"; // puffCall错误
    public static final String STEP_USER_CANCEL = "userCancel"; // 用户取消

    /**
     * These five network codes are exactly the set isNetworkBroken treats as a failed connection.
     */
    public static final int NETWORK_ERROR = -1; // 服务器无响应或无可用网络
    public static final int UNKNOWN_HOST = -1003;
    public static final int NETWORK_CONNECTION_LOST = -1005; // 网络连接丢失
    public static final int TIME_OUT = -1001; // 请求设置的超时
    public static final int CANNOT_CONNECT_TO_HOST = -1004;

    public static final int UPLOAD_UNKNOWN_ERROR = -4001; // 未知上传导致的客户端错误

    /**
     * Base of the token range, with TOKEN_DEFAULT_ERROR one below it.
     */
    public static final int TOKEN_CODE_OFFSET = -3000;
    public static final int TOKEN_DEFAULT_ERROR = -3001;
    public static final int TOKEN_RESPONSE_ERROR = -102; // 客户端返回的error code

    /**
     * Base of the Cronet range; statusCodeByThrowable returns one of the two codes beneath it for
     * CronetException.
     */
    public static final int CRONET_ERROR_OFFSET = -30000;
    public static final int CRONET_NETWORK_IMPL = -30001; // NetworkExceptionImpl
    public static final int CRONET_QUIC_IMPL = -30002; // QuicExceptionImpl

    public static final int NEED_RETRY_AGAIN = 614;

    /**
     * Argument and token failures are reported under STEP_UPLOAD, not LOCAL_ERROR.
     */
    public static Puff.Response invalidArgument(String errorMessage) {
        Puff.Error error = new Puff.Error(STEP_UPLOAD, errorMessage, PuffError.INVALID_ARGUMENT);
        return new Puff.Response(error);
    }

    public static Puff.Response invalidToken(String errorMessage) {
        Puff.Error error = new Puff.Error(STEP_UPLOAD, errorMessage, PuffError.INVALID_TOKEN);
        return new Puff.Response(error);
    }

    /**
     * Empty files get LOCAL_ERROR with ZERO_SIZE_FILE, so callers can tell them apart from an
     * unreadable file (INVALID_FILE).
     */
    public static Puff.Response zeroData(String errorMessage) {
        Puff.Error error = new Puff.Error(LOCAL_ERROR, errorMessage, PuffError.ZERO_SIZE_FILE);
        return new Puff.Response(error);
    }


    public static Puff.Response fileError(String errorMessage) {
        Puff.Error error = new Puff.Error(LOCAL_ERROR, errorMessage, PuffError.INVALID_FILE);
        return new Puff.Response(error);
    }

    /**
     * The caller's code is passed through unchanged; no mapping is applied here.
     */
    public static Puff.Response networkError(int errorCode, String errorMessage) {
        Puff.Error error = new Puff.Error(STEP_UPLOAD, errorMessage, errorCode);
        return new Puff.Response(error);
    }

    /**
     * Fixed message "cancelled by user" with CANCELED under STEP_UPLOAD.
     */
    public static Puff.Response cancelResponse() {
        String errorMessage = "cancelled by user";
        Puff.Error error = new Puff.Error(STEP_UPLOAD, errorMessage, PuffError.CANCELED);
        return new Puff.Response(error);
    }


    /**
     * Checks run top to bottom and the first match wins. Cancellation is tested by type or by a
     * message starting with "Canceled" before any other type. A SocketTimeoutException whose
     * message starts with "Canceled" therefore maps to CANCELED, not TIME_OUT.
     */
    public static int statusCodeByThrowable(Throwable throwable) {
        // A null throwable yields its own code instead of failing on getMessage.
        if (throwable == null) {
            return LOCAL_THROWABLE_NULL;
        }
        String message = throwable.getMessage();
        if (throwable instanceof CancelledException || (message != null && message.startsWith("Canceled"))) {
            return CANCELED;
        } else if (throwable instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        } else if (message != null && message.indexOf("Broken pipe") == 0) {
            // Broken pipe
            return NETWORK_CONNECTION_LOST;
        } else if (throwable instanceof SocketTimeoutException) {
            return TIME_OUT;
        } else if (throwable instanceof ConnectException) {
            return CANNOT_CONNECT_TO_HOST;
        } else if (throwable instanceof FileNotFoundException) {
            // FileNotFoundException maps to NETWORK_ERROR, which isNetworkBroken counts as a
            // broken connection.
            return NETWORK_ERROR;
        } else if (throwable instanceof FileSizeException) {
            return LOCAL_FILE_SIZE_INVALID;
        } else {
            try {
                // Probes whether Cronet is loadable. If the class lookup throws, the catch logs it
                // and the method falls through to DEFAULT_ERROR.
                Class.forName("org.chromium.net.CronetEngine");
                if (throwable instanceof CronetException) {
                    // A CronetException caused by NetworkExceptionImpl gives CRONET_NETWORK_IMPL.
                    // Any other CronetException, including one with no cause, gives
                    // CRONET_QUIC_IMPL.
                    if (throwable.getCause() instanceof NetworkExceptionImpl) {
                        return CRONET_NETWORK_IMPL;
                    } else {
                        return CRONET_QUIC_IMPL;
                    }
                }
            } catch (Exception e) {
                PLog.debug("statusCodeByThrowable() find cronet class fail.");
            }
            // Reached for any throwable not matched above and for a non-Cronet throwable when the
            // probe succeeds.
            return DEFAULT_ERROR;
        }
    }

    /**
     * 网络异常(无法建立连接)？
     */
    public static boolean isNetworkBroken(int statusCode) {
        //网络不好，无法建立连接与服务器建立连接
        return (statusCode == NETWORK_ERROR
                || statusCode == UNKNOWN_HOST
                || statusCode == CANNOT_CONNECT_TO_HOST
                || statusCode == TIME_OUT
                || statusCode == NETWORK_CONNECTION_LOST);
    }

    /**
     * 服务器异常
     */
    public static boolean isServerError(int code) {
        // True for 500–599 except 579, and for 996. For example, 503 gives true, 579 gives false,
        // 996 gives true and 404 gives false.
        boolean serverError = (code >= 500 && code < 600 && code != 579) || code == 996;
        return serverError;
    }
}
