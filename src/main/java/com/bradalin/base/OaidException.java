/*
 * Unchecked exception for OAID failures, built from a message or a cause.
 */
package com.bradalin.base;

public final class OaidException extends RuntimeException {

    public OaidException(String message) {
        super(message);
    }

    public OaidException(Throwable cause) {
        super(cause);
    }
}
