/*
 * Unchecked, so GL code can throw it without declaring it; its constructors pass message and cause
 * straight to RuntimeException.
 */
package com.renvozo.meipaimv.mediaplayer.gl.exception;

/** An EGL call of the player's GL code failed. */
public class MTEglRuntimeException extends RuntimeException {

    public MTEglRuntimeException() {
        super();
    }

    public MTEglRuntimeException(String message) {
        super(message);
    }

    public MTEglRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public MTEglRuntimeException(Throwable cause) {
        super(cause);
    }
}
