/*
 * Reports whether the given byte content passes a signature check.
 */
package com.renvozo.library.apk.verify;

public interface SignatureVerifier {

    boolean verify(byte[] content);
}
