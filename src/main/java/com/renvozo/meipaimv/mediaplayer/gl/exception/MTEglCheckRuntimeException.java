/*
 * Runtime exception that carries the numeric EGL error code behind a failure; each constructor
 * stores the code and hands the message or cause to the parent exception.
 * EglCore10Impl.checkEglError throws it only when eglGetError returns the value held in
 * EGL_BAD_CONFIG.
 */
package com.renvozo.meipaimv.mediaplayer.gl.exception;

public class MTEglCheckRuntimeException extends MTEglRuntimeException {
    public final static int EGL_BAD_MATCH = 12297;
    public final static int EGL_BAD_CONFIG = 12293;

    private int mEglErrorCode;

    public int getEglErrorCode() {
        return mEglErrorCode;
    }

    public MTEglCheckRuntimeException(int errorCode) {
        super();
        this.mEglErrorCode = errorCode;
    }

    public MTEglCheckRuntimeException(int errorCode, String msg) {
        super(msg);
        this.mEglErrorCode = errorCode;
    }

    public MTEglCheckRuntimeException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.mEglErrorCode = errorCode;
    }

    public MTEglCheckRuntimeException(int errorCode, Throwable cause) {
        super(cause);
        this.mEglErrorCode = errorCode;
    }
}
