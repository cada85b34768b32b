package com.danikula.videocache;

/** No play url could be dispatched for the source (no network, no answer). */
public class DispatchFailedException extends ProxyCacheException {

    public DispatchFailedException(String message) {
        super(message);
    }

    public DispatchFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
