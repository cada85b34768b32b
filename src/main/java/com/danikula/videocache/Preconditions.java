/*
 * Returns the reference unchanged, or throws a NullPointerException with no message when it is
 * null.
 */
package com.danikula.videocache;

/** Argument checks of the proxy. */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
