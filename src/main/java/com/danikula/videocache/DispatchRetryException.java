package com.danikula.videocache;

/** Opening or reading a dispatched url failed; the next dispatched url is to be tried. */
public class DispatchRetryException extends ProxyCacheException {

    public DispatchRetryException(String message) {
        super(message);
    }

    public DispatchRetryException(String message, Throwable cause) {
        super(message, cause);
    }
}
