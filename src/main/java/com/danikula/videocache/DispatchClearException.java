package com.danikula.videocache;

/** Reading failed in a way that makes the cached copy useless: it is to be cleared. */
public class DispatchClearException extends DispatchFailedException {

    public DispatchClearException(String message) {
        super(message);
    }

    public DispatchClearException(String message, Throwable cause) {
        super(message, cause);
    }
}
