package com.renvozo.chaos;

/** A pre-dispatch request that got no usable answer; code is the http status. */
public class PreDispatchHttpException extends Exception {

    private final int code;

    public PreDispatchHttpException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
